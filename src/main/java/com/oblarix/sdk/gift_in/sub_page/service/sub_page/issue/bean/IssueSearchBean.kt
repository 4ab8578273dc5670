package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

/**
 * One FAQ search result; a data class, so toString() reflects its content (history de-dup key).
 */
data class IssueSearchBean(
    @SerializedName("title") val title: String? = "",
    @SerializedName("question_id") val question_id: String = ""
)
