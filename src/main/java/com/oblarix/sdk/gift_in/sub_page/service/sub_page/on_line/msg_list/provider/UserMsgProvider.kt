/*
 * Binds a plain text chat row with its trimmed message text, time, read status and avatar, and
 * records the row position in the model as uiPos. The bubble layout is tagged with the text on
 * each bind and measured again each time the row is attached to the window.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.widgets.bubble.BubbleLayout
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.UserMsgBean

/**
 *  用户消息布局提供者
 */
class UserMsgProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        val chatModel = item.mChatModel?.apply { uiPos = helper?.layoutPosition ?: 0 }
        val title = (chatModel?.content ?: "").trim()
        helper?.setText(R.id.mTitle, title)
            ?.setText(R.id.mTime, chatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, chatModel?.isReadContent)
            ?.setImageNetUrl(R.id.mAvatar, chatModel?.avatarImages ?: "")


        // The tag joins the class name and the trimmed text, e.g. "UserMsgProvider hello".
        helper?.getView<BubbleLayout>(R.id.mBubbleLayout)?.tag = "UserMsgProvider $title"
    }

    override fun getItemViewType(): Int = UserMsgBean.onItemType()

    override fun getLayoutId(): Int = R.layout.tingle_july_provider_user_msg

    override fun onViewAttachedToWindow(holder: TinsBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val mBubbleLayout = holder.getView<BubbleLayout>(R.id.mBubbleLayout)
        // UNSPECIFIED is passed as the whole spec for both axes, so the bubble measures with no
        // size limit.
        mBubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    }
}
