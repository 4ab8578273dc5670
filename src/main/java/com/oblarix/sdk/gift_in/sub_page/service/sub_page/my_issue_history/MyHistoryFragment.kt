package com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R

/**
 * The user's service requests (minimal for now: titled page with back navigation).
 */
class MyHistoryFragment : TinBaseFragment() {

    companion object {
        fun newInstance(title: String): ISupportFragment = MyHistoryFragment().apply {
            arguments = Bundle().apply { putString("mTitle", title) }
        }
    }

    override fun getLayoutId(): Int = R.layout.tingle_my_history_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mNavBack)?.let {
            it.text = arguments?.getString("mTitle") ?: ""
            it.setOnClickListener { pop() }
        }
    }
}
