/*
 * Paged list of system messages under a fixed header with a back button. The base list fragment
 * drives paging through pageIndex and onNetRequest, and this class fills rows and reports results
 * to it. An empty first result is routed to the same state view that failures use, carrying the
 * empty-message text.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.sys_msg

import android.os.Bundle
import android.view.View

import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

/**
 * System messages screen, opened from the profile header: the player's messages, paged, with
 * an empty and an error state.
 */
class SysMsgFragment : SimpleListTinFragment<SysMsgBean>() {

    /**
     * The header stays fixed above the scrolling list, and its back button pops this screen.
     */
    override fun onInitView(savedInstanceState: Bundle?) {
        addFixedHeader(R.layout.tingle_sys_msg_fragment)
        headerFixed?.findViewById<View>(R.id.mNavBack)?.setOnClickListener { pop() }
    }

    override fun getItemLayout(): Int = R.layout.tingle_sys_msg_item

    /**
     * The unread mark shows only when isRead is exactly "0". A null or any other value hides it.
     */
    override fun convertItem(holder: TinsBaseViewHolder?, item: SysMsgBean) {
        holder?.setText(R.id.mTitle, item.title)
            ?.setText(R.id.mContent, item.content)
            ?.setText(R.id.mTime, item.time)
            ?.setViewVisible(R.id.mUnread, item.isRead == "0")
    }

    /**
     * The base class's page index is sent as page. Each page's rows go to loadListData, and
     * failure or cancel goes to onFailed.
     */
    override fun onNetRequest() {
        HttpHelper.newInstance().url(TinsApi.SYSTEM_MESSAGE_LIST).addParam("page", pageIndex)
            .post(ClazzParse(SysMsgBeanList::class.java)) {
                success {
                    loadListData(it.list ?: emptyList())
                    // No message at all: the empty text in the state view.
                    if (mAdapter?.data.isNullOrEmpty()) onFailed(AppHolder16.getContext().getString(R.string.tingle_sys_msg_empty))
                }
                failure { onFailed(it.msg) }
                cancel { onFailed(AppHolder16.getContext().getString(R.string.tingle_str_not_network)) }
            }
    }

    /**
     * Takes no input and attaches an empty arguments bundle.
     */
    companion object {
        fun newInstance(): ISupportFragment {
            val fragment = SysMsgFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
