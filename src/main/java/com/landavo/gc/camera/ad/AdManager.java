/*
 * Singleton front for the ad network: every show ends by posting an event that screens wait for. A
 * full or rewarded video also stamps AdActivity.lastWatchVideo before posting ADCloseEvent. The
 * dialog ad posts ADDialogCloseEvent without touching that time.
 */
package com.landavo.gc.camera.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;

import adnet.AdNetwork;

/** Shows ads through the ad network and posts ADCloseEvent / ADDialogCloseEvent when they close. */
public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** The stand-in network draws over no screen, so the host is not kept. */
    public AdManager setActivity(Activity activity) {
        return this;
    }

    /** Loading is instant in the stand-in; show plays it now. */
    public void loadFullVideoAd(boolean show) {
        if (show) showVideoAdNormal();
    }

    public void showBannerBottom(ViewGroup container) {
        // Cleared first, so repeated calls leave a single banner in the container.
        container.removeAllViews();
        container.addView(AdNetwork.banner(container.getContext()),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setVisibility(View.VISIBLE);
    }

    public void showVideoAdNormal() {
        AdNetwork.play(() -> {
            // Set before posting, so ADCloseEvent subscribers already see the new time.
            AdActivity.lastWatchVideo = System.currentTimeMillis();
            EventBus.getDefault().post(new ADCloseEvent());
        });
    }

    /** The stand-in has one kind of rewarded video, so both flags lead to it. */
    public void showVideoAd(boolean reward, boolean vip) {
        showVideoAdNormal();
    }

    public void loadDialogAdNew() {
        AdNetwork.play(() -> EventBus.getDefault().post(new ADDialogCloseEvent()));
    }
}
