package com.oblarix.sdk.gift_in.sub_page.charge

import android.os.Bundle
import android.view.View

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R

/**
 * Charge screen opened from the store's apply-order button. Minimal for now: a titled page whose
 * title goes back; the charge form comes in a later issue.
 */
class ChargeFragment : TinBaseFragment() {

    override fun getLayoutId(): Int = R.layout.tingle_charge_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
    }

    companion object {
        fun newInstance(): ISupportFragment {
            val fragment = ChargeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
