/*
 * Gson wrapper whose "info" key holds the charge page data.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

data class ChargeBean(
    @SerializedName("info") val info: ChargeBeanFame
)
