// Stand-in for XPopup 2.x's ConfirmPopupView: only the members this SDK calls.
package com.auth.app16.libls.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auth.app16.libls.xpopup.interfaces.OnConfirmListener;

/**
 * A centred dialog built in code: title, message, then cancel and confirm buttons. Either button
 * closes it; confirm runs the listener first.
 */
public class ConfirmPopupView extends CenterPopupView {
    /** Set before show() to leave out the cancel button. */
    public boolean isHideCancel;
    private final CharSequence title;
    private final CharSequence message;
    private final OnConfirmListener listener;
    private CharSequence confirmText;
    private CharSequence cancelText;

    public ConfirmPopupView(Context context, CharSequence title, CharSequence message, OnConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.listener = listener;
        confirmText = context.getString(android.R.string.ok);
        cancelText = context.getString(android.R.string.cancel);
    }

    public ConfirmPopupView setConfirmText(CharSequence text) {
        confirmText = text;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence text) {
        cancelText = text;
        return this;
    }

    /** At most 80% of the screen width. */
    @Override
    protected int getMaxWidth() {
        int max = super.getMaxWidth();
        return max > 0 ? max : (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        box.setBackground(bg);

        TextView titleView = text(title, 18, Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        box.addView(titleView);
        TextView messageView = text(message, 15, Color.DKGRAY);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(messageView);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        if (!isHideCancel) {
            TextView cancel = text(cancelText, 15, Color.GRAY);
            cancel.setPadding(pad, pad / 2, pad, pad / 2);
            // Cancel only dismisses: this stub takes no cancel listener, while XPopup's confirm
            // popup can run one before it closes.
            cancel.setOnClickListener(v -> dismiss());
            buttons.addView(cancel);
        }
        TextView confirm = text(confirmText, 15, Color.rgb(0x21, 0x96, 0xf3));
        confirm.setPadding(pad, pad / 2, pad, pad / 2);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
            dismiss();
        });
        buttons.addView(confirm);
        box.addView(buttons);
        content.addView(box);
    }

    private TextView text(CharSequence value, float sp, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }
}
