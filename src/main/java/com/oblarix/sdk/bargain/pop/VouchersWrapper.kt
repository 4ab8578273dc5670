/*
 * Gson wrapper for the response's voucher list, which may be null.
 */
package com.oblarix.sdk.bargain.pop

import com.google.gson.annotations.SerializedName

data class VouchersWrapper constructor(
    @SerializedName("list") val list:List<VouchersItem>?=null
)
