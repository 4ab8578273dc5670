/*
 * Gson model for the service page payload: one banner string and the list of service entries.
 */
package com.oblarix.sdk.gift_in.sub_page.service

import com.google.gson.annotations.SerializedName

data class GiftFloatServiceList(
    @SerializedName("banner") val banner: String,
    @SerializedName("list") val list: List<GiftFloatServiceItemList>,
)
