/*
 * Shows a quick-login screen for accounts saved on the device and logs in with a stored token
 * instead of a password. initView loads the saved accounts newest first into mLs and selects the
 * first. Tapping the name opens a dropdown that shares that same list for picking or deleting
 * accounts. The login button passes the first-launch protocol dialog and the agreement checkbox,
 * whose state lives in the host activity, before posting the token. Success saves the accounts and
 * user, reports the login and finishes the activity; a 400 failure or an emptied list opens the
 * regular login panel instead.
 */
package com.oblarix.sdk.testimony.user_account_switch

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.AuthUser
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.auth.app16.libls.xpopup.XPopup
import com.auth.app16.libls.xpopup.core.BasePopupView
import com.auth.app16.libls.xpopup.interfaces.SimpleCallback
import com.oblarix.sdk.R
import com.oblarix.sdk.testimony.AuthAlertDialog
import com.oblarix.sdk.testimony.AuthAnim
import com.oblarix.sdk.testimony.AuthEventProxy
import com.oblarix.sdk.testimony.view_panel.AuthViewPanel
import com.oblarix.sdk.testimony.view_panel.KKWebViewViewUserDealPanel
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.data_pool.AnalyticsEventUtil

class TokenAuthViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView), View.OnClickListener {
    private var mDropIcon: View? = null
    private var mUserList: View? = null

    private var username: TextView? = null
    private var mAdapter: ArrayAdapter<AuthUser>? = null

    private var mCheckbox: CheckBox? = null

    /**
     * Index into mLs of the account shown and used for login; it stays 0 on an empty list, so
     * reads that may meet an empty list check the range first.
     */
    private var selectedItemPosition = 0

