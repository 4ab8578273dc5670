/*
 * Binds a customer-service emoji message row: the trimmed message content is loaded as the emoji
 * image URL alongside the sender name, time and avatar, and the row position is stored on the
 * model at each bind.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgEmjBean

class ServiceMsgEmjProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        var model = item.mChatModel
        model?.uiPos = helper?.getLayoutPosition() ?: 0

        // Null or empty content becomes an empty string, so the image loader gets text rather than
        // null.
        var content = model?.content.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""

        helper?.setImageNetUrl(R.id.mEmj, content)
            ?.setText(R.id.mServiceName, model?.serviceNick)
            ?.setText(R.id.mTime, model?.dateStr)
            ?.setImageNetUrl(R.id.mAvatar, model?.avatarImages ?: "")
    }

    override fun getLayoutId() = R.layout.tingle_july_provider_service_emj_msg_bean

    override fun getItemViewType() = ServiceMsgEmjBean.onItemType()

}
