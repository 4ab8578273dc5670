/*
 * Shows a centred agreement popup whose text joins the configured protocol text with a
 * privacy-policy notice. Agreeing on either layout sets isAgree and dismisses the popup. Declining
 * does not close it but swaps the first layout for a second prompt. The policy name in the text
 * opens the privacy policy in a web view.
 */
package com.oblarix.sdk.testimony

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.JssSpannableString
import com.auth.app16.cores.utils.hideSysUI
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.core.CenterPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.browse.WebViewActivity
import com.oblarix.sdk.tingle.AppHolder16

class AuthAlertDialog(context: Context) : CenterPopupView(context),
    View.OnClickListener {

    private var mFirstLayout: View? = null
    private var mSecondLayout: View? = null
    /**
     * Set before dismiss(), so it holds the final choice once the popup closes, and stays false if
     * the popup closes in any other way.
     */
    var isAgree:Boolean = false

    override fun getImplLayoutId(): Int {
        return R.layout.tingle_login_alert_dialog
    }

    override fun onCreate() {
        super.onCreate()
        mFirstLayout = findViewById(R.id.mFirstLayout)
        mSecondLayout = findViewById(R.id.mSecondLayout)

        // The buttons share one listener, and onClick tells them apart by view id.
        for (id in intArrayOf(R.id.btn_agree, R.id.btn_nu_agree, R.id.btn_second_agree)) {
            findViewById<View>(id).setOnClickListener(this)
        }

        val tvAboutUs = findViewById<TextView>(R.id.tv_message_content)
        // LinkMovementMethod lets the click span added below receive taps.
        tvAboutUs.setMovementMethod(LinkMovementMethod.getInstance())

        val url = AppHolder16.configurator.getGameApiUrl()
        // A missing URL or protocol gives an empty string.
        val protocol = url?.protocol ?: ""

        // Turns literal backslash-n pairs in the configured text into real line breaks, so "A\\nB"
        // shows on two lines.
        val privacyProtocol =(if (protocol.isNotEmpty()) protocol.replace("\\n", "\n") else protocol)

        val context = AppHolder16.context
        val policyName = context.getString(R.string.tingle_login_tip_2)
        val message = (privacyProtocol + context.getString(
            R.string.tingle_str_login_alert_dialog_content,
            policyName
        ))

        // The formatted notice is made bold, and the policy name inside it is coloured and made
        // clickable.
        tvAboutUs.text = JssSpannableString(getContext(), message)
            .first(context.getString(R.string.tingle_str_login_alert_dialog_content, policyName))
            .bold()
            .first(policyName)
            .textColor(R.color.tingle_cs_line)
            .onClick(tvAboutUs, R.color.tingle_cs_line) {
                WebViewActivity.entry(
                    AppHolder16.context,
                    AppHolder16.context.getString(R.string.tingle_str_privacy_policy), "", TinsApi.policyUrl()
                )
            }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_agree, R.id.btn_second_agree -> {
                isAgree = true
                dismiss()
            }
            // Declining keeps the popup open and shows the second layout, whose button also counts
            // as agreeing.
            R.id.btn_nu_agree -> {
                isAgree = false
                mSecondLayout?.visibility = VISIBLE
                mFirstLayout?.visibility = GONE

            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The system bars are hidden again once the popup closes.
        hideSysUI(context)
    }

    protected override fun getMaxWidth(): Int {
        // Limits the popup to 60% of the screen width, for example 1152 px on a 1920 px screen.
        return (ScreenUtils.getScreenWidth() * 0.6f).toInt()
    }
}
