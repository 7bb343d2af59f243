// Stand-in for XXPermissions (not served): only the grant check the app calls.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public final class XXPermissions {
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            boolean ok;
            if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(p)) {
                ok = Build.VERSION.SDK_INT >= 30 ? Environment.isExternalStorageManager()
                        : granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                ok = granted(context, p);
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean granted(Context context, String p) {
        return ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
    }
}
