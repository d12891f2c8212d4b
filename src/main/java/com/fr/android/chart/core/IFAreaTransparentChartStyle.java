/*
 * Draws the transparent style over an area path as a single fill of white at alpha 120. This pales
 * the series colour beneath it. A reversed axis does not change it.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

/**
 * 面积图透明风格: the area is washed out to a see-through tint of its color.
 */
public class IFAreaTransparentChartStyle extends IFChartStyle {
    private static final int WASH_ALPHA = 120;
    private IFChartGeneralPath areaPath;

    public IFAreaTransparentChartStyle(int color, boolean isVertical, IFChartGeneralPath areaPath) {
        super(color, isVertical, false);
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        paintColor(canvas, paint, areaPath, Color.argb(WASH_ALPHA, 255, 255, 255));
    }
}
