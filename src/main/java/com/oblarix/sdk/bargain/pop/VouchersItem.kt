/*
 * Holds one JSON-parsed voucher and derives its numeric face value, falling back to 0.0 for
 * non-numeric or unparsable text.
 */
package com.oblarix.sdk.bargain.pop

import com.google.gson.annotations.SerializedName

data class VouchersItem constructor(
    @SerializedName("vname") val name:String? = "",   /*券Name*/
    @SerializedName("vouchersid") val id:String? = "",    /*Id*/
    @SerializedName("vmoney") val vmoney:String? = "" /*面值*/
) {
    val money:Double
    get() = getPayParamMoney(vmoney?:"")

    fun getPayParamMoney(s: String): Double {
        return if (isNumberOrDotOnly(s)) {
            try {
                s.toDouble()
            } catch (e: Exception) {
                0.0
            }
        } else {
            0.0
        }
    }

    private fun isNumberOrDotOnly(str: String): Boolean {
        val regex = "^(?=.*\\d)[0-9.]+$".toRegex()
        return regex.matches(str)
    }
}
