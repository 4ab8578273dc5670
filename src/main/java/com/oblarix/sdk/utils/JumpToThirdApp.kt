/*
 * Launches the LINE or WeChat app, or shows a toast when the app is not installed. The WeChat
 * package name comes from a string resource that is read once, when the object is first touched.
 * onJumpToWechat also stores the passed id in the shared mWechatId field.
 */
package com.oblarix.sdk.utils

import android.content.ComponentName
import android.content.Intent
import com.auth.app16.cores.utils.ToastView
import com.blankj.utilcode.util.AppUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

object JumpToThirdApp {

    /**
     * This is read during object initialisation, so AppHolder16.context must be ready before any
     * member of JumpToThirdApp is first used.
     */
    private val weiChatPackage = AppHolder16.context.getString(R.string.tingle_service_wechat_package)

    var mWechatId = ""

    fun onJumpToLineAdd(mLineId: String) {
        if (AppUtils.isAppInstalled("jp.naver.line.android")) {
            val intent = AppHolder16.context.packageManager.getLaunchIntentForPackage("jp.naver.line.android")
            // NEW_TASK lets the activity start succeed when AppHolder16.context is not an
            // Activity.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
           AppHolder16.context.startActivity(intent)
        } else {
            ToastView.toastInfo(AppHolder16.context, AppHolder16.context.getString(R.string.tingle_no_line_app))
        }
    }


    fun onJumpToWechat(mWechatId: String) {
        if (AppUtils.isAppInstalled(weiChatPackage)) {
            val intent = Intent(Intent.ACTION_VIEW)
            // This uses an explicit component, WeChat's LauncherUI activity built from the package
            // name, rather than the package launch intent that onJumpToWechatAdd uses.
            val cmp = ComponentName(weiChatPackage, "$weiChatPackage.ui.LauncherUI")
            intent.component = cmp
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            AppHolder16.context.startActivity(intent)
            // The id is stored only after startActivity returns, so it stays unchanged when WeChat
            // is missing.
            JumpToThirdApp.mWechatId = mWechatId
        } else {
            ToastView.toastInfo(AppHolder16.context, AppHolder16.context.getString(R.string.tingle_no_wei_chat_app))
        }
    }

    fun onJumpToWechatAdd(mWechatId: String) {
        if (AppUtils.isAppInstalled(weiChatPackage)) {
            val intent = AppHolder16.context.packageManager.getLaunchIntentForPackage(weiChatPackage)
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppHolder16.context.startActivity(intent)
        } else {
            ToastView.toastInfo(AppHolder16.context, AppHolder16.context.getString(R.string.tingle_no_wei_chat_app))
        }
    }
}
