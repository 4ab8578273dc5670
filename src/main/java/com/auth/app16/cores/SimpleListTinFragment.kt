package com.auth.app16.cores

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.oblarix.sdk.R

/**
 * List page base: a RecyclerView (with header rows) inside a SwipeRefreshLayout, paged loading
 * through pageIndex, a loading/error view, and holders for a background, a fixed header above the
 * list and a fixed content layer over the list. Subclasses give the row layout, the row binding
 * and the request, and hand each result to loadListData.
 */
abstract class SimpleListTinFragment<T> : TinBaseFragment() {
    /**
     * Page that onNetRequest should fetch; 1 on refresh, raised by one for each load-more.
     */
    protected var pageIndex = 1
    protected var mAdapter: TinsBaseQuickAdapter<T>? = null
    protected var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    protected var mLoading: SimpleListLoadingView? = null
    /**
     * View added by addFixedHeader, or null.
     */
    protected var headerFixed: View? = null
    /**
     * View added by addFixedContent, or null.
     */
    protected var mContent: View? = null
    private var mBackgroundHolder: FrameLayout? = null
    private var mHeaderHolder: FrameLayout? = null
    private var mContentHolder: FrameLayout? = null
    private var mEnableLoadMore = true
    private var mAlwaysRefresh = true
    /** The last page had items, so scrolling to the end asks for the next one. */
    private var mHasMore = false
    /** A load-more request is running. */
    private var mLoadingMore = false

    final override fun getLayoutId(): Int = R.layout.tingle_simple_list_fragment

    /**
     * Turns paging on scroll to the end on or off (on by default).
     */
    fun setEnableLoadMore(enable: Boolean) {
        mEnableLoadMore = enable
        if (!enable) mHasMore = false
    }

    /**
     * Turns pull-to-refresh on or off (on by default).
     */
    fun setAlwaysRefresh(alwaysRefresh: Boolean) {
        mAlwaysRefresh = alwaysRefresh
        mSwipeRefreshLayout?.isEnabled = alwaysRefresh
    }

    fun isAlwaysRefresh(): Boolean = mAlwaysRefresh

    /**
     * Builds background, fixed header, list and loading view, then calls
     * addHeaderAndFooterInList and the one-argument onInitView.
     */
    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        val context = view.context
        val root = view as ViewGroup
        val match = ViewGroup.LayoutParams.MATCH_PARENT

        val background = FrameLayout(context)
        root.addView(background, match, match)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(column, match, match)
        val header = FrameLayout(context)
        column.addView(header, LinearLayout.LayoutParams(match, ViewGroup.LayoutParams.WRAP_CONTENT))
        val body = FrameLayout(context)
        column.addView(body, LinearLayout.LayoutParams(match, 0, 1f))

        val recyclerView = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val swipe = SwipeRefreshLayout(context)
        swipe.addView(recyclerView, match, match)
        body.addView(swipe, match, match)
        val content = FrameLayout(context)
        body.addView(content, match, match)
        val loading = SimpleListLoadingView(context)
        body.addView(loading, match, match)

        mBackgroundHolder = background
        mHeaderHolder = header
        mContentHolder = content
        mSwipeRefreshLayout = swipe
        mLoading = loading

        val adapter = object : TinsBaseQuickAdapter<T>(getItemLayout()) {
            override fun convert(helper: TinsBaseViewHolder?, item: T) {
                convertItem(helper, item)
            }
        }
        adapter.setOnItemClickListener { a, v, position -> onItemClick(a, v, position) }
        mAdapter = adapter
        addHeaderAndFooterInList()
        recyclerView.adapter = adapter

