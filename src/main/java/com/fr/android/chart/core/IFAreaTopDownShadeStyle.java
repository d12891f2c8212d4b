/*
 * Draws the shade style over an area path as a fill going from transparent to black at alpha 90. A
 * reversed axis swaps the ends, so the dark end follows the axis side.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

/**
 * 面积图渐变阴影风格: the area darkens from its top towards the axis.
 */
public class IFAreaTopDownShadeStyle extends IFChartStyle {
    private static final int SHADE_ALPHA = 90;
    private IFChartGeneralPath areaPath;

    public IFAreaTopDownShadeStyle(int color, boolean isVertical, IFChartGeneralPath areaPath, boolean axisReversed) {
        super(color, isVertical, axisReversed);
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        paintGradient(canvas, paint, areaPath, Color.TRANSPARENT, Color.argb(SHADE_ALPHA, 0, 0, 0));
    }
}
