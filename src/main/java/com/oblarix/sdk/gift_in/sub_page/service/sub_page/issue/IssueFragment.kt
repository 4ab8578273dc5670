/*
 * Shows a paged list of service questions fetched from "/serviceQuestionList", with a header of
 * earlier picked questions and a search field that opens a search panel over the list. Each edit
 * of the search field rebuilds the panel. Picking a result records it in the header, opens the
 * detail page, clears the field and hides the overlay. Back press and removeAllFromParent take the
 * top view off mPanelView, and removeAllFromParent also restores pull-to-refresh. mTitle is read
 * from the arguments in onCreate and must be set before onInitView copies it into the navigation
 * label.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.auth.app16.cores.SimpleListTinFragment
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.blankj.utilcode.util.DebouncingUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueBeanList
import com.oblarix.sdk.tingle.AppHolder16

class IssueFragment : SimpleListTinFragment<IssueBean>(), View.OnClickListener, ViewPanelProxy {
    private var mHeader: IssueFragmentListHeaderView? = null

    /**
     * Posts the current pageIndex and parses the reply as IssueBeanList, whose list feeds the
     * adapter.
     */
    override fun onNetRequest() {
        HttpHelper.newInstance()
                .url("/serviceQuestionList")
                .addParam("page",pageIndex)
                .post(ClazzParse(IssueBeanList::class.java)){
                    // Every outcome ends with loadListData, so the list leaves its loading state
                    // even when no data arrives. Failure and cancel also report a message.
                    successRaw {
                        loadListData(null)
                    }
                    success {
                        loadListData(it.list)
                    }
                    failure {
                        loadListData(null)
                        onFailed(it.msg)
                    }
                    cancel {
                        loadListData(null)
                        onFailed(AppHolder16.context.getString(R.string.tingle_str_not_network))
                    }
                }
    }

    override fun addHeaderAndFooterInList() {
        super.addHeaderAndFooterInList()
        // The header is built after the base class adds its own views. Its click handler opens the
        // detail page for a history entry.
        mHeader = IssueFragmentListHeaderView(_mActivity,null)
        mHeader!!.onItemClick ={
            //点击了历史记录
            if (DebouncingUtils.isValid(requireView())){
                it?.let {
                    start(IssueDetailFragment.newInstance(it.question_id))
                }
            }
        }

        mAdapter?.addHeaderView(mHeader!!)
    }


    private var mTitle:String =""

    companion object {
        private const val TAG = "IssueFragment"
        /**
         * The title is stored under "mTitle", the same key onCreate reads back.
         */
        fun newInstance(mTitle: String): IssueFragment = IssueFragment().apply {
            arguments = Bundle().apply {
                putString("mTitle", mTitle)
            }
        }
    }

    override fun convertItem(holder: TinsBaseViewHolder?, item: IssueBean) {
        holder?.run {
            setText(R.id.mTitle,item.title)
                    ?.setText(R.id.mDes,item.description)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.tingle_issue_fragment_list_item
    }

    override fun onBackPressedSupport(): Boolean {
        // When the panel holds a content view, back removes the current proxy and consumes the
        // event. Otherwise the default back handling runs.
        return mPanelView?.getLastViewHolderContentView()?.run {
            mCurrentProxy?.removeFromParent()
            return true
        } ?: super.onBackPressedSupport()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mNavBack -> {
                pop()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument bundle or key leaves the title empty.
        mTitle = arguments?.getString("mTitle","")?:""
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        addBackgroundLayout(R.layout.tingle_cs_bg_layout)
        addFixedHeader(R.layout.tingle_issue_fragment_header)
        addFixedContent(R.layout.tingle_issue_fragment_content)
        headerFixed?.findViewById<TextView>(R.id.mNavBack)?.text = mTitle
        // showPop casts this to ViewGroup, so the container must exist in the content layout. A
        // null value here makes that cast throw.
        mPanelView = mContent?.findViewById<ViewPanelRootView>(R.id.mContainer)
        view?.findViewById<View>(R.id.mNavBack)?.setOnClickListener(this)
        view?.findViewById<EditText>(R.id.mSearchTv)?.let {
            mSearch = it
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun afterTextChanged(p0: Editable?) {
                    // Every edit calls showPop, including the setText("") done after a search
                    // pick.
                    showPop()
                }

            })
        }
    }

    private var mPanelView: ViewPanelRootView? = null
    private var mIssueSearchHolder: IssueSearchPanel? = null
    private var mSearch: EditText? = null

    private fun showPop() {
        // The previous panel is removed first, so only one search panel sits in the container at a
        // time.
        mIssueSearchHolder?.removeFromParent()
        val searchText = (mSearch?.text ?: "").toString()
        // Example: deleting the last character gives "", which hides the overlay and returns
        // without building a panel.
        if (searchText.length == 0) {
            mContent?.goneAlphaAnimation()
            return
        }
        mContent?.visibleAlphaAnimation()
        // Pull-to-refresh is turned off while the panel is shown. removeAllFromParent turns it
        // back on.
        mSwipeRefreshLayout?.isEnabled = false
        mIssueSearchHolder = IssueSearchPanel(_mActivity, mPanelView as ViewGroup)
                .setSearchText(searchText)
                .setItemClickListener {
                    hideSoftInput()
                    it?.let {
                        mHeader?.addTag(it)
                    }
                    // The key includes the question id and uses a 2000 ms window. Tapping the same
                    // question again within 2 s is ignored, but a different question opens at
                    // once.
                    if (DebouncingUtils.isValid("IssueFragment-${it?.question_id}",2000)){
                        it?.let {
                            start(IssueDetailFragment.newInstance(it.question_id))
                        }
                    }
                    // Clearing the field runs afterTextChanged again, so showPop removes the panel
                    // and hides the content.
                    mSearch?.setText("")
                    mContent?.goneAlphaAnimation()
                }
        mIssueSearchHolder?.addToParent(this)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = mAdapter?.getItem(position)
        // Uses the same key format as the search panel. Opening one question from both the list
        // and the search within 2 s starts the detail page only once.
        if (DebouncingUtils.isValid("IssueFragment-${item?.question_id}",2000)){
            // A null item or id passes "" as the question id.
            start(IssueDetailFragment.newInstance(item?.question_id?:""))
        }
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        // Only the topmost view of the panel container is removed.
        mPanelView?.getLastViewHolderContentView()?.run {
            mPanelView?.removeView(this)
        }
        // Refresh goes back to whatever isAlwaysRefresh reports, undoing the change made in
        // showPop.
        mSwipeRefreshLayout?.isEnabled = isAlwaysRefresh()
        mContent?.goneAlphaAnimation()
    }

    override fun removeFromParent() {
        super.removeFromParent()
        mPanelView?.getLastViewHolderContentView()?.run {
            mPanelView?.removeView(this)
        }
    }
}
