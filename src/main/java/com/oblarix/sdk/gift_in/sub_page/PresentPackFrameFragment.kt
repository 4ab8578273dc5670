/*
 * Hosts the gift bag pages in a ViewPager2 with a bottom tab bar and keeps the selected tab and
 * the shown page in step. onCreate picks the page id to open from the arguments, forcing id 2 for
 * logged-out users. onInitView builds the candidate pages and keeps those the game background
 * config lists and does not hide. It then adds one tab per kept page and hands the list to the
 * adapter. Tab taps move the pager through onTabSelected, and swipes move the tab through
 * changeCallback; each side compares positions first so an unchanged position is not set again.
 */
package com.oblarix.sdk.gift_in.sub_page

import android.os.Bundle
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.widgets.bottom_bar.BottomBar
import com.auth.app16.cores.widgets.bottom_bar.BottomBarTab
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.bag.PresentPackFragment
import com.oblarix.sdk.gift_in.sub_page.charge.StoreExChangeV2Fragment
import com.oblarix.sdk.gift_in.sub_page.profile.ProfileFragment
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import com.oblarix.sdk.tingle.AppHolder16

class PresentPackFrameFragment : TinBaseFragment(), BottomBar.OnTabSelectedListener {

    private var mAdapter: ViewPagerAdapter? = null
    private var mBottomBar: BottomBar? = null
    private val mFragments: MutableList<TinBaseFragment> = mutableListOf()
    /**
     * Id of the page to open, compared against PresentPackSubPage.pageId. Defaults to 1.
     */
    private var mPageId = 1
    /**
     * Position in mFragments of the page whose id is mPageId. Stays 0 when no kept page has that
     * id.
     */
    private var mShowIndex = 0
    private var mViewPager: ViewPager2? = null

    override fun getLayoutId(): Int {
        return R.layout.tingle_gift_bag_v2_frame_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key matches the one newInstance writes.
        this.mPageId = this.arguments?.getInt("mPageIndex", 1) ?: 1
        if (AppHolder16.userEvent().isLogOut) {
            // Logged-out users get only the tourist page list, so the requested id is replaced
            // with 2.
            this.mPageId = 2
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered in onInitView.
        this.mViewPager?.unregisterOnPageChangeCallback(this.changeCallback)
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        this.mBottomBar = view.findViewById(R.id.mBottomBar)
        this.mViewPager = view.findViewById(R.id.mViewPager)
        mAdapter = ViewPagerAdapter(this)
        this.mViewPager?.adapter = this.mAdapter

        this.mViewPager?.let {
            it.setPageTransformer(ViewPagerTransformer(_mActivity))
        }

        this.mViewPager?.registerOnPageChangeCallback(this.changeCallback)

        val fragments =
            if (AppHolder16.userEvent().isLogOut) this.touristPageLs()
            else this.pageLs()

        // The tab bar is hidden for logged-out users.
        this.mBottomBar?.setVisibility(
            if (AppHolder16.userEvent().isLogOut) View.GONE
            else View.VISIBLE
        )
        // Pages are kept in the order of the config's button list, not of pageLs. A page with no
        // matching button or a hidden one gets no tab, a repeated button id adds its page twice,
        // and a null config leaves no pages. Every candidate must implement PresentPackSubPage, or
        // the cast throws.
        val configBean = AppHolder16.getConfigurator().getGameBackground()
        configBean?.let {
            configBean.getButtonConfigLs()?.let { buttonConfigs ->
                buttonConfigs.forEach { buttonConfigLs ->
                    fragments.forEach { fragment ->
                        if ((fragment as PresentPackSubPage).pageId() == buttonConfigLs.getId() && !buttonConfigLs.isOnHide()) {
                            mFragments.add(fragment)
                        }
                    }
                }
            }
        }

        val menuButtonReadStatus = AppHolder16.getConfigurator().getGameReadStatus()
        // Read status keyed by the page id as a string. A missing status gives an empty map.
        val menuButtonReadStatusTitles: Map<String, String> =
            menuButtonReadStatus?.toMap() ?: emptyMap()

        // Add a bottom bar tab per page and find the tab index of the requested page
        var idx = 0
        this.mFragments.forEach { fragment ->
            fragment.let {
                val pageId: Int = (fragment as PresentPackSubPage).pageId()
                if (this.mPageId == pageId) {
                    this.mShowIndex = idx
                }
                idx++

                this._mActivity?.let { _ ->
                    this.mBottomBar?.addItem(
                        BottomBarTab(this._mActivity)
                            .setIconRes(fragment.icon())
                            .setTitleRes(fragment.title())
                            .setUnreadCountVisible(menuButtonReadStatusTitles[pageId.toString()] != "0")
                    )
                }
            }
        }
        // addAll replaces any earlier pages, so adapter positions line up with the tab indexes
        // just added.
        this.mAdapter?.addAll(this.mFragments)
        this.mBottomBar?.setOnTabSelectedListener(this)
        this.mBottomBar?.setCurrentItem(this.mShowIndex)
    }

    override fun onTabReselected(position: Int) {
    }

    override fun onTabSelected(position: Int, prePosition: Int) {
        // A missing pager yields -1. The pager is moved only when its page differs from the tapped
        // tab.
        if ((this.mViewPager?.getCurrentItem() ?: -1) != position) {
            this.mViewPager?.setCurrentItem(position, true)
        }
    }

    override fun onTabUnselected(position: Int) {
    }

    private val changeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // Same guard in the other direction: the tab is set only when it does not already
            // match the swiped-to page.
            if ((mBottomBar?.currentItemPosition ?: -1) != position) {
                mBottomBar?.setCurrentItem(position)
            }
        }
    }

    /**
     * Full page set for logged-in users, before filtering by config.
     */
    private fun pageLs(): List<TinBaseFragment> {
        return listOf(
            PresentPackFragment.newInstance(),
            ServiceV2Fragment.newInstance(),
            StoreExChangeV2Fragment.newInstance(),
            ProfileFragment.newInstance()
        )
    }

    private fun touristPageLs(): List<TinBaseFragment> {
        return listOf(
            ServiceV2Fragment.newInstance()
        )
    }

    companion object {
        /**
         * pageId picks the first page shown once the kept pages are matched by id.
         */
        fun newInstance(pageId: Int): PresentPackFrameFragment {
            val ft = PresentPackFrameFragment()
            val args = Bundle()
            args.putInt("mPageIndex", pageId)
            ft.arguments = args
            return ft
        }
    }
}
