/*
 * Gson model of the charge page: description texts, an account type list, and a mutable selected
 * index that defaults to -1.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

data class ChargeBeanFame(
    @SerializedName("payDescriptionTitle") val payDescriptionTitle: String? = null,
    @SerializedName("payDescription") val payDescription: String? = null,
    @SerializedName("accountTypeListIndexOfSelected") var accountTypeListIndexOfSelected: Int = -1,
    @SerializedName("accountTypeList") val accountTypeList: List<ChargeBeanFameAccountType>? = null,
)
