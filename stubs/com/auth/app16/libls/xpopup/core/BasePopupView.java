// Stand-in for XPopup 2.x's BasePopupView: only the members this SDK calls or overrides.
package com.auth.app16.libls.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A popup shown in a full-screen translucent dialog over its activity: the area around the content
 * is dimmed with the shadow colour and, when allowed, closes the popup on a tap. The content is
 * inflated from getImplLayoutId() on first show, then onCreate() runs once; every close runs
 * onDismiss() and then the builder's callback.
 */
public abstract class BasePopupView extends FrameLayout {
    /** Settings from the builder; defaults when shown without one. */
    public PopupInfo popupInfo;
    /** Holds the inflated content, sized and placed by the subclass. */
    final FrameLayout content;
    private Dialog dialog;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        content = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(cap(widthMeasureSpec, BasePopupView.this.getMaxWidth()),
                        cap(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
            }
        };
        // Taps on the content itself must not reach the dimmed area's listener.
        content.setClickable(true);
        addView(content);
        setOnClickListener(v -> {
            if (info().dismissOnTouchOutside) dismiss();
        });
    }

    /** Layout of the popup's content; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Gravity of the content inside the screen. */
    abstract int gravity();

    /** Width the content gets when no fixed width is set. */
    int defaultWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getMaxWidth() {
        return info().maxWidth;
    }

    protected int getMaxHeight() {
        return info().maxHeight;
    }

    protected int getPopupWidth() {
        return info().popupWidth;
    }

    protected int getPopupHeight() {
        return info().popupHeight;
    }

    /** Runs once, after the content is inflated on first show. */
    protected void onCreate() {
    }

    /** Runs each time the popup has closed. */
    protected void onDismiss() {
    }

    /** The activity this popup's context belongs to, or null. */
    public Activity getActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    /** Shows the popup; does nothing while it is showing or when its activity is gone. */
    public BasePopupView show() {
        Activity activity = getActivity();
        if (dialog != null || activity == null || activity.isFinishing()) return this;
        PopupInfo info = info();
        if (!created) {
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
        }
        int width = getPopupWidth() > 0 ? getPopupWidth() : defaultWidth();
        int height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(new LayoutParams(width, height, gravity()));
        setBackgroundColor(info.shadowBgColor);
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);

        Dialog d = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        d.setCancelable(info.dismissOnBackPressed);
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (!info.hasStatusBar) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!info.hasNavigationBar) window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        d.setOnDismissListener(di -> {
            dialog = null;
            onDismiss();
            if (info.callback != null) info.callback.onDismiss(this);
        });
        dialog = d;
        d.show();
        if (!created) {
            created = true;
            onCreate();
        }
        return this;
    }

    /** Closes the popup if it is showing. */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    private PopupInfo info() {
        if (popupInfo == null) popupInfo = new PopupInfo();
        return popupInfo;
    }

    /** Lowers a measure spec to at most [max] px; max 0 leaves it as it is. */
    private static int cap(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(spec) > max) {
            return MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        return spec;
    }
}
