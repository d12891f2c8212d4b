/*
 * Elliptical arc, pie slice or ring segment, defined by a bounding box and start and end angles in
 * degrees, used both for drawing and for hit tests. Drawing goes through drawArc, which chooses by
 * animation type: NONE draws the final geometry; CHOSEN and CHOSEN_STACK draw a brighter, slightly
 * enlarged slice; every other type animates by factor, either from lastShape or, when there is
 * none, by sweeping out from the start angle. createPath turns the geometry into an Android Path,
 * negating the angles because Canvas angles grow clockwise; an innerPercent above zero makes every
 * path a ring segment. isContains tests the same geometry in normalized ellipse coordinates.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;

/**
 * 椭圆弧(扇形). 角度以度计, 从3点钟方向起逆时针增加(屏幕y轴向下, 画时取反).
 * 构造时给出的是起始角和终止角; isPie为true时弧的两端连到圆心, 成扇形.
 */
public class IFChartArc2D implements IFShape, IFAnimationSetter {
    private static final double FULL_ANGLE = 360;
    /**
     * At factor 1 the chosen slice grows by 5% in both width and height.
     */
    private static final double CHOSEN_GROW = 0.05;

    private double x;
    private double y;
    private double width;
    private double height;
    private double angleStart;
    private double angleEnd;
    private boolean isPie;
    /**
     * 大于0时是圆环: 内圆半径占外圆的比例
     */
    private double innerPercent = 0;

