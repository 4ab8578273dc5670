/*
 * Gson-mapped payload holding two optional lists, settings entries and questions; each stays null
 * when its key is absent from the JSON.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean

import com.google.gson.annotations.SerializedName

data class AccountBandSettingData(
    @SerializedName("list")
    val list: List<AccountBandSettingList>? = null,
    @SerializedName("questionList")
    val questionList: List<AccountBandSettingQuestion>? = null
)
