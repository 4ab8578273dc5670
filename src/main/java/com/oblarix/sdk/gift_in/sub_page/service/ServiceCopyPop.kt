/*
 * Shows a centred popup that offers to open another app for the service named by mTitle. Tapping
 * the text sets onIntent and dismisses, so a caller can check onIntent after dismissal to tell a
 * tap from any other close.
 */
package com.oblarix.sdk.gift_in.sub_page.service

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView

import com.auth.app16.cores.utils.hideSysUI
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.core.CenterPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

@SuppressLint("ViewConstructor")
class ServiceCopyPop(context: Context) : CenterPopupView(context) {
    private var mCopyTxt: TextView? = null
    var mTitle: String = ""

    var onIntent = false

    override fun getMaxWidth(): Int {
        // For example, a 2000-pixel-wide screen caps the popup at 800 pixels.
        return (ScreenUtils.getAppScreenWidth() * 0.4f).toInt()   //最大宽度为屏幕宽度的40%
    }

    override fun getImplLayoutId(): Int {
        return R.layout.tingle_july_service_copy_pop
    }

    override fun onCreate() {
        super.onCreate()
        mCopyTxt = findViewById(R.id.copy_txt)
        // mTitle is read only here, so it must be set before the popup is created; changing it
        // later does not update the text.
        mCopyTxt?.text = AppHolder16.getContext().getString(R.string.tingle_july_third_app_intent_to, mTitle)
        mCopyTxt?.setOnClickListener {
            onIntent = true
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
