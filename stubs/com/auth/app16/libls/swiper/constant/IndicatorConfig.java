// Stand-in for youth Banner 2.x's IndicatorConfig: only the members this SDK calls.
package com.auth.app16.libls.swiper.constant;

/**
 * What an indicator draws: page count, current page, dot sizes and colours, all sizes in px.
 */
public class IndicatorConfig {
    private int indicatorSize;
    private int currentPosition;
    /**
     * The space and both dot widths start at 0 in this stub, unlike Banner, whose config starts
     * them at preset sizes; CircleIndicator's constructor sets all three from the screen density.
     */
    private int indicatorSpace;
    private int normalWidth;
    private int selectedWidth;
    private int normalColor = 0x88ffffff;
    private int selectedColor = 0x88000000;
    private Margins margins = new Margins();

    /**
     * Space kept around the indicator by the view that places it, in px.
     */
    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public Margins() {
        }

        public Margins(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getIndicatorSpace() {
        return indicatorSpace;
    }

    public void setIndicatorSpace(int indicatorSpace) {
        this.indicatorSpace = indicatorSpace;
    }

    public int getNormalWidth() {
        return normalWidth;
    }

    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

    public int getSelectedWidth() {
        return selectedWidth;
    }

    public void setSelectedWidth(int selectedWidth) {
        this.selectedWidth = selectedWidth;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public Margins getMargins() {
        return margins;
    }

    public void setMargins(Margins margins) {
        this.margins = margins;
    }
}
