/*
 * Chat screen for one work order. The header is filled from the chat info request, and the message
 * list first from the local cache, then from the server's latest list. A pull fetches earlier
 * messages before the first one shown. Sending text, an image or a video posts one message and
 * appends the server's copy. After each server load or send, the adapter's whole list is written
 * back to the cache.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineChatModel
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.OnLineMsgListHeaderTwo
import com.oblarix.sdk.steer.data_base.DbHelper
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.view.FileImageView
import com.oblarix.sdk.utils.view.FileImageViewCallback
import com.oblarix.sdk.utils.view.FileVideoView
import com.oblarix.sdk.utils.view.FileVideoViewCallBack

/**
 * Chat of one work order: the question as header, the messages (the cached ones first, then the
 * server's; a pull loads earlier ones), and text, image and video sending.
 */
class OnLineFragment : TinBaseFragment() {

    companion object {
        fun newInstance(id: String): ISupportFragment = OnLineFragment().apply {
            arguments = Bundle().apply { putString("mId", id) }
        }
    }

    /**
     * The work order id, from the arguments or "" when missing. It is sent with every request here
     * and keys the cache.
     */
    private val mId get() = arguments?.getString("mId") ?: ""
    private val mAdapter = OnLineMsgAdapter()
    private var mList: RecyclerView? = null

    override fun getLayoutId(): Int = R.layout.tingle_on_line_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
        // The adapter gets the fragment and its lifecycle before it is set on the list.
        mAdapter.attachFragment = this
        mAdapter.addLifecycleOwner(this)
        mList = view.findViewById<RecyclerView>(R.id.mRecyclerView).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = mAdapter
        }
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.mRefresh)
        refresh.setOnRefreshListener { onHistory(refresh) }
        val input = view.findViewById<EditText>(R.id.mInput)
        view.findViewById<TextView>(R.id.mSend).setOnClickListener {
            val text = input.text.toString().trim()
            // Empty text is not sent. The input is cleared only by done, which runs after the
            // server accepts the message.
            if (text.isNotEmpty()) onSend("text", text) { input.setText("") }
        }
        view.findViewById<FileImageView>(R.id.mSendImg).let {
            it.attachFragment = this
            it.setCallBack(object : FileImageViewCallback {
                // Only the first picked image is sent, with its path as the content.
                override fun onResult(ls: List<String>) = onSend("img", ls[0])
                override fun onShowLoading() {}
            })
        }
        view.findViewById<FileVideoView>(R.id.mSendVideo).let {
            it.attachFragment = this
            it.setCallBack(object : FileVideoViewCallBack {
                // A video sends its first path both as the content and as the video parameter.
                override fun onResult(ls: List<String>) = onSend("video", ls[0], ls[0])
                override fun onShowLoading() {}
            })
        }
        val header = view.findViewById<OnLineMsgListHeaderTwo>(R.id.mHeader)
        // The cache shows at once; the server's list replaces it when it comes.
        DbHelper.withDbHelper().findOnLineMsg(mId) { if (mAdapter.data.isEmpty()) show(it) }
        HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_CHAT_INFO).addParam("id", mId)
            .post(ClazzParse(OnLineBean::class.java)) { success { header.update(it) } }
        // A msgId of 0 asks for the latest messages rather than a page before some message.
        HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_CHAT_LIST).addParam("id", mId).addParam("msgId", 0)
            .post(ClazzParse(OnLineChatList::class.java)) {
                success {
                    // A null list becomes empty, which replaces the cached rows with nothing.
                    show(it.list.orEmpty().map { m -> OnLineMsgBean.of(m) })
                    // The cache is overwritten with exactly what the adapter now shows.
                    DbHelper.withDbHelper().saveOnLineMsg(mId, mAdapter.data)
                    // The service messages now count as read.
                    HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_CHAT_STATE).addParam("id", mId).postString { }
                }
            }
    }

    /**
     * Replaces all rows and scrolls to the newest. An empty list skips the scroll, since there
     * would be no last position.
     */
    private fun show(ls: List<OnLineMsgBean>) {
        mAdapter.setList(ls)
        if (ls.isNotEmpty()) mList?.scrollToPosition(ls.size - 1)
    }

    /** Messages before the first one shown go on top. */
    private fun onHistory(refresh: SwipeRefreshLayout) {
        // The id of the oldest message shown, or 0 when the list is empty, marks where earlier
        // messages start.
        val first = mAdapter.data.firstOrNull()?.mChatModel?.id ?: 0
        HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_CHAT_LIST_HISTORY).addParam("id", mId).addParam("msgId", first)
            .post(ClazzParse(OnLineChatList::class.java)) {
                refresh.isRefreshing = false
                success {
                    // Older messages are put in front of the current first row, and the whole list
                    // is redrawn.
                    mAdapter.data.addAll(0, it.list.orEmpty().map { m -> OnLineMsgBean.of(m) })
                    mAdapter.notifyDataSetChanged()
                }
            }
    }

    /** Sends one message; the answered message joins the list and the cache. */
    private fun onSend(type: String, content: String, video: String = "", done: () -> Unit = {}) {
        // Text and image messages send an empty video value.
        HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_CHAT_ADD).addParam("id", mId)
            .addParam("type", type).addParam("content", content).addParam("video", video)
            .post(ClazzParse(OnLineChatModel::class.java)) {
                success {
                    done()
                    // The message added is the server's reply, not the local input, so it carries
                    // the server's id and fields.
                    mAdapter.addData(OnLineMsgBean.of(it))
                    mList?.scrollToPosition(mAdapter.itemCount - 1)
                    DbHelper.withDbHelper().saveOnLineMsg(mId, mAdapter.data)
                }
                failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
            }
    }
}

/** Response of the chat list paths. */
data class OnLineChatList(val list: List<OnLineChatModel>? = null)
