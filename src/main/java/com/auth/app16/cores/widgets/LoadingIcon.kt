package com.auth.app16.cores.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Spinning loading indicator: an indeterminate ProgressBar with the platform spinner style.
 */
class LoadingIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyle) {
    init {
        isIndeterminate = true
    }
}
