package com.oblarix.sdk.gift_in.sub_page.charge.viewholder

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView

import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.google.gson.annotations.SerializedName
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeBeanFame

/**
 * Store panel of the charge tab: shows the store's exchange information from /payMain (how to
 * charge and the account types) and supplies the apply-order label.
 */
class StoreExChangeV3ViewPanel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {

    private var mApplyOrderText: ((String?) -> Unit)? = null
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    /**
     * True from onFirstLoading until resetFirstLoading, so a page shown twice loads once.
     */
    private var isFirstLoaded = false

    override fun getLayoutId(): Int = R.layout.tingle_store_exchange_v3_view_panel

    override fun layoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    override fun initView() {
        mTitle = mContentView?.findViewById(R.id.mStoreTitle)
        mContent = mContentView?.findViewById(R.id.mStoreContent)
    }

    /**
     * block receives the text of the host's apply-order button.
     */
    fun setApplyOrderText(block: (String?) -> Unit) {
        mApplyOrderText = block
    }

    fun onFirstLoading() {
        if (isFirstLoaded) return
        isFirstLoaded = true
        mApplyOrderText?.invoke(mContext.getString(R.string.tingle_store_apply_order))
        HttpHelper.newInstance().url(TinsApi.PAY_MAIN).post(ClazzParse(StoreExChangeBean::class.java)) {
            success { bean ->
                mTitle?.text = bean.info?.payDescriptionTitle
                mContent?.text = listOfNotNull(bean.info?.payDescription)
                    .plus(bean.info?.accountTypeList.orEmpty().map { "${it.name}: ${it.receiving}" })
                    .joinToString("\n")
                bean.applyOrderText?.let { mApplyOrderText?.invoke(it) }
            }
            failure { mContent?.text = it.msg }
        }
    }

    fun resetFirstLoading() {
        isFirstLoaded = false
    }
}

/** /payMain's answer as the store panel reads it. */
private class StoreExChangeBean(
    @SerializedName("info") val info: ChargeBeanFame? = null,
    @SerializedName("applyOrderText") val applyOrderText: String? = null
)
