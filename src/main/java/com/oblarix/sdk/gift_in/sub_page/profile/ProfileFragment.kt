/*
 * Shows a profile page as a list view with a header view, filled from a POST to "/userMainCenter"
 * each time the page becomes visible. A successful response is stored, handed to the header and
 * copied into the list's backing list, and then the adapter is notified. A row tap picks an action
 * from the row's id: open a sub-fragment, clear the cache and reload, or open a web page in-app or
 * in an external viewer. The loading layout shows its loading and error states only while no
 * profile has arrived, so a failed later refresh leaves the earlier content on screen.
 */
package com.oblarix.sdk.gift_in.sub_page.profile

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.buffered.ACache
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.listview_adapter.CommonListviewAdapter
import com.auth.app16.cores.utils.listview_adapter.ListviewViewHolder
import com.auth.app16.cores.widgets.statelayout.StateLayout
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.LogUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.browse.WebViewActivity
import com.oblarix.sdk.gift_in.sub_page.PresentPackSubPage
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.AccountBandSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.account_setting.AccountSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.password_setting.PasswordSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.sys_msg.SysMsgFragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.oblarix.sdk.tingle.AppHolder16

/**
 * des:  个人中心
 */
class ProfileFragment : TinBaseFragment(), PresentPackSubPage,
    AdapterView.OnItemClickListener {
    companion object {
        private const val TAG = "ProfileFragment"
        fun newInstance(): ProfileFragment {
            val args = Bundle()

            val fragment = ProfileFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Lives in the companion object, so all instances share it; it is set to false after each
         * successful profile load.
         */
        var userDataChanged = true
    }

    /**
     * Holds the value last passed to onPageOpenedStatus and is what isPageOpened returns.
     */
    private var onViewOpened: Boolean = false
    private var mListView: ListView? = null
    private var mLoading: StateLayout? = null
    /**
     * Backing list for the adapter; update clears and refills this same instance, so the adapter
     * keeps a valid reference.
     */
    val mList: MutableList<UserProfileFun> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.tingle_profile_fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSuperBackPressedSupport = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitView = false
        isLoaded = false
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mLoading = view.findViewById(R.id.mLoading)
        mListView = view.findViewById(R.id.mListView)
        mProfileHeaderView = ProfileHeaderView(_mActivity)
        mLoading?.run {
            setNoBackground(true)
        }
        // The divider shows on every row except the last, and mZone shows only on the last. With
        // three rows, rows 0 and 1 get the divider, and row 2 gets mZone and the end background.
        // With one row, position 0 matches the first branch of the when, so it gets the first-row
        // background even though it is also the last row.
        mListViewAdapter =
            object : CommonListviewAdapter<UserProfileFun>(requireActivity(), R.layout.tingle_profile_fragment_item_list, mList) {
                override fun convert(viewHolder: ListviewViewHolder?, item: UserProfileFun?, position: Int) {
                    viewHolder?.setImageByUrl(R.id.mAvatar, item?.images)
                        ?.setText(R.id.mTitle, item?.name)
                        ?.setText(R.id.mTitleEx, item?.description)
                        ?.setVisible(R.id.mLine, position >= 0 && position < mList.size - 1)
                        ?.setVisible(R.id.mZone, position >= mList.size - 1)
                        ?.setBgResource(
                            R.id.mPanelView,
                            when (position) {
                                0 -> R.drawable.tingle_profile_fragment_item_bg_first
                                mList.size - 1 -> R.drawable.tingle_profile_fragment_item_bg_end
                                else -> R.drawable.tingle_profile_fragment_item_bg_mid
                            }
                        )
                }
            }
        mListView?.run {
            adapter = mListViewAdapter
            // The header takes adapter position 0, so positions passed to onItemClick are shifted
            // by the header count.
            addHeaderView(mProfileHeaderView)
        }
        mProfileHeaderView?.run {
            // DebouncingUtils.isValid lets only one of several rapid taps open the system message
            // page.
            mIntoSysMsg = {
                if (DebouncingUtils.isValid(requireView()))
                    start(SysMsgFragment.newInstance())
            }
        }
        mListView?.setOnItemClickListener(this)
    }


    override fun pageId(): Int = 4
    override fun title(): Int = R.string.tingle_gift_floating_profile
    override fun icon(): Int = R.drawable.tingle_gift_floating_profile
    override fun isPageOpened(): Boolean {
        return onViewOpened
    }


    private var mListViewAdapter: CommonListviewAdapter<UserProfileFun>? = null
    private var mProfileHeaderView: ProfileHeaderView? = null
    private fun getUserProfile() {
        // The loading spinner appears only on the first load; later refreshes keep the current
        // content visible during the request.
        if (mProfileBean == null) {
            mLoading?.run {
                showLoading()
            }
        }
        HttpHelper.newInstance().url("/userMainCenter").post(deserializable = ClazzParse(UserProfileBean::class.java)) {
            success {
                userDataChanged = false
                mLoading?.showContent()
                update(it)
            }
            failure {
                // An error replaces the content only when nothing has loaded yet; otherwise the
                // failure passes silently.
                if (mProfileBean == null) {
                    mLoading?.setErrorTextEx(it.msg)
                    mLoading?.showError()
                }
            }
            // A cancelled request is shown with the no-network message rather than a server
            // message.
            cancel {
                if (mProfileBean == null) {
                    mLoading?.run {
                        setErrorTextEx(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                        showError()
                    }
                }
            }
        }
    }

    private var mProfileBean: UserProfileBean? = null
    /**
     * Updates the header and the list from the same response; a null response or null list leaves
     * the list empty.
     */
    private fun update(it: UserProfileBean?) {
        mProfileBean = it
        mProfileHeaderView?.run {
            update(it)
        }
        mList.run {
            clear()
            // The cache-clearing entry shows the current cache size
            it?.list?.forEach {
                // The cache size is written into the response item itself before it is copied into
                // mList.
                if (it.id == "5")
                    it.description = Formatter.formatFileSize(AppHolder16.getContext(), ACache.get().cacheSize())
            }
            addAll(mProfileBean?.list ?: emptyList())
            mListViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * web相关的事件处理
     */
    private fun webEvent(item: UserProfileFun) {
        // Returns only for a non-null empty url; a null url goes on and becomes an empty string
        // below.
        if (item.url?.isEmpty() == true) return
        if (item.type == "webview") {
            // The item's fields from toMap are added as query parameters, and the page opens
            // in-app with the app name as its title.
            val url = HttpHelper.newInstance().url(item.url ?: "").addParam(item.toMap()).webUrl()
            LogUtils.dTag(TAG, "web $url")
            WebViewActivity.entry(
                requireContext(), AppUtils.getAppName(), url = url
            )
        } else if (item.type == "web") {
            val url = HttpHelper.newInstance().url(item.url ?: "").addParam(item.toMap()).webUrl()
            LogUtils.dTag(TAG, "web $url")
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // The external viewer is started only if some activity can handle the intent;
            // otherwise a retry hint is shown. Other item types do nothing.
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                requireContext().startActivity(intent)
            } else {
                ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_str_url_error_and_retry_hint))
            }
        }
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        onViewOpened = mOpenedStatus
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Subtracting the header count turns the adapter position into an index into mList; a tap
        // on the header gives a negative index and returns.
        val mListPosition = position - (mListView?.headerViewsCount ?: 0)
        if (mListPosition < 0) return
        val item = mList[mListPosition]
        when (item.id) {
            "1" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) start(AccountSettingFragment.newInstance(item.name))
            }
            "2" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) start(PasswordSettingFragment.newInstance())
            }
            "3" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) start(AccountBandSettingFragment.newInstance())
            }
            "4" -> {
                if (DebouncingUtils.isValid(view ?: requireView())) start(MyHistoryFragment.newInstance(AppHolder16.getContext().getString(R.string.tingle_m_on_line_issue)))
            }
            "5" -> {
                // After clearing the cache the profile is fetched again, so the cache row shows
                // the new size.
                ACache.get().clear()
                getUserProfile()
            }
            else -> {
                webEvent(item)
            }
        }
    }

    override fun onPageSupportInvisible() {
        // The qualified super calls PresentPackSubPage's implementation, which Kotlin requires
        // when more than one supertype declares this member.
        super<PresentPackSubPage>.onPageSupportInvisible()
    }

    override fun onPageSupportVisible() {
        super<PresentPackSubPage>.onPageSupportVisible()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
        // Runs on every visibility change to visible, so the profile and cache size are refreshed
        // each time the page is shown.
        getUserProfile()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        onPageSupportInvisible()
    }

    override fun onRootView(): View {
        return requireView()
    }

    override fun animateDuration(): Long {
        // Uses PresentPackSubPage's duration rather than the base fragment's.
        return super<PresentPackSubPage>.animateDuration()
    }
}
