/*
 * Reads app configuration strings from the application's manifest meta-data, and basic app
 * identity through utility library calls. Every method ignores its Context argument. The meta-data
 * lookups use fixed key names, and the last three methods return the running app's name, package
 * name and version name.
 */
package com.auth.app16.cores.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;

/**
 * app信息管理类
 */
public class AppInfo {
    public static String baseUrlCrypt(Context context) {
        // Returns whatever MetaDataUtils gives for a missing key; no default is applied here.
        return MetaDataUtils.getMetaDataInApp("BaseUrl");
    }
    public static String lineAppId(Context context) {
        return MetaDataUtils.getMetaDataInApp("LineAppId");
    }
    public static String boxPackageName(Context context) {
        return MetaDataUtils.getMetaDataInApp("BoxPackageName");
    }
    public static String gameKey(Context context) {
        return MetaDataUtils.getMetaDataInApp("GameKey");
    }

    public static String gameId(Context context) {
        return MetaDataUtils.getMetaDataInApp("GameID");
    }

    public static String gameChannel(Context context) {
        return MetaDataUtils.getMetaDataInApp("july_CHANNEL");
    }

    public static String gameVersion(Context context) {
        return MetaDataUtils.getMetaDataInApp("july_GAME_VERSION");
    }

    public static String getAppName(Context context) {
        return AppUtils.getAppName();
    }

    public static String getPackageName(Context context) {
        return AppUtils.getAppPackageName();
    }

    public static String getAppVersionName(Context context) {
        return AppUtils.getAppVersionName();
    }
}
