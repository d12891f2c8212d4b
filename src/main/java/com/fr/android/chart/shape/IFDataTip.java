/*
 * Keeps a data tip's category and series numbers and passes each new value to the tip's button
 * when getDataTipButton returns one. Here getDataTipButton returns null, so only the fields
 * change, and draw paints nothing.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 数据提示，保存其分类和系列编号
 */
public class IFDataTip {

    protected int categoryNum;

    protected int seriesNum;

    public IFDataTip() {
        // Both numbers start at 0 through the setters, so an overriding getDataTipButton already
        // runs during construction.
        this.setCategoryNum(0);
        this.setSeriesNum(0);
    }

    public IFDataTipButton getDataTipButton() {
        return null;
    }

    /**
     * 设置分类编号
     *
     * @param categoryNum int
     */
    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
        if (getDataTipButton() != null) {
            this.getDataTipButton().setCategoryNum(categoryNum);
        }
    }

    /**
     * 设置系列编号
     *
     * @param seriesNum int
     */
    public void setSeriesNum(int seriesNum) {
        this.seriesNum = seriesNum;
        if (getDataTipButton() != null) {
            this.getDataTipButton().setSeriesNum(seriesNum);
        }
    }

    public void draw(Canvas canvas, Paint paint) {

    }

    public int getSeriesNum() {
        return seriesNum;
    }

    public int getCategoryNum() {
        return categoryNum;
    }
}
