package com.oblarix.sdk.testimony.view_panel

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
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
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.blankj.utilcode.util.GsonUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

/**
 * Account and password login. Minimal for now: the full login screen comes later.
 */
class AuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView) {
    private var mAccount: EditText? = null
    private var mPassword: EditText? = null

    override fun getLayoutId(): Int = R.layout.tingle_auth_view_panel

    override fun initView() {
        mAccount = mContentView?.findViewById(R.id.mAccount)
        mPassword = mContentView?.findViewById(R.id.mPassword)
        mContentView?.findViewById<View>(R.id.mLogin)?.setOnClickListener { onLogIn() }
    }

    /**
     * Posts account and password to /login; empty fields send nothing.
     */
    private fun onLogIn() {
        val account = mAccount?.text?.toString()?.trim() ?: ""
        val password = mPassword?.text?.toString() ?: ""
        if (account.isEmpty() || password.isEmpty()) return
        HttpHelper.newInstance().url(TinsApi.LOGIN)
            .addParam("user", account)
            .addParam("pwd", password)
            .post(mContext, ClazzParse(AuthUser::class.java)) {
                success { onLogInUser(it) }
                failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
            }
    }

    /**
     * Saves the user, hands its JSON to the login callback and closes the screen.
     */
    private fun onLogInUser(user: AuthUser) {
        AuthInfo.saveLogInUser(user)
        AppHolder16.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        (mContext as? Activity)?.finish()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply { gravity = Gravity.CENTER }
    }
}
