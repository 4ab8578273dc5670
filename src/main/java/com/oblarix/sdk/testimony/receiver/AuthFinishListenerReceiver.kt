/*
 * Called by AuthFinishReceiver whenever it receives a broadcast.
 */
package com.oblarix.sdk.testimony.receiver

interface AuthFinishListenerReceiver {
    fun onLogInFinish()
}
