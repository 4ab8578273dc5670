/*
 * Routes every button of the login screen through onClick. The two text links open a web panel,
 * and send-code goes straight to MobileInput. All other buttons must pass the agreement gate in
 * onAgreed before onLogInClick checks fields and posts, or asks a sign-in manager whose result
 * onThird posts. A successful post ends in onLogInUser, which stores the user, reports it and
 * finishes the activity. The hosting context must implement AuthEventProxy, and for Twitter it
 * must also be an Activity.
 */
package com.oblarix.sdk.testimony.view_panel

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.AuthUser
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.libls.xpopup.XPopup
import com.auth.app16.libls.xpopup.core.BasePopupView
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.testimony.AuthAlertDialog
import com.oblarix.sdk.testimony.AuthEventProxy
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.country_code.MobileInput
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil
import com.oblarix.sdk.utils.third_auth.FaceBookSdkManager
import com.oblarix.sdk.utils.third_auth.GoogleSdkManager
import com.oblarix.sdk.utils.third_auth.LineSdkManager
import com.oblarix.sdk.utils.third_auth.SevenPlayTwitterManager

/**
 * Full login: account and password, a new account, phone and sms code, guest play and one button
 * per sign-in manager. The agreement checkbox is shared with the other panels through
 * AuthEventProxy.
 */
class AuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), View.OnClickListener {
    private var mAccount: EditText? = null
    private var mPassword: EditText? = null
    private var mCode: EditText? = null
    private var mCheckbox: CheckBox? = null
    /**
     * MobileInput joins the country picker and the mobile field. It supplies the number and sends
     * the sms code.
     */
    private var mPhone: MobileInput? = null

    override fun getLayoutId(): Int = R.layout.tingle_auth_view_panel

    override fun initView() {
        mAccount = mContentView?.findViewById(R.id.mAccount)
        mPassword = mContentView?.findViewById(R.id.mPassword)
        mCode = mContentView?.findViewById(R.id.mCode)
        mPhone = MobileInput(mContext, mContentView?.findViewById(R.id.mCountry), mContentView?.findViewById(R.id.mMobile))
        mCheckbox = mContentView?.findViewById(R.id.checkbox)
        // The cast throws ClassCastException if the context does not implement AuthEventProxy.
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isAgreeDeal()
        // Each tick is written back to the proxy, so other panels and onReViews read the same
        // agreement state.
        mCheckbox?.setOnCheckedChangeListener { _, isChecked -> (mContext as AuthEventProxy).setOnAgreeDeal(isChecked) }

        for (id in intArrayOf(R.id.mLogin, R.id.mRegister, R.id.mSendCode, R.id.mMobileLogin, R.id.mTourist, R.id.btn_google,
            R.id.btn_facebook, R.id.btn_line, R.id.btn_twitter, R.id.btn_tip, R.id.btn_register_tip)) {
            // An id missing from the layout is skipped by the safe call instead of failing.
            mContentView?.findViewById<View>(id)?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_tip -> onPage(TinsApi.policyUrl(), AppUtils.getAppName())
            R.id.btn_register_tip -> onPage(TinsApi.registerProtocol(), mContext.getString(R.string.tingle_login_register_terms))
            // Sending a code is not gated by the agreement checkbox; only the login buttons are.
            R.id.mSendCode -> mPhone?.sendCode()
            else -> onAgreed { onLogInClick(v?.id) }
        }
    }

