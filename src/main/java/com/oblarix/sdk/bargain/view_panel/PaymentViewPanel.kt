package com.oblarix.sdk.bargain.view_panel

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R

/**
 * Payment panel of PaymentTinActivity. Minimal for now: it shows the order; paying comes later.
 */
class PaymentViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {
    private var mParam: PlayingParam? = null

    override fun getLayoutId(): Int = R.layout.tingle_payment_view_panel

    /**
     * The order to show; set before addToParent.
     */
    fun setParam(param: PlayingParam) {
        mParam = param
    }

    override fun initView() {
        mContentView?.findViewById<TextView>(R.id.mOrder)?.text = mParam?.order ?: ""
        mContentView?.findViewById<TextView>(R.id.mMoney)?.text = mParam?.money ?: ""
        mContentView?.findViewById<TextView>(R.id.mRole)?.text =
            listOf(mParam?.roleName, mParam?.server).filter { !it.isNullOrEmpty() }.joinToString(" · ")
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply { gravity = Gravity.CENTER }
    }
}
