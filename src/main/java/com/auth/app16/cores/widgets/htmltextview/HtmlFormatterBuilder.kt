package com.auth.app16.cores.widgets.htmltextview

import android.text.Html

/**
 * Collects the input of HtmlFormatter.formatHtml: the HTML text and the getter for its images.
 */
class HtmlFormatterBuilder {
    internal var mHtml: String? = null
    internal var mImageGetter: Html.ImageGetter? = null

    fun setHtml(html: String?): HtmlFormatterBuilder {
        mHtml = html
        return this
    }

    fun setImageGetter(imageGetter: Html.ImageGetter?): HtmlFormatterBuilder {
        mImageGetter = imageGetter
        return this
    }
}
