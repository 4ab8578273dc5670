package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * One transfer order of the player, a row of the order table.
 */
class TransferPayOrder {
    @SerializedName("order") val order: String? = null
    @SerializedName("name") val name: String? = null
    @SerializedName("money") val money: String? = null
    @SerializedName("toMoney") val toMoney: String? = null
    /** "0" pending, "1" done, "2" rejected. */
    @SerializedName("status") val status: String? = null
    @SerializedName("orderStatus") val orderStatus: String? = null
    @SerializedName("time") val time: String? = null

    /**
     * The status cell: its text in orange while pending, green when done, red when rejected.
     */
    fun statusCell(): StoreExChangeOrderStatus = StoreExChangeOrderStatus(
        orderStatus,
        when (status) {
            "1" -> 0xFF27AE60.toInt()
            "2" -> 0xFFEB5757.toInt()
            else -> 0xFFF2994A.toInt()
        }
    )
}

/** A page of transfer orders. */
class TransferPayOrderList(@SerializedName("list") val list: List<TransferPayOrder>? = null)
