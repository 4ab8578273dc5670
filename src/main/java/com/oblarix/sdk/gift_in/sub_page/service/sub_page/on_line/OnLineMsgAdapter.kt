/*
 * Builds the multi-type adapter for the online-service chat list. It passes its base class a
 * provider set that lists eight row providers, one per OnLineMsgBean subclass. Those rows carry
 * itemType 1 to 8.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line

import com.auth.app16.cores.almost.JinBaseMultiAdapter
import com.auth.app16.cores.almost.JinBaseMultiProviders
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider.*

/**
 * The chat rows: one provider per message kind.
 */
class OnLineMsgAdapter : JinBaseMultiAdapter<OnLineMsgBean, JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>>(
    object : JinBaseMultiProviders<OnLineMsgBean, JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>> {
        // Each call returns a new list of fresh providers. The order, service kinds first and then
        // user kinds, matches OnLineMsgBean.modelList.
        override fun listItemProvider(): MutableList<JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>> = mutableListOf(
            ServiceMsgProvider(), ServiceMsgEmjProvider(), ServiceMsgImgProvider(), ServiceMsgVideoProvider(),
            ServiceMoreMsgProvider(), UserMsgProvider(), UserMsgImgProvider(), UserMsgVideoProvider()
        )
    }
)
