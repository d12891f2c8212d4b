/*
 * Draws the shade style over one pie slice. The gradient spans the bounds of the whole outer arc
 * rather than just the slice, so all slices share one continuous fade from a light white at the
 * top to a dark tint at the bottom. The axisReversed flag is fixed to false, so the direction
 * never flips.
 */
package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.chart.shape.IFChartArc2D;

/**
 * 饼图渐变阴影风格: the slice darkens from the top of the pie to its bottom (the bounds of the
 * outer arc).
 */
public class IFArcTopDownShadeStyle extends IFChartStyle {
    private static final int LIGHT_ALPHA = 60;
    private static final int SHADE_ALPHA = 90;
    private IFChartArc2D arc;
    private IFChartArc2D outerArc;

    public IFArcTopDownShadeStyle(int color, IFChartArc2D arc, IFChartArc2D outerArc, boolean isVertical) {
        super(color, isVertical, false);
        this.arc = arc;
        this.outerArc = outerArc;
    }

    @Override
    public void paintStyle(Canvas canvas, Paint paint) {
        // A slice with no outer arc, or an outer arc of zero size, has no span for the gradient,
        // so nothing is drawn.
        if (arc == null || outerArc == null || outerArc.getWidth() <= 0 || outerArc.getHeight() <= 0) {
            return;
        }
        float x0 = (float) outerArc.getX();
        float y0 = (float) outerArc.getY();
        // When not vertical, the gradient runs from the left edge of the outer arc to its right
        // edge.
        float x1 = isVertical ? x0 : (float) (outerArc.getX() + outerArc.getWidth());
        float y1 = isVertical ? (float) (outerArc.getY() + outerArc.getHeight()) : y0;
        // paint.reset() clears whatever the caller left on the paint; callers must set it up again
        // after this call.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(x0, y0, x1, y1, Color.argb(LIGHT_ALPHA, 255, 255, 255),
                Color.argb(SHADE_ALPHA, 0, 0, 0), Shader.TileMode.CLAMP));
        arc.paint(canvas, paint);
        paint.setShader(null);
    }
}
