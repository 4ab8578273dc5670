package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueSearchBean

/**
 * FAQ search overlay shown over IssueFragment's list (minimal for now: shows the query).
 */
class IssueSearchPanel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {
    private var mSearchText = ""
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

    override fun initView() {
        mContentView?.findViewById<TextView>(R.id.mSearchText)?.text = mSearchText
    }
}
