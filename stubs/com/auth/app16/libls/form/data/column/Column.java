// Stand-in for SmartTable's Column: only the members this SDK calls, plus formatData.
package com.auth.app16.libls.form.data.column;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * One table column: a value per row and the alignment of its text (null: the style's own).
 */
public class Column<T> {
    private List<T> datas = new ArrayList<>();
    private Paint.Align textAlign;

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<>() : datas;
    }

    public Paint.Align getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(Paint.Align textAlign) {
        this.textAlign = textAlign;
    }

    /** The value of row [position], or null outside the rows. */
    public T formatData(int position) {
        return position >= 0 && position < datas.size() ? datas.get(position) : null;
    }
}
