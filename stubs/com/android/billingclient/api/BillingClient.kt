// Stand-in for Google Play Billing (com.android.billingclient.api): connects at once and owns no
// purchases, so every purchase query answers an empty list and every purchase is cancelled; only
// a test's own answerPaid(true) makes a purchase go through.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class AccountIdentifiers(val obfuscatedProfileId: String?)

/**
 * One purchase; the stand-in creates one only after answerPaid(true).
 */
class Purchase(val purchaseToken: String, val products: List<String> = emptyList(), val accountIdentifiers: AccountIdentifiers? = null)

class SkuDetails(val sku: String)

class SkuDetailsParams private constructor(val skus: List<String>) {
    class Builder {
        private var mSkus = listOf<String>()

        fun setSkusList(skus: List<String>): Builder = apply { mSkus = skus }

        /**
         * Ignores the type; the real builder keeps it, and its build() refuses params that have no
         * type.
         */
        fun setType(type: String): Builder = this

        fun build() = SkuDetailsParams(mSkus)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val sku: SkuDetails?, val profileId: String?) {
    class Builder {
        private var mSku: SkuDetails? = null
        private var mProfileId: String? = null

        fun setSkuDetails(sku: SkuDetails): Builder = apply { mSku = sku }

        fun setObfuscatedProfileId(id: String): Builder = apply { mProfileId = id }

        fun build() = BillingFlowParams(mSku, mProfileId)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var mToken = ""

        fun setPurchaseToken(token: String): Builder = apply { mToken = token }

        fun build() = ConsumeParams(mToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, details: List<SkuDetails>?)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(result: BillingResult, purchaseToken: String)
}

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
        // Connects at once and calls back before returning, on the caller's thread; the real
        // client connects in the background and calls back later.
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    /**
     * Unconsumed purchases of skuType: none here.
     */
    fun queryPurchasesAsync(skuType: String, responseListener: PurchasesResponseListener) {
        val code = if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED
        responseListener.onQueryPurchasesResponse(BillingResult(code), emptyList())
    }

    /**
     * Every product id is known.
     */
    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it) })
    }

    /**
     * Starts the purchase; the PurchasesUpdatedListener then gets it cancelled, or bought after
     * answerPaid(true).
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        Handler(Looper.getMainLooper()).post {
            if (!sPaid) listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            else listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(Purchase(
                "token-" + System.nanoTime(), listOfNotNull(params.sku?.sku), AccountIdentifiers(params.profileId))))
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        // Reports OK for any token, even one never bought; the real client asks Google Play.
        listener.onConsumeResponse(BillingResult(BillingResponseCode.OK), params.purchaseToken)
    }

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var mListener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { mListener = listener }

        /**
         * Does nothing here; the real builder's build() throws unless this was called.
         */
        fun enablePendingPurchases(): Builder = this

        fun build(): BillingClient = BillingClient(
            mListener ?: throw IllegalArgumentException("a PurchasesUpdatedListener is required")
        )
    }

    companion object {
        private var sPaid = false

        @JvmStatic
        fun newBuilder(context: Context) = Builder(context)

        /**
         * For tests only: true makes later purchases go through.
         */
        @JvmStatic
        fun answerPaid(paid: Boolean) {
            sPaid = paid
        }
    }
}
