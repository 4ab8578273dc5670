package com.auth.app16.cores.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils

/**
 * EditText with a clear icon at its end. The icon shows while the field has focus and text;
 * tapping it empties the field.
 */
class EditTextWithDelete @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    /**
     * Nullable because TextView's constructor can call overridden methods before this is set.
     */
    private var mClearDrawable: Drawable? = null

    /**
     * The current text as a String, or null when there is none.
     */
    val textString: String?
        get() = text?.toString()

    init {
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel)?.mutate()?.apply {
            val size = SizeUtils.dp2px(18f)
            setBounds(0, 0, size, size)
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateClearIcon()
            }
        })
        updateClearIcon()
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: android.graphics.Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        if (event.action == MotionEvent.ACTION_UP && icon != null && icon === mClearDrawable) {
            // The icon sits at the end edge, which is the left edge in right-to-left layouts.
            val iconWidth = icon.bounds.width() + compoundDrawablePadding
            val onIcon = if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                event.x <= paddingLeft + iconWidth
            } else {
                event.x >= width - paddingRight - iconWidth
            }
            if (onIcon) {
                setText("")
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Shows the clear icon only when focused with non-empty text, keeping the other compound
     * drawables.
     */
    private fun updateClearIcon() {
        val clear = mClearDrawable ?: return
        val show = hasFocus() && !text.isNullOrEmpty()
        val drawables = compoundDrawablesRelative
        val end = if (show) clear else null
        if (drawables[2] !== end) {
            setCompoundDrawablesRelative(drawables[0], drawables[1], end, drawables[3])
        }
    }
}
