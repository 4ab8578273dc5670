// Stand-in for TwinklingRefreshLayout's IBottomView: only the members this SDK implements.
package com.auth.app16.libls.refresh;

import android.view.View;

/**
 * Footer shown while loading more; the refresh layout reports the pull and load states to it.
 */
public interface IBottomView {
    View getView();

    /** Pulled up; fraction is the pulled height over the footer height. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** Released before loading; fraction as in onPullingUp. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has finished. */
    void onFinish();

    /** Back to the idle state. */
    void reset();
}
