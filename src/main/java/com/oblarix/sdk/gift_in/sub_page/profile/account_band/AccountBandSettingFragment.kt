package com.oblarix.sdk.gift_in.sub_page.profile.account_band

import android.os.Bundle
import android.view.View

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R

/**
 * Account binding screen (profile row "3"). Minimal for now: a titled page whose title goes back;
 * the binding list comes in a later issue.
 */
class AccountBandSettingFragment : TinBaseFragment() {

    override fun getLayoutId(): Int = R.layout.tingle_account_band_setting_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
    }

    companion object {
        fun newInstance(): ISupportFragment {
            val fragment = AccountBandSettingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
