/*
 * Hosts the Twitter authorization screen. entry starts it, and onCreate sets its layout and calls
 * authTwitter with itself as the page callback. onActivityResult forwards results to
 * SevenPlayTwitterManager, and its close callback finishes the activity.
 */
package com.oblarix.sdk.utils.third_auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.auth.app16.cores.TinBaseActivity
import com.auth.app16.cores.utils.ToastView
import com.oblarix.sdk.R

class SevenPlayTwitterActivityTinBaseActivity : TinBaseActivity(),
    SevenPlayTwitterManager.AuthTwitterPageCallback {

    override fun isBaseOnWidth(): Boolean {
        return true
    }


    /**
     * A non-null message, even an empty one, is toasted before finishing; null closes quietly.
     */
    override fun close(string: String?) {
        if (string != null)
            ToastView.toastInfo(this, string)
        finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding is how the shared auth client receives the authorization result started from
        // this activity.
        SevenPlayTwitterManager.getInstance().onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_chanel_seven_play_twitter_activity)
        SevenPlayTwitterManager.getInstance().authTwitter(this, this)
    }

    companion object {
        fun entry(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    SevenPlayTwitterActivityTinBaseActivity::class.java
                )
            )
        }
    }


}
