/*
 * Produces a device identifier and caches it in AuthInfo. getUUID hashes the Android ID and serial
 * number with MD5 when either is usable. Otherwise it falls back to generateUUID, which stores a
 * random MD5 value in preferences under a key tied to the game id, so the value stays the same
 * across runs.
 */
package com.auth.app16.cores.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.jin_equips.TinsEquips;

import java.util.UUID;

/**
 * <p>描述：设备信息的工具类</p>
 * 1.提供设备相关信息的统一访问出口<br/>
 * <p>
 */
public class DeviceUtil {

    public static final String CHAR_TYPE = "utf-8";
    /**
     * Excluded from the identifier input in getUUID, like an empty Android ID.
     */
    public static final String NORMAL_ANDROID_ID = "9774d56d682e549c";
    public static final String UUID_FILE_NAME = "gameUUID.txt";


    /**
     * 生成uuid
     */
    private static String generateUUID() {
        String key = UUID_FILE_NAME + "-" + TinsEquips.getInstance().getGameId();
        // The stored value is per game id; a new random value is made only when nothing is stored
        // under that key yet.
        if (TextUtils.isEmpty(SpUtils.getInstance().getCustomAppProfile(key))) {
            String md5Uuid = MD5Util.toMd5(UUID.randomUUID().toString());
            SpUtils.getInstance().addCustomAppProfile(key, md5Uuid);
            return md5Uuid;
        } else {
            return SpUtils.getInstance().getCustomAppProfile(key);
        }
    }

    /**
     * 获取设备的标识
     *
     * @return UUID
     */
    public static String getUUID(Context context) {
        String deviceId;
        if (TextUtils.isEmpty(AuthInfo.getUuid())) {
            String serial = Build.SERIAL;
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            StringBuffer sbIds = new StringBuffer();
            // Example: Android ID "abc" with serial "unknown" gives sbIds "abc", so deviceId is
            // the MD5 of "abc"; if both are excluded, the buffer stays empty and generateUUID is
            // used.
            if (!TextUtils.isEmpty(android_id)&&!NORMAL_ANDROID_ID.equals(android_id)) {
                sbIds.append(android_id);
            }
            if (!TextUtils.isEmpty(serial) && !"unknown".equals(serial)) {
                sbIds.append(serial);
            }
            if (TextUtils.isEmpty(sbIds.toString())) {
                deviceId = generateUUID();
            } else {
                deviceId = MD5Util.toMd5(sbIds.toString());
            }
            // Cached so later calls skip the lookups and return the same value.
            AuthInfo.setUuid(deviceId);
        } else {
            deviceId = AuthInfo.getUuid();
        }
        return deviceId;
    }

}
