/*
 * Screen for changing the account nickname, with the account password required. On view creation
 * it posts /editPwdInfo and shows the current nickname. Depending on issetPwd, it then either
 * reveals the save button or opens AccountSettingPop, whose dismissal starts
 * PasswordSettingFragment or closes this screen. Once a missing password has been seen, each
 * return to visibility repeats the info request. Saving posts /editAccount, renames the matching
 * stored account and closes the screen.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_setting

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.auth.app16.cores.widgets.EditTextWithDelete
import com.auth.app16.cores.widgets.loading_layout.LoadingLayout
import com.auth.app16.libls.xpopup.XPopup
import com.auth.app16.libls.xpopup.core.BasePopupView
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.profile.ProfileFragment
import com.oblarix.sdk.gift_in.sub_page.profile.password_setting.PasswordSettingFragment
import com.oblarix.sdk.tingle.AppHolder16

import org.json.JSONObject

/**
 * profile 用户信息界面（修改账号）
 */
class AccountSettingFragment: TinBaseFragment() {

    companion object{

        /**
         * Passes the navigation title through arguments, so onCreate can read it back after the
         * fragment is recreated.
         */
        fun newInstance(title:String): AccountSettingFragment = AccountSettingFragment().apply {
            arguments = Bundle().apply {
                putString("title",title)
            }
        }

    }

    private var mTitle = ""

    private var mInputAccountNew: EditTextWithDelete? = null
    private var mSettingPassWord: EditTextWithDelete? = null
    private var mLoading: LoadingLayout? = null

    private var mAccountPri: TextView? = null
    private var mKeep: TextView? = null

    /**
     * Set once by showPop and never cleared, so the popup opens at most once per fragment
     * instance.
     */
    private var accountSettingPop: AccountSettingPop? = null
    /**
     * Set when the server reports no password; from then on onSupportVisible reloads the info on
     * each return.
     */
    private var hadNoPwd = false
    /**
     * Overlay shown only while the save request runs, separate from mLoading, which covers the
     * initial info load.
     */
    private var mLoader: View? = null

