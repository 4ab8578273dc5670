/*
 * Lists the player's work orders page by page, with a form in the fixed header for sending a new
 * one. The image panel sits inside the header, and sending uploads its pictures first and posts
 * the order only with the URLs it got back. A successful send clears the form, resets to page 1
 * and reloads, and a tapped row opens that order's chat screen.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.blankj.utilcode.util.DebouncingUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.OnLineFragment
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.view_poss.MyIssueSendViewPanel

/**
 * The player's work orders (`/serviceWorkOrderList`), newest first, and above them the form of a
 * new one: text and up to three pictures, uploaded first and sent with `/serviceWorkOrderAdd`.
 * A row opens its chat.
 */
class MyHistoryFragment : SimpleListTinFragment<WorkOrderBean>() {

    /**
     * The title shown in the header's back button travels in the arguments under "mTitle".
     */
    companion object {
        fun newInstance(title: String): ISupportFragment = MyHistoryFragment().apply {
            arguments = Bundle().apply { putString("mTitle", title) }
        }
    }

    /**
     * Picker and uploader for the order's pictures. It is null until the header exists, and onSend
     * stops while it is null.
     */
    private var mSendPanel: MyIssueSendViewPanel? = null

    override fun getItemLayout(): Int = R.layout.tingle_my_history_fragment_item

    /**
     * The read icon shows only when isMessage is "1".
     */
    override fun convertItem(holder: TinsBaseViewHolder?, item: WorkOrderBean) {
        holder?.setText(R.id.mTitle, item.title)
            ?.setText(R.id.mTime, item.time)
            ?.setViewVisible(R.id.mReadIcon, item.isMessage == "1")
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addFixedHeader(R.layout.tingle_my_history_fragment)
        // Without a fixed header there is nothing to wire, so the title, image panel and send
        // button all stay unset.
        val header = headerFixed ?: return
        header.findViewById<TextView>(R.id.mNavBack)?.let {
            it.text = arguments?.getString("mTitle") ?: ""
            it.setOnClickListener { pop() }
        }
        // attachFragment is set before the panel is added, and the panel lives inside the header's
        // mIssuePanel container.
        mSendPanel = MyIssueSendViewPanel(_mActivity, header.findViewById(R.id.mIssuePanel)).also {
            it.attachFragment = this
            it.addToParent(null as ViewPanelProxy?)
        }
        header.findViewById<View>(R.id.mSend)?.setOnClickListener { onSend(header.findViewById(R.id.mIssueText)) }
    }

    override fun onNetRequest() {
        HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_LIST).addParam("page", pageIndex)
            .post(ClazzParse(WorkOrderBeanList::class.java)) {
                success { loadListData(it.list) }
                // Data-less replies count as no rows. The first page gets an empty list and later
                // pages get null, and loadListData decides how each is shown.
                successRaw { loadListData(if (pageIndex <= 1) listOf() else null) }
                failure { onFailed(it.msg) }
                cancel { onFailed(AppHolder16.getContext().getString(R.string.tingle_str_not_network)) }
            }
    }

    /** Uploads the pictures, then sends the text with their URLs; on success the form clears. */
    private fun onSend(input: EditText) {
        val text = input.text.toString().trim()
        val panel = mSendPanel ?: return
        // Blank text or a repeat tap on the same input within DebouncingUtils' default window
        // sends nothing.
        if (text.isEmpty() || !DebouncingUtils.isValid(input)) return
        // Picture URLs are joined by commas: ["a.png", "b.png"] becomes "a.png,b.png", and no
        // pictures give "".
        val send = { urls: List<String> ->
            HttpHelper.newInstance().url(TinsApi.SERVICE_WORK_ORDER_ADD).addParam("content", text)
                .addParam("images", urls.joinToString(",")).postString {
                    successRaw {
                        input.setText("")
                        panel.clear()
                        // Going back to page 1 and reloading puts the new order into the list.
                        pageIndex = 1
                        onNetRequest()
                    }
                    failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
                }
        }
        // With no pictures the text is sent at once, with an empty images value.
        if (panel.getImgSize() == 0) return send(listOf())
        panel.uploadImg {
            // An empty URL list from the upload counts as a failed upload, so nothing is posted.
            if (it.isEmpty()) ToastView.toastInfo(AppHolder16.getContext(), getString(R.string.tingle_issue_send_failed))
            else send(it)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = mAdapter?.getItem(position) ?: return
        // The debounce key includes the order id, so the same row opens at most once per 2000 ms
        // while different rows are not blocked by each other.
        if (DebouncingUtils.isValid("MyHistoryFragment-${item.id}", 2000)) {
            // A null id opens the chat with "".
            start(OnLineFragment.newInstance(item.id ?: ""))
        }
    }
}
