/*
 * Fragment version of AdActivity with the same video, VIP and dialog gating, but results go to
 * fragmentAdClose and fragmentAdDialogClose. It shares AdActivity's static curVideoClass,
 * lastWatchVideo and WatchVideoDelay, so fragments and activities compete for one pending video
 * slot and one cooldown. Dialog state and the first-call flag stay with each fragment instance,
 * and there are no banner methods.
 */
package com.landavo.gc.camera.ad;

import android.content.Intent;
import android.os.Bundle;

import com.landavo.gc.camera.base.BaseFragment;
import com.landavo.gc.camera.loginAndVip.UserManager;
import com.landavo.gc.camera.loginAndVip.ui.RegisterActivity;
import com.landavo.gc.camera.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {

    /**
     * Private here, unlike AdActivity's protected field, so subclasses cannot read it.
     */
    private boolean isShowDialog = false;

    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    protected void showVideoAdDirect() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }
        // Writing the fragment's class name replaces any pending request from an activity, and
        // only this fragment class will answer the next ADCloseEvent.
        AdActivity.curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAdNormal();
    }

    /**
     * 第一次调用直接回调，之后才显示视频广告
     */
    protected void showVideoAdDelay() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }
        // The first call on each fragment instance returns at once without an ad.
        if (isFirst) {
            isFirst = false;
            fragmentAdClose();
        } else {
            AdActivity.curVideoClass = getClass().getName();
            AdManager.getInstance().setActivity(mActivity).showVideoAdNormal();
        }
    }

    protected void showVip() {
        if (AdConfig.adDisable) {
            if (!UserManager.getInstance().isLogin()) {
                RegisterActivity.show(getActivity(), true);
            } else if (UserManager.getInstance().isVip()) {
                fragmentAdClose();
            } else {
                mActivity.startActivity(new Intent(mActivity, VipActivity.class));
            }
            return;
        }
        AdActivity.curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAd(true, true);
    }

    /**
     * 距上次看视频不足 WatchVideoDelay 时直接回调
     */
    protected void showVipAd() {
        if (AdConfig.adDisable) {
            fragmentAdClose();
            return;
        }

        // Same two-minute cooldown as AdActivity, measured from the same shared timestamp, so a
        // video watched from an activity also counts here.
        if (System.currentTimeMillis() - AdActivity.lastWatchVideo < AdActivity.WatchVideoDelay) {
            fragmentAdClose();
            return;
        }
        AdActivity.curVideoClass = getClass().getName();
        AdManager.getInstance().setActivity(mActivity).showVideoAd(false, false);
    }

    protected void loadDialogAdNormal() {
        if (AdConfig.adDisable) {
            fragmentAdDialogClose();
            return;
        }
        isShowDialog = true;
        AdManager.getInstance().setActivity(mActivity).loadDialogAdNew();
    }

    /**
     * 仅在非工作时间显示弹窗广告
     */
    protected void loadDialogAdVacation() {
        // When vacation is VACATION_WORKING the dialog callback fires at once; any other mode
        // loads a dialog ad.
        if (AdConfig.adDisable || AdConfig.vacation == AdConfig.VACATION_WORKING) {
            fragmentAdDialogClose();
            return;
        }

        isShowDialog = true;
        AdManager.getInstance().setActivity(mActivity).loadDialogAdNew();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // The name is cleared on a match so a later duplicate event does not repeat the callback.
        if (getClass().getName().equals(AdActivity.curVideoClass)) {
            AdActivity.curVideoClass = null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) {
            isShowDialog = false;
            fragmentAdDialogClose();
        }
    }

    protected void fragmentAdClose() {

    }

    protected void fragmentAdDialogClose() {

    }
}
