/*
 * Arranges adapter-built children in rows that wrap. Setting an adapter hooks its data-change
 * callback to rebuild, which replaces every child. onMeasure and onLayout each run the same
 * line-break rule on their own, so the two loops must stay in step or items land outside the
 * measured height.
 */
package com.auth.app16.cores.widgets.xview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.auth.app16.cores.widgets.xview.adapter.CommAdapter
import kotlin.math.max

/**
 * Lays its item views out left to right and wraps to a new line when the next item does not
 * fit. Item margins give the spacing. The items come from the adapter and are built again on
 * every data change.
 */
class XFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Supplies the item views; setting it builds them at once.
     */
    var adapter: CommAdapter<*>? = null
        set(value) {
            // Unhook the old adapter so its later data changes no longer rebuild this layout.
            field?.onDataChanged = null
            field = value
            // With a null adapter, rebuild only clears the children.
            value?.onDataChanged = { rebuild() }
            rebuild()
        }

    /**
     * No view is reused: each data change inflates and binds one new view per item.
     */
    private fun rebuild() {
        removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            addView(adapter.createView(this, i))
        }
    }

    /**
     * Example: 300 px of content width and items 120, 120 and 100 wide (margins included). 120
     * fits, 240 fits, 340 breaks, so the lines are 240 and 100 wide. Measured width is 240 plus
     * padding, and height is the sum of both line heights.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no width limit nothing wraps and all items share one line.
        val maxLineWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            Int.MAX_VALUE
        } else {
            MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        }
        var lineWidth = 0
        var lineHeight = 0
        var maxWidth = 0
        var totalHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Children are measured against the parent's full spec, so each may be as wide as the
            // line minus padding and its own margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // The lineWidth > 0 check keeps an item wider than the line on a line of its own,
            // where it overflows, instead of leaving an empty line before it.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                maxWidth = max(maxWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
        // The loop never closes the last line, so it is added here.
        maxWidth = max(maxWidth, lineWidth)
        totalHeight += lineHeight
        setMeasuredDimension(
            resolveSize(maxWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    /**
     * This uses the final width rather than the measure spec. It keeps the same break rule as
     * onMeasure, and GONE children are skipped in both passes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxLineWidth = width - paddingLeft - paddingRight
        var x = 0
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + childWidth > maxLineWidth) {
                y += lineHeight
                x = 0
                lineHeight = 0
            }
            val left = paddingLeft + x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
    }

    /**
     * MarginLayoutParams lets inflated items keep their XML margins and makes the casts in
     * onMeasure and onLayout hold.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Params failing this check are converted by ViewGroup through generateLayoutParams(p).
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
