/*
 * Holds global, mutable ad settings in static fields. The ad unit IDs are private and reached only
 * through static getters and setters. It also holds public tuning numbers and counters, the enable
 * flags read by AdActivity and AdFragment, and the vacation mode that decides whether dialog ads
 * may appear.
 */
package com.landavo.gc.camera.ad;

public class AdConfig {
    public static final String AD_LOG_TAG = "广告TAG";
    private static String AD_APP_ID = "1";
    private static String SplashCodeId = "";
    private static String VideoCodeId = "";
    private static String DialogCodeId = "";
    private static String BannerCodeId = "";

    public static int rewardAmount = 8;
    public static int dialogAdAmount = 8;

    public static int showVideoCount = 0;
    public static int showDialogAdCount = 0;

    public static boolean isShowAd = true;
    /**
     * When true, every show or load method in AdActivity and AdFragment skips the ad and runs its
     * callback directly, except the banner methods, which just return.
     */
    public static boolean adDisable = false;

    /**
     * Holds one of the VACATION_* values.
     */
    public static int vacation = AdConfig.VACATION_WORKING;

    public static final String baseUrl = "http://203.0.113.10/m/";
    public static final String queryConfigByKey = "api/queryConfigByKey";

    public static final int VACATION_OFF_WORK = 1;
    public static final int VACATION_HOLIDAY = 2;
    public static final int VACATION_WORKING = 0;

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static void setAdAppId(String adAppId) {
        AD_APP_ID = adAppId;
    }

    public static void setSplashCodeId(String splashCodeId) {
        SplashCodeId = splashCodeId;
    }

    public static void setVideoCodeId(String videoCodeId) {
        VideoCodeId = videoCodeId;
    }

    public static void setDialogCodeId(String dialogCodeId) {
        DialogCodeId = dialogCodeId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        BannerCodeId = bannerCodeId;
    }
}
