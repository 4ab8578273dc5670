package com.oblarix.sdk.utils.trade

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult

/**
 * Google Play billing helper: one billing client for the app, and the periodic look for purchases
 * not yet consumed (reported to the server by the pay flow a later issue adds).
 */
class BargainHelperIpm private constructor() {
    private var mClient: BillingClient? = null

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
        }
    }

    /**
     * Keeps the pay notice of /config.
     */
    fun onPayIngVersion(payNews: String?) {
        mPayNews = payNews
    }

    companion object {
        private const val TAG = "BargainHelperIpm"
        private val sInstance by lazy { BargainHelperIpm() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
