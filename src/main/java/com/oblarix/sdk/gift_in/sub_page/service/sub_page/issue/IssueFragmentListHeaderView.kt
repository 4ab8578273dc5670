/*
 * Keeps a per-user history of picked search results and shows it as a tappable flow of titles. The
 * history is stored as JSON in ACache, loaded when the view is built and saved when it is
 * detached. Entries are deduplicated through their toString values, with new ones placed first.
 * Taps are passed to onItemClick, and the clear button empties the cache, the adapter and the set
 * together.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.auth.app16.cores.buffered.ACache
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.widgets.xview.XFlowLayout
import com.auth.app16.cores.widgets.xview.adapter.CommAdapter
import com.auth.app16.cores.widgets.xview.adapter.XQuickViewHolder
import com.blankj.utilcode.util.GsonUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue.bean.IssueSearchBean

import ikidou.reflect.TypeBuilder

class IssueFragmentListHeaderView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), View.OnClickListener {
    companion object {
        private const val TAG = "IssueFragmentListHeader"
    }
    var onItemClick:((bean:IssueSearchBean?)->Unit)? = null

    /**
     * Holds toString() of every shown entry. Deduplication depends entirely on how IssueSearchBean
     * formats itself.
     */
    private val hashSet = HashSet<String>()
    private val mContent : View
    private val mRecyclerView: XFlowLayout
    private val mAdapter : CommAdapter<IssueSearchBean>

    init {
        inflate(context, R.layout.tingle_issue_fragment_list_header_view, this)
        mContent = findViewById(R.id.mContent)
        mRecyclerView = findViewById(R.id.mRecyclerView)
        mAdapter = object : CommAdapter<IssueSearchBean>(context, R.layout.tingle_issue_fragment_list_header_view_item) {
            override fun convert(holder: XQuickViewHolder?, item: IssueSearchBean?, position: Int) {
                holder?.run {
                    setText(R.id.mTextView, item?.title)
                        ?.setOnClickListener { onItemClick?.invoke(item) }
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        // Any exception while loading is printed, and construction continues with whatever the
        // adapter already holds.
        try {
            getFromHistory()
        }catch (e:Exception){
            e.printStackTrace()
        }
        // The history section stays hidden until an entry exists.
        if (mAdapter.getData().size <= 0) {
            mContent.visibility = View.GONE
        }
        findViewById<View>(R.id.mClear).setOnClickListener(this)
    }
    private fun getFromHistory(){
        // Builds the full List<IssueSearchBean> type so Gson produces typed beans instead of
        // generic maps.
        val listType = TypeBuilder.newInstance(List::class.java).beginSubType(IssueSearchBean::class.java).endSubType().build()
        val list:List<IssueSearchBean> = GsonUtils.fromJson(ACache.get().getAsString(saveTag()),listType)
        mAdapter.replaceAll(list)
        list.forEach {
            hashSet.add(it.toString())
        }
    }

    private fun onSave() {
        // Saves the adapter's current order, so newest-first survives reloads.
        ACache.get().put(saveTag(),GsonUtils.toJson(mAdapter.getData()))
    }

    /**
     * The key includes the user id, so each account keeps its own history.
     */
    private fun saveTag() = "IssueFragmentListHeader-${AuthInfo.getUserid()}"
    /**
     * 添加记录
     */
    fun addTag(mBean: IssueSearchBean?) {
        if (mBean == null){
            return
        }
        // Duplicates return early and keep their old position rather than moving to the front.
        if (!hashSet.add(mBean.toString())) return

        // A non-empty list gets the new entry at index 0. An empty list uses a plain add.
        if (mAdapter.getData().size > 0) {
            mAdapter.addFirst(mBean)
        } else {
            mAdapter.add(mBean)
        }
        mContent.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // History is written only here, so entries added to a view that is never detached are not
        // stored.
        onSave()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mClear -> {
                // Overwrites the stored JSON and clears the adapter and the set together, keeping
                // them in step.
                ACache.get().put(saveTag(), "")
                mAdapter.clear()
                hashSet.clear()
                mContent.visibility = View.GONE
            }
        }
    }


}
