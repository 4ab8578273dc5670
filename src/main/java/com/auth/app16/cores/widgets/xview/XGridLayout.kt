/*
 * Places adapter-built children in a grid of fixed column count. adapter and setMaxItem both lead
 * to rebuild. onMeasure computes mCellWidth and mRowHeights, and onLayout reads them, so layout
 * reflects the last measure pass. Item n sits in row n / columns and column n % columns, counting
 * only children that are not GONE.
 */
package com.auth.app16.cores.widgets.xview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.auth.app16.cores.widgets.xview.adapter.CommAdapter
import kotlin.math.max

/**
 * Lays its item views out in equal-width columns (android:columnCount, 3 by default), each row
 * as tall as its tallest item. Item margins give the spacing. The items come from the adapter,
 * at most maxItem of them, and are built again on every data change.
 */
class XGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Read once at construction and at least 1, so it can divide safely.
     */
    private val mColumnCount: Int
    private var mMaxItem = Int.MAX_VALUE
    /**
     * Width of one cell with margins included. Set by onMeasure.
     */
    private var mCellWidth = 0
    /**
     * One entry per row: the tallest item's height plus its vertical margins.
     */
    private var mRowHeights = IntArray(0)

    init {
        // The one-entry attribute array means index 0 is columnCount.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.columnCount))
        mColumnCount = max(1, a.getInt(0, 3))
        a.recycle()
    }

    /**
     * Supplies the item views; setting it builds them at once.
     */
    var adapter: CommAdapter<*>? = null
        set(value) {
            // Unhook the old adapter so its changes stop rebuilding this grid.
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { rebuild() }
            rebuild()
        }

    /**
     * Shows at most this many items, the first ones of the adapter's data.
     */
    fun setMaxItem(maxItem: Int) {
        // A negative cap counts as 0, which shows no items.
        mMaxItem = max(0, maxItem)
        rebuild()
    }

    private fun rebuild() {
        removeAllViews()
        val adapter = adapter ?: return
        val count = minOf(adapter.getCount(), mMaxItem)
        for (i in 0 until count) {
            addView(adapter.createView(this, i))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val children = (0 until childCount).map { getChildAt(it) }.filter { it.visibility != View.GONE }
        val unspecifiedHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        mCellWidth = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // No width limit: the widest item sets the column width.
            children.maxOfOrNull {
                // This pass only finds the widest item. Every child is measured again below at the
                // exact cell width.
                measureChildWithMargins(it, widthMeasureSpec, 0, unspecifiedHeight, 0)
                val lp = it.layoutParams as MarginLayoutParams
                it.measuredWidth + lp.leftMargin + lp.rightMargin
            } ?: 0
        } else {
            // Example: 320 px wide, 10 px padding each side, 3 columns gives 300 / 3 = 100. With
            // 301 px the leftover pixel stays unused.
            max(0, MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight) / mColumnCount
        }
        // Ceiling division: 7 items in 3 columns give (7 + 2) / 3 = 3 rows.
        mRowHeights = IntArray((children.size + mColumnCount - 1) / mColumnCount)
        children.forEachIndexed { index, child ->
            val lp = child.layoutParams as MarginLayoutParams
            // The child gets exactly the cell width minus its horizontal margins, never below 0.
            val childWidth = max(0, mCellWidth - lp.leftMargin - lp.rightMargin)
            // With an unspecified parent height, a fixed item height is measured exactly and wrap
            // or match heights are unbounded.
            child.measure(
                MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                getChildMeasureSpec(unspecifiedHeight, lp.topMargin + lp.bottomMargin, lp.height)
            )
            // Example: index 4 with 3 columns falls in row 1.
            val row = index / mColumnCount
            mRowHeights[row] = max(mRowHeights[row], child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        setMeasuredDimension(
            resolveSize(mCellWidth * mColumnCount + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(mRowHeights.sum() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    /**
     * Items are top-aligned in their row and are not stretched to the row height.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var index = 0
        var top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val row = index / mColumnCount
            val column = index % mColumnCount
            // A new row starts one previous-row height lower. With row heights [50, 80], index 3
            // gets top = paddingTop + 50.
            if (column == 0 && row > 0) top += mRowHeights[row - 1]
            val lp = child.layoutParams as MarginLayoutParams
            val left = paddingLeft + column * mCellWidth + lp.leftMargin
            val childTop = top + lp.topMargin
            child.layout(left, childTop, left + child.measuredWidth, childTop + child.measuredHeight)
            index++
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    /**
     * Params failing this check are converted by ViewGroup through generateLayoutParams(p).
     */
    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
