package com.auth.app16.cores.widgets.htmltextview

import android.text.Html
import android.text.Spanned

/**
 * Turns HTML into styled text for a TextView.
 */
object HtmlFormatter {

    /**
     * Parses the builder's HTML with the legacy (compact) mode; img tags are resolved through the
     * builder's image getter. Null HTML gives empty text.
     */
    @JvmStatic
    fun formatHtml(builder: HtmlFormatterBuilder): Spanned {
        return Html.fromHtml(builder.mHtml ?: "", Html.FROM_HTML_MODE_LEGACY, builder.mImageGetter, null)
    }
}
