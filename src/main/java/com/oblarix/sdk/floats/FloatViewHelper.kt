package com.oblarix.sdk.floats

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.ActivityUtils

/**
 * Puts floating views over the content of the top activity.
 */
class FloatViewHelper private constructor() {
    companion object {
        private val sInstance by lazy { FloatViewHelper() }

        @JvmStatic
        fun getInstance(): FloatViewHelper = sInstance
    }

    /**
     * Adds view to the top activity's content (moving it from any earlier parent). False when
     * there is no live top activity.
     */
    fun createFloatView(view: View, params: FrameLayout.LayoutParams): Boolean {
        val activity = ActivityUtils.getTopActivity() ?: return false
        if (activity.isFinishing) return false
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return false
        closeFloatView(view)
        content.addView(view, params)
        return true
    }

    /**
     * Removes view from its parent; null or a detached view does nothing.
     */
    fun closeFloatView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}
