/*
 * Builds a horizontal notice bar in code, with the text first and the close mark last. The bar
 * does not remove itself: the block given to onCloseView must do that.
 */
package com.oblarix.sdk.floats

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils

/**
 * A one-line notice bar with a close mark.
 */
class KKNoticeFloating(activity: Activity) : LinearLayout(activity) {
    private val mContent = TextView(activity).apply { setTextColor(Color.WHITE); textSize = 13f }
    private val mClose = TextView(activity).apply { setTextColor(Color.WHITE); textSize = 15f; text = "✕" }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(0xCC000000.toInt())
        // The 8 dp padding also serves as the gap between text and close mark.
        val pad = SizeUtils.dp2px(8f)
        setPadding(pad, pad, pad, pad)
        addView(mContent, LayoutParams(-2, -2))
        addView(mClose, LayoutParams(-2, -2).apply { marginStart = pad })
    }

    fun setContent(text: String) {
        mContent.text = text
    }

    /**
     * block runs when the close mark is tapped.
     */
    fun onCloseView(block: () -> Unit) {
        // Each call replaces the earlier listener, so only the last block runs.
        mClose.setOnClickListener { block() }
    }
}
