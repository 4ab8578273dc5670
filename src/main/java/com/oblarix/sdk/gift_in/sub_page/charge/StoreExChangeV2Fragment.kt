/*
 * Hosts a StoreExChangeV3ViewPanel inside the layout's root container as one page of the gift
 * sub-page set, alongside a button whose label the panel supplies. The view is wired in
 * onLazyInitView: the panel is created, given a callback that writes its text to the button,
 * attached through addViewHolder, and then loaded. On each show the page is reported visible and
 * the panel loads again; on each hide it is reported invisible and the panel's loading is reset. A
 * debounced button tap pushes a ChargeFragment. The opened flag is set from outside through
 * onPageOpenedStatus and read back through isPageOpened.
 */
package com.oblarix.sdk.gift_in.sub_page.charge

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.blankj.utilcode.util.DebouncingUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.PresentPackSubPage
import com.oblarix.sdk.gift_in.sub_page.charge.viewholder.StoreExChangeV3ViewPanel

class StoreExChangeV2Fragment : TinBaseFragment(), PresentPackSubPage, ViewPanelProxy {

    private var mRootContainer: ViewPanelRootView? = null
    private var mMainApplyOrder: Button? = null
    private var mViewHolder: StoreExChangeV3ViewPanel? = null
    /**
     * Written only by onPageOpenedStatus; isPageOpened returns it unchanged.
     */
    private var onViewOpened = false

    override fun getLayoutId(): Int {
        return R.layout.tingle_store_exchange_v2_fragment_layout
    }

    override fun isPageOpened(): Boolean {
        return onViewOpened
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The safe call leaves the title unset when the layout has no mTitle view.
        requireView().findViewById<TextView>(R.id.mTitle)?.setText(title())

        mRootContainer = requireView().findViewById(R.id.mRootContainer)
        mMainApplyOrder = requireView().findViewById(R.id.main_apply_order)
        // The panel is built only when the root container is found; otherwise mViewHolder stays
        // null and every later panel call is skipped by its safe call.
        mViewHolder = mRootContainer?.run {
            StoreExChangeV3ViewPanel(_mActivity, this)
        }

        // The callback is registered before the panel is attached and loaded, so text the panel
        // supplies then can already reach the button.
        mViewHolder?.setApplyOrderText {
            mMainApplyOrder?.text = it
        }
        mViewHolder?.let {
            mRootContainer?.addViewHolder(this, it)
        }

        mMainApplyOrder?.setOnClickListener {
            // isValid rejects repeat clicks on the same view within its debounce window, so rapid
            // taps push one ChargeFragment, not several.
            if (DebouncingUtils.isValid(it)) {
                start(ChargeFragment.newInstance())
            }
        }

        mViewHolder?.onFirstLoading()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        // Called on every show as well as in onLazyInitView, and paired with resetFirstLoading on
        // hide.
        mViewHolder?.onFirstLoading()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
        mViewHolder?.resetFirstLoading()
    }

    companion object {
        fun newInstance(): StoreExChangeV2Fragment {
            val args = Bundle()
            val fragment = StoreExChangeV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun icon(): Int {
        return R.drawable.tingle_gift_floating_charge
    }

    override fun title(): Int {
        return R.string.tingle_gift_floating_charge
    }

    override fun pageId(): Int {
        return 3
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        onViewOpened = mOpenedStatus
    }

    override fun onRootView(): View {
        // requireView throws IllegalStateException when called while the fragment has no view.
        return requireView()
    }
}
