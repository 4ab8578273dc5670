/*
 * Draws one StoreExChangeOrderStatus across the whole view through a shared OrderStatusDrawFormat;
 * each new status makes the view redraw.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import com.auth.app16.libls.form.core.TableConfig
import com.auth.app16.libls.form.data.CellInfo
import com.auth.app16.libls.form.data.column.Column
import com.auth.app16.libls.form.data.style.FontStyle
import com.oblarix.sdk.gift_in.sub_page.charge.bean.StoreExChangeOrderStatus

/**
 * Status cell of an order-table row, drawn by OrderStatusDrawFormat.
 */
class OrderStatusCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val mConfig = TableConfig()
    private val mColumn = Column<StoreExChangeOrderStatus>().apply { textAlign = Paint.Align.CENTER }
    private val mRect = Rect()

    var status: StoreExChangeOrderStatus? = null
        set(value) {
            field = value
            invalidate()
        }

    init {
        // Converts 12sp to pixels and truncates; for example, a scaledDensity of 2.0 gives 24.
        val size = (12 * resources.displayMetrics.scaledDensity).toInt()
        mConfig.contentStyle = FontStyle(size, 0, Paint.Align.CENTER)
    }

    override fun onDraw(canvas: Canvas) {
        mRect.set(0, 0, width, height)
        // The status is passed to the format as it is, even when it is null.
        sFormat.draw(canvas, mRect, CellInfo(status, mColumn), mConfig)
    }

    companion object {
        /**
         * One format instance is shared by every cell, while each cell keeps its own rect, column
         * and config.
         */
        private val sFormat = OrderStatusDrawFormat()
    }
}
