/*
 * Shows an app-update dialog when the logged-in user's server version number is higher than the
 * number stored in a string resource. Confirming opens the download address through an ACTION_VIEW
 * intent. A forced update cannot be dismissed or cancelled.
 */
package com.oblarix.sdk.renew

import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.utils.AppInfo
import com.blankj.utilcode.util.ActivityUtils
import com.auth.app16.libls.xpopup.XPopup

class Vers private constructor() {

    companion object {
        private var mInstance: Vers? = null
            get() {
                if (field == null) {
                    field = Vers()
                }
                return field
            }
        @JvmStatic
        fun getInstance(): Vers = mInstance!!
    }

    /**
     * 判断是否显示弹窗
     */
    fun showDialog() {
        // Needs both a visible activity and a logged-in user; without either it returns silently.
        val mCurActivity = ActivityUtils.getTopActivity() ?: return
        val logUser = AuthInfo.getLogInUser() ?: return
        val releaseVersion = mCurActivity.getString(com.oblarix.sdk.R.string.tingle_july_sdk_update_num)

        // A non-numeric resource value skips the dialog rather than letting parseInt throw.
        if (!TextUtils.isDigitsOnly(releaseVersion)) return
        //本地版本号
        val appVersion = Integer.parseInt(releaseVersion)
        //服务器版本号
        if (logUser.version <= appVersion) return

        // A force value of 1 marks a forced update: back presses and outside touches no longer
        // dismiss the dialog, and the cancel button is hidden.
        val isForced = logUser.force == 1
        val downloadUrl: String = logUser.download
        val currentVersion = AppInfo.getAppVersionName(mCurActivity)
        val newestVersion: String = logUser.edition
        //show
        XPopup.Builder(mCurActivity)
            .dismissOnBackPressed(logUser.force != 1)
            .dismissOnTouchOutside(logUser.force != 1)
            .asConfirm(
                mCurActivity.getString(com.oblarix.sdk.R.string.tingle_str_app_update),
                mCurActivity.getString(com.oblarix.sdk.R.string.tingle_str_app_update_message, currentVersion, newestVersion),
                {
                    val intent = Intent().apply {
                        action = "android.intent.action.VIEW"
                        data = Uri.parse(downloadUrl)
                    }
                    mCurActivity.startActivity(intent)
                }
            )
            .setConfirmText(mCurActivity.getString(com.oblarix.sdk.R.string.tingle_str_immediately_update))
            .setCancelText(mCurActivity.getString(com.oblarix.sdk.R.string.tingle_str_not_update))
            .apply { isHideCancel = isForced }
            .show()
    }

}
