package com.oblarix.sdk.utils.trade.model

import com.google.gson.annotations.SerializedName
import com.oblarix.sdk.bargain.pop.VouchersItem

/**
 * One pay method of the pay screen, with the voucher the user picked for it (local only).
 */
class AndroidBargainBeanListItem(
    @SerializedName("payType") val payType: String? = null,
    @SerializedName("name") val name: String? = null
) {
    @Transient
    var mVouchers: VouchersItem? = null
}

/**
 * The pay methods of /payments.
 */
class AndroidBargainBean(@SerializedName("list") val list: List<AndroidBargainBeanListItem>? = null)
