/*
 * Shows the player's sign-in providers with their bound state and the binding questions below
 * them, both from one request, and binds any unbound provider the player taps. Both lists are
 * filled in place from the reply and their adapters are then told to redraw. A tap picks the
 * provider's sign-in flow by row id, or for mobile a popup asking for a number and code. Each flow
 * ends in bind(), which posts the result and, once it succeeds, calls requestList() again so the
 * row shows as bound. Nothing is bound until the list has loaded, because taps read rows from
 * mList.
 */
package com.oblarix.sdk.gift_in.sub_page.profile.account_band

import android.os.Bundle
import android.view.View
import android.widget.ListView

import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.listview_adapter.CommonListviewAdapter
import com.auth.app16.cores.utils.listview_adapter.ListviewViewHolder
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.auth.app16.cores.widgets.statelayout.StateLayout
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean.AccountBandSettingData
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean.AccountBandSettingList
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean.AccountBandSettingQuestion
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.third_auth.FaceBookSdkManager
import com.oblarix.sdk.utils.third_auth.GoogleSdkManager
import com.oblarix.sdk.utils.third_auth.LineSdkManager
import com.oblarix.sdk.utils.third_auth.SevenPlayTwitterManager

/**
 * Account binding screen (profile row "3"): the sign-ins with their bound state from
 * "/accountThird"; tapping an unbound one signs in through its manager and binds it ("/bind"),
 * or for mobile opens MobileBandPop for a number and an SMS code.
 * Below, the binding questions.
 */
class AccountBandSettingFragment : TinBaseFragment() {

    /**
     * State view that covers the lists while loading and shows the error text when a request fails
     * or is cancelled.
     */
    private var mLoading: StateLayout? = null
    /**
     * Rows of the provider list. This is the list handed to mListAdapter, so it is changed in
     * place and then redrawn with notifyDataSetChanged.
     */
    private val mList: MutableList<AccountBandSettingList> = mutableListOf()
    private val mQuestions: MutableList<AccountBandSettingQuestion> = mutableListOf()
    private var mListAdapter: CommonListviewAdapter<AccountBandSettingList>? = null
    private var mQuestionAdapter: CommonListviewAdapter<AccountBandSettingQuestion>? = null

