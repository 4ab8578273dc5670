/*
 * A broadcast receiver that hands every intent it gets to one settable listener. Its companion
 * supplies action names and a ready-made filter to register it with.
 */
package com.oblarix.sdk.gift_in.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class PresentPackReceiver : BroadcastReceiver {

    private var mListenerReceiver: PresentPackListenerReceiver? = null
    constructor() : super()

    override fun onReceive(receiver: Context?, intent: Intent?) {
        // With no listener set, the broadcast is silently dropped.
        this.mListenerReceiver?.onListenerReceiver(receiver, intent)
    }

    fun setListenerReceiver(listenerReceiver: PresentPackListenerReceiver?) {
        this.mListenerReceiver = listenerReceiver
    }

    companion object {
        const val USER_INFO_OUT_TOKEN = "user_out_of_token"
        const val GIFT_BAG_V2_RESULT = "GiftBagV2Result"

        /**
         * Builds a new filter on each read, and it lists only the USER_INFO_OUT_TOKEN action.
         */
        val intentFilter: IntentFilter
            get() {
                val intentFilter = IntentFilter()
                intentFilter.addAction(USER_INFO_OUT_TOKEN)
                return intentFilter
            }
    }
}
