package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

/**
 * One FAQ entry of `/serviceQuestionList`.
 */
data class IssueBean(
    @SerializedName("title") val title: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("question_id") val question_id: String? = ""
)
