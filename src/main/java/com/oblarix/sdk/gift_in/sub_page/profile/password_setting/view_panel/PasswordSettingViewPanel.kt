package com.oblarix.sdk.gift_in.sub_page.profile.password_setting.view_panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView

import com.auth.app16.cores.widgets.EditTextWithDelete
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.oblarix.sdk.R

/**
 * Password form: the account name, the current password (reset mode only), the new password and
 * its confirmation. The setters may run before the panel is shown; their values are applied once
 * the views are bound.
 */
class PasswordSettingViewPanel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {

    private var mAccountTxt = ""
    private var isResetPw = true
    private var mAccount: TextView? = null
    private var mPrimaryPw: EditTextWithDelete? = null
    private var mNewPw: EditTextWithDelete? = null
    private var mConfirmPw: EditTextWithDelete? = null

    /** Current password; null before the panel is shown. */
    val primaryPw: String?
        get() = mPrimaryPw?.textString

    val newPw: String?
        get() = mNewPw?.textString

    val confirmPw: String?
        get() = mConfirmPw?.textString

    override fun getLayoutId(): Int = R.layout.tingle_password_setting_view_panel

    override fun layoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)

    override fun initView() {
        mAccount = mContentView?.findViewById(R.id.mAccountTxt)
        mPrimaryPw = mContentView?.findViewById(R.id.mPrimaryPw)
        mNewPw = mContentView?.findViewById(R.id.mNewPw)
        mConfirmPw = mContentView?.findViewById(R.id.mConfirmPw)
        applyState()
    }

    fun setOnAccountTxt(account: String) {
        mAccountTxt = account
        applyState()
    }

    /**
     * true: a password exists and the current one is asked for; false: a first password is set.
     */
    fun setOnResetPw(resetPw: Boolean) {
        isResetPw = resetPw
        applyState()
    }

    private fun applyState() {
        mAccount?.text = mAccountTxt
        mPrimaryPw?.visibility = if (isResetPw) View.VISIBLE else View.GONE
    }
}
