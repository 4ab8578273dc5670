/*
 * Runs a Facebook login as soon as it is created and returns the outcome as an activity result.
 * onCreate reads the event tag, registers a callback with FaceBookSdkManager and then starts the
 * login. Results that reach onActivityResult go to the manager's callbackManager, which drives
 * that callback. On success it sets RESULT_OK with the AuthData under paramResKey, tagged with the
 * event. On cancel or error it shows a toast and finishes without setting a result.
 */
package com.oblarix.sdk.utils.third_auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.auth.app16.cores.TinBaseActivity
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import kotlin.ReplaceWith

class FaceBookLogInDelegateActivityTinBaseActivity : TinBaseActivity() {

    /**
     * Read from the launching intent's "event" extra, empty if that extra is absent, and copied
     * into AuthData.mEvent on success.
     */
    private var event: String = ""

    companion object {
        const val paramResKey = "accessToken"
        const val user_auth = "user_auth"

        /**
         * Builds the launch intent with event set to user_auth; FaceBookSdkManager's result
         * contract creates this intent for that input.
         */
        fun userAuth(context: Context): Intent {
            return Intent(context, FaceBookLogInDelegateActivityTinBaseActivity::class.java)
                .apply {
                    putExtra("event", user_auth)
                }
        }
    }

    private fun onFacebookLogIn() {
        FaceBookSdkManager.getInstance()
            .login(this)
    }
    private fun registerFacebookLogIn() {
        FaceBookSdkManager.getInstance().registerCallback(object : JsFacebookLoginCallBack {
            override fun onCancel() {
                ToastView.toastInfo(
                    AppHolder16.getContext(),
                    AppHolder16.getContext().getString(R.string.tingle_login_auth_cancle)
                )
                finish()
            }

            override fun onError(message: String) {
                ToastView.toastInfo(
                    AppHolder16.getContext(),
                    AppHolder16.getContext()
                        .getString(R.string.tingle_login_auth_failure) + ":" + (message ?: "")
                )
                finish()
            }

            override fun onSuccess(authData: AuthData) {
                authData.mEvent = event
                onSuccessData(authData)
            }
        })
    }

    private fun onSuccessData(authData: AuthData) {
        setResult(
            Activity.RESULT_OK,
            Intent()
                .apply {
                    putExtra(paramResKey, authData)
                })
        finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_chanel_face_book_log_in_delegate)
        event = intent.getStringExtra("event") ?: ""
        // The callback is registered before the login starts, so the login outcome already has a
        // receiver.
        registerFacebookLogIn()
        onFacebookLogIn()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onActivityResult(requestCode, resultCode, data)"))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding the result here lets the Facebook SDK finish the login and call the callback
        // registered in onCreate.
        FaceBookSdkManager.getInstance().callbackManager
            .onActivityResult(requestCode, resultCode, data)
    }
}
