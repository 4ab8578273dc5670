package com.auth.app16.cores.widgets.loading_layout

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
 * FrameLayout that shows one of four states: its own children from the layout (content), a
 * spinner (loading), an empty text or an error text. Tapping the error text calls the retry
 * listener. Content is hidden with INVISIBLE, so the layout keeps its size between states.
 */
class LoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Holds the children declared in XML, moved here in onFinishInflate.
     */
    private val mContentView = FrameLayout(context)
    private val mLoadingView = LoadingIcon(context)
    private val mEmptyView = stateText()
    private val mErrorView = stateText()
    private var mRetryListener: (() -> Unit)? = null
    private var mStateViewsAdded = false

    init {
        mEmptyView.setText(R.string.g_base_state_layout_no_data)
        mErrorView.setText(R.string.loading_layout_error)
        mErrorView.setOnClickListener { mRetryListener?.invoke() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        addStateViews()
    }

    fun showLoading() = show(mLoadingView)

    fun showContent() = show(mContentView)

    fun showEmpty() = show(mEmptyView)

    fun showError() = show(mErrorView)

    /**
     * Text of the empty state.
     */
    fun setMEmptyText(text: String) {
        mEmptyView.text = text
    }

    /**
     * Text of the error state; null restores the default.
     */
    fun setMErrorText(text: String?) {
        if (text == null) mErrorView.setText(R.string.loading_layout_error) else mErrorView.text = text
    }

    /**
     * Called when the error view is tapped.
     */
    fun setRetryListener(listener: () -> Unit) {
        mRetryListener = listener
    }

    /**
     * Moves the current children into the content frame and puts the state views above it. Runs
     * once, from onFinishInflate or the first show call for a layout built in code.
     */
    private fun addStateViews() {
        if (mStateViewsAdded) return
        mStateViewsAdded = true
        val children = (0 until childCount).map { getChildAt(it) }
        removeAllViews()
        children.forEach { mContentView.addView(it) }
        addView(mContentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val iconSize = SizeUtils.dp2px(36f)
        addView(mLoadingView, LayoutParams(iconSize, iconSize, Gravity.CENTER))
        addView(mEmptyView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mErrorView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        show(mContentView)
    }

    private fun show(target: View) {
        addStateViews()
        mContentView.visibility = if (target === mContentView) View.VISIBLE else View.INVISIBLE
        mLoadingView.visibility = if (target === mLoadingView) View.VISIBLE else View.GONE
        mEmptyView.visibility = if (target === mEmptyView) View.VISIBLE else View.GONE
        mErrorView.visibility = if (target === mErrorView) View.VISIBLE else View.GONE
    }

    private fun stateText() = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(Color.parseColor("#999999"))
        gravity = Gravity.CENTER
        val padding = SizeUtils.dp2px(12f)
        setPadding(padding, padding, padding, padding)
    }
}
