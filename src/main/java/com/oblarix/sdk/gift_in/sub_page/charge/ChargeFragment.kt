/*
 * Builds the transfer top-up page as one list: the form is the adapter's header, and each
 * TransferPayOrder is a row below it. When the view is set up, PAY_MAIN fills mChargeBean, and the
 * header reads it through mBeanProvider. Taps on an amount go through onAmountClick into the
 * header's selection. onSubmit uploads the footer's pictures before it posts PAY_ADD. Paging uses
 * the base pageIndex: onNetRequest sends it to TRANSFER_PAY_LIST, and every outcome calls
 * onLoaded, which hides the refresh header and the load-more footer shown for that request.
 */
package com.oblarix.sdk.gift_in.sub_page.charge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeBean
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeItem
import com.oblarix.sdk.gift_in.sub_page.charge.bean.StoreExChangeOrderStatus
import com.oblarix.sdk.gift_in.sub_page.charge.bean.TransferPayOrder
import com.oblarix.sdk.gift_in.sub_page.charge.bean.TransferPayOrderList
import com.oblarix.sdk.gift_in.sub_page.charge.view.OrderStatusCell
import com.oblarix.sdk.gift_in.sub_page.charge.view.SevenPlayLoadingView
import com.oblarix.sdk.gift_in.sub_page.charge.view.SevenPlaySinaRefreshView
import com.oblarix.sdk.gift_in.sub_page.charge.viewholder.ChargeFragmentHeader
import com.oblarix.sdk.utils.view_poss.ChargeFragmentFooterViewPanel

/**
 * Transfer top-up, opened from the store's apply-order button: the form (account types, amounts,
 * proof pictures, submit) heads the table of the player's transfer orders, which pulls to refresh
 * and pages at its end.
 */
class ChargeFragment : SimpleListTinFragment<TransferPayOrder>() {

    /**
     * Holds the latest PAY_MAIN answer, or null until it arrives.
     */
    private var mChargeBean: ChargeBean? = null
    private var mHeader: ChargeFragmentHeader? = null
    private var mFooter: ChargeFragmentFooterViewPanel? = null
    private var mDescription: TextView? = null
    /**
     * Lists the amounts of the selected account type; the header callback refills it whenever the
     * type changes.
     */
    private var mAmountAdapter: TinsBaseQuickAdapter<ChargeItem>? = null
    /** Above the table while a pull reloads it. */
    private var mRefreshHeader: SevenPlaySinaRefreshView? = null
    /** Under the table while the next page loads. */
    private var mLoadMoreFooter: SevenPlayLoadingView? = null