    override fun getLayoutId(): Int = R.layout.tingle_account_band_setting_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<View>(R.id.mNavBack).setOnClickListener { pop() }
        mLoading = view.findViewById(R.id.mLoading)
        // A row counts as bound only when isLogin equals onBandOver. A bound row shows the logIn
        // image and the bound label, and any other value shows noLogin and the bind label.
        mListAdapter = object : CommonListviewAdapter<AccountBandSettingList>(requireActivity(), R.layout.tingle_account_band_item, mList) {
            override fun convert(viewHolder: ListviewViewHolder?, item: AccountBandSettingList?, position: Int) {
                val bound = item?.isLogin == AccountBandSettingList.onBandOver
                viewHolder?.setImageByUrl(R.id.mAvatar, if (bound) item?.logIn else item?.noLogin)
                    ?.setText(R.id.mTitle, item?.name)
                    ?.setText(R.id.mTitleEx, getString(if (bound) R.string.tingle_account_band_bound else R.string.tingle_account_band_bind))
            }
        }
        // Question rows reuse the provider row layout, filling only the title and the description.
        mQuestionAdapter = object : CommonListviewAdapter<AccountBandSettingQuestion>(requireActivity(), R.layout.tingle_account_band_item, mQuestions) {
            override fun convert(viewHolder: ListviewViewHolder?, item: AccountBandSettingQuestion?, position: Int) {
                viewHolder?.setText(R.id.mTitle, item?.title)?.setText(R.id.mTitleEx, item?.description)
            }
        }
        view.findViewById<ListView>(R.id.mListView).run {
            adapter = mListAdapter
            // The tapped position indexes mList, the same list the adapter was built with, so taps
            // only reach rows that requestList() has loaded.
            setOnItemClickListener { _, _, position, _ -> onBand(mList[position]) }
        }
        view.findViewById<ListView>(R.id.mQuestionList).adapter = mQuestionAdapter
        // The first load runs as soon as the views exist, and the list loads again after every
        // successful bind.
        requestList()
    }

    private fun requestList() {
        mLoading?.setNoBackground(true)
        mLoading?.showLoading()
        // One reply fills both lists, so both load, fail or are cancelled together.
        HttpHelper.newInstance().url(TinsApi.ACCOUNT_THIRD).post(ClazzParse(AccountBandSettingData::class.java)) {
            success {
                // Clearing before adding makes a reload after a bind replace the rows instead of
                // appending a second copy. A null list in the reply leaves the list empty.
                mList.clear()
                mList.addAll(it.list ?: emptyList())
                mQuestions.clear()
                mQuestions.addAll(it.questionList ?: emptyList())
                mListAdapter?.notifyDataSetChanged()
                mQuestionAdapter?.notifyDataSetChanged()
                mLoading?.showContent()
            }
            failure {
                // On failure the server's message goes into the error view. On cancel the generic
                // no-network text is shown instead.
                mLoading?.setErrorTextEx(it.msg)
                mLoading?.showError()
            }
            cancel {
                mLoading?.setErrorTextEx(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                mLoading?.showError()
            }
        }
    }

    /**
     * Signs in with the row's provider, as the login screen does, then binds what it returned.
     * Mobile has no sign-in manager: its popup asks for the number and code. Bound rows do nothing.
     */
    private fun onBand(item: AccountBandSettingList) {
        // Rows already bound ignore taps, so no provider sign-in is started for them.
        if (item.isLogin == AccountBandSettingList.onBandOver) return
        // Shared end of every provider flow: posts the row id as type and the returned open id to
        // the bind path.
        val bind = { data: AuthData -> bind(TinsApi.BIND, "type" to item.id, "openid" to data.mOpenID) }
        when (item.id) {
            AccountBandSettingList.FaceBook -> FaceBookSdkManager.getInstance().resultRegister(_mActivity, bind)
            AccountBandSettingList.Line -> LineSdkManager.getInstance().auth(_mActivity, bind)
            AccountBandSettingList.Google -> GoogleSdkManager.getInstance().auth(_mActivity, bind)
            // Twitter reports through a callback interface instead of a lambda, and its success
            // simply forwards to the same bind.
            AccountBandSettingList.Twitter -> SevenPlayTwitterManager.getInstance().logIn(_mActivity,
                object : SevenPlayTwitterManager.AuthTwitterCallback {
                    override fun success(mAuthData: AuthData) = bind(mAuthData)
                })
            // Mobile binds through its own path with the number and SMS code. The popup is
            // dismissed only in onBound, so after a failed bind it stays open for another try.
            AccountBandSettingList.Mobile -> XPopup.Builder(_mActivity).hasStatusBar(false).hasNavigationBar(false)
                .asCustom(MobileBandPop(_mActivity) { pop, mobile, code ->
                    bind(TinsApi.MOBILE_BIND, "type" to item.id, "mobile" to mobile, "code" to code) { pop.dismiss() }
                }).show()
        }
    }

    /** Posts [params] to [path]; once bound, runs [onBound], says so and asks for the list again. */
    private fun bind(path: String, vararg params: Pair<String, String>, onBound: () -> Unit = {}) {
        // Each pair becomes one request parameter, added in the order given.
        HttpHelper.newInstance().url(path).apply { params.forEach { addParam(it.first, it.second) } }.postString {
            // onBound runs first, then the toast, then the list reloads so the row turns bound.
            successRaw {
                onBound()
                ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_account_band_succeed))
                requestList()
            }
            failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
            cancel { ToastView.toastInfo(AppHolder16.getContext(), AppHolder16.getContext().getString(R.string.tingle_str_not_network)) }
        }
    }

    /**
     * Builds the screen with an empty arguments bundle, since it needs no input.
     */
    companion object {
        fun newInstance(): ISupportFragment {
            val fragment = AccountBandSettingFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
