/*
 * Base for every screen: onCreate sets the layout, applies the status-bar text colour and then
 * calls init, so subclasses set up their views there. It also offers tip and loading dialogs, plus
 * an opt-in EventBus registration that is undone in onDestroy. Its two-stage permission flow asks
 * ordinary runtime permissions first. On Android 11 and later it then sends the user to the
 * all-files-access settings page. Subclasses react through permissionSuc and
 * turnSystemPermissionBack.
 */
package com.landavo.gc.camera.base;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Separate request codes keep this class's permission dialog and settings-page result apart
     * from a subclass's own results.
     */
    private static final int REQ_PERMISSION = 601, REQ_MANAGE = 602;

    protected AppCompatActivity mActivity;
    private QMUITipDialog loading;
    /**
     * Set while an all-files-access grant is still owed after the runtime dialog; cleared when the
     * settings page opens.
     */
    private boolean needManage;

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * true gives dark status-bar text for light screens; override it to return false on dark ones.
     */
    protected boolean isStatusTextBlack() { return true; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getContentViewId());
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        // Runs after setContentView, so views from the layout already exist.
        init();
    }

    protected void registerEventBus() {
        // The check avoids EventBus's error when the same subscriber registers a second time.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog belongs to this window, so it is dismissed before the activity goes.
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Example on Android 11 with neither permission granted: requestPermission(CAMERA,
     * MANAGE_EXTERNAL_STORAGE) asks for CAMERA in a dialog and marks needManage. After the answer,
     * permissionSuc runs if CAMERA was granted, then the settings page opens, and returning from
     * it calls turnSystemPermissionBack. If everything is already granted, permissionSuc runs at
     * once.
     */
    protected void requestPermission(String... permissions) {
        List<String> runtime = new ArrayList<>();
        for (String p : permissions) {
            // Already granted permissions are skipped, so a repeat call with nothing missing goes
            // straight to permissionSuc.
            if (XXPermissions.isGranted(this, p)) continue;
            // All-files access is handled apart. On Android 11 and later it waits for the settings
            // page; below that it becomes a write-storage runtime request.
            if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p)) runtime.add(p);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) needManage = true;
            else runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!runtime.isEmpty()) {
            ActivityCompat.requestPermissions(this, runtime.toArray(new String[0]), REQ_PERMISSION);
        } else if (needManage) {
            openManageSettings();
        } else {
            permissionSuc();
        }
    }

    private void openManageSettings() {
        // Cleared before starting, so the page opens once per request.
        needManage = false;
        try {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getPackageName())), REQ_MANAGE);
        } catch (ActivityNotFoundException e) {
            // With no settings page on the device, the subclass is told straight away, as if the
            // user had returned.
            turnSystemPermissionBack();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION) return;
        // permissionSuc needs every requested permission. A partial grant calls nothing here, yet
        // a pending settings page still opens.
        if (permissions.length > 0 && XXPermissions.isGranted(this, permissions)) permissionSuc();
        if (needManage) openManageSettings();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever resultCode holds, the subclass is told the user is back from the settings page.
        if (requestCode == REQ_MANAGE) turnSystemPermissionBack();
    }

    protected void permissionSuc() {}

    protected void turnSystemPermissionBack() {}

    @Override
    public void onBackPressed() {
        // Routed through a hook so subclasses can intercept back. The super call inside
        // doOnBackPressed reaches AppCompatActivity, not this override, so there is no loop.
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    public void showNormalTip(View view, String text) {
        showTip(view, text, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String text) {
        showTip(view, text, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    private void showTip(View view, String text, int icon) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(icon).setTipWord(text).create();
        tip.show();
        // Dismissed after 1.5 seconds through the view's message queue.
        view.postDelayed(tip::dismiss, 1500);
    }

    public void showLoading(String text) {
        // Any earlier loading dialog is closed first, so at most one is open and hideLoading can
        // always reach it.
        hideLoading();
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text).create();
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
