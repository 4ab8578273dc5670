/*
 * Coordinates login and logout for the SDK through one shared instance. onLogin either answers at
 * once with the stored user as JSON or opens AuthActivity, keeping the caller's callback until
 * onLogInCallBack forwards the result or endLogin drops it. userClear signs out of the third-party
 * provider that matches the stored login type, ends the local session, resets role data and can
 * then notify the exit listener. Login state is read from AuthInfo on each call rather than cached
 * here.
 */
package com.oblarix.sdk.testimony.proxy

import android.app.Activity
import android.content.Context

import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.AuthUser
import com.blankj.utilcode.util.GsonUtils
import com.oblarix.sdk.dangle.KXF
import com.oblarix.sdk.gift_in.PresentPackActivity
import com.oblarix.sdk.semblance.GamePartDelegate
import com.oblarix.sdk.testimony.AuthActivity
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.HttpImpl
import com.oblarix.sdk.utils.third_auth.FaceBookSdkManager
import com.oblarix.sdk.utils.third_auth.GoogleSdkManager
import com.oblarix.sdk.utils.third_auth.LineSdkManager
import com.oblarix.sdk.utils.third_auth.SevenPlayTwitterManager
import com.oblarix.sdk.utils.third_auth.tiktok.TiktokManager

class AuthProxy private constructor() {
    private var mAuthCallback: AuthCallback? = null
    private var mAuthExit: AuthExit? = null
    /**
     * endLogin resets this to empty along with the stored callback.
     */
    var mLoginType: String = ""
    /**
     * Time in milliseconds of the last login attempt that passed the 3000 ms repeat-tap check; it
     * starts at 0, so the first attempt passes.
     */
    private var mLast: Long = 0

    companion object {
        private lateinit var mInstance: AuthProxy
        fun getInstance(): AuthProxy {
            // Created on the first call; later calls return the same instance.
            if (this::mInstance.isInitialized) return mInstance
            mInstance = AuthProxy()
            return mInstance
        }
    }

    fun loginUserInfo(): AuthUser? {
        return AuthInfo.getLogInUser()
    }

    fun loginUserInfoStr(): String {
        // Empty string when logged out, otherwise the stored user serialized to JSON.
        return if (isLogOut) {
            ""
        } else GsonUtils.toJson(AuthInfo.getLogInUser())
    }

    fun endLogin() {
        mLoginType = ""
        mAuthCallback = null
    }

    fun enterServiceCenter(mActivity: Activity) {
        // A logged-out user is sent to login first, with no callback to receive the result.
        if (isLogOut) {
            onLogin(mActivity, null)
        } else PresentPackActivity.entryService(mActivity)
    }

    fun onExitLogin(mActivity: Activity) {
        // withCall is false here, so the listener set through userLoginExit is not told.
        userClear(mActivity, false)
    }

    fun enterUserCenter(mActivity: Activity) {
        if (isLogOut) {
            onLogin(mActivity, null)
        } else PresentPackActivity.entryUserCenter(mActivity)
    }

    fun getUuid(): String {
        return AuthInfo.getUuid()
    }

    val isLogOut: Boolean
        get() = AuthInfo.isLoginOut()

    fun onLogin(mActivity: Activity, mAuthCallback: AuthCallback?) {
        // Already logged in: report the current user as JSON right away and skip the login screen.
        if (!isLogOut) {
            mAuthCallback?.onLoginSuccess(loginUserInfoStr())
            return
        }
        // The callback is stored before the repeat-tap check, so a tap that is then ignored still
        // replaces the earlier caller's callback.
        this.mAuthCallback = mAuthCallback
        val last = System.currentTimeMillis()
        // 是否重复点登录按钮
        if (Math.abs(mLast - last) <= 3000) {
            return
        }
        // Only accepted attempts move the timestamp, so ignored taps don't extend the 3000 ms
        // window.
        mLast = last
        HttpImpl.getInstance().isEmulator()
        AuthActivity.entry(mActivity)
    }

    private val userLoginCallback: AuthCallback?
        private get() = mAuthCallback

    /**
     * 登入信息 callback
     *
     * @param userInfoStr 登入信息
     */
    fun onLogInCallBack(userInfoStr: String) {
        // A non-empty result sets withReFreshTokenOver(true) on the configurator; an empty one
        // leaves it untouched.
        if (userInfoStr.isNotEmpty()) {
            AppHolder16.getConfigurator().withReFreshTokenOver(true)
        }
        // The result is forwarded only if onLogin stored a callback, after setting mHintUserInfo;
        // the callback stays stored afterwards until endLogin clears it.
        if (userLoginCallback != null) {
            KXF.getInstance().mHintUserInfo = true
            userLoginCallback?.onLoginSuccess(userInfoStr)
        }
    }

    /**
     * 清除用户信息
     */
    fun userClear(mActivity: Activity?, withCall: Boolean = true) {
        // 浮标清除
        KXF.getInstance().onDestroy(mActivity)
        // 按登入类型退出第三方账号
        val user = AppHolder16.userEvent().loginUserInfo()
        // Matching is exact and case-sensitive, for example "TikTok" but "twitter"; a null or
        // unknown type skips third-party logout.
        val loginType: String? = user?.mLogInType
        if (loginType != null) {
            // Google logout needs a Context, so the application context is used when no Activity
            // is given.
            when (loginType) {
                "google" -> deleteGoogle(if (mActivity == null) AppHolder16.getContext() else mActivity)
                "facebook" -> deleteFacebook()
                "TikTok" -> deleteTiktok()
                "twitter" -> deleteTwitter()
                "line" -> deleteLINE()
            }
        }
        // The local session is ended whether or not a third-party logout ran.
        AuthInfo.exitLogin()
        // 清除角色信息
        GamePartDelegate.getInstance().restRoleInfo()
        // Callers other than onExitLogin default to true and notify the exit listener last, after
        // all state is cleared.
        if (withCall) userLoginExit?.onLoginExit()
    }

    /**
     * 删除 facebook 用户信息
     */
    private fun deleteFacebook() {
        FaceBookSdkManager.getInstance().logout()
    }

    /**
     * 删除 google 用户信息
     */
    private fun deleteGoogle(context: Context) {
        GoogleSdkManager.getInstance().logOut(context)
    }

    /**
     * 删除 Twitter 用户信息
     */
    private fun deleteTwitter() {
        SevenPlayTwitterManager.getInstance().logOut()
    }

    /**
     * 删除 Tiktok 用户信息
     */
    private fun deleteTiktok() {
        TiktokManager.getInstance().logOut()
    }

    /**
     * 删除 LINE 用户信息
     */
    private fun deleteLINE() {
        LineSdkManager.getInstance().logOut()
    }

    /**
     * Listener that userClear notifies after a logout when withCall is true; the property only
     * stores it in mAuthExit.
     */
    var userLoginExit: AuthExit?
        get() = mAuthExit
        set(mAuthExit) {
            this.mAuthExit = mAuthExit
        }
}
