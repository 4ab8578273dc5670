/*
 * A header view for the online message list that shows an answer's text, a queue label and a grid
 * of numbered attachment labels. Tapping the content area or the "open" label shows a popup with
 * the full content laid over that area. update stores the bean and sets picEmpty, and the title's
 * line-count callback sets textViewLines. Together those two values decide whether "open" is
 * visible and whether doOpen shows the popup. onFixed restyles the header, and updateState makes
 * this header visible while hiding another one.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.auth.app16.cores.utils.inflate
import com.auth.app16.cores.widgets.xview.XGridLayout
import com.auth.app16.cores.widgets.xview.adapter.CommAdapter
import com.auth.app16.cores.widgets.xview.adapter.XQuickViewHolder
import com.blankj.utilcode.util.SizeUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.oblarix.sdk.tingle.AppHolder16

/**
 * 在线客服 - 消息列表页  - 头View  2
 * */
class OnLineMsgListHeaderTwo @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so the layout
        // must be inflated here before the findViewById fields below run.
        this.inflate(R.layout.tingle_on_line_msg_list_header_two, true)
    }

    private val headerRoot: View = findViewById(R.id.headerRoot)
    private val mContentFra: View = findViewById(R.id.mContentFra)

    private val mWaitingTxt: TextView = findViewById(R.id.mWaitingTxt)
    private val openText: TextView = findViewById(R.id.main_open_text)

    private val mExtraFra: View = findViewById(R.id.main_extraFra)
    private val mExtra: XGridLayout = findViewById(R.id.main_extra)
    private val mTitleTxt: LineTextView = findViewById(R.id.mTitleTxt)

    /**
     * Each cell ignores the item's value and only shows its 1-based position, so position 0 is
     * formatted with "1".
     */
    private val mExtraAdapter = object : CommAdapter<String>(
        context, R.layout.tingle_on_line_msg_list_header_two_sub
    ) {
        override fun convert(holder: XQuickViewHolder?, item: String?, position: Int) {
            holder?.setText(
                R.id.text,
                AppHolder16.getContext().getString(R.string.tingle_july_extra_file, "${position + 1}")
            )
        }
    }

    private var info: OnLineBean? = null

    /**
     * Holds the last line count the title reported; it starts at 1, so until a report arrives only
     * pictures can enable "open".
     */
    private var textViewLines = 1
    private var picEmpty = false // 图片是否为空 true：没图片

    init {
        mTitleTxt.setLineCountChange {
            textViewLines = it
            // The line count can arrive after update, so visibility is decided again here. "Open"
            // shows when there are pictures or the text wraps past one line.
            if (!picEmpty || it > 1) {
                openText.visibility = VISIBLE
            } else { // Ta 的回答 没有 附件图片资源 && 回答 一行
                openText.visibility = GONE
            }
        }
        mExtra.adapter = mExtraAdapter
        openText.setOnClickListener {
            doOpen()
        }
        mContentFra.setOnClickListener {
            doOpen()
        }
    }

    // 执行
    private fun doOpen() {
        // This is the same rule update uses for the label: with no pictures and single-line text
        // there is nothing more to show.
        if (picEmpty && textViewLines <= 1) {
            return
        }
        // 弹出pop
        showPop()
    }

    // 弹出 完整内容 pop，覆盖在 内容展示 区域 上
    private fun showPop() {
        val pop = OnLineMsgListHeaderTwoPop(context).apply {
            setData(info)
        }
        // The popup is as wide as the content area, so it covers that area exactly.
        val popWindow = PopupWindow(
            pop,
            mContentFra.width,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        pop.onClose = {
            popWindow.dismiss()
        }
        popWindow.isOutsideTouchable = true
        popWindow.isTouchable = true
        popWindow.setBackgroundDrawable(ColorDrawable(0x00000000))
        popWindow.animationStyle = android.R.style.Animation_Toast // a fade in and out
        // A y offset of minus the anchor's height lifts the popup from below the content area to
        // its top edge, so it overlays the content.
        popWindow.showAsDropDown(
            mContentFra,
            0,
            -mContentFra.height,
            Gravity.TOP
        )
    }

    // 返回 内容展示 区域 高度
    fun contentFraHeight() = mContentFra.height

    // 固定 状态 样式
    fun onFixed() {
        mWaitingTxt.visibility = View.GONE
        headerRoot.setBackgroundResource(R.color.tingle_black)
        headerRoot.setPadding(
            SizeUtils.dp2px(16f), 0, SizeUtils.dp2px(16f), 0
        )
    }

    // 刷新
    fun update(info: OnLineBean?) {
        this.info = info
        // The queue label is only ever hidden in this class and never made visible again, so once
        // hidden it stays hidden for this view.
        if (info != null && !info.onWaiting()) {
            mWaitingTxt.visibility = View.GONE
        }
        mWaitingTxt.text = info?.queueContent ?: ""

        mTitleTxt.setText(info?.content ?: "")

        // A null bean gives an empty list, which hides the attachment frame below.
        val ls = info?.mediaLs() ?: emptyList()
        mExtraAdapter.replaceAll(ls)
        mExtra.setMaxItem(ls.size)

        picEmpty = ls.isEmpty()
        mExtraFra.visibility = if (picEmpty) View.GONE else View.VISIBLE

        // textViewLines may still hold the previous text's count here; the line-count callback
        // corrects the label once the new count arrives.
        if (picEmpty && textViewLines <= 1) { // Ta 的回答 没有 附件图片资源 && 回答 一行
            openText.visibility = GONE
        } else {
            openText.visibility = VISIBLE
        }
    }

    fun updateState(mHeaderTarget: OnLineMsgListHeaderTwo?) {
        // If the target is already hidden and this is visible, nothing changes; a null target
        // fails this check, so only this view is made visible.
        if ((mHeaderTarget?.visibility == INVISIBLE || mHeaderTarget?.visibility == GONE) && visibility == VISIBLE) { // do nothing
            return
        }
        mHeaderTarget?.visibility = View.INVISIBLE
        visibility = VISIBLE
    }

}
