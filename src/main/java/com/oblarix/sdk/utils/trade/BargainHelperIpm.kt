package com.oblarix.sdk.utils.trade

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.auth.app16.cores.jin_equips.TinsApi

/**
 * Google Play billing helper: one billing client for the app, the purchase the pay screen starts,
 * and the periodic look for purchases not yet consumed; each purchase is reported to the server,
 * then consumed.
 */
class BargainHelperIpm private constructor() {
    private var mClient: BillingClient? = null

    /**
     * The outcome callback of the purchase under way.
     */
    private var mPending: ((Boolean) -> Unit)? = null

    /**
     * The pay notice of /config, kept for the pay flow.
     */
    private var mPayNews: String? = null

    /**
     * Creates and connects the billing client once; later calls only reconnect a dropped client.
     */
    fun init(activity: Activity) {
        val client = mClient ?: BillingClient.newBuilder(activity.applicationContext)
            .setListener { result, purchases ->
                Log.d(TAG, "onPurchasesUpdated: ${result.responseCode} ${purchases?.size}")
                val done = mPending
                mPending = null
                if (result.responseCode != BillingClient.BillingResponseCode.OK || purchases.isNullOrEmpty()) done?.invoke(false)
                else purchases.forEach { report(it, done) }
            }
            .enablePendingPurchases()
            .build()
            .also { mClient = it }
        if (!client.isReady) client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished: ${result.responseCode}")
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected")
            }
        })
    }

    /**
     * Looks for in-app purchases that are not consumed yet; isAuthActivity tells that the login
     * screen is on top.
     */
    fun queryHistoryOrder(activity: Activity, isAuthActivity: Boolean) {
        val client = mClient
        if (client?.isReady != true) {
            init(activity)
            return
        }
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP) { result, purchases ->
            Log.d(TAG, "queryHistoryOrder: code ${result.responseCode}, ${purchases.size} unconsumed, auth $isAuthActivity, news $mPayNews")
            purchases.forEach { report(it, null) }
        }
    }

    /**
     * Buys productId for the server order; done(true) once the purchase is reported and consumed,
     * done(false) on any other answer.
     */
    fun pay(activity: Activity, order: String, productId: String, done: (Boolean) -> Unit) {
        init(activity)
        val client = mClient ?: return done(false)
        val params = SkuDetailsParams.newBuilder().setSkusList(listOf(productId))
            .setType(BillingClient.SkuType.INAPP).build()
        client.querySkuDetailsAsync(params) { result, details ->
            val sku = details?.firstOrNull()
            if (result.responseCode != BillingClient.BillingResponseCode.OK || sku == null) return@querySkuDetailsAsync done(false)
            PlayingParam().setIsGooglePayedConsumed(false)
            mPending = done
            val flow = BillingFlowParams.newBuilder().setSkuDetails(sku).setObfuscatedProfileId(order).build()
            if (client.launchBillingFlow(activity, flow).responseCode != BillingClient.BillingResponseCode.OK) {
                mPending = null
                done(false)
            }
        }
    }

    /**
     * Reports one purchase to the server and consumes it once the server has it.
     */
    private fun report(purchase: Purchase, done: ((Boolean) -> Unit)?) {
        HttpHelper.newInstance().url(TinsApi.callback_new)
            .addParam("order", purchase.accountIdentifiers?.obfuscatedProfileId ?: "")
            .addParam("productId", purchase.products.firstOrNull() ?: "")
            .addParam("purchaseToken", purchase.purchaseToken)
            .postString {
                successRaw {
                    val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                    mClient?.consumeAsync(params) { result, _ ->
                        val consumed = result.responseCode == BillingClient.BillingResponseCode.OK
                        if (consumed) PlayingParam().setIsGooglePayedConsumed(true)
                        done?.invoke(consumed)
                    }
                }
                failure { done?.invoke(false) }
                cancel { done?.invoke(false) }
            }
    }

    /**
     * Keeps the pay notice of /config.
     */
    fun setPayNews(payNews: String?) {
        mPayNews = payNews
    }

    companion object {
        private const val TAG = "BargainHelperIpm"
        private val sInstance by lazy { BargainHelperIpm() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
