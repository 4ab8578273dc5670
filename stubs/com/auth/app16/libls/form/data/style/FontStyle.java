// Stand-in for SmartTable's FontStyle: only the members this SDK calls.
package com.auth.app16.libls.form.data.style;

import android.graphics.Paint;

/**
 * Text size (px), colour and alignment a table applies to a paint before drawing text.
 */
public class FontStyle {
    private final int textSize;
    private final int textColor;
    private final Paint.Align align;

    public FontStyle(int textSize, int textColor, Paint.Align align) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.align = align;
    }

    /** Sets this style's size, colour and alignment on [paint], filling the text. */
    public void fillPaint(Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(align);
        paint.setStyle(Paint.Style.FILL);
    }
}
