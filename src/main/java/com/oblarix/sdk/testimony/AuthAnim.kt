/*
 * Runs the transitions between two stacked view panels. When both panels are present, entering
 * ripples the new panel open over a tinted previous panel and then fades that panel out. Exiting
 * fades the previous panel back in and ripples the current one closed. When a panel is missing,
 * plain alpha fades are used instead.
 */
package com.oblarix.sdk.testimony

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.auth.app16.cores.widgets.RippleAnimation
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

object AuthAnim {
    /**
     * Adds up x over each ancestor that is a View and stops at the first parent that is not; a
     * view at x 10 in a parent at x 20 gives 30.
     */
    private fun getAbsoluteX(view: View): Float {
        var x = view.x
        val parent = view.parent
        if (parent is View) {
            x += getAbsoluteX(parent)
        }
        return x
    }

    private fun getAbsoluteY(view: View): Float {
        var y = view.y
        val parent = view.parent
        if (parent is View) {
            y += getAbsoluteY(parent)
        }
        return y
    }

    fun enterInAnim(
        mPreView: ViewPanelView?,
        mContentView: ViewPanelView?
    ) {
        // Without both panels there is nothing to ripple between, so whichever one is present just
        // fades.
        if (mPreView == null || mContentView == null) {
            if (mPreView != null) {
                mPreView.goneAlphaAnimation()
            }
            if (mContentView != null) {
                mContentView.visibleAlphaAnimation()
            }
            return
        }
        mContentView.visibility = View.VISIBLE

        // The previous panel is tinted during the ripple, and the tint is cleared in the ripple's
        // end callback before that panel fades out.
        mPreView.foreground = ColorDrawable(ContextCompat.getColor(AppHolder16.context, R.color.tingle_white_1a))
        RippleAnimation().spread(mContentView) {
            mPreView.foreground = ColorDrawable(Color.TRANSPARENT)
            mPreView.goneAlphaAnimation()
        }
    }

    fun exitAnim(mContentView: ViewPanelView?, onEnd: (() -> Unit)? = null) {
        // With a previous panel, onEnd waits for the ripple close to finish. Without one, onEnd
        // runs at once, while the fade may still be running.
        if (mContentView?.mPreView != null) {
            mContentView.mPreView?.visibleAlphaAnimation()
            mContentView.foreground = ColorDrawable(ContextCompat.getColor(AppHolder16.context, R.color.tingle_white_1a))
            RippleAnimation().close(mContentView) {
                onEnd?.invoke()
            }
            return
        }
        mContentView?.mPreView?.visibleAlphaAnimation()
        mContentView?.goneAlphaAnimation()
        onEnd?.invoke()
    }
}
