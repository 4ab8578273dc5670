/*
 * Shows a screen for setting or resetting the account password. On init it posts /editPwdInfo
 * under a StateLayout loading state. On success it builds a PasswordSettingViewPanel inside
 * mPanelView and reveals the save button. The response's issetPwd flag sets the nav title and
 * isResetPw, and isResetPw decides which fields sendOver requires. sendOver validates the inputs
 * and posts /editPwd under the mLoader view; on success onEnterLogin clears the user and finishes
 * the activity.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.password_setting

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.auth.app16.cores.widgets.statelayout.StateLayout
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.profile.password_setting.view_panel.PasswordSettingViewPanel
import com.oblarix.sdk.tingle.AppHolder16

import org.json.JSONObject

class PasswordSettingFragment : TinBaseFragment(), ViewPanelProxy, View.OnClickListener {

    private var mPanelView : ViewPanelRootView?=null
    private var mLoading : StateLayout?=null
    private var mSettingViewHolder: PasswordSettingViewPanel? = null
    private var mNavBack:TextView ?=null
    private var keep:TextView ?=null
    private var mLoader : View ?=null

    /**
     * Defaults to true, so if issetPwd is neither "1" nor "0" the reset rules stay in force and
     * the old and confirm passwords are required.
     */
    private var isResetPw:Boolean = true

    companion object {

        /**
         * The attached Bundle is empty; this class reads no arguments from it.
         */
        fun newInstance(): PasswordSettingFragment {
            val bundle = Bundle()
            val fragment = PasswordSettingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tingle_password_setting_fragment
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        mPanelView = view.findViewById<ViewPanelRootView>(R.id.mPanelView)
        mLoading = view.findViewById<StateLayout>(R.id.mLoading)
        mNavBack = view.findViewById<TextView>(R.id.mNavBack)
        keep = view.findViewById<TextView>(R.id.keep)
        mLoader = view.findViewById<View>(R.id.mLoader)
        mNavBack?.setOnClickListener(this)
        keep?.setOnClickListener(this)
        // Hidden until onEditPwdInfo has built the panel, so the save button cannot be pressed
        // before mSettingViewHolder exists.
        keep?.visibility = View.GONE
        requestEditPwdInfo()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
            R.id.keep -> {
                sendOver()
            }
        }
    }

    private fun requestEditPwdInfo(){
        mLoading?.setNoBackground(true)
        mLoading?.showLoading()
        HttpHelper.newInstance().apply {
            url("/editPwdInfo")
        }.postString {
            successRaw {
                // Any exception while parsing or building the panel, such as a missing "info"
                // object, switches the layout to its error state with the fixed text.
                try {
                    onEditPwdInfo(it)
                    mLoading?.showContent()
                }catch (e: Exception) {
                    e.printStackTrace()
                    mLoading?.setErrorTextEx("数据异常")
                    mLoading?.showError()
                }
            }
            failure {
                mLoading?.setErrorTextEx(it.msg)
                mLoading?.showError()
            }
            cancel {
                mLoading?.setErrorTextEx(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                mLoading?.showError()
            }
        }
    }

    private fun onEditPwdInfo(response: String){
        // getJSONObject throws when "info" is absent, and the caller catches it. optString returns
        // an empty string for missing keys, so nick and issetPwd may be empty.
        val info = JSONObject(response).getJSONObject("info")
        val nick = info.optString("nick")
        mPanelView?.apply{
            mSettingViewHolder = PasswordSettingViewPanel(_mActivity, this)
            mSettingViewHolder?.apply {
                setOnAccountTxt(nick)
                setOnResetPw("1" == info.optString("issetPwd"))
                addToParent(this@PasswordSettingFragment)
            }
        }
        keep?.visibility = View.VISIBLE

        // For example, issetPwd "0" shows the set title and makes isResetPw false, so sendOver
        // skips the empty checks for the old and confirm passwords. Any other value leaves the
        // title and flag unchanged.
        info.optString("issetPwd").let {
            if (it == "1") {
                mNavBack?.text = _mActivity.getString(R.string.tingle_pw_reset)
                isResetPw = true
            } else if (it == "0"){
                mNavBack?.text = _mActivity.getString(R.string.tingle_pw_set)
                isResetPw = false
            }
        }

    }

    private fun sendOver(){

        // A missing panel yields empty strings, so the checks below treat every field as unfilled.
        val newPw = mSettingViewHolder?.newPw ?: ""

        val confirmPw = mSettingViewHolder?.confirmPw ?: ""

        val oldPw = mSettingViewHolder?.primaryPw ?: ""


        // The first failing branch shows its toast and stops. For example, with isResetPw false,
        // newPw "abc" and confirmPw "", the two reset-only checks pass and the mismatch branch
        // fires. This means a confirmation is still effectively required in set mode.
        when {
            newPw.isEmpty() -> {
                ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.tingle_pwd_setting_input_pwd))
            }
            oldPw.isEmpty() && isResetPw -> {
                ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.tingle_pwd_setting_input_pri_pwd))
            }
            confirmPw.isEmpty() && isResetPw -> {
                ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.tingle_password_setting_confirm_pw))
            }
            newPw != confirmPw -> {
                ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.tingle_pwd_setting_pri_eq_new))
            }
            else -> {

                mLoader?.visibleAlphaAnimation()

                // old_pass is sent even when it is empty, which happens in set mode.
                HttpHelper.newInstance().apply {
                    url("/editPwd")
                }.addParam("old_pass",oldPw)
                    .addParam("new_pass", newPw)
                    .addParam("q_pass", confirmPw)
                    .postString {
                        mLoader?.goneAlphaAnimation()
                        successRaw {
                            onEnterLogin()
                    }
                    failure {
                        ToastView.toastInfo(_mActivity, it.msg)
                    }
                    cancel {
                        ToastView.toastInfo(_mActivity, _mActivity.getString(R.string.tingle_str_not_network))
                    }
                }
            }
        }
    }

    /**
     * The stored user is cleared and mLoginType is set to "auth_login" before the activity
     * finishes, so the changed password has to be used to log in again.
     */
    private fun onEnterLogin(){
        ToastView.toastInfo(_mActivity, AppHolder16.getContext().getString(R.string.tingle_m_log_in_again))
        AppHolder16.userEvent().userClear(_mActivity)
        AppHolder16.userEvent().mLoginType = "auth_login"
        _mActivity.finish()
    }
}
