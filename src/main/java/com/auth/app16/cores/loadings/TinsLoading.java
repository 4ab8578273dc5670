/*
 * Shows modal loading dialogs and dismisses them in a batch. showLoading builds a dialog from a
 * fixed style and layout, centres it and wires its cancel event to the caller's listener. It then
 * records the dialog in the shared static list and shows it. stopLoading dismisses each recorded
 * dialog still on screen and empties the list.
 */
package com.auth.app16.cores.loadings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.oblarix.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the loaders shown since the last stopLoading, so that it can dismiss all of them at once.
 */
public class TinsLoading {
    private static final List<AppCompatDialog> LOADERS = new ArrayList<>();
    public static void showLoading(final Context context, final TinsLoading.OnCancelListener onCancelListener) {
        // Only an Activity context can host the dialog; any other context returns without showing
        // anything, so the listener is never called.
        if (!(context instanceof Activity)) {
            return;
        }
        AppCompatDialog loader = new AppCompatDialog(context, R.style.g_play_base_loader_dialog);
        loader.setContentView(R.layout.app_16_core_tins_loader_layout);
        Window window = loader.getWindow();
        // Fires when the user cancels the dialog, not when stopLoading dismisses it; a null
        // listener makes the cancel a no-op here.
        loader.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCancelListener != null) {
                    onCancelListener.onCanceled();
                }
            }
        });
        if (window != null) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            windowLayoutParams.gravity = Gravity.CENTER;
        }
        // stopLoading empties the list, so it holds only the loaders shown since.
        LOADERS.add(loader);
        loader.show();
    }

    public static void stopLoading() {
        // Dismisses only dialogs still showing, since ones the user cancelled are already closed
        // but remain in the list until it is cleared.
        for (AppCompatDialog loader : LOADERS) {
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
        }
        LOADERS.clear();
    }

    public interface OnCancelListener {
        void onCanceled();
    }

}
