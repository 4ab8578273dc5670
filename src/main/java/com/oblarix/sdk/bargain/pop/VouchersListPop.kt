/*
 * Shows a bottom popup that lists vouchers fetched from the server for the item's payment type,
 * and lets the user pick one. onCreate builds the list adapter over the shared mListData, wires
 * the tap and retry handlers, then calls requestInfo. requestInfo refills mListData with vouchers
 * whose value is below the pay amount or is zero. A tap writes the choice back to mItem.mVouchers
 * and dismisses the popup. mItem and mPayParam are read when onCreate runs requestInfo, and unset
 * values fall back to empty strings.
 */
package com.oblarix.sdk.bargain.pop

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ListView
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.auth.app16.cores.utils.listview_adapter.CommonListviewAdapter
import com.auth.app16.cores.utils.listview_adapter.ListviewViewHolder
import com.auth.app16.cores.widgets.loading_layout.LoadingLayout
import com.blankj.utilcode.util.SizeUtils
import com.auth.app16.libls.xpopup.core.BottomPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.trade.model.AndroidBargainBeanListItem

class VouchersListPop(context: Context): BottomPopupView(context) {
    companion object {
        private const val TAG = "VouchersListPop"
    }

    private var mLoading:LoadingLayout? = null
    /**
     * The adapter built in onCreate holds this list, so it is cleared and refilled in place and
     * then followed by notifyDataSetChanged.
     */
    private val mListData = mutableListOf<VouchersItem>()
    private var mAdapter:CommonListviewAdapter<VouchersItem>? = null
    private var mList:ListView? = null

    var mItem: AndroidBargainBeanListItem? = null
    var mPayParam: PlayingParam? = null

    /**
     * A single zero-money voucher counts as no vouchers, because payMoney - money == payMoney
     * holds when money is 0.0.
     */
    private fun invalid(mLs: MutableList<VouchersItem>):Boolean  {
        if(mLs.size == 1 ) {
            val item = mLs[0]
            // Parses the pay amount the same way voucher values are parsed, so a missing or
            // non-numeric amount becomes 0.0.
            val payMoney = VouchersItem().getPayParamMoney(mPayParam?.money?:"")
            if (payMoney - item.money == payMoney){
                return true
            }
        }
        return false
    }

    private fun requestInfo() {
        val payMoney = VouchersItem().getPayParamMoney(mPayParam?.money?:"")
        mLoading?.showLoading()
        HttpHelper.newInstance().url("/vouchersList")
            .addParam("payType", mItem?.payType ?: "")
            .post(null, ClazzParse(VouchersWrapper::class.java)
            ){
                // Shows the no-vouchers state when the raw response text is empty.
                successRaw {
                    if (it.length == 0){
                        Log.d(TAG, "requestInfo: successRaw showEmpty")
                        mLoading?.setMEmptyText(AppHolder16.getContext().getString(R.string.no_vouchers))
                        mLoading?.showEmpty()
                    }
                }
                success {
                    val x = mutableListOf<VouchersItem>()
                    it.list?.forEach { v->
                        if(payMoney - v.money >0 || payMoney - v.money == payMoney){
                            x.add(v)
                        }
                    }
                    mListData.clear()
                    mListData.addAll(x)
                    mAdapter?.notifyDataSetChanged()
                    mLoading?.showContent()
                    // Content is shown first, then replaced by the empty state when nothing is
                    // left or only a lone zero-value voucher remains.
                    if(x.isEmpty() || invalid(x)){
                        Log.d(TAG, "requestInfo: ")
                        mLoading?.setMEmptyText(AppHolder16.getContext().getString(R.string.no_vouchers))
                        mLoading?.showEmpty()
                    }
                }
                failure {
                    Log.d(TAG, "requestInfo: failure")
                    mLoading?.showError()
                }
            }
    }

    override fun getImplLayoutId(): Int = R.layout.pop_vouchers_list
    override fun getPopupHeight(): Int =  SizeUtils.dp2px(280f)
    override fun getPopupWidth(): Int = AppHolder16.onScreenWidth()
    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.mBackground)?.setOnClickListener { dismiss() }
        findViewById<View>(R.id.mFrame)?.let {
            val lp = it.layoutParams
            // The frame takes 60% of the screen width and is 20dp shorter than the 280dp popup.
            lp.width = (AppHolder16.onScreenWidth()*0.6).toInt()
            lp.height = getPopupHeight() - SizeUtils.dp2px(20f)
            it.layoutParams = lp
        }
        mLoading = findViewById(R.id.mLoading)
        mList = findViewById(R.id.mListView)
        mAdapter = object : CommonListviewAdapter<VouchersItem>(context, R.layout.pop_vouchers_list_item,  mListData){
            override fun convert(viewHolder: ListviewViewHolder?, item: VouchersItem?, position: Int) {
                // Valued vouchers appear in mText and zero-value ones in mText2. mText is marked
                // selected when its non-empty id matches the currently chosen voucher.
                viewHolder?.setText(R.id.mText, item?.name?:"")
                    ?.setText(R.id.mText2, item?.name?:"")
                    ?.setVisible(R.id.mText, item?.money != 0.0)
                    ?.setVisible(R.id.mText2, item?.money == 0.0)
                    ?.setViewSelected(R.id.mText, item?.id?:"" == mItem?.mVouchers?.id?:"" && (item?.id?:"").isNotEmpty())
            }

        }
        mList?.setAdapter(mAdapter)
        mList?.setOnItemClickListener { parent, view, position, id ->
            val item = mListData[position]
            // Zero-value vouchers are listed but cannot be chosen.
            if (item.money == 0.0) return@setOnItemClickListener
            // Tapping the already selected voucher clears the selection
            if (item.id?:"" == mItem?.mVouchers?.id?:"" && (item.id?:"").isNotEmpty()){
                mItem?.mVouchers = null
                dismiss()
                return@setOnItemClickListener
            }
            // Otherwise the tapped voucher replaces any earlier choice.
            mItem?.mVouchers = item
            dismiss()
        }
        requestInfo()
        // Retry repeats the whole request, recomputing the pay amount and refilling the list.
        mLoading?.setRetryListener {
            requestInfo()
        }
    }

}
