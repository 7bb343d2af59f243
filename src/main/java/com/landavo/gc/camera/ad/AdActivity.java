/*
 * Base for activities that put an ad in front of an action. Each show or load method either runs
 * the subclass callback at once or asks the AdManager singleton to show an ad and then waits for a
 * close event. It runs the callback at once when ads are disabled, during the video cooldown, on
 * the first delayed call, or during working time. A video request records the caller's class name
 * in the shared static curVideoClass, and a dialog request sets the per-instance isShowDialog. The
 * EventBus subscribers check these before calling adCloseCallBack or adDialogCloseCallBack.
 */
package com.landavo.gc.camera.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.landavo.gc.camera.base.BaseActivity;
import com.landavo.gc.camera.loginAndVip.UserManager;
import com.landavo.gc.camera.loginAndVip.ui.RegisterActivity;
import com.landavo.gc.camera.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity extends BaseActivity {

    /**
     * Epoch-millisecond timestamp that showVipAd compares against; while it is 0 the difference is
     * the whole current time, so the cooldown does not apply.
     */
    public static long lastWatchVideo = 0;
    /**
     * Cooldown length: 2 * 60 * 1000 = 120000 ms, two minutes.
     */
    public static long WatchVideoDelay = 2 * 60 * 1000;

    /**
     * Static and shared with AdFragment, so only one pending video request is tracked; a new
     * request overwrites the class name of an earlier one.
     */
    public static String curVideoClass = null;

    protected boolean isShowDialog = false;
    private static boolean isFirstDialogAd = true;

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    protected void showVideoAdDirect() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        // Set before the ad is shown so adClose can recognise that this class made the request.
        curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAdNormal();
    }

    /**
     * 第一次调用直接回调，之后才显示视频广告
     */
    protected void showVideoAdDelay() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }
        // isFirst belongs to each instance, so every new activity skips the ad on its first
        // delayed call.
        if (isFirst) {
            isFirst = false;
            adCloseCallBack();
        } else {
            curVideoClass = getClass().getName();
            AdManager.getInstance().setActivity(mActivity).showVideoAdNormal();
        }
    }

    protected void showVip() {
        if (AdConfig.adDisable) {
            if (!UserManager.getInstance().isLogin()) {
                RegisterActivity.show(this, true);
            } else if (UserManager.getInstance().isVip()) {
                adCloseCallBack();
            } else {
                mActivity.startActivity(new Intent(mActivity, VipActivity.class));
            }
            return;
        }
        curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAd(true, true);
    }

    /**
     * 距上次看视频不足 WatchVideoDelay 时直接回调
     */
    protected void showVipAd() {
        if (AdConfig.adDisable) {
            adCloseCallBack();
            return;
        }

        // Example: a video watched 60 s ago gives 60000 < 120000, so the callback runs without an
        // ad; after 150 s the ad is shown.
        if (System.currentTimeMillis() - lastWatchVideo < WatchVideoDelay) {
            adCloseCallBack();
            return;
        }
        curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAd(false, false);
    }

    protected void loadDialogAdNormal() {
        if (AdConfig.adDisable) {
            adDialogCloseCallBack();
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(mActivity).loadDialogAdNew();
    }

    /**
     * 仅在非工作时间显示弹窗广告
     */
    protected void loadDialogAdVacation() {
        // vacation starts at VACATION_WORKING, so no dialog is shown until vacation is
        // changed.
        if (AdConfig.adDisable || AdConfig.vacation == AdConfig.VACATION_WORKING) {
            adDialogCloseCallBack();
            return;
        }

        isShowDialog = true;
        AdManager.getInstance().setActivity(mActivity).loadDialogAdNew();
    }

    /**
     * 显示底部Banner
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adDisable) {
            return;
        }
        AdManager.getInstance().setActivity(this).showBannerBottom(container);
    }

    /**
     * 显示二级页面Banner广告
     */
    protected void showSecondPageAd(ViewGroup container) {
        if (AdConfig.adDisable) {
            return;
        }
        AdManager.getInstance().setActivity(this).showBannerBottom(container);
        // Only the dialog depends on vacation; the banner is shown whenever ads are enabled.
        if (AdConfig.vacation != AdConfig.VACATION_WORKING) {
            loadDialogAdNormal();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Matching is by class name, not by instance; clearing the name turns a repeated event
        // into a no-op.
        if (getClass().getName().equals(curVideoClass)) {
            curVideoClass = null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        // The flag is reset before the callback, so each dialog request gives at most one callback
        // per instance.
        if (isShowDialog) {
            isShowDialog = false;
            adDialogCloseCallBack();
        }
    }

    /**
     * Empty hooks that subclasses override to carry on the gated action; they run after an ad
     * closes and also on the shortcut paths above.
     */
    protected void adCloseCallBack() {

    }

    protected void adDialogCloseCallBack() {

    }

}
