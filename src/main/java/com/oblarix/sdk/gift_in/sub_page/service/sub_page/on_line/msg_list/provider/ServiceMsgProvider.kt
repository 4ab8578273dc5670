/*
 * Binds a plain customer-service text message row: the trimmed content goes into the title view
 * with sender, time and avatar, the bubble is tagged with the provider name and text, and the
 * bubble is measured again whenever the row is attached to the window.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.widgets.bubble.BubbleLayout
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgBean

class ServiceMsgProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        var model = item.mChatModel
        model?.uiPos = helper?.getLayoutPosition() ?: 0

        // Null or empty content shows as an empty title instead of null.
        var content = model?.content.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""

        helper?.setText(R.id.mTitle, content)
            ?.setText(R.id.mServiceName, model?.serviceNick)
            ?.setText(R.id.mTime, model?.dateStr)
            ?.setImageNetUrl(R.id.mAvatar, model?.avatarImages ?: "")

        val contentLayout = helper?.getView<BubbleLayout>(R.id.mBubbleLayout)
        contentLayout?.setTag("ServiceMsgProvider $content")
    }

    override fun getLayoutId() = R.layout.tingle_july_provider_service_msg_bean

    override fun getItemViewType() = ServiceMsgBean.onItemType()

    override fun onViewAttachedToWindow(holder: TinsBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val contentLayout = holder.getView<BubbleLayout>(R.id.mBubbleLayout)
        // Zero specs mean UNSPECIFIED, so the bubble measures to its content size.
        contentLayout.measure(0, 0)//强制View计算尺寸，让宽高可以获取到正确的值
    }

}
