/*
 * Acts as a status-bar spacer: an owner passes a height to statusBarHeightChanged, that height is
 * written into the layout params, and onMeasure reports it at the measured width. While attached,
 * it also logs whether the status bar is visible when insets arrive, and when inset animations
 * start and end. It never alters the insets.
 */
package com.auth.app16.cores.widgets

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.WindowInsetsAnimation
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat

class StatusBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {
    companion object {
        private const val TAG = "StatusBarView"
    }
    /**
     * Returns early when the height is unchanged, so no layout pass is requested.
     */
    fun statusBarHeightChanged(statusBarHeight: Int){
        val layoutParams = layoutParams
        if(layoutParams.height==statusBarHeight){
            return
        }
        changeHeight(statusBarHeight)
    }
    /**
     * Reassigning layoutParams makes the view request a new layout, which picks up the new height.
     */
    private fun changeHeight(statusBarHeight: Int){

        val params = layoutParams
        params.height=statusBarHeight
        layoutParams=params

    }



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Negative values such as MATCH_PARENT (-1) or WRAP_CONTENT (-2) clamp to 0, so the spacer
        // stays zero-height until a real pixel height is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The spacer is as tall as the height its layout params hold.
        setMeasuredDimension(measuredWidth, maxOf(layoutParams?.height ?: 0, 0))

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setOnApplyWindowInsetsListener { _, insets ->
            Log.d(TAG, "setOnApplyWindowInsetsListener")
            // On API 30 and later, visibility is read from the insets directly. Earlier versions
            // count a positive top system-window inset as a visible bar.
            val isVisible = if (Build.VERSION.SDK_INT >= 30) {
                insets.isVisible(WindowInsetsCompat.Type.statusBars())
            } else {
                insets.systemWindowInsetTop > 0
            }
            if (isVisible) {
                Log.d(TAG, "状态栏显示")
            } else {
                Log.d(TAG, "状态栏隐藏")
            }
            // The insets are returned unchanged, so this view only observes them.
            insets
        }
    }
    override fun dispatchWindowInsetsAnimationEnd(animation: WindowInsetsAnimation) {
        super.dispatchWindowInsetsAnimationEnd(animation)
        Log.d(TAG, "dispatchWindowInsetsAnimationEnd")
    }

    /**
     * Logs the start, then passes the framework's bounds through untouched.
     */
    override fun dispatchWindowInsetsAnimationStart(animation: WindowInsetsAnimation, bounds: WindowInsetsAnimation.Bounds): WindowInsetsAnimation.Bounds {
        Log.d(TAG, "dispatchWindowInsetsAnimationStart")
        return super.dispatchWindowInsetsAnimationStart(animation, bounds)

    }
}
