/*
 * Root view of one panel, holding the links AbsViewPanel uses to chain panels; it starts GONE and
 * stays hidden until its visibility is changed.
 */
package com.auth.app16.cores.widgets.abs_view_panel

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 弹窗的根view
 */
class ViewPanelView  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    //存储当前弹窗的接口
    var mCurrentProxy: ViewPanelProxy? = null
    //存储上个弹窗的view
    var mPreView: ViewPanelView? = null
    //存储当前弹窗的接口
    var mProxy: ViewPanelProxy? = null
    init {
        visibility = GONE
    }
}
