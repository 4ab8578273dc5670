package com.auth.app16.cores.widgets.statelayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.auth.app16.cores.widgets.LoadingIcon
import com.blankj.utilcode.util.SizeUtils
import com.oblarix.sdk.R

/**
 * FrameLayout that shows its own children from the layout (content), a spinner (loading) or an
 * error text. Loading and error sit on a solid panel that covers the layout unless
 * setNoBackground(true) makes it transparent.
 */
class StateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private val PANEL_COLOR = Color.parseColor("#F2F2F2")
    }

    /**
     * Holds the children declared in XML, moved here in onFinishInflate.
     */
    private val mContentView = FrameLayout(context)
    private val mStatePanel = FrameLayout(context)
    private val mLoadingView = LoadingIcon(context)
    private val mErrorView = TextView(context)
    private var mStateViewsAdded = false

    init {
        mStatePanel.setBackgroundColor(PANEL_COLOR)
        // Swallows taps so the hidden content below cannot be reached.
        mStatePanel.isClickable = true
        val iconSize = SizeUtils.dp2px(36f)
        mStatePanel.addView(mLoadingView, LayoutParams(iconSize, iconSize, Gravity.CENTER))
        mErrorView.apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextColor(Color.parseColor("#888888"))
            gravity = Gravity.CENTER
            val padding = SizeUtils.dp2px(12f)
            setPadding(padding, padding, padding, padding)
            setText(R.string.state_layout_error)
        }
        mStatePanel.addView(mErrorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addStateViews()
    }

    /**
     * true makes the loading and error panel transparent; false gives it its solid colour back.
     */
    fun setNoBackground(noBackground: Boolean) {
        mStatePanel.setBackgroundColor(if (noBackground) Color.TRANSPARENT else PANEL_COLOR)
    }

    fun showLoading() = show(mLoadingView)

    fun showContent() = show(mContentView)

    fun showError() = show(mErrorView)

    /**
     * Text of the error state; null restores the default.
     */
    fun setErrorTextEx(text: String?) {
        if (text == null) mErrorView.setText(R.string.state_layout_error) else mErrorView.text = text
    }

    /**
     * Moves the current children into the content frame and puts the state panel above it. Runs
     * once, from onFinishInflate or the first show call for a layout built in code.
     */
    private fun addStateViews() {
        if (mStateViewsAdded) return
        mStateViewsAdded = true
        val children = (0 until childCount).map { getChildAt(it) }
        removeAllViews()
        children.forEach { mContentView.addView(it) }
        addView(mContentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(mStatePanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        show(mContentView)
    }

    private fun show(target: View) {
        addStateViews()
        val content = target === mContentView
        mContentView.visibility = if (content) View.VISIBLE else View.INVISIBLE
        mStatePanel.visibility = if (content) View.GONE else View.VISIBLE
        mLoadingView.visibility = if (target === mLoadingView) View.VISIBLE else View.GONE
        mErrorView.visibility = if (target === mErrorView) View.VISIBLE else View.GONE
    }
}
