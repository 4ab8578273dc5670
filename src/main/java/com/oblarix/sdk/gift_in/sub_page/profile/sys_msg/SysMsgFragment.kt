package com.oblarix.sdk.gift_in.sub_page.profile.sys_msg

import android.os.Bundle
import android.view.View

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R

/**
 * System messages screen, opened from the profile header. Minimal for now: a titled page whose
 * title goes back; the message list comes in a later issue.
 */
class SysMsgFragment : TinBaseFragment() {

    override fun getLayoutId(): Int = R.layout.tingle_sys_msg_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
    }

    companion object {
        fun newInstance(): ISupportFragment {
            val fragment = SysMsgFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
