/*
 * Process-wide singleton that answers channel and emulator questions for the HTTP layer. The
 * channel checks read the game channel from AppInfo on every call. Matching is exact and
 * case-sensitive, so "android" and "Google" are the only accepted values.
 */
package com.oblarix.sdk.utils;

import com.auth.app16.cores.utils.AppInfo;
import com.oblarix.sdk.tingle.AppHolder16;

/**
 * 链接 http的具体记录
 */
public class HttpImpl {
    private final int isOnEmulator;
    /**
     * 是否打印用户信息的具体内容
     */
    public boolean isShowHintUserInfo = false;

    private HttpImpl() {
        // The field is final and set only here, so isEmulator always returns -1.
        isOnEmulator = -1;
    }

    public static HttpImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    public boolean isAndroidChannel() {
        final String gameChannel = AppInfo.gameChannel(AppHolder16.getContext());
        return "android".equals(gameChannel);
    }

    public int isEmulator() {

        return isOnEmulator;
    }

    public boolean isGoogleChannel() {
        final String gameChannel = AppInfo.gameChannel(AppHolder16.getContext());
        return "Google".equals(gameChannel);
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy creation that the
     * JVM makes thread-safe.
     */
    private static class LazyHolder {
        private static final HttpImpl INSTANCE = new HttpImpl();
    }
}
