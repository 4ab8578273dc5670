/*
 * Lazily fetches and caches the process's Application by calling ActivityThread.currentApplication
 * through reflection. Before each fetch attempt it runs closeAndroidPDialog, which reflectively
 * makes the PackageParser$Package constructor accessible and sets the current ActivityThread's
 * mHiddenApiWarningShown flag to true. The cached value lives in a static field shared by all
 * callers.
 */
package com.auth.app16.cores.tins_context;

import android.app.Application;

import com.blankj.utilcode.util.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 获取 context
 */
public class TinsContext {
    private static Application jinContext;

    public static Application getContext() { //获取 context
        // If reflection fails the field stays null, null is returned, and the next call tries
        // again, rerunning closeAndroidPDialog.
        if (jinContext == null) {
            try {
                closeAndroidPDialog();
                jinContext = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return jinContext;
    }

    private static void closeAndroidPDialog() {

        // Each block has its own try, so a failure in the first does not skip the second.
        try {
            ReflectUtils packageReflect = ReflectUtils.reflect("android.content.pm.PackageParser$Package");
            Class packageClass = (Class) packageReflect.get();
            Constructor packageConstructor = packageClass.getDeclaredConstructor(String.class);
            packageConstructor.setAccessible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ReflectUtils activityThreadReflect = ReflectUtils.reflect("android.app.ActivityThread");
            Class activityThreadClass = (Class) activityThreadReflect.get();
            Method currentActivityThread = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field warningShownField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            warningShownField.setAccessible(true);
            warningShownField.setBoolean(activityThread, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
