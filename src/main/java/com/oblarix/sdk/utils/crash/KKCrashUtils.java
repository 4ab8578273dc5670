/*
 * Catches crashes process-wide by installing a single shared instance as the default
 * uncaught-exception handler, after init has been called. On a crash it stamps the current time,
 * wraps it with the throwable in a KKCrashInfo and hands the text to KKUtil.saveCrash on a new
 * thread. The handler then waits three seconds and kills the process.
 */
package com.oblarix.sdk.utils.crash;

import android.app.Application;
import android.content.Context;

import com.oblarix.sdk.tingle.AppHolder16;
import com.oblarix.sdk.utils.KKUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class KKCrashUtils implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * The holder class creates the single instance the first time this is called.
     */
    public static KKCrashUtils getInstance() {
        return WuYiCrashHolder.mHolder;
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss");
        String nowTime = formatter.format(new Date());
        final KKCrashInfo info = new KKCrashInfo(nowTime, ex);
        // The save runs off the crashing thread, and the three-second sleep in uncaughtException
        // gives it time to finish before the process is killed.
        new Thread() {
            @Override
            public void run() {
                try {
                    onSave(AppHolder16.getContext(), info.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        return true;
    }

    private void onSave(Application application, String text) {
        KKUtil.saveCrash(text);
    }

    public void init(Context context) {
        // Keeps the handler that was installed before, so a null throwable can still be passed on
        // to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable. Any real crash therefore takes
        // the sleep-and-kill path, and so does a null throwable when no earlier handler was saved.
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            // Exit status 2 is reached only if killProcess has not already ended the process.
            System.exit(2);
        }
    }

    private static class WuYiCrashHolder {
        private static final KKCrashUtils mHolder = new KKCrashUtils();
    }
}
