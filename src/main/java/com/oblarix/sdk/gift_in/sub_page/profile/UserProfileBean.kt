package com.oblarix.sdk.gift_in.sub_page.profile

import com.google.gson.annotations.SerializedName

/**
 * Reply of "/userMainCenter": the header's account name and the rows of the profile list.
 */
data class UserProfileBean(
    @SerializedName("user") val user: String? = null,
    @SerializedName("list") val list: List<UserProfileFun>? = null
)
