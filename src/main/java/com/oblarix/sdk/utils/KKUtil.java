/*
 * Static helpers for device and user identity, country info, mobile number checks and crash text
 * stored in ACache. getUUID caches a stable device id in AuthInfo and falls back to a random id
 * stored in SpUtils per game. saveCrash and getCrashInfo share the CrashSave key.
 */
package com.oblarix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.auth.app16.cores.buffered.ACache;
import com.auth.app16.cores.data_clzz.AuthInfo;
import com.auth.app16.cores.utils.MD5Util;
import com.auth.app16.cores.utils.SpUtils;
import com.oblarix.sdk.tingle.AppHolder16;
import com.oblarix.sdk.utils.country_code.CountryCodingV2;
import com.oblarix.sdk.utils.country_code.CountryUtils;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KKUtil {
    public static final String CrashSave = "WuYiUtil_CrashSave";
    public static final String UUID_FILE_NAME = "gameUUID.txt";
    public static final String CHAR_TYPE = "utf-8";
    /**
     * An ANDROID_ID equal to this value is ignored when building the device id.
     */
    public static final String NORMAL_ANDROID_ID = "9774d56d682e549c";
    /**
     * Eleven digits: a "1", then 3 to 9, then eight more. For example "13812345678" matches, but
     * "12812345678" and "1381234567" do not.
     */
    public static final String CHECK_MOBILE = "^((13[0-9])|(15[0-9])|(18[0-9])|(14[0-9])|(17[0-9])|(16[0-9])|(19[0-9]))\\d{8}$";

    public static boolean checkMobile(String mobile) {
        Pattern compile = Pattern.compile(CHECK_MOBILE);
        Matcher matcher = compile.matcher(mobile);
        return matcher.matches();
    }

    /**
     * Every field comes from the app locale. For a French locale, getCountry gives "FR" and the US
     * display name gives "France", while displayCountry uses the device language.
     */
    public static CountryCodingV2 createCurrentCountryCode() {
        final Locale locale = AppHolder16.locale();
        final String extra = CountryUtils.getCountryCodeByLanguage(locale);
        final String displayCountry = locale.getDisplayCountry();
        final String fixCountryCode = locale.getDisplayCountry(Locale.US);
        final String modelCountryCode = locale.getCountry();
        return new CountryCodingV2(extra, modelCountryCode, fixCountryCode, displayCountry, "", "", null);
    }

    private static String generateUUID() {
        // The key includes the game id, so each game keeps its own random id.
        final String uuid = UUID_FILE_NAME + "-" + AppHolder16.getConfigurator().getGameId();

        if (TextUtils.isEmpty(SpUtils.getInstance().getCustomAppProfile(uuid))) {
            //缓存uuid， 如果缓存没获取到，则重新赋值
            final String uuid1 = MD5Util.toMd5(UUID.randomUUID().toString());
            SpUtils.getInstance().addCustomAppProfile(uuid, uuid1);
            return uuid1;
        } else {
            return SpUtils.getInstance().getCustomAppProfile(uuid);
        }

    }

    /**
     * 奔溃记录捕获
     */
    public static String getCrashInfo() {
        return ACache.get().getAsString(CrashSave);
    }

    /**
     * Resolution order: the id already cached in AuthInfo, then an MD5 of the usable hardware ids,
     * then the stored random id. The result is cached in AuthInfo, so later calls return early.
     */
    public static String getUUID(Context context) {
        String uuid;
        if (!TextUtils.isEmpty(AuthInfo.getUuid())) {
            uuid = AuthInfo.getUuid();
            return uuid;
        }
        String serialNumber = Build.SERIAL;
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        StringBuilder builder = new StringBuilder();
        // For example, android id "abc" with serial "unknown" gives MD5("abc"). If both are
        // skipped, the builder stays empty.
        if (!TextUtils.isEmpty(androidId) && !NORMAL_ANDROID_ID.equals(androidId)) {
            builder.append(androidId);
        }
        if (!TextUtils.isEmpty(serialNumber) && !"unknown".equals(serialNumber)) {
            builder.append(serialNumber);
        }

        if (TextUtils.isEmpty(builder.toString())) {
            uuid = generateUUID();
        } else {
            uuid = MD5Util.toMd5(builder.toString());
        }
        AuthInfo.setUuid(uuid);
        return uuid;
    }

    /**
     * 存储奔溃信息
     */
    public static void saveCrash(String crashText) {
        ACache.get().put(CrashSave, crashText);
    }
}
