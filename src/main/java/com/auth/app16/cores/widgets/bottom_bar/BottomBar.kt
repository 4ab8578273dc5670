package com.auth.app16.cores.widgets.bottom_bar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Row of equally wide BottomBarTabs with one selected tab. The first tab added starts selected;
 * taps and setCurrentItem move the selection and report it to the listener.
 */
class BottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Receives selection changes of a BottomBar.
     */
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prePosition: Int)
        fun onTabUnselected(position: Int)
        fun onTabReselected(position: Int)
    }

    private val mTabs = mutableListOf<BottomBarTab>()
    private var mListener: OnTabSelectedListener? = null

    /**
     * Position of the selected tab, or -1 before any tab is added.
     */
    var currentItemPosition = -1
        private set

    init {
        orientation = HORIZONTAL
    }

    /**
     * Appends a tab; tapping it selects it.
     */
    fun addItem(tab: BottomBarTab) {
        val position = mTabs.size
        mTabs.add(tab)
        tab.setOnClickListener { setCurrentItem(position) }
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        if (position == 0) {
            currentItemPosition = 0
            tab.isSelected = true
        }
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        mListener = listener
    }

    /**
     * Selects the tab at position. Selecting the current tab again reports a reselection; an out
     * of range position is ignored.
     */
    fun setCurrentItem(position: Int) {
        if (position < 0 || position >= mTabs.size) return
        val prePosition = currentItemPosition
        if (position == prePosition) {
            mListener?.onTabReselected(position)
            return
        }
        currentItemPosition = position
        mTabs.forEachIndexed { index, tab -> tab.isSelected = index == position }
        if (prePosition >= 0) {
            mListener?.onTabUnselected(prePosition)
        }
        mListener?.onTabSelected(position, prePosition)
    }
}
