/*
 * Straight segment between two points that can be stroked and hit-tested. A touch counts as a hit
 * when it lies within 3 pixels of the segment. The segment takes an animation type but ignores the
 * factor.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;

/**
 * 两点之间的线段
 */
public class IFChartLine2D implements IFShape {
    /**
     * Touch tolerance, in pixels, used by isContains.
     */
    private static final double TOUCH_GAP = 3.0;

    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private IFAnimationType animationType = IFAnimationType.NONE;

    public IFChartLine2D(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public IFChartLine2D(IFPoint2D p1, IFPoint2D p2) {
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public IFPoint2D getP1() {
        return new IFPoint2D(x1, y1);
    }

    public IFPoint2D getP2() {
        return new IFPoint2D(x2, y2);
    }

    public void draw(Canvas canvas, Paint paint) {
        // The paint's style is saved and put back, so callers keep their own fill setting.
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, paint);
        paint.setStyle(style);
    }

    /**
     * 线段没有面积, 填充时同样画线
     */
    public void paint(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    /**
     * 点到线段的距离不超过3个像素即算在线上
     */
    public boolean isContains(IFPoint2D point) {
        if (point == null) {
            return false;
        }
        return ptSegDist(point.getX(), point.getY()) <= TOUCH_GAP;
    }

    /**
     * 点(px, py)到线段的距离
     */
    public double ptSegDist(double px, double py) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = dx * dx + dy * dy;
        // t is the projection of the point onto the line as a fraction of the segment; a
        // zero-length segment is treated as its first point.
        double t = len == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / len;
        // Clamping t to [0, 1] measures to the nearest endpoint when the projection falls outside;
        // for (0,0)-(10,0) and point (15,4), t is 1.5, clamped to 1, giving a distance of about
        // 6.4, which is not a hit.
        t = Math.max(0, Math.min(1, t));
        double cx = x1 + t * dx - px;
        double cy = y1 + t * dy - py;
        return Math.sqrt(cx * cx + cy * cy);
    }

    public Path getPath() {
        Path path = new Path();
        path.moveTo((float) x1, (float) y1);
        path.lineTo((float) x2, (float) y2);
        return path;
    }

    public IFChartRect getBounds2D() {
        // Width and height are made non-negative whatever the endpoint order; a horizontal segment
        // has height 0.
        return new IFChartRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
        getBounds2D().drawDragBorder(canvas, paint);
    }

    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    public IFAnimationType getAnimationType() {
        return animationType;
    }

    /**
     * 线段不做动画
     */
    public void setFactor(float factor) {
    }
}
