// Stand-in for Google Play Billing (com.android.billingclient.api): connects at once and owns no
// purchases, so every purchase query answers an empty list; nothing can be bought.
package com.android.billingclient.api

import android.content.Context

class BillingResult(val responseCode: Int)

/**
 * One purchase; the stand-in never creates one.
 */
class Purchase(val purchaseToken: String)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(result: BillingResult)

    fun onBillingServiceDisconnected()
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /**
     * Unconsumed purchases of skuType: none here.
     */
    fun queryPurchasesAsync(skuType: String, responseListener: PurchasesResponseListener) {
        val code = if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED
        responseListener.onQueryPurchasesResponse(BillingResult(code), emptyList())
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var mListener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { mListener = listener }

        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(
            mListener ?: throw IllegalArgumentException("a PurchasesUpdatedListener is required")
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)
    }
}
