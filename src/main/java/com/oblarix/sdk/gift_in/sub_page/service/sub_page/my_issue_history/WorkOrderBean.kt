package com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history

import com.google.gson.annotations.SerializedName

/**
 * One work order of `/serviceWorkOrderList`; state "0" open, "1" answered, "2" closed.
 */
data class WorkOrderBean(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("content") val content: String? = "",
    @SerializedName("state") val state: String? = "0",
    @SerializedName("isMessage") val isMessage: String? = "0",
    @SerializedName("time") val time: String? = ""
)

/** Response of `/serviceWorkOrderList`. */
data class WorkOrderBeanList(@SerializedName("list") val list: List<WorkOrderBean>? = null)
