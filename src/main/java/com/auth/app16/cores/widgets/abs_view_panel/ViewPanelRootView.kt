/*
 * Container that hosts panels, passed to each panel as its parent. addViewHolder shows a panel
 * through addToParent(proxy), either building it by reflection with this container as parent or
 * using a given instance. getLastViewHolderContentView returns the topmost ViewPanelView child, or
 * null.
 */
package com.auth.app16.cores.widgets.abs_view_panel

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleObserver

/**
 * 弹窗装载的容器
 */
open class ViewPanelRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * 新增一个弹窗
     *
     * @param mClazz 传入你要展示的类对象，屏幕中必须要有一个ViewPanelRootView
     * 找到它并把mParent传入你注册的新类中，然后完成注册，这个类就会显示在你调用的哪个ViewPanelRootView前
     */
    fun addViewHolder(mProxy: ViewPanelProxy?, mClazz: Class<out AbsViewPanel>) {
        try {
            // The panel class needs a public constructor taking exactly (Context, ViewGroup); if
            // lookup or construction throws, the exception is printed and nothing is shown.
            val mAbsViewPanel = mClazz.getConstructor(
                Context::class.java,
                ViewGroup::class.java
            ).newInstance(context, this)
            mAbsViewPanel.addToParent(mProxy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 新增一个弹窗
     * @param mAbsViewPanel
     */
    fun addViewHolder(mProxy: ViewPanelProxy?,mAbsViewPanel: AbsViewPanel){
        mAbsViewPanel.addToParent(mProxy)
    }

    /**
     *  获取该弹窗的根视图
     */
    fun getLastViewHolderContentView(): ViewPanelView? {
        //根据角标得到最后一个子view
        for (i in childCount - 1 downTo 0) {
            // Scanning from the last index returns the most recently added ViewPanelView, skipping
            // other child types.
            val view = getChildAt(i)
            //如果是viewPannel 那么返回
            if (view is ViewPanelView) {
                return view
            }
        }
        return null
    }

    /**
     * 移除生命周期监听
     * @param observer
     */
    fun removeObserver(observer: LifecycleObserver){
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(observer)
    }

}
