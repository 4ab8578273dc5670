// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): no payment is made; every order is
// answered as cancelled by the user (resultStatus 6001).
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    /**
     * Pays orderInfo; blocks in the real SDK, so call it off the main thread. Answers the keys
     * resultStatus, result and memo.
     */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> {
        return mapOf("resultStatus" to "6001", "result" to "", "memo" to "cancelled")
    }
}
