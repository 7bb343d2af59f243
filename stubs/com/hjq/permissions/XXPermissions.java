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
            boolean manage = Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(p);
            // Other special permissions use checkSelfPermission here; XXPermissions checks them
            // through their own settings.
            if (manage && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? !Environment.isExternalStorageManager()
                    : ContextCompat.checkSelfPermission(context, manage ? Manifest.permission.WRITE_EXTERNAL_STORAGE : p)
                    != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
