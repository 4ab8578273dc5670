/*
 * The header works on a ChargeBean read through mBeanProvider on every call, so the provider must
 * be set before update or a click. update marks the default account type as selected, gives the
 * list to the adapter and refreshes the detail texts. A click writes the new index into the bean,
 * redraws the rows, runs mCallback and refreshes the texts. The add, remove and contain methods
 * all act on whichever account type is selected.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.widgets.xview.LineLayout
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.auth.app16.libls.adapter.listener.OnItemClickListener
import com.blankj.utilcode.util.ClipboardUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeBean
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeBeanFameAccountType
import com.oblarix.sdk.gift_in.sub_page.charge.bean.ChargeItem
import com.oblarix.sdk.tingle.AppHolder16

/**
 * Header with a horizontal list of account types and the selected type's receiving, account and
 * remark. The selected index is kept in the bean from mBeanProvider, not in this view, and -1 means
 * nothing is selected.
 */
class ChargeFragmentHeader @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LineLayout(context, attrs, defStyle), OnItemClickListener {
    /**
     * When this is null, every lookup yields index -1, so the methods that depend on the selected
     * type do nothing or return false.
     */
    var mBeanProvider: (() -> ChargeBean?)? = null
    /**
     * Runs after a click changes the selection and at the end of update.
     */
    var mCallback: (() -> Unit)? = null
    private val receiving: TextView
    private val account: TextView
    private val remark: TextView
    private val money: TextView
    private val to_money: TextView
    private val accountTypeList: RecyclerView

    private var mAccountTypeAdapter: TinsBaseQuickAdapter<ChargeBeanFameAccountType>? = null

    init {
        inflate(context, R.layout.tingle_charge_fragment_list_header, this)

        receiving = findViewById(R.id.receiving)
        account = findViewById(R.id.account)
        remark = findViewById(R.id.remark)
        money = findViewById(R.id.money)
        to_money = findViewById(R.id.to_money)
        accountTypeList = findViewById(R.id.accountTypeList)
        accountTypeList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        accountTypeList.setHasFixedSize(true)
        mAccountTypeAdapter = object : TinsBaseQuickAdapter<ChargeBeanFameAccountType>(R.layout.tingle_charge_fragment_money_type) {
            override fun convert(holder: TinsBaseViewHolder?, item: ChargeBeanFameAccountType?) {
                super.convert(holder, item)
                // A row shows as selected when its position equals the index stored in the bean,
                // which is why the adapter is notified after each click.
                holder?.setText(R.id.mAccountTv, item?.name)?.setViewSelect(R.id.mAccountTv, accountTypeListIndexOfSelected() == holder.layoutPosition)
            }
        }
        accountTypeList.adapter = mAccountTypeAdapter
        mAccountTypeAdapter?.setOnItemClickListener(this)

        // The copy button is looked up with a null check, so a layout without it still inflates.
        findViewById<View>(R.id.gift_bag_charge_copy)?.setOnClickListener {
            onCopy()
        }
    }

    private fun onCopy() {
        // With nothing selected, nothing is copied and no toast is shown.
        val item = accountTypeSelectedItem() ?: return
        ClipboardUtils.copyText(item.account)
        ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_july_copy))
    }

    private fun refreshTv() {
        // With no selection the texts keep their previous values.
        if (accountTypeListIndexOfSelected() < 0) {
            return
        }
        val item = accountTypeSelectedItem()
        receiving.text = item?.receiving
        account.text = item?.account
        remark.text = item?.remark
        // The amounts show the sum of the type's picked items; with none picked, null clears both
        // money texts.
        updateMoney(item?.chargeItemSelectedList?.firstOrNull())
    }

    fun accountTypeListIndexOfSelected(): Int {
        // Returns -1 when the provider, the bean or its info is missing.
        return mBeanProvider?.invoke()?.info?.accountTypeListIndexOfSelected ?: -1
    }

    fun accountTypeSelectedItem(): ChargeBeanFameAccountType? {
        val index = accountTypeListIndexOfSelected()
        // An index of 2 returns the adapter's third row, while -1 returns null without touching
        // the adapter.
        return if (index >= 0) {
            mAccountTypeAdapter?.getItem(index)
        } else {
            null
        }
    }

    fun addItem(chargeItem: ChargeItem?) {
        // Does nothing when no type is selected.
        accountTypeSelectedItem()?.addItem(chargeItem)
    }

    fun containItem(chargeItem: ChargeItem?): Boolean {
        // Returns false when no type is selected.
        return accountTypeSelectedItem()?.containsItem(chargeItem) ?: false
    }

    fun isHaveAddCus(): Boolean {
        return accountTypeSelectedItem()?.isHaveCus() ?: false
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The index is stored before the redraw so that convert reads the new selection, and
        // before refreshTv so the details match the clicked row.
        mBeanProvider?.invoke()?.info?.accountTypeListIndexOfSelected = position
        mAccountTypeAdapter?.notifyDataSetChanged()
        mCallback?.invoke()
        refreshTv()
    }

    fun removeItem(chargeItem: ChargeItem?) {
        accountTypeSelectedItem()?.remove(chargeItem)
    }

    fun update() {
        val bean = mBeanProvider?.invoke()
        // Types are compared against the string "1", and the last match wins: flags at 0 and 2
        // select 2. With no match, the bean keeps its earlier index.
        bean?.info?.accountTypeList?.forEachIndexed { index, chargeBeanFameAccountType ->
            if (chargeBeanFameAccountType.isDefault() == "1") {
                bean.info?.accountTypeListIndexOfSelected = index
            }
        }
        // The adapter gets the list with or without a default, so a type can always be picked.
        mAccountTypeAdapter?.setList(bean?.info?.accountTypeList)
        // Runs after setList because accountTypeSelectedItem reads rows from the adapter.
        refreshTv()
        mCallback?.invoke()
    }

    fun updateMoney(chargeItem: ChargeItem?) {
        if (chargeItem == null) {
            money.text = ""
            to_money.text = ""
            return
        }
        val item = accountTypeSelectedItem()
        // Links the item to the selected type before that type's totals are read.
        chargeItem.parent = item
        try {
            // If a total throws, the trace is printed and any text not yet set keeps its old
            // value.
            money.text = item?.toAccountNum()
            to_money.text = item?.toMoney()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
