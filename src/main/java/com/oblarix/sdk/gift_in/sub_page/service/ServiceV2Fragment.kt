/*
 * Shows one service page of a paged host as a list: it fetches service entries from one of two
 * endpoints depending on login state, fills the list, and then passes the response's banner to a
 * header view added above the rows. The header is created in addHeaderAndFooterInList and kept in
 * mHeader, so the banner can only appear once that hook has run. Taps are routed by the entry's
 * id: some entries open sub-pages, some copy text and show a popup that may open another app, and
 * any other entry opens its url or copies its description. The host reads and sets the open state
 * through the PresentPackSubPage overrides.
 */
package com.oblarix.sdk.gift_in.sub_page.service

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.auth.app16.libls.xpopup.XPopup
import com.auth.app16.libls.xpopup.core.BasePopupView
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.PresentPackSubPage
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.IssueFragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.JumpToThirdApp

class ServiceV2Fragment : SimpleListTinFragment<GiftFloatServiceItemList>(), PresentPackSubPage {

    companion object {
        private const val TAG = "ServiceV2Fragment"
        fun newInstance(): ServiceV2Fragment {
            val args = Bundle()
            val fragment = ServiceV2Fragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Starts as true, so isPageOpened reports open until the host first calls onPageOpenedStatus.
     */
    private var onViewOpened: Boolean = true
    /**
     * Stays null until addHeaderAndFooterInList runs; onHeader uses a safe call, so a response
     * that arrives before then leaves the banner unset instead of failing.
     */
    private var mHeader: ServiceFragmentHeader? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All entries come from one request, so load-more paging is turned off.
        setEnableLoadMore(false)
        setAlwaysRefresh(false)
        mSuperBackPressedSupport = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isInitView = false
        isLoaded = false
    }

    private fun onHeader(response: GiftFloatServiceList?) {
        mHeader?.onShowImg(response?.banner)
    }

    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // header
        val header = ServiceFragmentHeader(_mActivity)
        mHeader = header
        mAdapter?.addHeaderView(header)
    }

    override fun getItemLayout(): Int {
        return R.layout.tingle_service_fragment_list_item
    }

    override fun convertItem(holder: TinsBaseViewHolder?, item: GiftFloatServiceItemList) {
        // Caches the adapter layout position, which counts the header rows, so onItemClick can
        // redraw this exact row later; it is -1 when there is no holder, and that value is checked
        // before use.
        item.uiPos = holder?.layoutPosition ?: -1
        holder?.setText(R.id.mTitle, item.name)
            ?.setText(R.id.mTitleEx, item.description)
            ?.setImageNetUrl(R.id.mLeftIcon, item.images)
            ?.setViewVisible(R.id.mReadIcon, item.isOnMessage())
    }

    override fun onPageOpenedStatus(mOpenedStatus: Boolean) {
        this.onViewOpened = mOpenedStatus
    }

    override fun isPageOpened(): Boolean {
        return onViewOpened
    }

    override fun pageId(): Int {
        return 2
    }

    override fun title(): Int {
        return R.string.tingle_gift_floating_service
    }

    override fun icon(): Int {
        return R.drawable.tingle_gift_floating_service
    }

    override fun onRootView(): View {
        return requireView()
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        // The fixed header's title is set from title(), so it shows the same string resource the
        // host uses for this page.
        addFixedHeader(R.layout.tingle_service_fragment_fixed_header)
        view.findViewById<TextView>(R.id.mTitle)?.let {
            it.setText(title())
        }
    }

