package com.auth.app16.cores.widgets.xview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * LinearLayout base for views that stack their content in a column. Vertical unless the layout
 * sets android:orientation.
 */
open class LineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    init {
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            orientation = VERTICAL
        }
    }
}
