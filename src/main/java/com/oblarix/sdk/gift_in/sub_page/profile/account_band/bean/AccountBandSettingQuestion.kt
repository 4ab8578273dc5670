/*
 * Gson-mapped question entry carrying an id, a title and a description, all as strings.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean

import com.google.gson.annotations.SerializedName

data class AccountBandSettingQuestion(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String
)
