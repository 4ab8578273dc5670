package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean

import com.auth.app16.cores.almost.JinNewMultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * One row of the online-service message list; [itemType] picks the provider that shows it.
 */
open class OnLineMsgBean(
    @SerializedName("itemType") override val itemType: Int = 0,
    @SerializedName("mChatModel") var mChatModel: OnLineChatModel? = null
) : JinNewMultiItemEntity {

    companion object {
        /** One instance per item kind; its class is the Gson target for that itemType. */
        fun modelList(): List<OnLineMsgBean> = listOf(
            ServiceMsgBean(), ServiceMsgEmjBean(), ServiceMsgImgBean(), ServiceMsgVideoBean(),
            ServiceMoreMsgBean(), UserMsgBean(), UserMsgImgBean(), UserVideoBean()
        )

        /** The row kind of a server message, from its side and type (text, emoji, img, video, more). */
        fun of(m: OnLineChatModel): OnLineMsgBean = if (m.isService == "1") when (m.type) {
            "emoji" -> ServiceMsgEmjBean(m)
            "img" -> ServiceMsgImgBean(m)
            "video" -> ServiceMsgVideoBean(m)
            "more" -> ServiceMoreMsgBean(m)
            else -> ServiceMsgBean(m)
        } else when (m.type) {
            "img" -> UserMsgImgBean(m)
            "video" -> UserVideoBean(m)
            else -> UserMsgBean(m)
        }
    }
}

/**
 * A chat message as sent by the server.
 */
data class OnLineChatModel(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("type") val type: String? = "text",
    /** "1" when the service sent it. */
    @SerializedName("isService") val isService: String? = "0",
    @SerializedName("title") val title: String? = "",
    /** Text, or the URL of an emoji, image or video cover. */
    @SerializedName("content") val content: String? = "",
    @SerializedName("serviceNick") val serviceNick: String? = "",
    @SerializedName("dateStr") val dateStr: String? = "",
    @SerializedName("avatarImages") val avatarImages: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("questionId") val questionId: String? = "",
    @SerializedName("video") val video: String? = "",
    @SerializedName("isReadContent") val isReadContent: String? = ""
) {
    /** Adapter position of the row last bound to this message; not stored. */
    @Transient
    var uiPos: Int = 0
}
