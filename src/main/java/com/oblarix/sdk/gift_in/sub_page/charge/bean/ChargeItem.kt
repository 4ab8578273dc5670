package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * One charge amount. parent is the account type it was picked under, set by the header and never
 * serialised.
 */
class ChargeItem {
    @SerializedName("money") val money: String? = null
    /** True for the amount the user types in himself. */
    @SerializedName("isCus") val isCus: Boolean = false
    @Transient var parent: ChargeBeanFameAccountType? = null
}
