package com.oblarix.sdk.gift_in.sub_page.bag

import android.os.Bundle
import android.view.View

import com.auth.app16.cores.TinBaseFragment
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.PresentPackSubPageIdeal

/**
 * Gift bag tab (page id 1, the frame's default page). Minimal for now: a plain page; the gift
 * list comes in a later issue.
 */
class PresentPackFragment : TinBaseFragment(), PresentPackSubPageIdeal {

    /**
     * Written only by onPageOpenedStatus and read back through isPageOpened.
     */
    private var onViewOpened = false

    override fun getLayoutId(): Int = R.layout.tingle_present_pack_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
    }

    override fun pageId(): Int = 1
    override fun icon(): Int = R.drawable.tingle_gift_floating_bag
    override fun title(): Int = R.string.tingle_gift_floating_bag

    override fun isPageOpened(): Boolean = onViewOpened

    override fun onPageOpenedStatus(isToOpen: Boolean) {
        onViewOpened = isToOpen
    }

    override fun onRootView(): View = requireView()

    companion object {
        fun newInstance(): PresentPackFragment {
            val fragment = PresentPackFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
