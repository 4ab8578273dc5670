// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity): authorize
// starts an activity that is not there and keeps the callback; the result delivered to
// onActivityResult (extras below, e.g. put there by a test) completes it.
package com.twitter.sdk.android.core.identity

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession

class TwitterAuthClient {
    private var mCallback: Callback<TwitterSession?>? = null

    fun authorize(activity: Activity, callback: Callback<TwitterSession?>) {
        mCallback = callback
        val intent = Intent().setClassName(activity.packageName, "com.twitter.sdk.android.core.identity.SignInStandIn")
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun cancelAuthorize() {
        mCallback = null
    }

    /**
     * Completes the kept callback: success when RESULT_OK carries a token, failure otherwise.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val callback = mCallback ?: return
        mCallback = null
        val token = data?.getStringExtra(EXTRA_TOKEN)
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.failure(TwitterException("sign-in cancelled or failed"))
            return
        }
        val session = TwitterSession(
            TwitterAuthToken(token, data.getStringExtra(EXTRA_SECRET) ?: ""),
            data.getLongExtra(EXTRA_USER_ID, 0L),
            data.getStringExtra(EXTRA_USER_NAME) ?: ""
        )
        TwitterCore.getInstance().sessionManager.activeSession = session
        callback.success(Result(session))
    }

    companion object {
        const val REQUEST_CODE = 7301
        const val EXTRA_TOKEN = "twitter_token"
        const val EXTRA_SECRET = "twitter_secret"
        const val EXTRA_USER_ID = "twitter_user_id"
        const val EXTRA_USER_NAME = "twitter_user_name"
    }
}