    override fun getLayoutId(): Int = R.layout.tingle_account_setting_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTitle = arguments?.getString("title")?:""
    }

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)

        val mNavBack = view.findViewById<TextView>(R.id.mNavBack)
        mLoader = view.findViewById(R.id.mLoader)
        mNavBack.text = mTitle
        mNavBack.setOnClickListener {
            pop()
        }

        mLoading = view.findViewById(R.id.mLoading)

        mAccountPri = view.findViewById(R.id.mAccountPri)

        mInputAccountNew = view.findViewById(R.id.account_setting_input_account_new)
        mSettingPassWord = view.findViewById(R.id.account_setting_pass_word)

        mKeep = view.findViewById(R.id.keep)
        mKeep?.setOnClickListener { onKeep() }
        // Hidden until onEditPwdInfo confirms that a password exists, so saving cannot start
        // without one.
        mKeep?.visibility = View.GONE

        requestEditPwdInfo()
    }


    private fun onKeep(){

        // Both fields are checked in order; the first empty one produces its own toast and stops
        // the save.
        val accountNew = mInputAccountNew?.textString?:""
        val passWord = mSettingPassWord?.textString?:""

        if (accountNew.isEmpty()){
            ToastView.toastInfo(_mActivity, AppHolder16.getContext().getString(R.string.tingle_account_setting_input_account_new))
            return
        }

        if (passWord.isEmpty()){
            ToastView.toastInfo(_mActivity, AppHolder16.getContext().getString(R.string.tingle_account_setting_input_pass_word))
            return
        }

        mLoader?.visibleAlphaAnimation()

        HttpHelper.newInstance()
            .url("/editAccount")
            .addParam("pwd",passWord)
            .addParam("nick",accountNew)
            .postString {
            // The overlay is removed before dispatching, so it goes away on success, failure and
            // cancel alike.
            mLoader?.goneAlphaAnimation()
            it.successRaw {
                // Static flag on ProfileFragment marking its user data as changed.
                ProfileFragment.userDataChanged = true
                // 更新本地账户表
                val accountList = AuthInfo.getAccountList()
                val userId = AppHolder16.userEvent().loginUserInfo()?.userid ?:""
                // Only the first entry whose userid equals the logged-in id is renamed; a null
                // userid compares as an empty string.
                for (i in accountList.indices) {
                    val data = accountList[i]
                    val id = data.userid ?: ""
                    if (id == userId) {
                        accountList[i].user = accountNew
                        break
                    }
                }
                AuthInfo.setAccounts(accountList)
                
                ToastView.toastInfo(_mActivity, AppHolder16.getContext().getString(R.string.tingle_account_setting_succeed))
                // The screen closes only after a successful save; on failure or cancel the user
                // stays and can retry.
                pop()
            }
            it.failure {
                ToastView.toastInfo(_mActivity, it.msg)
            }
            it.cancel {
                ToastView.toastInfo(_mActivity, AppHolder16.getContext().getString(R.string.tingle_str_not_network))
            }
        }

    }

    private fun requestEditPwdInfo(){
        mLoading?.showLoading()
        // A success with an unparsable body, a failure and a cancel all end in the error view,
        // each with its own message.
        HttpHelper.newInstance().url("/editPwdInfo").postString {

            it.successRaw { response ->
                try {
                    onEditPwdInfo(response)
                    mLoading?.showContent()
                }catch (e:Exception){
                    e.printStackTrace()
                    mLoading?.setMErrorText(AppHolder16.getContext().getString(R.string.tingle_data_exception))
                    mLoading?.showError()
                }
            }

            it.failure {
                mLoading?.setMErrorText(it.msg)
                mLoading?.showError()
            }

            it.cancel {
                mLoading?.setMErrorText(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                mLoading?.showError()
            }

        }
    }

    private fun onEditPwdInfo(response:String){
        // getJSONObject throws when "info" is missing, which requestEditPwdInfo turns into the error
        // view. optString returns "" for missing keys.
        val info = JSONObject(response).getJSONObject("info")
        val nick = info.optString("nick")
        mAccountPri?.text = nick
        val issetPwd = info.optString("issetPwd")
        // Example: {"info":{"nick":"a","issetPwd":"0"}} shows "a", sets hadNoPwd and opens the
        // popup; any other value, including a missing key read as "", reveals the save button
        // instead.
        if (issetPwd == "0"){
            // 还没有设置密码
            hadNoPwd = true
            showPop()
        }else{
            mKeep?.visibility = View.VISIBLE
        }
    }


    private fun showPop(){
        // Repeated info loads from onSupportVisible reach this point again; the guard keeps a
        // second popup from stacking.
        if (accountSettingPop != null){
            return
        }
        accountSettingPop = AccountSettingPop(_mActivity)
        XPopup.Builder(_mActivity)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .setPopupCallback(object: SimpleCallback(){
                // tips_pw is set only by the popup's password button; the exit button or any other
                // dismissal closes this screen.
                override fun onDismiss(popupView: BasePopupView) {
                    super.onDismiss(popupView)
                    if (accountSettingPop != null && accountSettingPop!!.tips_pw){
                        toPw()
                    }else{
                        pop()
                    }
                }
            })
            .asCustom(accountSettingPop)
            .show()
    }

    /**
     * The password screen is pushed on top of this one, so coming back triggers onSupportVisible
     * and the info reload.
     */
    private fun toPw(){
        // 去设置密码
        start(PasswordSettingFragment.newInstance())
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Once no password has been reported, every re-show requests the info again; after a
        // password is set, issetPwd changes and the save button appears.
        if (hadNoPwd){
            requestEditPwdInfo()
        }
    }

}
