package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Fill color and alpha of a 3D area, bubble or 3D pie slice, taken from the conditions of its
 * data point. A color of 0 means no fill.
 */
public class IFColorInfo {
    private IFChartAttrColor seriesAttrColor = new IFChartAttrColor();
    private IFChartAttrAlpha seriesAttrAlpha = new IFChartAttrAlpha();

    public IFChartAttrColor getSeriesAttrColor() {
        return seriesAttrColor;
    }

    public void setSeriesAttrColor(IFChartAttrColor seriesAttrColor) {
        this.seriesAttrColor = seriesAttrColor;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return seriesAttrAlpha;
    }

    public int getColor() {
        return seriesAttrColor == null ? 0 : seriesAttrColor.getSeriesColor();
    }

    /**
     * The color is the background color of the point's conditions, or else their series color;
     * colors give the default series colors.
     */
    public void dealCondition(IFConditionCollection cc, IFDataPoint dataPoint, int[] colors) {
        if (cc == null) {
            return;
        }
        int color = 0;
        IFChartAttrBackground background = (IFChartAttrBackground) cc.getDataSeriesCondition(new IFChartAttrBackground(), dataPoint, colors);
        if (background != null && background.getSeriesBackground() != null) {
            color = background.getSeriesBackground().getColor();
        }
        if (color == 0) {
            IFChartAttrColor attrColor = (IFChartAttrColor) cc.getDataSeriesCondition(new IFChartAttrColor(), dataPoint, colors);
            if (attrColor != null) {
                color = attrColor.getSeriesColor();
            }
        }
        this.seriesAttrColor = new IFChartAttrColor(color);
        IFChartAttrAlpha alpha = (IFChartAttrAlpha) cc.getDataSeriesCondition(new IFChartAttrAlpha(), dataPoint, null);
        if (alpha != null) {
            this.seriesAttrAlpha = alpha;
        }
    }

    /**
     * Fills the shape with the color at the alpha.
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (shape == null || getColor() == 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColor());
        paint.setAlpha(seriesAttrAlpha == null ? IFChartConstants.ALPHA_MAX : seriesAttrAlpha.getAlpha());
        shape.paint(canvas, paint);
        paint.setAlpha(IFChartConstants.ALPHA_MAX);
    }
}
