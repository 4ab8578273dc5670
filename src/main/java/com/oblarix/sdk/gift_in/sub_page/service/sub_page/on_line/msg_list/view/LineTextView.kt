package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that reports its line count after each layout in which the count changed.
 */
class LineTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {

    private var mLineCountChange: ((Int) -> Unit)? = null
    private var mLastLineCount = -1

    /** Called with the new line count once layout has measured the text. */
    fun setLineCountChange(block: (Int) -> Unit) {
        mLineCountChange = block
        mLastLineCount = -1
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (lineCount != mLastLineCount) {
            mLastLineCount = lineCount
            mLineCountChange?.invoke(lineCount)
        }
    }
}
