// Stand-in for TwinklingRefreshLayout's SinaRefreshView: the prompts are properties and the layout
// comes from the subclass's getLayout().
package com.auth.app16.libls.refresh.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarix.sdk.R;

/**
 * Pull-to-refresh header: an arrow and a prompt while pulling (turned round once a release would
 * refresh), then a loading image and the refreshing prompt. The layout from getLayout() must hold
 * ImageViews iv_arrow and iv_loading and a TextView tv.
 */
public abstract class SinaRefreshView extends FrameLayout {
    private final ImageView refreshArrow;
    private final ImageView loadingView;
    private final TextView refreshTextView;
    private String pullDownStr = "Pull down to refresh";
    private String releaseRefreshStr = "Release to refresh";
    private String refreshingStr = "Refreshing";

    public SinaRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View root = inflate(context, getLayout(), this);
        refreshArrow = root.findViewById(R.id.iv_arrow);
        loadingView = root.findViewById(R.id.iv_loading);
        refreshTextView = root.findViewById(R.id.tv);
        reset();
    }

    /** The header's layout. */
    protected abstract int getLayout();

    public String getPullDownStr() {
        return pullDownStr;
    }

    public void setPullDownStr(String value) {
        swap(pullDownStr, value);
        pullDownStr = value;
    }

    public String getReleaseRefreshStr() {
        return releaseRefreshStr;
    }

    public void setReleaseRefreshStr(String value) {
        swap(releaseRefreshStr, value);
        releaseRefreshStr = value;
    }

    public String getRefreshingStr() {
        return refreshingStr;
    }

    public void setRefreshingStr(String value) {
        swap(refreshingStr, value);
        refreshingStr = value;
    }

    /** Pulled down; fraction is the pulled height over the header height. */
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        refreshArrow.setRotation(fraction < 1f ? 0f : 180f);
        refreshTextView.setText(fraction < 1f ? pullDownStr : releaseRefreshStr);
    }

    /** Released; the prompt follows the height as in onPullingDown. */
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        onPullingDown(fraction, maxHeadHeight, headHeight);
    }

    /** Refreshing has started. */
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(refreshingStr);
        refreshArrow.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        Drawable d = loadingView.getDrawable();
        if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
    }

    /** Refreshing has finished. */
    public void onFinish() {
        Drawable d = loadingView.getDrawable();
        if (d instanceof AnimationDrawable) ((AnimationDrawable) d).stop();
    }

    /** Back to the idle state. */
    public void reset() {
        onFinish();
        refreshArrow.setRotation(0f);
        refreshArrow.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        refreshTextView.setText(pullDownStr);
    }

    /** Keeps the shown prompt in step when the prompt it shows is replaced. */
    private void swap(String old, String value) {
        if (refreshTextView != null && TextUtils.equals(refreshTextView.getText(), old)) refreshTextView.setText(value);
    }
}
