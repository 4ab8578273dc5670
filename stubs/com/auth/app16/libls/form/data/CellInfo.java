// Stand-in for SmartTable's CellInfo: only the members this SDK calls.
package com.auth.app16.libls.form.data;

import com.auth.app16.libls.form.data.column.Column;

/**
 * The cell being drawn: its row's value and its column.
 */
public class CellInfo<T> {
    public T data;
    public Column<T> column;

    public CellInfo(T data, Column<T> column) {
        this.data = data;
        this.column = column;
    }
}
