/*
 * Overlay that runs one FAQ search when its views are built and lists the matching titles. Setters
 * return the panel so the query and click listener can be chained before it is shown. Results go
 * into a RecyclerView, and an empty result, failure or cancel instead shows a text view with a
 * message.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueSearchBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueSearchBeanList
import com.oblarix.sdk.tingle.AppHolder16

/**
 * FAQ search overlay shown over IssueFragment's list: the results of `/serviceQuestionSearch`
 * for the query, or an empty-state text when there is none.
 */
class IssueSearchPanel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {
    /**
     * Read only in initView, so changing it after the panel is shown has no effect.
     */
    private var mSearchText = ""
    /**
     * Given the tapped result, or null when the adapter has no item at that position.
     */
    private var mItemClickListener: ((IssueSearchBean?) -> Unit)? = null

    /** The query to search for; set before the panel is shown. */
    fun setSearchText(text: String): IssueSearchPanel {
        mSearchText = text
        return this
    }

    /** Called with the result the user picks. */
    fun setItemClickListener(listener: (IssueSearchBean?) -> Unit): IssueSearchPanel {
        mItemClickListener = listener
        return this
    }

    override fun getLayoutId(): Int = R.layout.tingle_issue_search_panel

    /** Covers the whole list. */
    override fun layoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    /**
     * The search starts as soon as the views are built. There is no separate search call.
     */
    override fun initView() {
        // The single text view used for every non-result state: empty, failure and no network.
        val empty = mContentView?.findViewById<TextView>(R.id.mSearchText)
        val adapter = object : TinsBaseQuickAdapter<IssueSearchBean>(R.layout.tingle_issue_fragment_list_item) {
            override fun convert(holder: TinsBaseViewHolder?, item: IssueSearchBean) {
                holder?.setText(R.id.mTitle, item.title)
            }
        }
        // Passes the adapter's item at the tapped position, so a click before results arrive gives
        // the listener nothing to act on.
        adapter.setOnItemClickListener { _, _, position -> mItemClickListener?.invoke(adapter.getItem(position)) }
        mContentView?.findViewById<RecyclerView>(R.id.mRecyclerView)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
        }
        // An empty list comes back as empty data (successRaw): the empty state shows.
        val onEmpty = { msg: String? ->
            empty?.text = msg ?: mContext.getString(R.string.tingle_issue_search_empty)
            empty?.visibility = View.VISIBLE
        }
        HttpHelper.newInstance().url(TinsApi.SERVICE_QUESTION_SEARCH).addParam("keyword", mSearchText)
            .post(ClazzParse(IssueSearchBeanList::class.java)) {
                success {
                    // A null or empty list shows the default empty text, otherwise the results
                    // replace the adapter's list.
                    if (it.list.isNullOrEmpty()) onEmpty(null) else adapter.setList(it.list)
                }
                successRaw { onEmpty(null) }
                // A null message from the server falls back to the default empty text through
                // onEmpty's elvis.
                failure { onEmpty(it.msg) }
                cancel { onEmpty(AppHolder16.getContext().getString(R.string.tingle_str_not_network)) }
            }
    }
}
