/*
 * The popup body shows an answer's full text and loads every attachment image from the network.
 * showPop in the header creates a new instance, sets onClose, calls setData and then displays it.
 * The close label only forwards to onClose, and the window owner does the dismissing.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.auth.app16.cores.utils.ImgLoaderCallback
import com.auth.app16.cores.utils.inflate
import com.auth.app16.cores.widgets.xview.XGridLayout
import com.auth.app16.cores.widgets.xview.adapter.CommAdapter
import com.auth.app16.cores.widgets.xview.adapter.XQuickViewHolder
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.bean.OnLineBean

/**
 * 在线客服 - 消息列表页  - 头View  2 弹窗
 * */
class OnLineMsgListHeaderTwoPop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        // The layout is inflated before the findViewById fields, because initializers run in
        // declaration order.
        this.inflate(R.layout.tingle_on_line_msg_list_header_two_pop, true)
    }

    private val closeText: TextView = findViewById(R.id.main_close_text)
    private val mExtraFra: View = findViewById(R.id.main_extraFra)
    private val mExtra: XGridLayout = findViewById(R.id.main_extra)
    private val mTitleTxt: TextView = findViewById(R.id.mTitleTxt)

    private val mExtraAdapter = object : CommAdapter<String>(
        context, R.layout.tingle_on_line_msg_list_header_two_sub_pop
    ) {
        override fun convert(holder: XQuickViewHolder?, item: String?, position: Int) {
            // URLs are trimmed, and a null item becomes an empty string; the load result is only
            // logged and has no effect on the view.
            holder?.setImgNet(R.id.mImag, item?.trim() ?: "", object : ImgLoaderCallback {
                override fun onSuccess() {
                    Log.d(TAG, "onSuccess: position$position")
                }

                override fun onError(e: Exception?) {
                    Log.d(TAG, "onError: ${e?.message}")
                }
            })
        }
    }

    // 关闭
    var onClose: (() -> Unit)? = null

    init {
        mExtra.adapter = mExtraAdapter
        // There is no cap, so every image shows; the header instead caps its grid at the list
        // size.
        mExtra.setMaxItem(Int.MAX_VALUE)

        closeText.setOnClickListener {
            doClose()
        }
    }

    // 执行
    private fun doClose() {
        // If onClose is unset, the tap does nothing.
        onClose?.invoke()
    }

    // 刷新
    fun setData(info: OnLineBean?) {
        mTitleTxt.text = info?.content ?: ""
        val ls = info?.mediaLs() ?: emptyList()
        mExtraAdapter.replaceAll(ls)
        // The frame is only hidden and never re-shown here; this relies on the new instance that
        // each showPop creates.
        if (ls.isEmpty()) {
            mExtraFra.visibility = View.GONE
        }
    }

    companion object {
        private const val TAG = "OnLineMsgListHeaderTwoP"
    }
}
