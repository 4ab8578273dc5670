// Stand-in for SmartTable's TextDrawFormat: only the members this SDK calls or overrides.
package com.auth.app16.libls.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.auth.app16.libls.form.core.TableConfig;
import com.auth.app16.libls.form.data.CellInfo;
import com.auth.app16.libls.form.data.column.Column;
import com.auth.app16.libls.form.utils.DrawUtils;

/**
 * Draws a cell's value as text, one line per "\n"-separated part, vertically centred in the cell
 * and placed by the paint's alignment.
 */
public class TextDrawFormat<T> {

    /** Width in px the value of row [position] needs. */
    public int measureWidth(Column<T> column, int position, TableConfig config) {
        Paint paint = config.getPaint();
        config.getContentStyle().fillPaint(paint);
        return DrawUtils.getMultiTextWidth(paint, getSplitString(text(column.formatData(position))));
    }

    public void draw(Canvas c, Rect rect, CellInfo<T> cellInfo, TableConfig config) {
        Paint paint = config.getPaint();
        setTextPaint(config, cellInfo, paint);
        drawText(c, text(cellInfo.data), rect, paint);
    }

    /** Applies the content style and the column's alignment to [paint]. */
    public void setTextPaint(TableConfig config, CellInfo<T> cellInfo, Paint paint) {
        config.getContentStyle().fillPaint(paint);
        if (cellInfo != null && cellInfo.column != null && cellInfo.column.getTextAlign() != null) {
            paint.setTextAlign(cellInfo.column.getTextAlign());
        }
    }

    /** Draws [value]'s lines inside [rect]. */
    protected void drawText(Canvas c, String value, Rect rect, Paint paint) {
        String[] lines = getSplitString(value);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float top = rect.centerY() - lineHeight * lines.length / 2f - fm.ascent;
        float x;
        if (paint.getTextAlign() == Paint.Align.LEFT) x = rect.left;
        else if (paint.getTextAlign() == Paint.Align.RIGHT) x = rect.right;
        else x = rect.centerX();
        for (int i = 0; i < lines.length; i++) c.drawText(lines[i], x, top + i * lineHeight, paint);
    }

    /** The lines of [value]; null gives one empty line. */
    protected String[] getSplitString(String value) {
        return value == null ? new String[]{""} : value.split("\n");
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }
}
