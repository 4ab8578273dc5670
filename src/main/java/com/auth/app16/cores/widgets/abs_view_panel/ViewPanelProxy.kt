package com.auth.app16.cores.widgets.abs_view_panel

/**
 * 弹窗的代理接口
 */
interface ViewPanelProxy : ViewPanelLifecycleOb{

    /**
     *  当此窗口关闭时 调用
     */
    fun removeFromParent() {}

    /**
     *  当此窗口显示时 调用
     */
    fun addToParent(mProxy: ViewPanelProxy? = null) {}

    /**
     *  当此窗口显示时 调用
     */
    fun addToParent(mPreView: ViewPanelView? = null) {}

    /**
     * 移除所有view
     */
    fun removeAllFromParent() {}

    /**
     * 当其他窗口关闭时，此窗口显示
     */
    fun onReViews() {}
}
