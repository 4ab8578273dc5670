/*
 * Single shared wrapper around the default SPUtils store for boolean flags and string values,
 * created lazily by the holder class on the first getInstance call. init only initialises MMKV
 * with the app; the getters and setters here all go through SPUtils.
 */
package com.auth.app16.cores.utils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

public final class SpUtils {

    public void init() {
        MMKV.initialize(Utils.getApp());
    }

    public boolean getAppFlag(String key, boolean defaultValue) {
        return SPUtils.getInstance().getBoolean(key, defaultValue);
    }

    public void setAppFlag(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }

    public String getCustomAppProfile(String key) {
        // Returns "" for a missing key, which DeviceUtil treats as empty.
        return SPUtils.getInstance().getString(key, "");
    }

    public void addCustomAppProfile(String key, String value) {
        SPUtils.getInstance().put(key, value);
    }

    public static SpUtils getInstance() {
        return JPlayPreferenceHolder.mInstance;
    }

    private static class JPlayPreferenceHolder {
        private static final SpUtils mInstance = new SpUtils();
    }

}
