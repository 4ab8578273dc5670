package com.oblarix.sdk.gift_in.sub_page.charge.viewholder

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R

/**
 * Store panel of the charge tab. Minimal for now: it only supplies the apply-order label; the
 * store content comes in a later issue.
 */
class StoreExChangeV3ViewPanel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {

    private var mApplyOrderText: ((String?) -> Unit)? = null
    /**
     * True from onFirstLoading until restFirstLoading, so a page shown twice loads once.
     */
    private var isFirstLoaded = false

    override fun getLayoutId(): Int = R.layout.tingle_store_exchange_v3_view_panel

    override fun layoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(-1, -1)

    /**
     * The layout has nothing to bind yet.
     */
    override fun initView() {}

    /**
     * block receives the text of the host's apply-order button.
     */
    fun setMApplyOrderText(block: (String?) -> Unit) {
        mApplyOrderText = block
    }

    fun onFirstLoading() {
        if (isFirstLoaded) return
        isFirstLoaded = true
        mApplyOrderText?.invoke(mContext.getString(R.string.tingle_store_apply_order))
    }

    fun restFirstLoading() {
        isFirstLoaded = false
    }
}
