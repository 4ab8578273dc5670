/*
 * Draws a row of circular page dots for a swiper banner: the current dot is filled and every other
 * dot is outlined in the normal color. The on* setters resolve resource ids through the app
 * context into the shared indicatorConfig. They return this so calls can be chained. onMeasure
 * then turns the configured widths into radii and a view size, and onDraw lays the dots out left
 * to right from those values. With one page or none, both methods stop right after the base class
 * call.
 */
package com.oblarix.sdk.gift_in.sub_page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.auth.app16.libls.swiper.constant.IndicatorConfig
import com.auth.app16.libls.swiper.indicator.CircleIndicator
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

class BannerCircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CircleIndicator(context, attrs, defStyleAttr) {

    /**
     * Outline paint for unselected dots. Its color follows onNormalColor, and its stroke width is
     * one tingle_dp_1.
     */
    private val mStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        overDraw = true
        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeWidth = AppHolder16.getContext().resources.getDimension(R.dimen.tingle_dp_1)
    }

    fun onIndicatorSpace(value: Int): BannerCircleIndicator {
        // value is a dimension resource id, not a pixel count, and the resolved size is truncated
        // to whole pixels.
        indicatorConfig.indicatorSpace = AppHolder16.getContext().resources.getDimension(value).toInt()
        return this
    }

    fun onMargins(value: IndicatorConfig.Margins): BannerCircleIndicator {
        indicatorConfig.margins = value
        return this
    }

    fun onNormalColor(value: Int): BannerCircleIndicator {
        indicatorConfig.normalColor =
            ContextCompat.getColor(AppHolder16.getContext(), value)
        // Unselected dots are stroked with mStrokePaint, so its color is kept in step with the
        // config here.
        mStrokePaint.color = indicatorConfig.normalColor
        return this
    }

    fun onNormalWidth(value: Int): BannerCircleIndicator {
        indicatorConfig.normalWidth = AppHolder16.getContext().resources.getDimension(value).toInt()
        return this
    }

    fun onSelectedColor(value: Int): BannerCircleIndicator {
        indicatorConfig.selectedColor =
            ContextCompat.getColor(AppHolder16.getContext(), value)
        // mPaint fills the selected dot in onDraw.
        mPaint.color = indicatorConfig.selectedColor
        return this
    }

    fun onSelectedWidth(value: Int): BannerCircleIndicator {
        indicatorConfig.selectedWidth = AppHolder16.getContext().resources.getDimension(value).toInt()
        return this
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        var radius: Number
        // Starting one gap in from the left matches the count + 1 gaps that onMeasure reserves.
        var offsetLeft: Int = config.indicatorSpace
        var i = 0
        while (i < count) {
            var width: Int = config.normalWidth
            if (config.currentPosition == i) {
                width = config.selectedWidth
                radius = mSelectedRadius
            } else {
                radius = mNormalRadius
            }
            val radiusF: Float = radius.toFloat()
            var cx = offsetLeft + radiusF
            // Every dot is centered on maxRadius vertically, so smaller dots sit centered beside
            // the largest one.
            val cy = maxRadius.toFloat()
            // The selected dot is filled, the others are drawn as outlines
            if (config.currentPosition == i) {
                canvas.drawCircle(cx, cy, radiusF, mPaint)
            } else {
                canvas.drawCircle(cx, cy, radiusF, mStrokePaint)
            }
            // Advances past the dot's full width plus one gap. For example, with normalWidth 8,
            // selectedWidth 16, space 6 and the second dot selected, the left edges are 6, 20 and
            // 42, and the centers are 10, 28 and 46.
            offsetLeft += width + config.indicatorSpace

            i++
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = config.indicatorSize
        if (count <= 1) {
            return
        }
        // Radii are half the widths by integer division, so an odd width such as 9 gives radius 4.
        mNormalRadius = config.normalWidth / 2
        mSelectedRadius = config.selectedWidth / 2
        maxRadius = if (mSelectedRadius > mNormalRadius) mSelectedRadius else mNormalRadius
        // Room for one selected dot, count - 1 normal dots and count + 1 gaps. With 3 dots, space
        // 6, selected 16 and normal 8, that is 4*6 + 16 + 2*8 = 56, which is the last dot's right
        // edge at 50 plus a trailing gap.
        val width = (count + 1) * config.indicatorSpace + config.selectedWidth + (count - 1) * config.normalWidth
        val height = if (config.normalWidth > config.selectedWidth) config.normalWidth else config.selectedWidth
        setMeasuredDimension(width, height)
    }
}
