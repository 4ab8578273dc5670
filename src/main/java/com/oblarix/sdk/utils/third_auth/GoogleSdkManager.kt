/*
 * Runs a Google sign-in through an activity result launcher and passes the account's id and
 * display name to the caller as AuthData. auth registers one launcher on the calling activity
 * under the key TAG and launches it. The result comes back through SignInResult into
 * onGoogleIntent, which unregisters the launcher before parsing. The launcher and the
 * GoogleSignInClient are state shared across calls on one lazily created instance. The client is
 * built on first use and dropped by logOut.
 */
package com.oblarix.sdk.utils.third_auth

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

class GoogleSdkManager private constructor() {

    /**
     * Non-null only between registration in auth and unRegister; while set, auth reuses it instead
     * of registering again.
     */
    private var mGoogleSignInSignInResult: ActivityResultLauncher<String>? = null

    /**
     * googleSdk 相关的实现类
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null

    /**
     * The input string only acts as a switch: TAG yields the Google sign-in intent, and any other
     * value yields an empty Intent.
     */
    private inner class SignInResult : ActivityResultContract<String, Intent?>() {

        override fun createIntent(context: Context, input: String): Intent {
            return if (input == TAG)
                // If no client intent is available, an empty Intent is launched instead.
                createGoogleSignInIntent(context) ?: Intent()
            else
                Intent()
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            // Non-OK results, such as the user backing out, become an empty Intent, so
            // onGoogleIntent receives a non-null Intent for them.
            if (resultCode != AppCompatActivity.RESULT_OK) {
                return Intent()
            }
            return intent
        }

    }

    /**
     * 初始化 GoogleSignInClient
     *
     * @param mContext 上下文
     * @return 返回 GoogleSignInClient 实例对象
     */
    private fun createGoogleSign(mContext: Context): GoogleSignInClient {
        // Adds only the account id and email to the default sign-in options; no ID token or server
        // auth code is requested.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestId()
            .requestEmail()
            .build()
        return GoogleSignIn.getClient(mContext, gso)
    }

    /**
     * 创建GoogleSignInIntent
     *
     * @return intent
     */
    private fun createGoogleSignInIntent(mContext: Context): Intent? {
        // Builds the client lazily and keeps it until logOut clears it.
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = createGoogleSign(mContext)
        }
        return mGoogleSignInClient?.signInIntent
    }

    /**
     * google sdk 解析登录回调
     *
     * @param mIntent  intent
     * @param result 结果回调
     */
    private fun onGoogleIntent(mIntent: Intent?, result: (AuthData) -> Unit) {
        // The launcher's callback captured the result lambda of the auth call that registered it.
        // Unregistering here makes the next auth register again with its own lambda.
        unRegister()
        // Only an ApiException produces a toast. Other exceptions are only printed, and result is
        // never called on any failure.
        try {
            onParseGoogleIntent(mIntent, result)
        } catch (e: Exception) {
            e.printStackTrace()
            if (e is ApiException) {

                ToastView.toastInfo(
                    AppHolder16.getContext(),
                    if (e.statusCode == CommonStatusCodes.NETWORK_ERROR) {
                        StringBuilder(AppHolder16.getContext()
                            .getString(R.string.tingle_login_auth_failure)).append("\n").append(
                            AppHolder16.getContext()
                                .getString(R.string.tingle_str_not_network)
                        )
                            .toString()
                    } else {
                        StringBuilder(
                            AppHolder16.getContext()
                                .getString(R.string.tingle_login_auth_failure)
                        ).append(
                            "failed code=${e.statusCode}"
                        )
                            .toString()
                    }


                )
            }
        }
    }

    /**
     * 解析google sdk intent
     *
     * @param mIntent intent
     * @param result  结果回调
     */
    private fun onParseGoogleIntent(mIntent: Intent?, result: (AuthData) -> Unit) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(mIntent)
        val userId: String
        val userName: String
        val data: AuthData
        // getResult throws the ApiException held by a failed task, and onGoogleIntent catches it.
        val googleSignInAccount = task.getResult(ApiException::class.java)
        // A missing id or display name becomes an empty string; the third AuthData field is always
        // empty for Google.
        userId = googleSignInAccount.id ?: ""
        userName = googleSignInAccount.displayName ?: ""
        data = AuthData("google", userId, "", userName)
        result(data)
    }

    /**
     * With no launcher, this only sets the field to null again, so repeated calls do nothing more.
     */
    private fun unRegister() {
        mGoogleSignInSignInResult?.unregister()
        mGoogleSignInSignInResult = null
    }

    /**
     * 登录接口调用
     *
     * @param result 结果回调
     */
    fun auth(mContext: Context, result: (AuthData) -> Unit) {
        // The cast requires an AppCompatActivity; any other Context throws ClassCastException
        // here.
        if (mGoogleSignInSignInResult == null) {
            mGoogleSignInSignInResult =
                (mContext as AppCompatActivity).activityResultRegistry.register(
                    TAG,
                    SignInResult()
                ) {
                    onGoogleIntent(it, result)
                }
            // Dropped when that activity is destroyed, so a later sign-in registers on a live one.
            val launcher = mGoogleSignInSignInResult
            // Comparing against the captured launcher means destroying an older activity leaves a
            // newer registration in place.
            mContext.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && launcher === mGoogleSignInSignInResult) unRegister()
            })
        }
        // Launches with TAG so that createIntent builds the Google sign-in intent.
        mGoogleSignInSignInResult?.launch(TAG)
    }


    /**
     * Makes sure a client exists so signOut can run even if no sign-in happened on this instance.
     * The client is then discarded, so the next sign-in builds a new one. The signOut task is not
     * awaited.
     */
    fun logOut(mContext: Context) {
        if (mGoogleSignInClient == null) {
            mGoogleSignInClient = createGoogleSign(mContext)
        }
        mGoogleSignInClient?.signOut()
        mGoogleSignInClient = null
    }

    companion object {

        private const val TAG = "GoogleSdkManager"

        private var mInstance: GoogleSdkManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): GoogleSdkManager {
            mInstance?.let { return it }
            val mSdkInstance = GoogleSdkManager()
            mInstance = mSdkInstance
            return mSdkInstance
        }

    }
}
