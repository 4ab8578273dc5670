/*
 * Hooks the whole app's activity lifecycle once, through initialize, to drive the SDK's per-screen
 * work. Each created activity is forced to sensor landscape and gets the trade helper set up. It
 * also triggers the game API request, which retries every 555 ms on the current top activity while
 * the configurator is not ready. Each resume starts a 15-second timer that refreshes the token
 * and, when logged in, queries history orders, then asks KXF to show the floating icon. Pause
 * cancels the timer, and pause, stop and destroy all ask KXF to hide the icon.
 */
package com.oblarix.sdk.analytics.page;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.auth.app16.cores.data_clzz.AuthInfo;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.oblarix.sdk.dangle.KXF;
import com.oblarix.sdk.global_api.WorkGround;
import com.oblarix.sdk.tingle.AppHolder16;
import com.oblarix.sdk.utils.HttpImpl;
import com.oblarix.sdk.utils.RxTimer;
import com.oblarix.sdk.utils.trade.BargainHelperIpm;

import kotlin.Unit;

public class PageListen {

    private static final String TAG = "PageListen";

    /**
     * Main-looper handler, so the delayed retries of requestGameApiUrl run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the first initialize call so the lifecycle callbacks are registered at most once.
     */
    private boolean isInit;

    private PageListen() {
        //no instance
    }

    public static PageListen get() {
        return SingleHolder.INSTANCE;
    }

    /**
     * KXF.onDestroy returns at once for SDK activities (TinBaseActivity); for others it closes the
     * icon and schedules its 555 ms rebuild loop.
     */
    private void onHideFloating(Activity activity) {
        KXF.getInstance().onDestroy(activity);
    }

    /**
     * Builds the icon if allowed, shows the pending user-info toast and notice, then the update
     * dialog.
     */
    private void onShowFloating(Activity activity) {
        Log.d(TAG, "onShowFloating: logInUser11= " + AppHolder16.userEvent().loginUserInfo());
        KXF.getInstance().onCreate();
        KXF.getInstance().hintUserInfo();
        AppHolder16.updateEvent().showDialog();
    }

    private void queryWuYiConfig(Activity activity) {
        String className = activity.getClass().getSimpleName();
        if (!AppHolder16.getConfigurator().isReady()) { //如果后台这没有接口列表,不再走其他功能
            LogUtils.dTag(TAG, "queryConfigConfig Configurator isReady : " + AppHolder16.getConfigurator().isReady());
            return;
        }
        // The token refresh runs before the logout check, so once config is ready it happens on
        // every tick, logged in or not.
        WorkGround.refreshToken();
        if (AuthInfo.isLoginOut()) {
            LogUtils.dTag(TAG, "queryConfigConfig isLoginOut: " + AuthInfo.isLoginOut());
            return;
        }
        // The flag is true only when the resumed activity's simple class name is exactly
        // AuthActivity.
        BargainHelperIpm.getInstance().queryHistoryOrder(activity, className.equals("AuthActivity"));
    }

    private void registerLifecycle() {
        AppHolder16.getContext().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.d(TAG, "onActivityCreated: " + activity.getClass().getSimpleName());
                // Applies to every activity of the app, SDK screens included, since the callbacks
                // are application-wide.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                BargainHelperIpm.getInstance().init(activity);
                requestGameApiUrl(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d(TAG, "onActivityStarted: " + activity.getClass().getSimpleName());

            }

            @Override
            public void onActivityResumed(Activity activity) {
                String className = activity.getClass().getSimpleName();
                Log.d(TAG, "onActivityResumed: " + className);
                HttpImpl.getInstance().isEmulator();
                // 15 * 1000 = 15000 ms interval, set up again on every resume and cancelled at
                // pause, so the lambda holds on to the resumed activity only.
                RxTimer.getInstance().interval(15 * 1000, u -> {
                    LogUtils.dTag(TAG, u + "---RxTimer");
                    queryWuYiConfig(activity);
                    return Unit.INSTANCE;
                });
                onShowFloating(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d(TAG, "onActivityPaused: " + activity.getClass().getSimpleName());
                // Cancel comes first so no tick fires for an activity that is leaving; hiding
                // again in stop and destroy, with no icon left, only re-posts KXF's rebuild loop.
                RxTimer.getInstance().cancel();
                onHideFloating(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d(TAG, "onActivityStopped: " + activity.getClass().getSimpleName());
                onHideFloating(activity);

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d(TAG, "onActivityDestroyed: " + activity.getClass().getSimpleName());
                onHideFloating(activity);
            }
        });
    }

    /**
     * Each retry uses whatever activity is on top 555 ms later, not the one first passed, and
     * keeps re-posting until the configurator reports ready.
     */
    private void requestGameApiUrl(Activity activity) {
        if (AppHolder16.getConfigurator().isReady()) {
            WorkGround.getGameApi(activity);
        } else {
            mHandler.postDelayed(() -> requestGameApiUrl(ActivityUtils.getTopActivity()), 555L);
        }
    }

    /**
     * Repeated calls return early; only the first registers the callbacks.
     */
    public void initialize() {
        if (isInit) {
            return;
        }
        isInit = true;
        registerLifecycle();
    }

    private static final class SingleHolder {
        private static final PageListen INSTANCE = new PageListen();
    }
}