    /**
     * Shared by reference with the history dropdown through its onAccountList override, and saved
     * back to AuthInfo when the panel is removed and before a successful login is stored.
     */
    internal var mLs: MutableList<AuthUser> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.tingle_july_token_view_holder
    }

    override fun initView() {
        mDropIcon = mContentView?.findViewById(R.id.mDropIcon)
        username = mContentView?.findViewById(R.id.tv_username)
        mUserList = mContentView?.findViewById(R.id.mUserList)
        mCheckbox = mContentView?.findViewById<CheckBox?>(R.id.checkbox)
        // The cast requires the host context to implement AuthEventProxy; the box starts from that
        // shared agreement flag and writes every change back to it.
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isAgreeDeal()
        mCheckbox?.setOnCheckedChangeListener { _, isChecked ->
            (mContext as AuthEventProxy).setOnAgreeDeal(isChecked)
        }

        // One listener serves all five controls, and onClick dispatches on the view id.
        for (i in intArrayOf(R.id.btn_login, R.id.rl_other_login, R.id.tv_username, R.id.cs_page_back, R.id.btn_tip)) {
            mContentView?.findViewById<View?>(i)?.setOnClickListener(this@TokenAuthViewPanel)
        }

        mLs.addAll(onAccountList())
        if (mLs.isNotEmpty()) {
            // Index 0 is the most recently logged-in account after onAccountList, so it is
            // preselected.
            selectedItemPosition = 0
            username?.text = mLs[selectedItemPosition].user
        }
    }

    private fun intoLogin() {
        // Stacks the regular login panel over this one; reached from the other-login button, a 400
        // token reply, and deleting the last saved account.
        AuthViewPanel(mContext, mParentView).addToParent(mContentView)
    }

    // Saved accounts, most recently logged in first
    private fun onAccountList(): List<AuthUser> {
        // The !! throws if no list is stored. Example: login times 5, 9, 2 sort to 2, 5, 9 and
        // reverse to 9, 5, 2, so index 0 is the latest; a single entry needs no sort.
        return AuthInfo.getAccountList()!!.apply {
            if (size > 1) sortBy { it.lastLogInTime }
        }.reversed()
    }

    private fun onLogIn(token: String?, uid: String?) {
        // A missing checkbox gives null, which the elvis turns into false, so the request still
        // goes out; only an unchecked box stops it with the tip toast.
        if (mCheckbox?.isChecked?.not() ?: false) {
            ToastView.toastInfo(mContext, mContext.getString(R.string.tingle_tip))
            return
        }
        // Posts the saved uid and token to /token and parses the reply into an AuthUser.
        HttpHelper.newInstance().url("/token").apply {
            addParam("uid", uid)
            addParam("token", token)
        }.post(mContext, ClazzParse(AuthUser::class.java)) { resultCall ->
            resultCall.success { response ->
                onLogInUser(response)
            }
            resultCall.failure {
                ToastView.toastInfo(AppHolder16.getContext(), it.msg)
                // Besides the toast, a 400 reply opens the regular login panel.
                if (it.code == 400) intoLogin()
            }
            resultCall.cancel {
                // A cancelled request shows a generic network error.
                ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_str_network_connection_exception))
            }
        }
    }

    // Shows the protocol dialog on first launch; the callback runs once it is accepted
    private fun showProtocol(mCallBack: (() -> Unit)?) {
        AppHolder16.getConfigurator().getGameApiUrl()?.apply {
            // The callback runs at once when no protocol text is set or the first launch is
            // already over; a null API config also runs it through the elvis at the end.
            if (protocol.isNullOrEmpty() || !AppHolder16.getConfigurator().isFirstLaunched) mCallBack?.invoke()
            else {
                val dialog = AuthAlertDialog(mContext)
                XPopup.Builder(mContext).apply {
                    hasStatusBar(false)
                    hasNavigationBar(false)
                    setPopupCallback(object : SimpleCallback() {
                        override fun onDismiss(popupView: BasePopupView?) {
                            super.onDismiss(popupView)
                            // Dismissing without agreeing runs nothing and leaves the first-launch
                            // flag set, so the dialog shows again on the next login tap.
                            if (dialog.isAgree) {
                                AppHolder16.getConfigurator().firstLaunched(false)
                                mCallBack?.invoke()
                            }
                        }
                    })
                    // A zero colour removes the dimmed backdrop behind the dialog.
                    shadowBgColor(0)
                }.asCustom(dialog).show()
            }
        } ?: mCallBack?.invoke()
    }

    private fun onPolicy() {
        // Opens the policy page in an in-app web panel titled with the app name.
        KKWebViewViewUserDealPanel(mContext, mParentView).setWebUrl(TinsApi.policyUrl())
            .setTitleTxt(AppUtils.getAppName()).addToParent(mContentView)
    }

    private fun onVanish() {
        (mContext as Activity).finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cs_page_back -> {
                // Debouncing ignores rapid repeat taps on the same view.
                if (DebouncingUtils.isValid(v)) onVanish()
            }

            R.id.btn_tip -> {
                if (DebouncingUtils.isValid(v)) {
                    onPolicy()
                }
            }

            R.id.btn_login -> {
                // This button is not debounced; the protocol step may hold the login until the
                // dialog is accepted.
                showProtocol {
                    if (selectedItemPosition in mLs.indices) mLs[selectedItemPosition].apply {
                        val uid = userid ?: ""
                        // A missing userid becomes an empty string; if the chosen account is
                        // already the current user, the activity just closes without a request.
                        if (AuthInfo.getUserid() != uid) onLogIn(token, uid)
                        else (mContext as Activity).finish()
                    }
                }
            }

            R.id.rl_other_login -> {
                if (DebouncingUtils.isValid(v)) intoLogin()
            }

            R.id.tv_username -> {
                onShowPop()
            }
        }
    }

    private fun onDelete(position: Int) {
        mAdapter?.apply { remove(getItem(position)) }
        if (mLs.isEmpty()) {
            intoLogin()
        }
    }

    private fun onShowPop() {
        // The drop arrow stays selected while the popup is open; the dismiss listener clears it.
        mDropIcon?.isSelected = true

        val view = LayoutInflater.from(mContext).inflate(R.layout.tingle_july_history_account_view_pop, null)
        val mContentP: ViewPanelRootView = view.findViewById(R.id.mContentP)
        // The anonymous subclass hands the popup the very same mLs instance, so both see one list.
        val mHistoryAccount = object : HistoryAccountViewPanel(mContext, mContentP) {
            override fun onAccountList(): MutableList<AuthUser> {
                return mLs
            }
        }
        // The popup takes the width of the account row, or 0 if it is not yet laid out, and a
        // fixed 160 dp height.
        mHistoryAccount.mViewWidth = mUserList?.width ?: 0
        mHistoryAccount.mViewHeight = SizeUtils.dp2px(160f)
        mContentP.addViewHolder(this, mHistoryAccount)

        // The window opens below mUserList, shifted 10 px down.
        PopupWindow(view, mHistoryAccount.mViewWidth, mHistoryAccount.mViewHeight).apply {
            // A null result keeps the current selection; any choice updates the shown name and
            // closes the popup.
            mHistoryAccount.onAction = { result ->
                selectedItemPosition = (result ?: selectedItemPosition)
                username?.text = mLs[selectedItemPosition].user
                dismiss()
            }

            mHistoryAccount.onItemDeleteAction = { result ->
                result?.apply {
                    mLs.removeAt(result)
                    // The selection follows its account: an earlier deletion shifts it down, and
                    // deleting the selected account selects the first one left.
                    if (result < selectedItemPosition) selectedItemPosition--
                    else if (result == selectedItemPosition) selectedItemPosition = 0
                    // getOrNull covers a list that has just become empty, where the index is 0 but
                    // no account is left to show.
                    mLs.getOrNull(selectedItemPosition)?.let { username?.text = it.user }
                    if (mLs.isEmpty()) {
                        dismiss()
                        // With no accounts left there is nothing to quick-login with, so the popup
                        // closes and the regular login panel opens.
                        intoLogin()
                    }
                }
            }

            setOnDismissListener {
                mDropIcon?.isSelected = false
            }

            // With the transparent background set below, touches outside the popup dismiss it.
            isOutsideTouchable = true

            isTouchable = true

            setBackgroundDrawable(ColorDrawable(0))

            animationStyle = android.R.style.Animation_Toast
        }.showAsDropDown(mUserList, 0, 10)
    }


    override fun enterInAnim(mPreView: ViewPanelView?) {
        AuthAnim.enterInAnim(mPreView, mContentView)
    }

    /**
     * Left empty; onRemove plays the exit animation instead.
     */
    override fun exitAnim() {

    }

    /**
     * Makes the panel fill its parent, centred.
     */
    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            gravity = Gravity.CENTER
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun onReViews() {
        super.onReViews()
        // Re-reads the shared agreement flag so a change made while another panel was in front
        // shows here too.
        mCheckbox?.isChecked = (mContext as AuthEventProxy).isAgreeDeal()
    }

    private fun onLogInUser(user: AuthUser?) {
        // The account list, including any deletions from the popup, is saved before the login
        // stamps the fresh entry, so that entry is not overwritten.
        AuthInfo.setAccounts(mLs)
        AuthInfo.saveLogInUser(user)
        // Listeners receive the logged-in user as JSON.
        AppHolder16.userEvent().onLogInCallBack(GsonUtils.toJson(user))
        // Missing fields fall back to false, an empty string or 0 for the analytics event.
        AnalyticsEventUtil.getInstance().firstIntoEvent(user?.isRegister ?: false, user?.mLogInType ?: "", mapOf("account" to (user?.user ?: ""), "userid" to (user?.userid ?: ""), "Sign_status" to (user?.isReg ?: 0).toString()))
        (mContext as Activity).finish()
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        // Persists mLs so deletions made in the popup outlast the panel.
        AuthInfo.setAccounts(mLs)
    }

    override fun removeFromParent() {
        super.removeFromParent()
        // Same save as in removeAllFromParent, for a single removal.
        AuthInfo.setAccounts(mLs)
    }

    override fun onRemove() {
        // super.onRemove runs only from the animation's end callback, so the view stays until the
        // exit animation finishes.
        AuthAnim.exitAnim(mContentView) {
            super.onRemove()
        }
    }


}
