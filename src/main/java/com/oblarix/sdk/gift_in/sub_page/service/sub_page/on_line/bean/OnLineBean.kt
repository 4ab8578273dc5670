package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.bean

import com.google.gson.annotations.SerializedName

/**
 * State of an online-service conversation: queue text, the question asked and its attachments.
 */
data class OnLineBean(
    /** "1" while the user is still queued for an agent. */
    @SerializedName("waiting") val waiting: String? = "0",
    @SerializedName("queueContent") val queueContent: String? = "",
    @SerializedName("content") val content: String? = "",
    @SerializedName("images") val media: List<String>? = null
) {
    /** True while the user is still waiting in the queue. */
    fun onWaiting(): Boolean = waiting == "1"

    /** Attachment URLs, blanks dropped. */
    fun mediaLs(): List<String> = media.orEmpty().filter { it.isNotBlank() }
}
