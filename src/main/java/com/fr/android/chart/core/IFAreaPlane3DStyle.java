/*
 * Draws the 3D style over an area path as a fill fading from semi-transparent white at alpha 110
 * to transparent. The gradient direction follows isVertical and axisReversed through
 * IFChartStyle.paintGradient.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

/**
 * 面积图3D风格: light falls on the area from its top, fading out towards the axis.
 */
public class IFAreaPlane3DStyle extends IFChartStyle {
    private static final int LIGHT_ALPHA = 110;
    private IFChartGeneralPath areaPath;

    public IFAreaPlane3DStyle(int color, boolean isVertical, IFChartGeneralPath areaPath, boolean axisReversed) {
        super(color, isVertical, axisReversed);
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        paintGradient(canvas, paint, areaPath, Color.argb(LIGHT_ALPHA, 255, 255, 255), Color.TRANSPARENT);
    }
}
