/*
 * Relays received broadcasts to an optional listener and supplies the filter to register it with.
 */
package com.oblarix.sdk.testimony.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

class AuthFinishReceiver : BroadcastReceiver() {

    private var mListenerReceiver: AuthFinishListenerReceiver? = null

    /**
     * The intent's action is not checked: any broadcast that reaches this receiver calls
     * onLogInFinish, and nothing happens while no listener is set.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (mListenerReceiver != null) {
            mListenerReceiver!!.onLogInFinish()
        }
    }

    fun setListenerReceiver(mListenerReceiver: AuthFinishListenerReceiver?) {
        this.mListenerReceiver = mListenerReceiver
    }

    companion object {

        const val AuthFinishReceiver = "AuthFinishReceiver"
        //登入成功
        const val LogInFinish = "LogInFinish"

        /**
         * Builds a new filter on each read that matches only the "user_out_of_token" action, not
         * the constants above.
         */
        val intentFilter: IntentFilter
            get() {
                val intentFilter = IntentFilter()
                intentFilter.addAction("user_out_of_token")
                return intentFilter
            }
    }

}
