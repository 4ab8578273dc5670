/*
 * Base class for overlay panels: the constructor wraps the subclass layout in a ViewPanelView, and
 * addToParent attaches that view to mParentView, runs the enter animation, and on the first show
 * only runs initView and registers as an activity lifecycle observer. Each ViewPanelView links to
 * the previous panel's view (mPreView), to a proxy that closing is delegated to (mCurrentProxy)
 * and to its owner (mProxy), so panels form a chain. removeFromParent steps back one panel;
 * removeAllFromParent follows the chain back to its start.
 */
package com.auth.app16.cores.widgets.abs_view_panel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation

/**
 * 弹窗抽象类
 */
abstract class AbsViewPanel(val mContext: Context, protected val mParentView: ViewGroup) :
    ViewPanelProxy {
    private val mTag: String = javaClass.simpleName

    //弹窗是否初始化过
    private var isInitView: Boolean = false

    //弹窗根视图
    protected var mContentView: ViewPanelView? = null

    /**
     * 初始化弹窗
     */
    abstract fun initView()

    /**
     * 弹窗布局
     */
    abstract fun getLayoutId(): Int

    /**
     * getLayoutId runs inside the base constructor, before subclass properties are initialised, so
     * an implementation must not read its own fields; the layout is inflated with attachToRoot
     * false and then added to the wrapper.
     */
    init {
        mContentView = ViewPanelView(mContext)
        mContentView?.isClickable = true
        val view = LayoutInflater.from(mContext).inflate(getLayoutId(), mParentView, false)
        mContentView?.addView(
            view,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }


    private fun addObserver() {
        (mContext as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    private fun removeObserver() {
        (mContext as? AppCompatActivity)?.lifecycle?.removeObserver(this)
    }

    open fun layoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    /**
     * 当当前弹窗关闭时,上个弹窗显示
     */
    override fun onReViews() {
        super.onReViews()
    }

    /**
     * 生命周期
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(source, event)
    }

    /**
     * 窗口显示
     *
     * @param mProxy 之前显示的窗口
     */
    override fun addToParent(mProxy: ViewPanelProxy?) {
        // This overload leaves mPreView null, so a later removeFromParent skips the exit animation
        // and delegates to the given proxy's removeAllFromParent.
        mContentView?.mCurrentProxy = mProxy
        mContentView?.mProxy = this
        mContentView?.let { if (it.parent == null) mParentView.addView(it, layoutParams()) }
        enterInAnim(null)
        // Showing the same instance again only re-attaches and re-animates; initView and
        // addObserver run once.
        if (!isInitView) {
            initView()
            addObserver()
            isInitView = true
        }
    }

    override fun addToParent(mPreView: ViewPanelView?) {
        mContentView?.mPreView = mPreView
        // 当打开一个新的view时，把当前的view作为恢复栈的对象
        mContentView?.mCurrentProxy = this
        mContentView?.mProxy = this
        mContentView?.let {
            // The parent check lets an already attached panel be shown again without adding it
            // twice.
            if (it.parent == null) {
                val params = layoutParams()
                it.layoutParams = params
                mParentView.addView(it, params)
            }
        }
        enterInAnim(mPreView)
        if (!isInitView) {
            initView()
            addObserver()
            isInitView = true
        }
    }

    /**
     * 移除窗口，显示上个窗口
     */
    override fun removeFromParent() {
        removeObserver()
        // With no previous view there is nothing to go back to, so closing is handed to
        // mCurrentProxy and the link is cleared.
        if (mContentView?.mPreView == null) {
            mContentView?.mCurrentProxy?.removeAllFromParent()
            mContentView?.mCurrentProxy = null
            return
        }
        // Order matters: animations start on both views, the previous panel's owner is told via
        // onReViews, then this view is detached.
        exitAnim()//退出动画
        mContentView?.mPreView?.mProxy?.onReViews()
        onRemove()
    }

    /**
     * 移除
     */
    protected open fun onRemove() {
        val parent = mContentView?.parent
        if (parent != null) {
            mContentView?.let { (parent as ViewGroup).removeView(it) }
        }
        mContentView?.mCurrentProxy = null
    }

    /**
     * 移除所有
     */
    override fun removeAllFromParent() {
        removeObserver()
        if (mContentView?.mPreView != null) {
            // A panel over a previous view hands removal back to that view's mCurrentProxy, which
            // repeats this check further down the chain.
            mContentView?.mPreView?.mCurrentProxy?.removeAllFromParent()
            mContentView?.mCurrentProxy = null
            return
        }
        // A panel shown over no previous view is its own proxy: it removes itself.
        val proxy = mContentView?.mCurrentProxy
        if (proxy === this) onRemove() else proxy?.removeAllFromParent()
    }

    /**
     * 显示动画
     *
     * @param mPreView 上一个窗口
     */
    protected open fun enterInAnim(mPreView: ViewPanelView?) {
        //实现动画显示
        if (mPreView != null) {
            // The previous view gets goneAlphaAnimation while this panel's view gets
            // visibleAlphaAnimation.
            mPreView.goneAlphaAnimation()
        }
        mContentView?.let { it.visibleAlphaAnimation() }
    }

    /**
     * 退出动画
     */
    protected open fun exitAnim() {
        mContentView?.mPreView?.let { it.visibleAlphaAnimation() }
        mContentView?.let { it.goneAlphaAnimation() }
    }
}
