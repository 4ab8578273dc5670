package com.oblarix.sdk.gift_in.sub_page.charge.bean

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

/**
 * An account type of the charge page (where the money is sent) with the charge items picked
 * under it. The picked list is local state, not part of the JSON.
 */
class ChargeBeanFameAccountType {
    @SerializedName("id") val id: String? = null
    @SerializedName("name") val name: String? = null
    @SerializedName("account") val account: String? = null
    @SerializedName("receiving") val receiving: String? = null
    @SerializedName("remark") val remark: String? = null
    /** "1" marks the type selected first. */
    @SerializedName("isDefault") private val mIsDefault: String? = null
    /** Charged amount per unit of money, e.g. "10". */
    @SerializedName("rate") private val rate: String? = null

    /** The amounts offered under this type. */
    @SerializedName("list") val list: List<ChargeItem>? = null

    @Transient private val mSelected: MutableList<ChargeItem> = mutableListOf()

    val chargeItemSelectedList: List<ChargeItem>?
        get() = mSelected

    fun isDefault(): String? = mIsDefault

    /**
     * A null or already picked item is ignored.
     */
    fun addItem(item: ChargeItem?) {
        if (item != null && !mSelected.contains(item)) mSelected.add(item)
    }

    fun containsItem(item: ChargeItem?): Boolean = mSelected.contains(item)

    fun isHaveCus(): Boolean = mSelected.any { it.isCus }

    fun remove(item: ChargeItem?) {
        mSelected.remove(item)
    }

    /**
     * The sum of the picked amounts, or null with none.
     */
    fun toAccountNum(): CharSequence? = mSelected.takeIf { it.isNotEmpty() }
        ?.fold(BigDecimal.ZERO) { sum, item -> sum + BigDecimal(item.money) }?.toPlainString()

    /**
     * That sum times rate; throws NumberFormatException when either is not a number.
     */
    fun toMoney(): CharSequence? {
        val money = toAccountNum() ?: return null
        return BigDecimal(money.toString()).multiply(BigDecimal(rate ?: "1")).stripTrailingZeros().toPlainString()
    }
}
