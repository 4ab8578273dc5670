/*
 * Wraps the Facebook login SDK as a lazily created singleton and offers two ways to log in. login
 * and registerCallback work with LoginManager directly, and their results arrive through the
 * shared callbackManager. resultRegister instead launches
 * FaceBookLogInDelegateActivityTinBaseActivity through an activity result registration and hands
 * the returned AuthData to a lambda. mFaceBookSignInSignInResult holds the one pending
 * registration. It is cleared when a result arrives or when its activity is destroyed.
 */
package com.oblarix.sdk.utils.third_auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.oblarix.sdk.tingle.AppHolder16
import org.json.JSONException
import org.json.JSONObject
import android.util.Log

class FaceBookSdkManager private constructor() {
    companion object {
        private var mInstance: FaceBookSdkManager? = null
        /**
         * Creates the manager on the first call, which also runs the init block, and returns that
         * same object after that.
         */
        fun getInstance(): FaceBookSdkManager {
            return mInstance ?: let {
                val instance = FaceBookSdkManager()
                mInstance = instance
                instance
            }
        }
        private const val TAG = "FaceBookSdkManager"
    }
    val callbackManager: CallbackManager
    private var mFaceBookSignInSignInResult: ActivityResultLauncher<String>? = null
    init {
        callbackManager = CallbackManager.Factory.create()
        // The SDK is initialized with AppHolder16's context the first time getInstance is called.
        FacebookSdk.sdkInitialize(AppHolder16.getContext())
    }

    /**
     * Maps the input string to the delegate activity's intent and turns the activity result into
     * an Intent for onResult.
     */
    private inner class ResultRegister : ActivityResultContract<String, Intent?>(){
        override fun createIntent(context: Context, input: String): Intent {
            return when(input){
                FaceBookLogInDelegateActivityTinBaseActivity.user_auth -> {
                    FaceBookLogInDelegateActivityTinBaseActivity.userAuth(context)
                }
                else -> Intent()
            }
        }
        override fun parseResult(resultCode: Int, intent: Intent?): Intent? {
            // A non-OK result becomes an empty Intent, for example when the delegate finishes
            // after a cancel or error. onResult then finds no AuthData and does not call the
            // lambda.
            return if (resultCode == Activity.RESULT_OK) intent else Intent()
        }
    }

    private fun onResult(mIntent: Intent?, result:(AuthData) -> Unit){
        // The registration is dropped on every result, success or not, so the next resultRegister
        // call registers again.
        unRegister()
        mIntent?.also {
            val mResult = it.getSerializableExtra(FaceBookLogInDelegateActivityTinBaseActivity.paramResKey)
            if (mResult is AuthData){
                result(mResult)
            }
        }
    }

    private fun unRegister(){
        mFaceBookSignInSignInResult?.unregister()
        mFaceBookSignInSignInResult = null
    }

    /**
     * Asks for public_profile and email; the outcome reaches the callback given to
     * registerCallback once activity results are passed to callbackManager.
     */
    fun login(context: Activity) {
        LoginManager.getInstance()
            .logInWithReadPermissions(
                context,
                listOf("public_profile", "email")
            )
    }
    fun logout(){
        LoginManager.getInstance().logOut()
    }
    fun registerCallback(callBack: JsFacebookLoginCallBack?) {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    //登录成功
                    Log.d(TAG, "onSuccess")
                    val accessToken: AccessToken = result.accessToken
                    //请求接口获取信息
                    val request = GraphRequest.newMeRequest(
                        accessToken
                    ) { `object`, response ->
                        if (callBack != null) {
                            // A null object or a missing field gives an empty string, so AuthData
                            // may be built with an empty id and name.
                            var id = `object`?.optString("id") ?: ""
                            var name = `object`?.optString("name") ?: ""
                            callBack.onSuccess(AuthData("facebook", id, "", name))
                        }
                    }
                    val parameters = bundleOf(
                        "fields" to "picture,name,id,email,permissions"
                    )
                    request.parameters = parameters
                    // The profile comes back later through the Graph me request's callback, so
                    // callBack.onSuccess runs asynchronously after LoginManager reports success.
                    request.executeAsync()
                }

                override fun onCancel() {
                    //登录取消
                    callBack?.onCancel()
                }

                override fun onError(error: FacebookException) {
                    //登录出现错误
                    if (error is FacebookAuthorizationException) {
                        Log.d(TAG, error.toString())
                        // On an authorization error, any access token still present is logged out
                        // before the error is reported.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            LoginManager.getInstance().logOut()
                        }
                    }
                    val message = error.message ?: ""
                    // The error message is read as JSON. For example,
                    // {"errorMessage":"x","errorCode":5} reports "x(5)". A missing errorCode gives
                    // 0, and text that is not JSON reports an empty string.
                    try {
                        val jsonObject = JSONObject(message)
                        val errorMessage = jsonObject.optString("errorMessage")
                        val errorCode = jsonObject.optInt("errorCode")
                        Log.d(TAG, errorCode.toString())
                        callBack?.onError("$errorMessage($errorCode)")
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        callBack?.onError("")
                    }
                }
            })
    }

    fun resultRegister(mContext: Context, result:(AuthData) -> Unit){
        // The context must be an AppCompatActivity; any other type makes this cast throw.
        val activity = mContext as AppCompatActivity
        // While a registration is pending on a live activity, later calls reuse it and keep the first
        // result lambda.
        if (mFaceBookSignInSignInResult == null){
            // Registered without a lifecycle owner, so it stays until unRegister runs in onResult or
            // the activity is destroyed; a later call then registers on its own activity.
            mFaceBookSignInSignInResult = activity.activityResultRegistry.register("FaceBookSdkManager", ResultRegister()) {
                onResult(it, result)
            }
            val launcher = mFaceBookSignInSignInResult
            // The captured launcher ensures that destroying an older activity does not unregister
            // a newer activity's registration.
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY && launcher === mFaceBookSignInSignInResult) unRegister()
            })
        }
        // Launching with user_auth starts the delegate activity; its outcome comes back through
        // ResultRegister.parseResult and onResult.
        mFaceBookSignInSignInResult?.launch(FaceBookLogInDelegateActivityTinBaseActivity.user_auth)
    }
}
