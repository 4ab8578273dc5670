// Stand-in for SmartTable's DrawUtils: only the members this SDK calls.
package com.auth.app16.libls.form.utils;

import android.graphics.Paint;

/**
 * Text measuring helpers.
 */
public class DrawUtils {

    private DrawUtils() {
    }

    /** Width in px of the widest of [values] drawn with [paint]. */
    public static int getMultiTextWidth(Paint paint, String[] values) {
        float max = 0;
        for (String value : values) max = Math.max(max, paint.measureText(value));
        return (int) Math.ceil(max);
    }
}
