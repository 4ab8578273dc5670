/*
 * Callback that a PresentPackReceiver forwards each received broadcast to.
 */
package com.oblarix.sdk.gift_in.receiver

import android.content.Context
import android.content.Intent

interface PresentPackListenerReceiver {

    fun onListenerReceiver(receiver: Context?, intent: Intent?)
}
