package com.fr.android.chart.core;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartRect;

/**
 * A plot style (3D, outer glow, shade, transparent) drawn over a series or data point shape after
 * all shapes are drawn. Gradients run from top to bottom when vertical, else from left to right,
 * and the other way round when the axis is reversed.
 */
public abstract class IFChartStyle {
    protected int color;
    protected boolean isVertical;
    protected boolean axisReversed;

    protected IFChartStyle(int color, boolean isVertical, boolean axisReversed) {
        this.color = color;
        this.isVertical = isVertical;
        this.axisReversed = axisReversed;
    }

    public abstract void paintStyle(Canvas canvas, Paint paint);

    /**
     * Fills the shape with a gradient from startColor to endColor across its bounds.
     */
    protected void paintGradient(Canvas canvas, Paint paint, IFShape shape, int startColor, int endColor) {
        IFChartRect bounds = shape == null ? null : shape.getBounds2D();
        if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0) {
            return;
        }
        float x0 = (float) bounds.getX();
        float y0 = (float) bounds.getY();
        float x1 = isVertical ? x0 : (float) (bounds.getX() + bounds.getWidth());
        float y1 = isVertical ? (float) (bounds.getY() + bounds.getHeight()) : y0;
        int from = axisReversed ? endColor : startColor;
        int to = axisReversed ? startColor : endColor;
        paint.reset();
        paint.setAntiAlias(true);
        paint.setShader(new LinearGradient(x0, y0, x1, y1, from, to, Shader.TileMode.CLAMP));
        shape.paint(canvas, paint);
        paint.setShader(null);
    }

    /**
     * Fills the shape with one color.
     */
    protected void paintColor(Canvas canvas, Paint paint, IFShape shape, int fillColor) {
        if (shape == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(fillColor);
        shape.paint(canvas, paint);
    }

    /**
     * Strokes the outline of the shape.
     */
    protected void drawOutline(Canvas canvas, Paint paint, IFShape shape, int lineColor, float width) {
        if (shape == null) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(width);
        shape.draw(canvas, paint);
    }
}
