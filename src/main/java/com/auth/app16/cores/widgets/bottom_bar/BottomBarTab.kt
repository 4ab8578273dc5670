/*
 * Builds the whole tab in code: a vertical column with a 22dp icon and an 11sp one-line title
 * fills the tab, and the unread dot is a second child of this FrameLayout, drawn over the column.
 * BottomBar sets the tab's click listener and its selected flag. The title colour follows that
 * flag through a ColorStateList, and the dot follows setUnreadCountVisible. Each setter returns
 * the tab, so a caller can chain setIconRes, setTitleRes and setUnreadCountVisible in one
 * expression.
 */
package com.auth.app16.cores.widgets.bottom_bar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.SizeUtils

/**
 * One tab of a BottomBar: an icon above a title, with a red dot for unread content. The selected
 * state is passed on to the icon and title, so selector drawables follow it.
 */
class BottomBarTab(context: Context) : FrameLayout(context) {

    private val mIcon: ImageView
    private val mTitle: TextView
    private val mUnreadDot: View

    init {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
        }
        mIcon = ImageView(context)
        content.addView(mIcon, LinearLayout.LayoutParams(SizeUtils.dp2px(22f), SizeUtils.dp2px(22f)))
        mTitle = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            gravity = Gravity.CENTER
            maxLines = 1
            // A ColorStateList uses the first state set that matches. The selected entry (orange)
            // must therefore come before the empty catch-all set (grey); in the other order, every
            // tab would show grey.
            setTextColor(
                ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(Color.parseColor("#FF9800"), Color.parseColor("#9E9E9E"))
                )
            )
        }
        content.addView(mTitle, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = SizeUtils.dp2px(2f)
        })
        // The column fills the tab, so a tap anywhere on the tab reaches the listener that
        // BottomBar sets on the tab.
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        val dotSize = SizeUtils.dp2px(8f)
        mUnreadDot = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#F44336"))
            }
            // Placed at the icon's upper right corner.
            translationX = SizeUtils.dp2px(12f).toFloat()
            // The dot starts hidden and appears only after setUnreadCountVisible(true).
            visibility = View.GONE
        }
        // The dot is centred horizontally and then shifted 12dp right. Its centre sits 1dp past
        // the icon's 11dp half-width, with a 4dp top margin.
        addView(mUnreadDot, LayoutParams(dotSize, dotSize, Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
            topMargin = SizeUtils.dp2px(4f)
        })
    }

    /**
     * Sets the icon drawable.
     */
    fun setIconRes(@DrawableRes resId: Int): BottomBarTab {
        mIcon.setImageResource(resId)
        return this
    }

    /**
     * Sets the title text.
     */
    fun setTitleRes(@StringRes resId: Int): BottomBarTab {
        mTitle.setText(resId)
        return this
    }

    /**
     * Shows or hides the unread dot.
     */
    fun setUnreadCountVisible(visible: Boolean): BottomBarTab {
        mUnreadDot.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }
}
