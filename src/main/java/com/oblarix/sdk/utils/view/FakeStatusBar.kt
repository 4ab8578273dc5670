/*
 * A blank view whose measured height is the device status bar height from BarUtils, used to hold
 * space under the status bar; in the layout editor preview it measures zero tall.
 */
package com.oblarix.sdk.utils.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.blankj.utilcode.util.BarUtils

class FakeStatusBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : View(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isInEditMode) {
            setMeasuredDimension(widthMeasureSpec, BarUtils.getStatusBarHeight())
        } else {
            setMeasuredDimension(widthMeasureSpec, 0)
        }
    }
}
