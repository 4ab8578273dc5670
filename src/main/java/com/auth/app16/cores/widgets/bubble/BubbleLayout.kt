package com.auth.app16.cores.widgets.bubble

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.blankj.utilcode.util.SizeUtils

/**
 * Chat bubble container: a FrameLayout with a rounded background. A plain colour set as
 * android:background becomes the bubble colour; without one the bubble is light grey. Without
 * padding from the layout, the content gets a default inset.
 */
class BubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        val color = (background as? ColorDrawable)?.color ?: Color.parseColor("#F0F0F0")
        background = GradientDrawable().apply {
            cornerRadius = SizeUtils.dp2px(8f).toFloat()
            setColor(color)
        }
        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            val h = SizeUtils.dp2px(10f)
            val v = SizeUtils.dp2px(8f)
            setPadding(h, v, h, v)
        }
    }
}
