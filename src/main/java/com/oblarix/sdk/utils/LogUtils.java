/*
 * Debug logging wrappers controlled by the static mLogB flag. Empty or null messages are dropped.
 * Single-argument calls log under the fixed "LogUtils" tag, and d(tag, msg) uses the caller's tag.
 */
package com.oblarix.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {
    private static final String LOG_TAG = "LogUtils";
    /**
     * Setting this to false silences every method here, including the writeToFile call.
     */
    public static boolean mLogB = true;


    public static void d(String s) {
        if (mLogB && !TextUtils.isEmpty(s)) {
            Log.d(LOG_TAG, s);
            writeToFile(s);
        }


    }

    public static void d(String tag, String msg) {
        if (mLogB && !TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
            writeToFile(msg);
        }
    }

    public static void e(String s) {
        if (mLogB && !TextUtils.isEmpty(s)) {
            Log.e(LOG_TAG, s);
            writeToFile(s);
        }
    }

    public static void i(String s) {
        if (mLogB && !TextUtils.isEmpty(s)) {
            Log.i(LOG_TAG, s);
            writeToFile(s);
        }
    }

    private static void writeToFile(String res) {
    }

}
