package com.auth.app16.cores.utils

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Text whose styles are added in a chain: first() picks a range, then bold(), textColor() and
 * onClick() style that range. A text that first() cannot find leaves no range to style.
 */
class JssSpannableString(private val mContext: Context, text: CharSequence) : SpannableString(text) {
    private var mStart = 0
    private var mEnd = 0

    /**
     * Selects the first occurrence of text.
     */
    fun first(text: String): JssSpannableString {
        val index = toString().indexOf(text)
        mStart = if (index >= 0) index else 0
        mEnd = if (index >= 0) index + text.length else 0
        return this
    }

    /**
     * Makes the selected range bold.
     */
    fun bold(): JssSpannableString {
        onSpan(StyleSpan(Typeface.BOLD))
        return this
    }

    /**
     * Colours the selected range.
     */
    fun textColor(@ColorRes colorRes: Int): JssSpannableString {
        onSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, colorRes)))
        return this
    }

    /**
     * Makes the selected range clickable in view, drawn in the colour without underline.
     */
    fun onClick(view: TextView, @ColorRes colorRes: Int, action: () -> Unit): JssSpannableString {
        val color = ContextCompat.getColor(mContext, colorRes)
        onSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                action()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        })
        view.movementMethod = LinkMovementMethod.getInstance()
        view.highlightColor = Color.TRANSPARENT
        return this
    }

    private fun onSpan(span: Any) {
        if (mStart < mEnd) setSpan(span, mStart, mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
