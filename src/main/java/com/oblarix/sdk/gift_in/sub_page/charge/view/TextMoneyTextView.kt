/*
 * Text view that paints its text itself in two passes at the same point: first with the view's
 * shadow settings and no shader, then with the shadow cleared and a two-stop linear gradient as
 * the shader. super.onDraw is never called, so these passes are the only text drawing. The
 * gradient is built on the first draw and reused after that.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.oblarix.sdk.R

class TextMoneyTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private val mTextBound = Rect()
    private var mGradient: LinearGradient? = null
    /**
     * Set from textSize on each draw and used as the gradient's end y.
     */
    private var mViewHeight: Float = 0.toFloat()
    private var mViewWidth: Float = 0.toFloat()

    /**
     * Fills both gradient stops from the same color resource.
     */
    private fun colorList(): Array<Int> {
        val colors = Array(2) { 0 }
        for (i in 0..1) {
            colors[i] = ContextCompat.getColor(context, R.color.tingle_cs_line_second)
        }
        return colors
    }

    override fun onDraw(canvas: Canvas) {
        mViewHeight = textSize

        val text = text.toString()
        paint.isFakeBoldText = true
        paint.getTextBounds(text, 0, text.length, mTextBound)
        // Centers the text horizontally: a width of 200 with text bounds 80 wide gives x = 60.
        val xx = (measuredWidth - mTextBound.width()) * 0.5f
        // The baseline sits at 30 percent of height plus text height: 100 and 40 give y = 42.
        val yy = (measuredHeight + mTextBound.height()) * 0.3f
        // 先画带阴影的文字，再用渐变色覆盖画一遍
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        paint.shader = null
        canvas.drawText(text, xx, yy, paint)

        val colors = colorList()
        // The gradient is created only once, so changes to size or text after the first draw do
        // not rebuild it.
        if (mGradient == null) {
            mGradient = LinearGradient(
                    0f,
                    0f,
                    mViewWidth,
                    mViewHeight,
                    colors[0],
                    colors[1],
                    Shader.TileMode.CLAMP
            )
        }
        // The shadow is cleared so the gradient pass does not draw a second shadow over the first.
        paint.clearShadowLayer()
        paint.shader = mGradient
        canvas.drawText(text, xx, yy, paint)
    }
}