    override fun addHeaderAndFooterInList() {
        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        val form = LayoutInflater.from(requireContext()).inflate(R.layout.tingle_charge_fragment, null)
        form.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
        mDescription = form.findViewById(R.id.mDescription)
        mHeader = form.findViewById<ChargeFragmentHeader>(R.id.mChargeHeader).apply {
            // A lambda instead of a value, so the header reads mChargeBean when it asks, including
            // after PAY_MAIN answers.
            mBeanProvider = { mChargeBean }
            // A switched type shows its own amounts.
            mCallback = { mAmountAdapter?.setList(accountTypeSelectedItem()?.list) }
        }
        mAmountAdapter = object : TinsBaseQuickAdapter<ChargeItem>(R.layout.tingle_charge_fragment_money_type) {
            override fun convert(holder: TinsBaseViewHolder?, item: ChargeItem?) {
                // An amount is drawn selected while the header holds it; every change to the
                // selection is followed by notifyDataSetChanged, which rebinds these states.
                holder?.setText(R.id.mAccountTv, item?.money)?.setViewSelect(R.id.mAccountTv, mHeader?.containItem(item) == true)
            }
        }
        mAmountAdapter?.setOnItemClickListener { _, _, position -> onAmountClick(mAmountAdapter?.getItem(position)) }
        form.findViewById<RecyclerView>(R.id.mAmountLs).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mAmountAdapter
        }
        mFooter = ChargeFragmentFooterViewPanel(_mActivity, form.findViewById<FrameLayout>(R.id.mFooterContainer)).apply {
            attachFragment = this@ChargeFragment
            addToParent(null as ViewPanelProxy?)
        }
        form.findViewById<View>(R.id.mSubmit).setOnClickListener { onSubmit() }
        // The column head row uses the same view ids as an order row, so each label sits over the
        // cell that convertItem fills.
        form.findViewById<View>(R.id.mOrderHead).apply {
            findViewById<TextView>(R.id.mOrder).setText(R.string.tingle_charge_col_order)
            findViewById<TextView>(R.id.mName).setText(R.string.tingle_charge_col_name)
            findViewById<TextView>(R.id.mMoney).setText(R.string.tingle_charge_col_money)
            findViewById<TextView>(R.id.mToMoney).setText(R.string.tingle_charge_col_to_money)
            findViewById<TextView>(R.id.mTime).setText(R.string.tingle_charge_col_time)
            // An opaque dark grey, unlike the orange, green and red that real rows get from
            // statusCell.
            findViewById<OrderStatusCell>(R.id.mStatus).status =
                StoreExChangeOrderStatus(getString(R.string.tingle_charge_col_status), 0xFF333333.toInt())
        }
        mAdapter?.addHeaderView(form)
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        // Above and under the table in the page's column, so that shown they push it aside; the
        // header stands in for the refresh layout's own spinner (its first child), made see-through.
        (mSwipeRefreshLayout?.parent?.parent as? ViewGroup)?.apply {
            // Inserting at childCount - 1 puts the header just before the current last child; for
            // example, with children [A, B] it lands between A and B. The footer is appended after
            // all of them.
            mRefreshHeader = SevenPlaySinaRefreshView(context).also { addView(it, childCount - 1) }
            mLoadMoreFooter = SevenPlayLoadingView(context).also { addView(it) }
        }
        mSwipeRefreshLayout?.getChildAt(0)?.alpha = 0f
        // Hides both views at the start, so neither shows before the first request.
        onLoaded()
        // On failure the page only shows a toast: mChargeBean stays null, and onSubmit refuses
        // because there is no selected type.
        HttpHelper.newInstance().url(TinsApi.PAY_MAIN).post(ClazzParse(ChargeBean::class.java)) {
            success { bean ->
                mChargeBean = bean
                // The title and description are joined by a newline; a missing part is dropped,
                // and with both missing the text is empty.
                mDescription?.text = listOfNotNull(bean.info?.payDescriptionTitle, bean.info?.payDescription).joinToString("\n")
                mHeader?.update()
            }
            failure { toast(it.msg) }
        }
    }

    /**
     * A picked amount is put back, any other is added; the header's totals follow.
     */
    private fun onAmountClick(item: ChargeItem?) {
        // Taps do nothing until the header exists.
        val header = mHeader ?: return
        if (header.containItem(item)) header.removeItem(item) else header.addItem(item)
        // Only the first picked item of the selected type is passed to updateMoney.
        header.updateMoney(header.accountTypeSelectedItem()?.chargeItemSelectedList?.firstOrNull())
        mAmountAdapter?.notifyDataSetChanged()
    }

    /**
     * Refused without an amount; otherwise the pictures are uploaded and the order is sent with
     * their urls, then the form clears and the table reloads.
     */
    private fun onSubmit() {
        val type = mHeader?.accountTypeSelectedItem()
        val money = type?.toAccountNum()
        // A null type covers the case where PAY_MAIN has not answered; toAccountNum returns null
        // when nothing is picked.
        if (type == null || money.isNullOrEmpty()) {
            toast(getString(R.string.tingle_charge_no_amount))
            return
        }
        val footer = mFooter ?: return
        // The count is read before the upload, and fewer urls than pictures counts as a failure:
        // with 3 pictures and 2 urls, a toast shows and nothing is sent. With no pictures the
        // count is 0, so the order is sent with an empty images value.
        val count = footer.imgSize
        footer.uploadImg { urls ->
            if (urls.size < count) {
                toast(getString(R.string.tingle_charge_upload_failed))
                return@uploadImg
            }
            HttpHelper.newInstance().url(TinsApi.PAY_ADD).addParam("id", type.id).addParam("money", money)
                .addParam("images", urls.joinToString(",")).postString {
                    successRaw {
                        toast(getString(R.string.tingle_charge_submitted))
                        // toList copies the picks first, because chargeItemSelectedList is the
                        // same list that remove changes; removing while iterating it directly
                        // would throw ConcurrentModificationException.
                        type.chargeItemSelectedList?.toList()?.forEach { type.remove(it) }
                        mHeader?.updateMoney(null)
                        mAmountAdapter?.notifyDataSetChanged()
                        footer.clear()
                        // Restarts at page 1, so the table reloads from its first page with the
                        // new order.
                        pageIndex = 1
                        onNetRequest()
                    }
                    failure { toast(it.msg) }
                }
        }
    }

    override fun getItemLayout(): Int = R.layout.tingle_charge_order_item

    override fun convertItem(holder: TinsBaseViewHolder?, item: TransferPayOrder) {
        holder?.setText(R.id.mOrder, item.order)?.setText(R.id.mName, item.name)?.setText(R.id.mMoney, item.money)
            ?.setText(R.id.mToMoney, item.toMoney)?.setText(R.id.mTime, item.time)
        // The status text and its colour come from statusCell.
        holder?.getView<OrderStatusCell>(R.id.mStatus)?.status = item.statusCell()
    }

    /** A pull shows the refresh header, a next page the footer, until the page comes back. */
    override fun onNetRequest() {
        // The refresh header shows only on page 1 while the swipe layout reports refreshing, so
        // the reload after a submit shows neither view. Its animation starts only when it is
        // visible; the footer does the same for page 2 and later.
        mRefreshHeader?.apply { isVisible = pageIndex == 1 && mSwipeRefreshLayout?.isRefreshing == true }?.takeIf { it.isVisible }?.startAnim(0f, 0f)
        mLoadMoreFooter?.apply { isVisible = pageIndex > 1 }?.takeIf { it.isVisible }?.startAnim(0f, 0f)
        HttpHelper.newInstance().url(TinsApi.TRANSFER_PAY_LIST).addParam("page", pageIndex)
            .post(ClazzParse(TransferPayOrderList::class.java)) {
                // Every outcome calls onLoaded before the list is updated, so neither view stays
                // visible after the answer.
                success { onLoaded(); loadListData(it.list.orEmpty()) }
                failure { onLoaded(); onFailed(it.msg) }
                // A cancel passes a null message.
                cancel { onLoaded(); onFailed(null) }
            }
    }

    /** The page came back (or failed): header and footer rest, hidden. */
    private fun onLoaded() {
        mRefreshHeader?.apply { reset(); isVisible = false }
        mLoadMoreFooter?.apply { onFinish(); isVisible = false }
    }

    private fun toast(msg: String?) {
        // A null or empty message shows no toast, so a failure with an empty msg passes silently.
        if (!msg.isNullOrEmpty()) ToastView.toastInfo(requireContext(), msg)
    }

    companion object {
        fun newInstance(): ISupportFragment {
            // The fragment is returned as an ISupportFragment with an empty arguments bundle.
            val fragment = ChargeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
