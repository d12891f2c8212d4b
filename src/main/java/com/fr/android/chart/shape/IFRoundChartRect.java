/*
 * A chart rectangle drawn with corners of radius 8 in both axes: draw strokes the outline, paint
 * fills it, and getPath gives the same rounded outline as a path.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 圆角矩形, 图表和图例的圆角边框用
 */
public class IFRoundChartRect extends IFChartRect {
    private static final float ROUND = 8f;

    public IFRoundChartRect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(getRectF(), ROUND, ROUND, paint);
    }

    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(getRectF(), ROUND, ROUND, paint);
    }

    public Path getPath() {
        Path path = new Path();
        path.addRoundRect(getRectF(), ROUND, ROUND, Path.Direction.CW);
        return path;
    }

    /**
     * Copies keep the rounded type, so a clone or the bounds of this rectangle still draws with
     * round corners.
     */
    public IFChartRect clone() {
        return new IFRoundChartRect(x, y, width, height);
    }

    public IFChartRect getBounds2D() {
        return new IFRoundChartRect(x, y, width, height);
    }
}
