// Stand-in for youth Banner 2.x's CircleIndicator: only the members this SDK calls, with the radii
// open to subclasses and an overDraw switch.
package com.auth.app16.libls.swiper.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.auth.app16.libls.swiper.constant.IndicatorConfig;

/**
 * A row of round dots, one per page, the current one in the selected size and colour. Nothing is
 * drawn for one page or fewer.
 */
public class CircleIndicator extends View {
    protected final IndicatorConfig config = new IndicatorConfig();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mNormalRadius;
    protected int mSelectedRadius;
    protected int maxRadius;
    /** true: a subclass draws the dots itself, so onDraw here draws nothing. */
    protected boolean overDraw;

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        config.setIndicatorSpace((int) (5 * density));
        config.setNormalWidth((int) (7 * density));
        config.setSelectedWidth((int) (7 * density));
        mPaint.setColor(config.getNormalColor());
    }

    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    /** Sets the page count and the current page, then measures again. */
    public void onPageChanged(int count, int currentPosition) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(currentPosition);
        requestLayout();
    }

    /** Marks [position] as the current page. */
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        mNormalRadius = config.getNormalWidth() / 2;
        mSelectedRadius = config.getSelectedWidth() / 2;
        maxRadius = Math.max(mNormalRadius, mSelectedRadius);
        int width = (count - 1) * (config.getIndicatorSpace() + config.getNormalWidth()) + config.getSelectedWidth();
        setMeasuredDimension(width, Math.max(config.getNormalWidth(), config.getSelectedWidth()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (overDraw || count <= 1) return;
        float left = 0;
        for (int i = 0; i < count; i++) {
            boolean selected = i == config.getCurrentPosition();
            mPaint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            int radius = selected ? mSelectedRadius : mNormalRadius;
            canvas.drawCircle(left + radius, maxRadius, radius, mPaint);
            left += (selected ? config.getSelectedWidth() : config.getNormalWidth()) + config.getIndicatorSpace();
        }
    }
}
