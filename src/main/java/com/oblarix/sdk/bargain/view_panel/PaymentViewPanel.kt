package com.oblarix.sdk.bargain.view_panel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.listview_adapter.CommonListviewAdapter
import com.auth.app16.cores.utils.listview_adapter.ListviewViewHolder
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.cores.widgets.loading_layout.LoadingLayout
import com.auth.app16.libls.xpopup.XPopup
import com.auth.app16.libls.xpopup.core.BasePopupView
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback
import com.google.gson.JsonObject
import com.oblarix.sdk.R
import com.oblarix.sdk.bargain.pop.VouchersListPop
import com.oblarix.sdk.browse.WebViewActivity
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.extra.ByAndroidPayingActivityTinBaseActivity
import com.oblarix.sdk.utils.trade.BargainHelperIpm
import com.oblarix.sdk.utils.trade.model.AndroidBargainBean
import com.oblarix.sdk.utils.trade.model.AndroidBargainBeanListItem

/**
 * Payment panel of PaymentTinActivity: shows the order, lists the server's pay methods, lets the
 * player pick one and a voucher for it, creates the order and completes it by the order's mode
 * (google: Google Play; web: a pay page; else the external pay host). The outcome goes to the
 * game once and closes the screen.
 */
class PaymentViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {
    companion object {
        const val REQUEST_WEB = 55
        const val REQUEST_EXTRA = 56

        /**
         * Result code of WebViewActivity when its page reached pay_success.html.
         */
        const val RESULT_WEB_PAID = 55
    }

    private var mParam: PlayingParam? = null
    private val mMethods = mutableListOf<AndroidBargainBeanListItem>()
    private var mSelected: AndroidBargainBeanListItem? = null
    private var mAdapter: CommonListviewAdapter<AndroidBargainBeanListItem>? = null
    private var mLoading: LoadingLayout? = null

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
        mLoading = mContentView?.findViewById(R.id.mLoading)
        // A method row reuses the voucher row: mText, highlighted when chosen.
        mAdapter = object : CommonListviewAdapter<AndroidBargainBeanListItem>(mContext, R.layout.pop_vouchers_list_item, mMethods) {
            override fun convert(viewHolder: ListviewViewHolder?, item: AndroidBargainBeanListItem?, position: Int) {
                viewHolder?.setText(R.id.mText, item?.name ?: item?.payType ?: "")
                    ?.setVisible(R.id.mText2, false)
                    ?.setViewSelected(R.id.mText, item === mSelected)
            }
        }
        mContentView?.findViewById<ListView>(R.id.mPayList)?.apply {
            adapter = mAdapter
            setOnItemClickListener { _, _, position, _ -> onSelect(mMethods[position]) }
        }
        mContentView?.findViewById<View>(R.id.mVoucher)?.setOnClickListener { showVouchers() }
        mContentView?.findViewById<View>(R.id.mPay)?.setOnClickListener { createOrder() }
        mLoading?.setRetryListener { requestMethods() }
        requestMethods()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        // Full width of the container, so the method list is not shrunk to its narrowest row.
        return super.layoutParams().apply { width = FrameLayout.LayoutParams.MATCH_PARENT; gravity = Gravity.CENTER }
    }

    private fun requestMethods() {
        mLoading?.showLoading()
        HttpHelper.newInstance().url(TinsApi.PAYMENTS).post(ClazzParse(AndroidBargainBean::class.java)) {
            success {
                mMethods.clear()
                mMethods.addAll(it.list ?: emptyList())
                mLoading?.showContent()
                onSelect(mMethods.firstOrNull())
            }
            failure { mLoading?.showError() }
        }
    }

    private fun onSelect(item: AndroidBargainBeanListItem?) {
        mSelected = item
        mAdapter?.notifyDataSetChanged()
        val voucher = item?.mVouchers?.name ?: mContext.getString(R.string.tingle_pay_voucher_none)
        mContentView?.findViewById<TextView>(R.id.mVoucher)?.text = mContext.getString(R.string.tingle_pay_voucher, voucher)
    }

    /**
     * Opens the vouchers of the chosen method; the pick is kept on the method.
     */
    private fun showVouchers() {
        val item = mSelected ?: return
        val pop = VouchersListPop(mContext).apply {
            mItem = item
            mPayParam = mParam
        }
        XPopup.Builder(mContext).setPopupCallback(object : SimpleCallback() {
            override fun onDismiss(popupView: BasePopupView) = onSelect(item)
        }).asCustom(pop).show()
    }

    /**
     * Creates the server order for the chosen method and voucher, then completes it.
     */
    private fun createOrder() {
        val param = mParam ?: return
        val item = mSelected ?: return
        param.setPayType(item.payType ?: "")
        param.setVouchersId(item.mVouchers?.id ?: "")
        HttpHelper.newInstance().url(TinsApi.PAYING_TO_ORDER).addParam(param.toMap())
            .post(mContext, ClazzParse(JsonObject::class.java)) {
                success { complete(it) }
                failure { ToastView.toastHint(mContext as Activity, it.msg ?: "") }
            }
    }

    private fun complete(order: JsonObject) {
        val activity = mContext as Activity
        fun field(name: String) = order.get(name)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        when (field("mode")) {
            "google" -> BargainHelperIpm.getInstance().pay(activity, field("order"), field("productId")) { onPaid(it) }
            "web" -> WebViewActivity.entryForResult(activity, url = field("url"), requestCode = REQUEST_WEB)
            else -> activity.startActivityForResult(
                ByAndroidPayingActivityTinBaseActivity.createIntent(activity, order.toString()), REQUEST_EXTRA)
        }
    }

    /**
     * The result of the pay page or the external pay host, handed on by PaymentTinActivity.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_WEB -> onPaid(resultCode == RESULT_WEB_PAID)
            REQUEST_EXTRA -> onPaid(data?.getBooleanExtra("PayWebViewResult", false) == true)
        }
    }

    private fun onPaid(success: Boolean) {
        AppHolder16.onPaying().onPayResult(success)
        (mContext as Activity).finish()
    }
}
