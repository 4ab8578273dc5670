// Stand-in for SmartTable's TableConfig: only the members this SDK calls.
package com.auth.app16.libls.form.core;

import android.graphics.Color;
import android.graphics.Paint;

import com.auth.app16.libls.form.data.style.FontStyle;

/**
 * Drawing settings shared by a table's cells: the paint they draw with and the content text style.
 */
public class TableConfig {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontStyle contentStyle = new FontStyle(36, Color.DKGRAY, Paint.Align.CENTER);

    public Paint getPaint() {
        return paint;
    }

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(FontStyle contentStyle) {
        this.contentStyle = contentStyle;
    }
}
