package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 饼图透明风格: the slice is washed out to a see-through tint of its color.
 */
public class IFArcTransparentChartStyle extends IFChartStyle {
    private static final int WASH_ALPHA = 120;
    private IFChartArc2D arc;

    public IFArcTransparentChartStyle(int color, IFChartArc2D arc, boolean isVertical) {
        super(color, isVertical, false);
        this.arc = arc;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        paintColor(canvas, paint, arc, Color.argb(WASH_ALPHA, 255, 255, 255));
    }
}