    /**
     * Defaults to 1, so an arc that is never animated draws complete.
     */
    private float factor = 1.0f;
    /**
     * The geometry that the default animation starts from; chosenAction replaces it with a copy of
     * the current geometry.
     */
    private IFChartArc2D lastShape;
    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    /**
     * 外接矩形为bounds的弧
     */
    public IFChartArc2D(IFChartRect bounds, double angleStart, double angleEnd, boolean isPie) {
        this(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), angleStart, angleEnd, isPie);
    }

    /**
     * 外接矩形左上角为(x, y), 宽w高h的弧
     */
    public IFChartArc2D(double x, double y, double w, double h, double angleStart, double angleEnd, boolean isPie) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        this.angleStart = angleStart;
        this.angleEnd = angleEnd;
        this.isPie = isPie;
    }

    /**
     * 圆心为(centerX, centerY), 半径为radius的圆弧
     */
    public IFChartArc2D(double centerX, double centerY, double radius, double angleStart, double angleEnd, boolean isPie) {
        // For example, center (50, 50) with radius 10 gives the box (40, 40, 20, 20).
        this(centerX - radius, centerY - radius, radius * 2, radius * 2, angleStart, angleEnd, isPie);
    }

    /**
     * 外接正方形左上角为(x, y), 边长为size的圆弧
     */
    public IFChartArc2D(float x, float y, float size, float angleStart, float angleEnd, boolean isPie) {
        // The single size is used for both width and height, so this overload always describes a
        // circle.
        this((double) x, (double) y, (double) size, (double) size, (double) angleStart, (double) angleEnd, isPie);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getCenterX() {
        return x + width / 2;
    }

    public double getCenterY() {
        return y + height / 2;
    }

    public double getAngleStart() {
        return angleStart;
    }

    public double getAngleEnd() {
        return angleEnd;
    }

    /**
     * Negative when the end angle is below the start angle.
     */
    public double getAngleExtent() {
        return angleEnd - angleStart;
    }

    /**
     * 弧中间的角度
     */
    public double getAngleHalf() {
        return (angleStart + angleEnd) / 2;
    }

    public void setInnerPercent(double innerPercent) {
        this.innerPercent = innerPercent;
    }

    /**
     * 以(centerX, centerY)为圆心, 重设宽高
     */
    public void setFrame(double centerX, double centerY, double w, double h) {
        this.x = centerX - w / 2;
        this.y = centerY - h / 2;
        this.width = w;
        this.height = h;
    }

    /**
     * 弧上角度为angle(度)的点
     */
    public IFPoint2D getArcPoint(double angle) {
        double radian = Math.toRadians(angle);
        // The y term is subtracted because screen y grows downward; angle 90 gives (centerX, y),
        // the top of the ellipse.
        return new IFPoint2D(getCenterX() + Math.cos(radian) * width / 2, getCenterY() - Math.sin(radian) * height / 2);
    }

    public void draw(Canvas canvas, Paint paint) {
        // draw strokes the outline and paint fills it; both leave the paint's style changed.
        paint.setStyle(Paint.Style.STROKE);
        drawArc(canvas, paint);
    }

    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        drawArc(canvas, paint);
    }

    private void drawArc(Canvas canvas, Paint paint) {
        switch (animationType) {
            case NONE:
                canvas.drawPath(createPath(x, y, width, height, angleStart, angleEnd), paint);
                break;
            case CHOSEN:
            case CHOSEN_STACK:
                chosenAction(canvas, paint);
                break;
            default:
                defaultAction(canvas, paint);
                break;
        }
    }

    /**
     * 选中时颜色变亮, 半径随factor向外伸出5%
     */
    private void chosenAction(Canvas canvas, Paint paint) {
        // Each chosen draw resets lastShape to the present geometry, so a later default animation
        // starts from here.
        lastShape = clone();
        // The brightened color stays on the paint after this draw.
        paint.setColor(IFBaseChartUtils.getChosenColor(paint.getColor()));
        // With width 100 and factor 1 the box becomes 105 wide, and it stays centered on the same
        // point.
        double grow = 1 + CHOSEN_GROW * factor;
        double w = width * grow;
        double h = height * grow;
        canvas.drawPath(createPath(getCenterX() - w / 2, getCenterY() - h / 2, w, h, angleStart, angleEnd), paint);
    }

    /**
     * 没有上一个形状时弧从起始角展开, 否则从上一个形状过渡到当前形状
     */
    private void defaultAction(Canvas canvas, Paint paint) {
        if (lastShape == null) {
            // For example, start 30, end 90 and factor 0.5 draw 30 to 60.
            double end = angleStart + (angleEnd - angleStart) * factor;
            canvas.drawPath(createPath(x, y, width, height, angleStart, end), paint);
        } else {
            // Box and angles are each interpolated linearly: factor 0 reproduces lastShape and
            // factor 1 the current arc.
            double rx = lastShape.x + (x - lastShape.x) * factor;
            double ry = lastShape.y + (y - lastShape.y) * factor;
            double rw = lastShape.width + (width - lastShape.width) * factor;
            double rh = lastShape.height + (height - lastShape.height) * factor;
            double start = lastShape.angleStart + (angleStart - lastShape.angleStart) * factor;
            double end = lastShape.angleEnd + (angleEnd - lastShape.angleEnd) * factor;
            canvas.drawPath(createPath(rx, ry, rw, rh, start, end), paint);
        }
    }

    private Path createPath(double x, double y, double w, double h, double start, double end) {
        Path path = new Path();
        RectF oval = new RectF((float) x, (float) y, (float) (x + w), (float) (y + h));
        double extent = end - start;
        // The ring check comes first, so a ring ignores isPie.
        if (innerPercent > 0) {
            return createRingPath(oval, start, extent);
        }
        // A sweep of a full turn or more is added as a whole oval rather than as an arc.
        if (Math.abs(extent) >= FULL_ANGLE) {
            path.addOval(oval, Path.Direction.CW);
            return path;
        }
        if (isPie) {
            // Starting at the center makes arcTo draw a line to the arc's start, and close()
            // returns to the center, forming a wedge.
            path.moveTo((float) (x + w / 2), (float) (y + h / 2));
            path.arcTo(oval, (float) -start, (float) -extent);
            path.close();
        } else {
            // forceMoveTo starts a new contour at the arc's start, so no line comes from the
            // origin; a fill then closes the chord.
            path.arcTo(oval, (float) -start, (float) -extent, true);
        }
        return path;
    }

    /**
     * 圆环的一段: 外弧顺着画, 内弧倒着画回来
     */
    private Path createRingPath(RectF oval, double start, double extent) {
        Path path = new Path();
        // Inset on each side: an oval 100 wide with innerPercent 0.6 gives dx 20, so the inner
        // oval is 60 wide.
        float dx = (float) (oval.width() * (1 - innerPercent) / 2);
        float dy = (float) (oval.height() * (1 - innerPercent) / 2);
        RectF inner = new RectF(oval.left + dx, oval.top + dy, oval.right - dx, oval.bottom - dy);
        if (Math.abs(extent) >= FULL_ANGLE) {
            path.addOval(oval, Path.Direction.CW);
            // The inner oval winds the opposite way, so under the path's default winding fill the
            // hole stays empty.
            path.addOval(inner, Path.Direction.CCW);
            return path;
        }
        path.arcTo(oval, (float) -start, (float) -extent, true);
        // The inner arc starts at the end angle and sweeps back by the extent, so the contour
        // returns to its start before close(); with start 0 and extent 90, the outer arc runs from
        // 0 to -90 on the canvas and the inner arc runs from -90 back to 0.
        path.arcTo(inner, (float) -(start + extent), (float) extent);
        path.close();
        return path;
    }

    public Path getPath() {
        return createPath(x, y, width, height, angleStart, angleEnd);
    }

    /**
     * 点在弧围成的区域(扇形或弓形)内
     */
    public boolean isContains(IFPoint2D point) {
        if (point == null || width <= 0 || height <= 0) {
            return false;
        }
        // Maps the point onto a unit circle, with y flipped so angles turn counterclockwise as in
        // drawing.
        double nx = (point.getX() - getCenterX()) / (width / 2);
        double ny = (getCenterY() - point.getY()) / (height / 2);
        // Rejects points outside the outer ellipse or inside the hole; with innerPercent 0 there
        // is no hole.
        if (nx * nx + ny * ny > 1 || nx * nx + ny * ny < innerPercent * innerPercent) {
            return false;
        }
        double extent = angleEnd - angleStart;
        if (Math.abs(extent) >= FULL_ANGLE) {
            return true;
        }
        // atan2 gives an angle between -180 and 180 degrees.
        double angle = Math.toDegrees(Math.atan2(ny, nx));
        double low = Math.min(angleStart, angleEnd);
        // The angle is measured counterclockwise from the lower bound and wrapped into [0, 360);
        // for start 350, end 370 and angle 5, rel is 15, which is at most 20, so the point is
        // inside.
        double rel = ((angle - low) % FULL_ANGLE + FULL_ANGLE) % FULL_ANGLE;
        boolean inAngle = rel <= Math.abs(extent);
        if (isPie) {
            return inAngle;
        }
        // 弓形: 小于半圆时点须在弦的外侧, 大于半圆时在弧的角度内或弦的圆心一侧
        IFPoint2D p1 = getArcPoint(angleStart);
        IFPoint2D p2 = getArcPoint(angleEnd);
        double side = cross(p1, p2, point.getX(), point.getY());
        double centerSide = cross(p1, p2, getCenterX(), getCenterY());
        if (Math.abs(extent) <= FULL_ANGLE / 2) {
            return inAngle && side * centerSide <= 0;
        }
        return inAngle || side * centerSide >= 0;
    }

    private double cross(IFPoint2D p1, IFPoint2D p2, double px, double py) {
        // The sign of this cross product tells which side of the line p1-p2 the point lies on; it
        // is zero on the line itself.
        return (p2.getX() - p1.getX()) * (py - p1.getY()) - (p2.getY() - p1.getY()) * (px - p1.getX());
    }

    /**
     * 整个椭圆的外接矩形
     */
    public IFChartRect getBounds2D() {
        // Covers the whole ellipse even for a thin slice, and leaves out the growth drawn while
        // chosen.
        return new IFChartRect(x, y, width, height);
    }

    public IFChartRect getBounds() {
        return getBounds2D();
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
        // Uses the stored geometry and ignores any animation state.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(getPath(), paint);
    }

    public void setLastShape(IFChartArc2D lastShape) {
        this.lastShape = lastShape;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    public IFAnimationType getAnimationType() {
        return animationType;
    }

    /**
     * Copies the geometry and innerPercent only; the copy starts with the DEFAULT type, factor 1
     * and no lastShape.
     */
    public IFChartArc2D clone() {
        IFChartArc2D arc = new IFChartArc2D(x, y, width, height, angleStart, angleEnd, isPie);
        arc.innerPercent = innerPercent;
        return arc;
    }
}
