/*
 * Shows short info or normal toasts through Toasty and skips null hosts and empty text. toastInfo
 * is throttled with the shared static mTime, and toastUserInfo places its toast at the top centre.
 */
package com.auth.app16.cores.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.auth.app16.cores.widgets.toasty.Toasty;

public class ToastView {

    /**
     * Time in ms of the last toastInfo shown; it starts at 0, so the first call always shows.
     */
    private static long mTime;

    public static void toastHint(final Activity gameActivity, final String content) {
        if (gameActivity == null || TextUtils.isEmpty(content)) {
            return;
        }
        Toasty.info(gameActivity, content).show();
    }

    public static void toastHintVip(final Activity gameActivity, final String content) {
        if (gameActivity == null || TextUtils.isEmpty(content)) {
            return;
        }
        Toasty.normal(gameActivity, content).show();
    }

    public static void toastInfo(final Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Calls within the window are dropped, not queued: after a toast at 1000, a call at 2500
        // is skipped and one at 3001 shows.
        if (currentTime - mTime > 2000) {//判断时间大于两秒显示toast
            Toasty.info(context, msg).show();
            mTime = currentTime;
        }
    }

    public static void toastUserInfo(final Activity gameActivity, final String content) {
        if (gameActivity == null || TextUtils.isEmpty(content)) {
            return;
        }
        // Uses top-centre gravity with offsets 0 and 10.
        Toasty.info(gameActivity, content, Toast.LENGTH_SHORT, true, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10).show();
    }

}
