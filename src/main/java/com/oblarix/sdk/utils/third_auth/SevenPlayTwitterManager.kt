/*
 * Wraps Twitter login. logIn stores the caller's callback and opens
 * SevenPlayTwitterActivityTinBaseActivity, whose onCreate calls authTwitter. On success, the
 * session's user id and name go to the stored callback as AuthData, and the page is closed. The
 * stored callback is shared between logIn and the authorization callback and is cleared after one
 * success. twitterInit configures the SDK with the key and secret from string resources.
 */
package com.oblarix.sdk.utils.third_auth

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.DefaultLogger
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

class SevenPlayTwitterManager {

    interface AuthTwitterCallback {
       fun  success(mAuthData: AuthData)
    }

    interface AuthTwitterPageCallback {
        fun  close(string: String?)
    }

    /**
     * Set by logIn, read by a successful authorization, then cleared so a later success cannot
     * reach an earlier caller.
     */
    private var mAuthTwitterCallback: AuthTwitterCallback? = null

    /**
     * TwitterAuthClient
     */
    private val mTwitterAuthClient: TwitterAuthClient by lazy {
        TwitterAuthClient()
    }

    private fun twitterKey(): String {
        return AppHolder16.getContext().getString(R.string.tingle_twitter_consumer_key)
    }

    private fun twitterSecret(): String {
        return AppHolder16.getContext().getString(R.string.tingle_twitter_consumer_secret)
    }

    /*****************************************初始化******************************************************/

    fun twitterInit() {
        val TWITTER_KEY = twitterKey()
        val TWITTER_SECRET = twitterSecret()
        // Builds the SDK config from the application context in AppHolder16, using the resource
        // key and secret.
        val config: TwitterConfig = TwitterConfig.Builder(AppHolder16.getContext())
            .logger(DefaultLogger(Log.DEBUG))
            .twitterAuthConfig(TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET))
            .debug(true)
            .build()
        Twitter.initialize(config)
    }

    /*****************************************框架内部方法******************************************************/

    /**
     * 登录twitter
     *
     * @param activity activity
     * @param pageCallback uiCallback
     */
    fun authTwitter(activity: Activity, pageCallback: AuthTwitterPageCallback?) {
        mTwitterAuthClient.authorize(activity, object : Callback<TwitterSession?>() {
            override fun success(twitterSessionResult: Result<TwitterSession?>?) {
                val token = twitterSessionResult?.data?.authToken?.token ?: ""
                val tokenSecret = twitterSessionResult?.data?.authToken?.secret ?: ""
                // A missing name becomes an empty string. userId goes through toString, so an
                // absent id becomes the text "null".
                val userName = twitterSessionResult?.data?.userName ?: ""
                val userId = twitterSessionResult?.data?.userId.toString()
                val sessionId = twitterSessionResult?.data?.id
                Log.i("userName", userName)
                Log.i("userId", userId)
                // If logIn did not set a callback, the AuthData is dropped. Either way,
                // close(null) finishes the page without a toast.
                mAuthTwitterCallback?.success(

                    AuthData(
                        "twitter", userId, "", userName
                    )
                )
                mAuthTwitterCallback = null
                pageCallback?.close(null)
            }

            override fun failure(e: TwitterException?) {
                // The stored callback is kept on failure. A message-less exception passes an empty
                // string, which still goes through the toast branch.
                mTwitterAuthClient.cancelAuthorize()
                Log.d(TAG, "failure: " + e?.message)
                pageCallback?.close(e?.message ?: "")
            }
        })
    }




    /*****************************************Sdk对外开发的方法******************************************************/

    /**
     * twitter登录接口调用
     *
     * @param activity         activity
     * @param mAuthTwitterCallback      结果回调
     */
    fun logIn(activity: Activity, mAuthTwitterCallback: AuthTwitterCallback?) {
        // Stores the callback before starting the activity so that authTwitter's success path can
        // reach it.
        this.mAuthTwitterCallback = mAuthTwitterCallback
        SevenPlayTwitterActivityTinBaseActivity.entry(activity)
    }

    /**
     * 退出twitter登录
     */
    fun logOut() {
        // Cancels any authorization in progress before clearing the active session.
        mTwitterAuthClient.cancelAuthorize()
        val sessionManager = TwitterCore.getInstance().sessionManager
        sessionManager.clearActiveSession()
    }


    /**
     * Called from the host activity's onActivityResult so the client can complete authorize.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val TAG = "TwitterManager"
        private var mManager: SevenPlayTwitterManager? = null

        /**
         * Creates the manager on the first call and returns the same one afterwards.
         */
        fun getInstance(): SevenPlayTwitterManager {
            return mManager ?: let {
                mManager = SevenPlayTwitterManager()
                return mManager as SevenPlayTwitterManager
            }
        }

    }

}
