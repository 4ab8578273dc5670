/*
 * Shows the game's gift packages as a list under a banner pager, filled by two separate POST
 * requests in onNetRequest. addHeaderAndFooterInList builds the banner header and keeps its
 * adapter and indicator in fields. The banner answer reaches the screen only if that header
 * already exists; before it exists, the safe calls drop the answer. A tap on a row's claim button
 * goes to onClaim, which writes the returned code into the item and rebinds that row by its
 * position. The opened flag only records what the host passes to onPageOpenedStatus.
 */
package com.oblarix.sdk.gift_in.sub_page.bag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.blankj.utilcode.util.ClipboardUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.BannerCircleIndicator
import com.oblarix.sdk.gift_in.sub_page.PresentPackSubPage
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil

/**
 * Gift bag tab (page id 1, the frame's default page): the game's banner above its packages; a
 * claim shows and copies the code, or toasts the server's refusal.
 */
class PresentPackFragment : SimpleListTinFragment<PresentPackItem>(), PresentPackSubPage {

    /**
     * Written only by onPageOpenedStatus and read back through isPageOpened.
     */
    private var onViewOpened = false
    /**
     * Both fields are set when the header is built and are filled by the banner request; they stay
     * null until the header exists.
     */
    private var mBannerAdapter: TinsBaseQuickAdapter<PresentPackBanner>? = null
    private var mIndicator: BannerCircleIndicator? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Load-more is off, so the package list holds whatever a single GIFT_PACKAGE answer
        // returns.
        setEnableLoadMore(false)
        mSuperBackPressedSupport = false
    }

    override fun pageId(): Int = 1
    override fun icon(): Int = R.drawable.tingle_gift_floating_bag
    override fun title(): Int = R.string.tingle_gift_floating_bag

    override fun isPageOpened(): Boolean = onViewOpened

    /**
     * Overrides the interface default, which would change the root view's alpha; here opening only
     * changes the flag, so the view stays as it is.
     */
    override fun onPageOpenedStatus(isToOpen: Boolean) {
        onViewOpened = isToOpen
    }

    /**
     * requireView throws IllegalStateException when called before the view is created or after it
     * is destroyed.
     */
    override fun onRootView(): View = requireView()

    override fun getItemLayout(): Int = R.layout.tingle_present_pack_item

    override fun addHeaderAndFooterInList() {
        val header = LayoutInflater.from(_mActivity).inflate(R.layout.tingle_present_pack_banner, null)
        // Both colours are white, so the selected dot differs from the others only by being filled
        // instead of outlined, and by its width.
        val indicator = header.findViewById<BannerCircleIndicator>(R.id.mIndicator)
            .onNormalColor(android.R.color.white)
            .onSelectedColor(android.R.color.white)
        val banner = object : TinsBaseQuickAdapter<PresentPackBanner>(R.layout.tingle_present_pack_banner_item) {
            override fun convert(helper: TinsBaseViewHolder?, item: PresentPackBanner) {
                helper?.setImageNetUrl(R.id.mBanner, item.images)
            }
        }
        header.findViewById<ViewPager2>(R.id.mBannerPager).let {
            it.adapter = banner
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the indicator's current dot in step with the swiped banner page.
                    indicator.onPageSelected(position)
                }
            })
        }
        mBannerAdapter = banner
        mIndicator = indicator
        // Hidden until the banner list has an image.
        header.visibility = View.GONE
        mAdapter?.addHeaderView(header)
        // Only taps on the claim button reach the child-click listener; if getItem returns null
        // for the position, no claim is made.
        mAdapter?.addChildClickViewIds(R.id.mClaim)
        mAdapter?.setOnItemChildClickListener { _, _, position -> mAdapter?.getItem(position)?.let { onClaim(it, position) } }
    }

    override fun convertItem(holder: TinsBaseViewHolder?, item: PresentPackItem) {
        holder?.setText(R.id.mTitle, item.name)
            ?.setText(R.id.mTitleEx, item.description)
            ?.setText(R.id.mCode, getString(R.string.tingle_gift_bag_code, item.code))
            ?.setViewVisible(R.id.mCode, item.code.isNotEmpty())
            ?.setImageNetUrl(R.id.mIcon, item.images)
    }

    /**
     * Loads the banner beside the packages; a failed banner only stays hidden.
     */
    override fun onNetRequest() {
        // The banner request has no failure or cancel handler, so on error the header stays
        // hidden.
        HttpHelper.newInstance().url(TinsApi.PACKAGE_GAME_BANNER).post(ClazzParse(PresentPackBannerList::class.java)) {
            success {
                val list = it.list.orEmpty()
                mBannerAdapter?.setList(list)
                // Resets the indicator to the first dot with the new count; with zero or one
                // banner, the indicator draws no dots.
                mIndicator?.onPageChanged(list.size, 0)
                (mIndicator?.parent as? View)?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        HttpHelper.newInstance().url(TinsApi.GIFT_PACKAGE).post(ClazzParse(PresentPackItemList::class.java)) {
            // The list is passed on as it arrives, null included.
            success { loadListData(it.list) }
            failure { onFailed(it.msg) }
            // A cancelled request is reported as having no network.
            cancel { onFailed(AppHolder16.getContext().getString(R.string.tingle_str_not_network)) }
        }
    }

    /**
     * Claims item: its code is shown in the row and copied, and the claim logged as a platform
     * package (level "0" or none) or a level package.
     */
    private fun onClaim(item: PresentPackItem, position: Int) {
        HttpHelper.newInstance().url(TinsApi.GIFT).addParam("id", item.id)
            .post(_mActivity, ClazzParse(PresentPackCode::class.java)) {
                success {
                    // The item object itself is changed and the row at position is rebound, so
                    // convertItem now shows the code line because code is no longer empty.
                    item.code = it.code
                    mAdapter?.setData(position, item)
                    ClipboardUtils.copyText(it.code)
                    // Example: level "5" logs receiveLevelPackageEvent(5); "0", "" and a
                    // non-number such as "abc" all become 0 and log platformPackageEvent(item.id).
                    val level = item.level.toIntOrNull() ?: 0
                    if (level == 0) AnalyticsEventUtil.getInstance().platformPackageEvent(item.id)
                    else AnalyticsEventUtil.getInstance().receiveLevelPackageEvent(level)
                }
                // On a refused claim the row, the clipboard and the analytics stay unchanged.
                failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
            }
    }

    companion object {
        fun newInstance(): PresentPackFragment {
            val fragment = PresentPackFragment()
            // The fragment is created with an empty arguments bundle.
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
