/*
 * Draws the outer glow style over an area path: first a 6-pixel stroke of the series colour at
 * alpha 80, then a white-to-transparent gradient fill on top. Both steps go through IFChartStyle
 * helpers and reset the paint.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartGeneralPath;

/**
 * 面积图外发光风格: a soft glow of the series color round the area, and a light sheen over it.
 */
public class IFAreaHighLightChartStyle extends IFChartStyle {
    private static final int GLOW_ALPHA = 80;
    private static final int SHEEN_ALPHA = 70;
    private static final float GLOW_WIDTH = 6f;
    private IFChartGeneralPath areaPath;

    public IFAreaHighLightChartStyle(int color, boolean isVertical, IFChartGeneralPath areaPath, boolean axisReversed) {
        super(color, isVertical, axisReversed);
        this.areaPath = areaPath;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // The glow keeps the series RGB but replaces its alpha with 80, so it stays faint even for
        // an opaque series colour.
        drawOutline(canvas, paint, areaPath, Color.argb(GLOW_ALPHA, Color.red(color), Color.green(color), Color.blue(color)), GLOW_WIDTH);
        paintGradient(canvas, paint, areaPath, Color.argb(SHEEN_ALPHA, 255, 255, 255), Color.TRANSPARENT);
    }
}
