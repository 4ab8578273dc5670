/*
 * info and normal pass fixed colours to custom, which builds the toast's view tree. That tree is a
 * horizontal row on a rounded background, with an optional white-tinted icon before white text.
 * custom wraps the row in a Toast through setView and sets the duration. Only the long info
 * overload also applies a position.
 */
package com.auth.app16.cores.widgets.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Toasts with a rounded coloured background built in code: info (blue, with an info icon) and
 * normal (dark grey, text only). The caller shows the returned Toast.
 */
public class Toasty {

    private static final int INFO_COLOR = Color.parseColor("#3F51B5");
    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * factories.
     */
    private Toasty() {
    }

    /**
     * Short info toast with its icon.
     */
    public static Toast info(Context context, CharSequence message) {
        return custom(context, message, INFO_COLOR, true, Toast.LENGTH_SHORT);
    }

    /**
     * Info toast placed with the given gravity and offsets.
     */
    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon,
                             int gravity, int xOffset, int yOffset) {
        // The gravity and offsets are applied after custom has built the toast; duration and
        // withIcon pass straight through.
        Toast toast = custom(context, message, INFO_COLOR, withIcon, duration);
        toast.setGravity(gravity, xOffset, yOffset);
        return toast;
    }

    /**
     * Short toast without an icon.
     */
    public static Toast normal(Context context, CharSequence message) {
        return custom(context, message, NORMAL_COLOR, false, Toast.LENGTH_SHORT);
    }

    private static Toast custom(Context context, CharSequence message, int color, boolean withIcon, int duration) {
        // The views are built on the application context instead of the caller's. When
        // getApplicationContext() returns null, the given context is used.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        LinearLayout layout = new LinearLayout(appContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padH = SizeUtils.dp2px(16f);
        int padV = SizeUtils.dp2px(10f);
        layout.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(SizeUtils.dp2px(20f));
        background.setColor(color);
        layout.setBackground(background);

        if (withIcon) {
            Drawable icon = ContextCompat.getDrawable(appContext, android.R.drawable.ic_dialog_info);
            // If the icon cannot be loaded, the toast falls back to text only, with no gap before
            // it.
            if (icon != null) {
                // mutate gives this icon its own state, so the white filter does not tint other
                // users of the same platform drawable.
                icon = icon.mutate();
                icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                ImageView iconView = new ImageView(appContext);
                iconView.setImageDrawable(icon);
                int size = SizeUtils.dp2px(18f);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
                // This adds an 8dp gap between the icon and the text, on the end side for the
                // current layout direction.
                iconParams.setMarginEnd(SizeUtils.dp2px(8f));
                layout.addView(iconView, iconParams);
            }
        }

        TextView text = new TextView(appContext);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        layout.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Toast toast = new Toast(appContext);
        toast.setView(layout);
        // The duration is passed through unchecked; the factories here pass Toast.LENGTH_SHORT
        // unless a caller supplies another value.
        toast.setDuration(duration);
        return toast;
    }
}
