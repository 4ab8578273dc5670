/*
 * Shows saved accounts in a list panel and reports taps back through two callbacks. A subclass
 * supplies the accounts through onAccountList, which initView copies into the list behind the
 * adapter. Tapping a row calls onAction with its position, while tapping a row's delete button
 * removes that account from the list and then calls onItemDeleteAction.
 */
package com.oblarix.sdk.testimony.user_account_switch

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import com.auth.app16.cores.data_clzz.AuthUser
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R

abstract class HistoryAccountViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), AdapterView.OnItemClickListener {
    /**
     * -1 equals ViewGroup.LayoutParams.MATCH_PARENT; set both before layoutParams() is called to
     * size the panel.
     */
    var mViewWidth = -1
    var mViewHeight = -1

    var onAction: ((Int) -> Unit)? = null
    var onItemDeleteAction: ((Int) -> Unit)? = null
    private var mListView: ListView? = null
    private var mArrayAdapter: ArrayAdapter<AuthUser>? = null
    /**
     * Backing list shared with the adapter, so removals through the adapter shrink it too.
     */
    private var mLs: MutableList<AuthUser> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.tingle_july_history_account_view_holder
    }

    override fun initView() {
        mListView = mContentView?.findViewById(R.id.mListView)
        // Accounts are copied in once here; later changes to the subclass's list don't reach mLs.
        mLs.addAll(onAccountList())
        mArrayAdapter = object : ArrayAdapter<AuthUser>(mContext, R.layout.tingle_july_login_option_item, R.id.login_oi_tv, mLs) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // super.getView sets the text from AuthUser.toString(); the lines below overwrite
                // it with the user name, or empty text when that is null.
                val view = super.getView(position, convertView, parent)
                // 用户名
                val textView = view.findViewById<TextView>(R.id.login_oi_tv)
                textView.text = mLs[position].user ?: ""

                // 删除按钮
                val imgDelete = view.findViewById<View>(R.id.img_login_delete)
                // The position is captured when the row is bound; remove() notifies the adapter,
                // so rows are rebound with current positions.
                imgDelete.setOnClickListener { onDelete(position) }


                return view
            }
        }
        mListView?.adapter = mArrayAdapter
        mListView?.onItemClickListener = this
    }

    // 删除
    private fun onDelete(position: Int) {
        mArrayAdapter?.run {
            // Removes by item rather than index; example: deleting position 1 of three accounts
            // leaves two, and the callback still receives 1, the index before removal.
            remove(getItem(position))
        }
        onItemDeleteAction?.invoke(position)
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val params = super.layoutParams()
        params.apply {
            width = mViewWidth
            height = mViewHeight
        }
        return params
    }

    /**
     * Called from initView; the returned list's items are copied into mLs and the list itself is
     * not kept.
     */
    abstract fun onAccountList(): MutableList<AuthUser>

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Reports the tapped row's position; the delete button handles its own clicks separately.
        onAction?.invoke(position)
    }
}
