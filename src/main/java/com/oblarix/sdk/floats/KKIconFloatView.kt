package com.oblarix.sdk.floats

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SizeUtils

/**
 * The floating icon: the app icon on a round plate, a VIP label and an unread red dot.
 */
class KKIconFloatView(activity: Activity) : FrameLayout(activity) {
    private val mPlate = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val mLevel = TextView(activity).apply {
        setTextColor(Color.WHITE)
        textSize = 9f
        setBackgroundColor(0xCCE6A23C.toInt())
        visibility = GONE
    }
    private val mRedDot = View(activity).apply {
        background = GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(Color.RED) }
    }

    init {
        background = mPlate
        val pad = SizeUtils.dp2px(6f)
        addView(ImageView(activity).apply {
            setImageResource(AppUtils.getAppIconId())
            setPadding(pad, pad, pad, pad)
        }, LayoutParams(-1, -1))
        addView(mLevel, LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        val dot = SizeUtils.dp2px(10f)
        addView(mRedDot, LayoutParams(dot, dot, Gravity.TOP or Gravity.END))
        setIcon(0, 0, false, true)
    }

    /**
     * vipIndex > 0 shows "V<vipIndex>" when showLevel is set; yz > 0 draws a gold ring; translucent
     * fades the icon to half.
     */
    fun setIcon(vipIndex: Int, yz: Int, translucent: Boolean, showLevel: Boolean) {
        mPlate.setColor(0xCC333333.toInt())
        mPlate.setStroke(SizeUtils.dp2px(2f), if (yz > 0) 0xFFE6A23C.toInt() else Color.TRANSPARENT)
        mLevel.text = "V$vipIndex"
        mLevel.visibility = if (showLevel && vipIndex > 0) VISIBLE else GONE
        alpha = if (translucent) 0.5f else 1f
    }

    /**
     * listener runs on every tap of the icon.
     */
    fun setClickFloat(listener: Runnable) {
        setOnClickListener { listener.run() }
    }

    /**
     * The unread red dot.
     */
    fun readIcon(): View = mRedDot
}