    override fun onNetRequest() {
        val url: String
        // Logged-out users call /serviceMainListNew and logged-in users call /serviceMainList;
        // both responses are parsed as GiftFloatServiceList.
        if (AppHolder16.userEvent().isLogOut) {
            url = "/serviceMainListNew"
        } else {
            url = "/serviceMainList"
        }
        HttpHelper.newInstance().url(url).post(null, ClazzParse(GiftFloatServiceList::class.java)) {
            success {
                // The list is loaded before the banner, and onHeader accepts a null banner.
                loadListData(it.list)
                onHeader(it)
            }
            failure {
                // On failure the loading view shows the server's message; on cancel it shows the
                // no-network string instead.
                mLoading?.setErrorText(it.msg)
                mLoading?.showError()
            }
            cancel {
                mLoading?.setErrorText(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                mLoading?.showError()
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Forwards visibility changes to the PresentPackSubPage hooks, after the base fragment has
        // handled them.
        onPageSupportInvisible()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        onPageSupportVisible()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        Log.d(TAG, "onItemClick: position $position")
        // getItem can return null, so every later use of item is null-aware, and a null item falls
        // through to the else branch.
        val item = mAdapter?.getItem(position)
        Log.d(TAG, "onItemClick: uiPos ${item?.uiPos}")
        when (item?.id) {
            GiftFloatServiceItemList.ON_LINE_ID -> {
                // The debounce key joins TAG and the entry id, so taps are limited per entry; for
                // example, a tap at 0 s opens the page, a repeat at 1.5 s is ignored and one at
                // 2.5 s is accepted.
                if (DebouncingUtils.isValid("$TAG-${item.id}", 2000)) {
                    // Clears the unread marker and redraws the row before navigating, so the
                    // indicator is gone on return; the uiPos check skips the redraw when the row
                    // was never bound.
                    if (item.isOnMessage() && item.uiPos >= 0) {
                        item.clearMsg()
                        mAdapter?.notifyItemChanged(item.uiPos)
                    }
                    start(MyHistoryFragment.newInstance(item.name))
                }
            }
            GiftFloatServiceItemList.ISSUE_ID -> {
                // Logged-out users get no response from the issue entry, and the debounce is not
                // consumed.
                if (AppHolder16.userEvent().isLogOut) {
                    return
                }
                if (DebouncingUtils.isValid("$TAG-${item.id}", 2000)) {
                    start(IssueFragment.newInstance(item.name))
                }
            }
            GiftFloatServiceItemList.LINE_ID -> {
                // The description is copied to the clipboard before the popup is shown; when the
                // popup is dismissed, pop.onIntent decides whether JumpToThirdApp is also called
                // with that description. Exceptions from the jump are only printed, so a failure
                // leaves the user on this page.
                val pop = ServiceCopyPop(_mActivity)
                pop.mTitle = item.name
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onDismiss(popupView: BasePopupView) {
                                super.onDismiss(popupView)
                                if (pop.onIntent) {
                                    try {
                                        JumpToThirdApp.onJumpToLineAdd(item.description)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        })
                        .asCustom(pop)
                        .show()
            }
            GiftFloatServiceItemList.EMAIL_ID -> {
                // Email entries only copy the description and confirm it with a toast; no popup is
                // shown.
                ClipboardUtils.copyText(item.description)
                ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_july_copy))
            }
            GiftFloatServiceItemList.WE_CHAT_ID -> {
                // Follows the same copy, popup and jump-on-dismiss flow as the LINE_ID branch, but
                // calls the WeChat jump helper.
                val pop = ServiceCopyPop(_mActivity)
                pop.mTitle = item.name
                ClipboardUtils.copyText(item.description)
                XPopup.Builder(_mActivity)
                        .hasStatusBar(false)
                        .hasNavigationBar(false)
                        .setPopupCallback(object : SimpleCallback() {
                            override fun onDismiss(popupView: BasePopupView) {
                                super.onDismiss(popupView)
                                if (pop.onIntent) {
                                    try {
                                        JumpToThirdApp.onJumpToWechatAdd(item.description)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        })
                        .asCustom(pop)
                        .show()
            }
            else -> {
                // Any other id with a non-empty url is opened with ACTION_VIEW; with no url, the
                // description is copied instead, or an empty string when the item or its
                // description is null.
                if (item?.url?.isNotEmpty() == true) {
                    val intent = Intent(
                        Intent.ACTION_VIEW, item.url?.let { url ->
                            Uri.parse(url)
                        }
                    )
                    // Resolving the intent first means startActivity is only called when some
                    // activity can handle the url; otherwise the user gets a retry hint toast
                    // rather than an exception.
                    val isIntent = intent.resolveActivity(requireContext().packageManager) != null
                    if (isIntent) {
                        requireContext().startActivity(intent)
                    } else {
                        ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.app_16_str_url_error_and_retry_hint))
                    }
                } else {
                    ClipboardUtils.copyText(item?.description ?: "")
                    ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_july_copy))
                }
            }
        }
    }
}
