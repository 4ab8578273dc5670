package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * Status cell of an order row: the text and its ARGB colour, drawn by OrderStatusDrawFormat.
 */
data class StoreExChangeOrderStatus(
    @SerializedName("orderStatus") val orderStatus: String? = null,
    @SerializedName("orderStatusTextColor") val orderStatusTextColor: Int? = null
)
