/*
 * Keeps the personalised-ads switch in the "ad" preferences, on by default, and mirrors it into
 * AdNetwork.personal.
 */
package com.landavo.gc.camera.ad;

import android.content.Context;
import android.content.SharedPreferences;

import adnet.AdNetwork;

/** Ad network setup; keeps the personalised-recommendation choice across restarts. */
public class TTAdManagerHolder {
    private static SharedPreferences prefs;

    /**
     * Must run first, as CameraApplication does; the other methods dereference prefs.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
        AdNetwork.personal = getNoticeState();
    }

    public static boolean getNoticeState() {
        return prefs.getBoolean("notice", true);
    }

    public static void updateNotice(boolean open) {
        // Stored and applied together, so the next launch restores the same choice.
        prefs.edit().putBoolean("notice", open).apply();
        AdNetwork.personal = open;
    }
}
