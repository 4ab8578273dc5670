/*
 * Top-level network calls behind WorkGround, each posting to one endpoint through HttpHelper and
 * saving the parsed result in AppHolder16's configurator or AuthInfo. onRefreshToken is the hub:
 * on success it stores the user, marks the refresh done and calls WorkGround.onConfig, which runs
 * wuYiConfig, sendSavedCrash and msgReadCount. Its failure handler resets TokenRefreshFlags.
 */
@file:JvmName("WorkGroundKt")

package com.oblarix.sdk.global_api

import android.content.Context

import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.data_clzz.ApiEntity
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.AuthUser
import com.auth.app16.cores.utils.GameConfigBean
import com.auth.app16.cores.utils.MenuButtonReadStatusWrapper
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.callback.CallbackManager
import com.blankj.utilcode.util.ActivityUtils
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.KKUtil
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil
import com.oblarix.sdk.utils.trade.BargainHelperIpm

/**
 * Stores the fetched address and notifies the callback registered under "BgView"; only a success
 * handler is attached here.
 */
internal fun Context.gameApi() {
    HttpHelper.newInstance()
        .url("/api")
        .post(ClazzParse(ApiEntity::class.java)) {
            it.success { request ->
                AppHolder16.getConfigurator().withGameApiUrl(request)
                CallbackManager.getInstance().getCallback<Boolean>("BgView")?.executeCallback(true)
            }
        }
}

fun sendSavedCrash() {
    val savedCrash = KKUtil.getCrashInfo()!!
    // An empty stored report means there is nothing to send. After the server accepts a report it
    // is cleared, so it is not sent twice.
    if (savedCrash.isEmpty()) return
    HttpHelper.newInstance()
        .url("/error")
        .addParam("error", savedCrash)
        .postString {
            it.successRaw {
                KKUtil.saveCrash("")
            }
        }
}

fun wuYiConfig() {
    HttpHelper.newInstance()
        .url("/config")
        .post(ClazzParse(GameConfigBean::class.java)) {
            it.success { config ->
                onSaveConfig(config)
            }
        }
}

private fun onSaveConfig(config: GameConfigBean) {
    BargainHelperIpm.getInstance().setPayNews(config.googlePayNews)
    AppHolder16.getConfigurator().withGameBackground(config)
    // Pay news and background are saved first; the "BgView" callback fires only when
    // gameBackground is non-null and non-empty.
    if (config.gameBackground?.isEmpty() == true || config.gameBackground == null) return
    CallbackManager.getInstance().getCallback<Boolean>("BgView")?.executeCallback(true)
}


fun msgReadCount() {
    // Skipped when the user event reports a logout.
    if (AppHolder16.userEvent().isLogOut) return
    HttpHelper.newInstance()
        .url("/menuRed")
        .post(ClazzParse(MenuButtonReadStatusWrapper::class.java)) {
            it.success { statusWrapper ->
                onSaveReadStatus(statusWrapper)
            }
        }
}

private fun onSaveReadStatus(response: MenuButtonReadStatusWrapper) {
    AppHolder16.getConfigurator().withGameMsgRead(response)
}

internal fun onRefreshToken() {
    HttpHelper.newInstance()
        .url("/token")
        .post(ClazzParse(AuthUser::class.java)) {
            it.success { response ->
                TokenRefreshFlags.ins.isRefreshToken = true
                AuthInfo.saveLogInUser(response)
                WorkGround.onConfig(AppHolder16.getContext())
                // A missing login type, account or user id is sent as an empty string, and a
                // missing registration status is sent as "0".
                AnalyticsEventUtil.getInstance().firstIntoEvent(
                    response.isRegister,
                    response.mLogInType ?: "",
                    mapOf(
                        Pair("account", response.user ?: ""),
                        Pair("userid", response.userid ?: ""),
                        Pair("Sign_status", (response.isReg ?: 0).toString())
                    )
                )
                val userEvent = AppHolder16.userEvent().loginUserInfo()
                // A tip is toasted only when a top activity exists; otherwise the success lambda
                // returns early.
                if (userEvent != null && userEvent.tips?.isNotEmpty() == true) {
                    ToastView.toastUserInfo(ActivityUtils.getTopActivity() ?: return@success, userEvent.tips)
                }
            }
            it.failure { fail ->
                TokenRefreshFlags.ins.toRefreshToken = true
                if (fail.code == 400) {
                    TokenRefreshFlags.ins.toRefreshToken = false
                    AppHolder16.userEvent().userClear(null, false)
                }
            }
        }
}
