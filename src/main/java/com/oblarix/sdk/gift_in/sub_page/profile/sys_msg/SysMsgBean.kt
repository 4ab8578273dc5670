package com.oblarix.sdk.gift_in.sub_page.profile.sys_msg

import com.google.gson.annotations.SerializedName

/**
 * A system message of "/systemMessageList"; isRead "0" is unread.
 */
data class SysMsgBean(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("content") val content: String? = null,
    @SerializedName("time") val time: String? = null,
    @SerializedName("isRead") val isRead: String? = null
)

/** One page of system messages. */
data class SysMsgBeanList(@SerializedName("list") val list: List<SysMsgBean>? = null)
