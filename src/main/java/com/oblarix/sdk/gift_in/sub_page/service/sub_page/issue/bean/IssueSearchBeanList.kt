package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean

import com.google.gson.annotations.SerializedName

/**
 * Response of `/serviceQuestionSearch`.
 */
data class IssueSearchBeanList(
    @SerializedName("list") val list: List<IssueSearchBean>? = null
)
