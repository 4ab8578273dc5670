package com.oblarix.sdk.gift_in.sub_page.profile.account_band

import android.content.Context
import android.view.View
import android.widget.EditText

import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.hideSysUI
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.core.CenterPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.utils.country_code.MobileInput

/**
 * Mobile binding form: number, SMS code ("/sms" through MobileInput) and bind. [onBind] gets the
 * number with its dial code and the code, once both are there; it dismisses the popup when bound.
 */
class MobileBandPop(context: Context, private val onBind: (MobileBandPop, String, String) -> Unit) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.tingle_mobile_band_pop

    override fun getMaxWidth(): Int = (ScreenUtils.getAppScreenWidth() * 0.6f).toInt()

    override fun onCreate() {
        super.onCreate()
        val phone = MobileInput(context, findViewById(R.id.mCountry), findViewById(R.id.mMobile))
        findViewById<View>(R.id.mSendCode).setOnClickListener { phone.sendCode() }
        findViewById<View>(R.id.mBind).setOnClickListener {
            phone.mobile()?.let { m ->
                val code = findViewById<EditText>(R.id.mCode).text.toString().trim()
                if (code.isEmpty()) ToastView.toastInfo(context, context.getString(R.string.tingle_login_empty)) else onBind(this, m, code)
            }
        }
    }

    /**
     * Hides the system UI again once the popup has closed.
     */
    override fun onDismiss() {
        super.onDismiss()
        context.hideSysUI()
    }
}
