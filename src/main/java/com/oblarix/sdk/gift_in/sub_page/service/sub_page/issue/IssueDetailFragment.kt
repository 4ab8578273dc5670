package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R

/**
 * FAQ answer page of one question (minimal for now: back navigation only).
 */
class IssueDetailFragment : TinBaseFragment() {

    companion object {
        fun newInstance(questionId: String): ISupportFragment = IssueDetailFragment().apply {
            arguments = Bundle().apply { putString("questionId", questionId) }
        }
    }

    override fun getLayoutId(): Int = R.layout.tingle_issue_detail_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mNavBack)?.setOnClickListener { pop() }
    }
}
