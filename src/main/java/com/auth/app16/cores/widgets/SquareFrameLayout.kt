/*
 * Measures as a FrameLayout, then forces the view into a square sized by its smaller measured
 * side.
 */
package com.auth.app16.cores.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(context: Context,attributeSet: AttributeSet?=null,defStyleAttr:Int=0): FrameLayout(context,attributeSet,defStyleAttr) {



    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both axes, so the height is measured against the width's
        // bounds.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        val measuredWidth = measuredWidth
        val  measuredHeight= measuredHeight
        // The smaller side wins; for example, 300 wide and 280 tall gives 280 by 280.
        val size=if(measuredHeight<measuredWidth)
        {
            measuredHeight
        }else{
            measuredWidth
        }


        setMeasuredDimension(size,size)

    }


}
