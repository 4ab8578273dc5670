/*
 * Runs a LINE login through an activity result launcher and passes the profile's user id and
 * display name to the caller as AuthData. On cancel or failure it shows a toast instead. auth
 * registers a launcher on the calling AppCompatActivity under TAG and launches it. SignInResult
 * builds the login intent with the profile scope, and onLineIntent unregisters the launcher before
 * reading the result. The launcher is the only state on one lazily created instance, while logOut
 * builds a new API client on a background executor.
 */
package com.oblarix.sdk.utils.third_auth

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.auth.app16.cores.utils.AppInfo
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

class LineSdkManager private constructor() {
    /**
     * Only the TAG input yields the login intent, built with the id from AppInfo.lineAppId; any
     * other input yields an empty Intent.
     */
    private inner class SignInResult : ActivityResultContract<String, Intent?>() {

        override fun createIntent(context: Context, input: String): Intent {
            return if (input == TAG)
                LineLoginApi.getLoginIntent(
                    context,
                    AppInfo.lineAppId(AppHolder16.getContext()),
                    LineAuthenticationParams.Builder()
                        .scopes(
                            listOf(
                                Scope.PROFILE
                            )
                        ).build()
                ) else
                Intent()
        }

        /**
         * Non-OK codes become an empty Intent, so getLoginResultFromIntent gets a non-null Intent
         * for them, and its response code decides which toast is shown.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            if (resultCode != AppCompatActivity.RESULT_OK) {
                return Intent()
            }
            return intent
        }

    }

    private fun onLineIntent(intent: Intent?, resultCallBack: (AuthData) -> Unit) {
        // The launcher's callback captured the lambda of the auth call that registered it.
        // Unregistering first lets the next auth register again with its own callback.
        unRegister()
        val result = LineLoginApi.getLoginResultFromIntent(intent)
        // Only SUCCESS with a profile reaches the callback. CANCEL and every other code show a
        // toast, and the callback is not called.
        when (result.responseCode) {
            LineApiResponseCode.SUCCESS -> {
                if (result.lineProfile != null) {
                    // lineProfile is read through a getter each time, so smart casting does not
                    // apply. Missing fields become empty strings.
                    val userId = result.lineProfile?.userId ?: ""
                    val userName = result.lineProfile?.displayName ?: ""

                    resultCallBack(
                        AuthData(
                            "line", userId,  "",
                            userName
                        )
                    )
                } else {
                    // A SUCCESS with no profile is reported as a failure.
                    ToastView.toastInfo(
                        AppHolder16.getContext(),
                        AppHolder16.getContext().getString(R.string.tingle_login_auth_failure)
                    )
                }
            }
            LineApiResponseCode.CANCEL -> {
                ToastView.toastInfo(
                    AppHolder16.getContext(),
                    AppHolder16.getContext().getString(R.string.tingle_login_auth_cancle)
                )
            }
            else -> {
                ToastView.toastInfo(
                    AppHolder16.getContext(),
                    AppHolder16.getContext().getString(R.string.tingle_login_auth_failure)
                )
            }
        }
    }

    /**
     * Set by auth and cleared by unRegister, either after a result or when its activity is
     * destroyed.
     */
    private var mLineSignInSignInResult: ActivityResultLauncher<String>? = null

    private fun unRegister() {
        mLineSignInSignInResult?.unregister()
        mLineSignInSignInResult = null
    }

    fun auth(mContext: Context, result: (AuthData) -> Unit) {
        // The cast requires an AppCompatActivity; any other Context throws ClassCastException.
        if (mLineSignInSignInResult == null) {
            mLineSignInSignInResult =
                (mContext as AppCompatActivity).activityResultRegistry.register(
                    TAG,
                    SignInResult()
                ) {
                    onLineIntent(it, result)
                }
            // Dropped when that activity is destroyed, so a later sign-in registers on a live one.
            val launcher = mLineSignInSignInResult
            // The identity check leaves a newer launcher registered when an older activity is
            // destroyed.
            mContext.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && launcher === mLineSignInSignInResult) unRegister()
            })
        }
        // Launches with TAG so that createIntent builds the LINE login intent.
        mLineSignInSignInResult?.launch(TAG)
    }

    fun logOut() {
        // The logout runs off the calling thread. Errors are only printed and never reach the
        // caller.
        val executor = ArchTaskExecutor.getIOThreadExecutor()
        executor.execute {
            try {
                LineApiClientBuilder(
                    AppHolder16.getContext(),
                    AppInfo.lineAppId(AppHolder16.getContext())
                ).build().logout()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        private const val TAG = "LineSdkManager"

        private var mInstance: LineSdkManager? = null

        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun getInstance(): LineSdkManager {
            mInstance?.let { return it }
            val mSdkInstance = LineSdkManager()
            mInstance = mSdkInstance
            return mSdkInstance
        }
    }
}
