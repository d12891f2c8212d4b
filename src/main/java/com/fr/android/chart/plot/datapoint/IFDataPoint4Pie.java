/*
 * Pie-chart data point that reads a separate-out flag from its JSON option. When a lead line has
 * been set and the label has bounds, it draws the lead line first and then the label, so the label
 * sits on top of the line.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartFoldLine;

import org.json.JSONObject;

/**
 * 饼图的点: 可以从饼中分离出来, 标签在外面时有一条牵引线连到扇形
 */
public class IFDataPoint4Pie extends IFDataPoint {
    private boolean isSeparateOut = false;
    private IFChartFoldLine leadLine;

    public IFDataPoint4Pie() {
        super();
    }

    /**
     * "isSeparateOut"为true时扇形分离出来
     */
    public IFDataPoint4Pie(JSONObject option) {
        super(option);
        if (option != null) {
            // optBoolean yields false when the key is absent, so a missing flag keeps the slice
            // inside the pie.
            this.isSeparateOut = option.optBoolean("isSeparateOut");
        }
    }

    public boolean isSeparateOut() {
        return isSeparateOut;
    }

    @Override
    public void setLeadLine(IFChartFoldLine leadLine) {
        this.leadLine = leadLine;
    }

    /**
     * 牵引线的颜色
     */
    public int getBackgroundColor() {
        return drawImpl == null ? 0 : drawImpl.getBackgroundColor();
    }

    /**
     * 牵引线画在标签下面
     */
    @Override
    public void drawLabel(Canvas canvas, Paint paint) {
        // The line is drawn only when the label exists and has been given bounds.
        if (leadLine != null && dataLabel != null && dataLabel.getBounds() != null) {
            leadLine.draw(canvas, paint);
        }
        super.drawLabel(canvas, paint);
    }
}