        swipe.isEnabled = mAlwaysRefresh
        swipe.setOnRefreshListener { refresh() }
        loading.onRetry = {
            loading.showLoading()
            refresh()
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the end of the list the next page is asked for, once per page.
                if (mEnableLoadMore && mHasMore && !mLoadingMore && !swipe.isRefreshing
                    && !recyclerView.canScrollVertically(1)
                ) {
                    mLoadingMore = true
                    pageIndex++
                    onNetRequest()
                }
            }
        })

        onInitView(savedInstanceState)
    }

    /**
     * Runs after the list is built; fixed header, background and content are added here.
     */
    protected open fun onInitView(savedInstanceState: Bundle?) {}

    /**
     * First load, when the page first becomes visible.
     */
    override fun lazyInit() {
        super.lazyInit()
        mLoading?.showLoading()
        refresh()
    }

    private fun refresh() {
        pageIndex = 1
        mLoadingMore = false
        onNetRequest()
    }

    /**
     * Called once the adapter exists, before it is attached; add header views to mAdapter here.
     */
    protected open fun addHeaderAndFooterInList() {}

    @LayoutRes
    protected abstract fun getItemLayout(): Int

    protected abstract fun convertItem(holder: TinsBaseViewHolder?, item: T)

    /**
     * Requests page pageIndex and passes the result to loadListData (and errors to onFailed).
     */
    protected abstract fun onNetRequest()

    /**
     * A row was tapped; position is the index in mAdapter's data.
     */
    protected open fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}

    /**
     * Ends refresh/loading and shows the list. Page 1 replaces the items and later pages append.
     * Null only ends the loading state and keeps the items.
     */
    protected fun loadListData(list: List<T>?) {
        mSwipeRefreshLayout?.isRefreshing = false
        mLoadingMore = false
        mLoading?.showContent()
        val adapter = mAdapter ?: return
        if (list == null) return
        if (pageIndex <= 1) {
            adapter.setList(list)
        } else {
            val start = adapter.itemCount
            adapter.data.addAll(list)
            adapter.notifyItemRangeInserted(start, list.size)
        }
        mHasMore = mEnableLoadMore && list.isNotEmpty()
    }

    /**
     * A request failed: a failed next page is asked for again on the next scroll. With no items the
     * error view shows msg, otherwise msg is toasted.
     */
    protected fun onFailed(msg: String?) {
        mSwipeRefreshLayout?.isRefreshing = false
        mLoadingMore = false
        if (pageIndex > 1) pageIndex--
        if (mAdapter?.data.isNullOrEmpty()) {
            mLoading?.setErrorText(msg)
            mLoading?.showError()
        } else if (!msg.isNullOrEmpty()) {
            ToastView.toastInfo(requireContext(), msg)
        }
    }

    /**
     * Inflates a layout above the list as headerFixed, replacing an earlier one.
     */
    protected fun addFixedHeader(@LayoutRes layoutId: Int) {
        headerFixed = inflateInto(mHeaderHolder, layoutId)
    }

    /**
     * Inflates a layout behind the whole page, replacing an earlier one.
     */
    protected fun addBackgroundLayout(@LayoutRes layoutId: Int) {
        inflateInto(mBackgroundHolder, layoutId)
    }

    /**
     * Inflates a layout over the list as mContent, replacing an earlier one.
     */
    protected fun addFixedContent(@LayoutRes layoutId: Int) {
        mContent = inflateInto(mContentHolder, layoutId)
    }

    private fun inflateInto(holder: FrameLayout?, @LayoutRes layoutId: Int): View? {
        holder ?: return null
        val view = LayoutInflater.from(holder.context).inflate(layoutId, holder, false)
        holder.removeAllViews()
        holder.addView(view)
        return view
    }
}

/**
 * Loading / error overlay of SimpleListTinFragment: a spinner while loading, a text on error
 * (tapping it calls onRetry), gone while the content shows.
 */
class SimpleListLoadingView(context: Context) : FrameLayout(context) {
    private val mProgress = ProgressBar(context)
    private val mErrorTv = TextView(context).apply { gravity = Gravity.CENTER }
    var onRetry: (() -> Unit)? = null

    init {
        // Touches do not reach the list underneath while this shows.
        isClickable = true
        addView(mProgress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(mErrorTv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mErrorTv.setOnClickListener { onRetry?.invoke() }
        showContent()
    }

    fun showLoading() {
        visibility = View.VISIBLE
        mProgress.visibility = View.VISIBLE
        mErrorTv.visibility = View.GONE
    }

    fun showError() {
        visibility = View.VISIBLE
        mProgress.visibility = View.GONE
        mErrorTv.visibility = View.VISIBLE
    }

    fun showContent() {
        visibility = View.GONE
    }

    /**
     * Text shown by showError; null shows nothing.
     */
    fun setErrorText(text: String?) {
        mErrorTv.text = text
    }
}
