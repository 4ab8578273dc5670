package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

/**
 * Response of `/serviceQuestionList`: one page of FAQ entries.
 */
data class IssueBeanList(
    @SerializedName("list") val list: List<IssueBean>? = null
)