    /** The login buttons: each checks its own fields, then posts. */
    private fun onLogInClick(id: Int?) {
        when (id) {
            R.id.mLogin, R.id.mRegister -> {
                // The account is trimmed but the password is not, so a password of spaces counts
                // as filled.
                val account = mAccount?.text?.toString()?.trim() ?: ""
                val password = mPassword?.text?.toString() ?: ""
                if (account.isEmpty() || password.isEmpty()) return empty()
                post(if (id == R.id.mLogin) TinsApi.LOGIN else TinsApi.register, "user" to account, "pwd" to password)
            }
            // If mobile() returns null, nothing is posted and no empty-field toast is shown.
            R.id.mMobileLogin -> mPhone?.mobile()?.let { m ->
                val code = mCode?.text?.toString()?.trim() ?: ""
                if (code.isEmpty()) empty() else post(TinsApi.MOBILE, "mobile" to m, "code" to code)
            }
            R.id.mTourist -> post(TinsApi.TOURIST)
            R.id.btn_google -> GoogleSdkManager.getInstance().auth(mContext) { onThird(it) }
            R.id.btn_facebook -> FaceBookSdkManager.getInstance().resultRegister(mContext) { onThird(it) }
            R.id.btn_line -> LineSdkManager.getInstance().auth(mContext) { onThird(it) }
            // Only this branch casts the context to Activity.
            R.id.btn_twitter -> SevenPlayTwitterManager.getInstance().logIn(mContext as Activity,
                object : SevenPlayTwitterManager.AuthTwitterCallback {
                    override fun success(mAuthData: AuthData) = onThird(mAuthData)
                })
        }
    }

    private fun empty() = ToastView.toastInfo(mContext, mContext.getString(R.string.tingle_login_empty))

    /**
     * Every sign-in manager result ends up as the same third-party login post with type, openid
     * and nick.
     */
    private fun onThird(data: AuthData) =
        post(TinsApi.LOGIN_THIRD, "type" to data.mType, "openid" to data.mOpenID, "nick" to data.mNickName)

    private fun onPage(url: String, title: String) {
        // The web panel is added over this panel's content, which stays underneath.
        KKWebViewViewUserDealPanel(mContext, mParentView).setWebUrl(url).setTitleTxt(title).addToParent(mContentView)
    }

    /**
     * Runs [action] once the agreement holds: the checkbox must be ticked, and on first launch with
     * a protocol text from /api the AuthAlertDialog must be agreed to.
     */
    private fun onAgreed(action: () -> Unit) {
        if (mCheckbox?.isChecked == false) return ToastView.toastInfo(mContext, mContext.getString(R.string.tingle_tip))
        val configurator = AppHolder16.getConfigurator()
        // The action runs at once when /api gave no protocol text or the first-launch flag is
        // already cleared.
        if (configurator.getGameApiUrl()?.protocol.isNullOrEmpty() || !configurator.isFirstLaunched) return action()
        val dialog = AuthAlertDialog(mContext)
        XPopup.Builder(mContext).hasStatusBar(false).hasNavigationBar(false).shadowBgColor(0)
            .setPopupCallback(object : SimpleCallback() {
                override fun onDismiss(popupView: BasePopupView?) {
                    // Closing the dialog without agreeing drops the action. Agreeing clears the
                    // first-launch flag, so the dialog appears only once.
                    if (!dialog.isAgree) return
                    configurator.firstLaunched(false)
                    action()
                }
            }).asCustom(dialog).show()
    }

    /** Posts [params] to [path]; a failure shows the server's message and keeps the panel. */
    private fun post(path: String, vararg params: Pair<String, String>) {
        HttpHelper.newInstance().url(path).apply { params.forEach { addParam(it.first, it.second) } }
            .post(mContext, ClazzParse(AuthUser::class.java)) {
                success { onLogInUser(it) }
                // The toast uses the application context, so it still shows if the panel's context
                // is gone.
                failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
            }
    }

    /**
     * Saves the user and its account history, hands its JSON to the login callback and closes the
     * screen.
     */
    private fun onLogInUser(user: AuthUser) {
        AuthInfo.saveLogInUser(user)
        AppHolder16.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        // A null isReg is reported as "0" and a null login type as an empty string.
        AnalyticsEventUtil.getInstance().firstIntoEvent(user.isRegister, user.mLogInType ?: "",
            mapOf("account" to (user.user ?: ""), "userid" to (user.userid ?: ""), "Sign_status" to (user.isReg ?: 0).toString()))
        (mContext as? Activity)?.finish()
    }

    override fun onReViews() {
        super.onReViews()
        // Reloads the shared agreement state when the panel is shown again, in case another panel
        // changed it.
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isAgreeDeal()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            // Centred and stretched to the parent's full width.
            gravity = Gravity.CENTER
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }
}
