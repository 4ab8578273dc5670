/*
 * Draws a table cell holding an order status text in the color carried by that row's status bean,
 * and measures the column width for the same text. draw prepares the shared config paint, then
 * sets the color and, if the column has one, the alignment before drawing. measureWidth fills that
 * same paint from the content style before measuring.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.view

import android.graphics.Canvas
import android.graphics.Rect

import com.auth.app16.libls.form.core.TableConfig
import com.auth.app16.libls.form.data.CellInfo
import com.auth.app16.libls.form.data.column.Column
import com.auth.app16.libls.form.data.format.draw.TextDrawFormat
import com.auth.app16.libls.form.utils.DrawUtils
import com.oblarix.sdk.gift_in.sub_page.charge.bean.StoreExChangeOrderStatus

class OrderStatusDrawFormat : TextDrawFormat<StoreExChangeOrderStatus>() {
    override fun draw(c: Canvas?, rect: Rect?, cellInfo: CellInfo<StoreExChangeOrderStatus>?, config: TableConfig?) {
        val paint = config?.paint
        setTextPaint(config, cellInfo, paint)
        // 设置文字的颜色
        paint?.color = cellInfo?.data?.orderStatusTextColor ?: 0
        // 对齐方式也可以改变
        if (cellInfo?.column?.textAlign != null) {
            // Only a column-level alignment overrides the paint; otherwise the alignment left by
            // setTextPaint stays.
            paint?.textAlign = cellInfo.column.textAlign
        }
        drawText(c, cellInfo?.data?.orderStatus, rect, paint)
    }

    override fun measureWidth(column: Column<StoreExChangeOrderStatus>?, position: Int, config: TableConfig?): Int {
        // 计算宽度时，要和onDraw方法一致，不然长度可能测量的不准确
        val paint = config?.paint
        config?.contentStyle?.fillPaint(paint)
        return DrawUtils.getMultiTextWidth(paint, getSplitString(column?.formatData(position)?.orderStatus))
    }
}
