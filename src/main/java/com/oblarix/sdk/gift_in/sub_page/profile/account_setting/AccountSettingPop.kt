/*
 * Centered popup that records which button closed it: the password button sets tips_pw before
 * dismissing, while the exit button only dismisses. Its width is capped at 60% of the app screen
 * width, for example 648 px on a 1080 px screen.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_setting

import android.content.Context
import android.view.View

import com.auth.app16.cores.utils.hideSysUI
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.core.CenterPopupView
import com.oblarix.sdk.R

class AccountSettingPop(context: Context): CenterPopupView(context) {

    var tips_pw = false

    override fun getImplLayoutId(): Int = R.layout.tingle_account_setting_pop

    override fun getMaxWidth(): Int = (ScreenUtils.getAppScreenWidth() * 0.6f).toInt()

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.exit).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tips_pw).setOnClickListener {
            tips_pw = true
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // System UI is hidden again after the popup closes, however it was dismissed.
        context.hideSysUI()
    }

}
