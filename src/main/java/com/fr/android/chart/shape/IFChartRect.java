/*
 * Serves both as a plain geometry rectangle (x, y, width, height, with hit tests, conversions and
 * copies) and as a drawable bar that animates by the factor progress value. paint fills and draw
 * strokes, and both go through drawRect, which switches on the animation type. NONE draws the
 * rectangle as it is, CHOSEN and CHOSEN_STACK play the selection effects, and DEFAULT either grows
 * the bar from its base or, when lastShape is another rectangle, morphs from that rectangle. The
 * selection effects store a copy of the current rectangle in lastShape, so a later DEFAULT pass
 * starts from it.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBaseChartUtils;

public class IFChartRect implements IFShape, IFAnimationSetter {
    protected double x;
    protected double y;
    protected double height;
    protected double width;

    /**
     * Pixel size of the bounce in chosenAction; the offset used there is SPRING_GAP * factor.
     */
    private static final int SPRING_GAP = 20;

    /**
     * Animation progress, treated as running from 0 to 1; 1 is the final frame.
     */
    private float factor = 1.0f;
    private boolean isNegativeValue = false;         //是否是负值
    private boolean isHorizontal4Bounds = false;     //是否是水平的,主要为4个boundsChart服务
    private boolean is4RangePlot = false;            //是否是范围图
    private IFShape lastShape;
    private boolean axisReversed = false;
    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    public IFChartRect() {
        factor = 1f;
    }

    public IFChartRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.height = height;
        this.width = width;
        factor = 1f;
    }

    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        drawRect(canvas, paint);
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

    public void setRect(double x, double y, double width, double height){
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setRect(IFChartRect rect){
        this.x = rect.getX();
        this.y = rect.getY();
        this.width = rect.getWidth();
        this.height = rect.getHeight();
    }

    public void setX(double x){
        this.x = x;
    }

    public void setY(double y){
        this.y = y;
    }

    /**
     * Edges are cast to int, which truncates toward zero, so x = 2.7 with width 3 gives left 2 and
     * right 5.
     */
    public Rect getRect() {
        return new Rect((int) x, (int) y, (int) (x + width), (int) (y + height));
    }

    public RectF getRectF() {
        return new RectF((float) x, (float) y, (float) (x + width),
                (float) (y + height));
    }

    public void setNegativeValue(boolean isNegativeValue) {
        this.isNegativeValue = isNegativeValue;
    }

    public void setHorizontal4Bounds(boolean isHorizontal4Bounds) {
        this.isHorizontal4Bounds = isHorizontal4Bounds;
    }

    public void setIs4RangePlot(boolean is4RangePlot) {
        this.is4RangePlot = is4RangePlot;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    public void setLastShape(IFShape shape) {
        this.lastShape = shape;
    }

    /**
     * Inclusive test: true when the given box lies fully inside, with edges allowed to touch.
     */
    public boolean contains(double x, double y, double w, double h) {
        return (this.x <= x && this.y <= y && this.x + width >= x + w && this.y
                + height >= y + h);
    }

    public boolean contains(IFChartRect clipRect) {
        if (clipRect == null) {
            return false;
        }
        return contains(clipRect.getX(), clipRect.getY(), clipRect.getWidth(),
                clipRect.getHeight());
    }

    private void drawRect(Canvas canvas, Paint paint) {
        switch (animationType) {
            case NONE:
                canvas.drawRect((float) x, (float) y, (float) (x + width), (float) (y + height), paint);
                break;
            case CHOSEN:
                chosenAction(canvas, paint);
                break;
            case CHOSEN_STACK:
                chosenStackAction(canvas, paint);
                break;
            case DEFAULT:
                // With a lastShape that is not an IFChartRect, nothing is drawn.
                if (lastShape == null) {
                    defaultAction(canvas, paint);
                } else if (lastShape instanceof IFChartRect) {
                    changeShapeAction(canvas, paint, (IFChartRect) lastShape);
                }

                break;
            // Other animation types draw nothing.
            default:
                break;
        }
    }

    private void chosenAction(Canvas canvas, Paint paint) {
        // Saves the final geometry so a later DEFAULT pass morphs from it; the paint keeps the
        // chosen color after this returns.
        lastShape = new  IFChartRect(x, y, width, height);
        int color = paint.getColor();
        color = IFBaseChartUtils.getChosenColor(color);
        paint.setColor(color);
        double spring = SPRING_GAP * factor;
        // 只有4个bounds图选中,走这个分支
        if (isHorizontal4Bounds) {
            // The horizontal branch mirrors the vertical steps below along x, using width in place
            // of height.
            double w = width * factor;
            if (factor <= 0.2) {
                double a = x + width - 5 * spring;
                canvas.drawRect((float) (a - 5 * w), (float) y, (float) a, (float) (y + height),
                        paint);
            } else if (factor <= 0.5) {
                double tmpA = x + 3 * spring - SPRING_GAP;
                canvas.drawRect((float) tmpA, (float) y, (float) (width + tmpA - spring),
                        (float) (y + height), paint);
            } else if (factor <= 0.6) {
                double tmpA = x + SPRING_GAP + 10 - 2.5 * spring;
                canvas.drawRect((float) tmpA, (float) y,
                        (float) (x + width),
                        (float) (y + height), paint);
            } else {
                canvas.drawRect((float) x, (float) y, (float) (x + width),
                        (float) (y + height), paint);
            }

        }
        // 先写死5个常量
        else {
            double h = height * factor;
            // factor 0-0.2 是一倍长度
            if (factor <= 0.2) {
                // Example with spring = 20 * factor: at factor 0, top and bottom both sit at y +
                // height, so nothing shows. At 0.2 the bar is full height but lifted 20 pixels,
                // from y - 20 to y + height - 20.
                double a = y + height - 5 * spring;
                canvas.drawRect((float) x, (float) (a - 5 * h), (float) (x + width),
                        (float) a, paint);
            }
            // factor 0.2-0.5 是原长度+2倍伸长 再减去高
            else if (factor <= 0.5) {
                // Here the bar is height - spring tall; at factor 0.5 it runs from y + 10 to y +
                // height.
                double tmpA = y + 3 * spring - SPRING_GAP;
                canvas.drawRect((float) x, (float) tmpA, (float) (x + width),
                        (float) (height + tmpA - spring), paint);
            }
            // factor 0.5-0.6 的收缩阶段
            else if (factor <= 0.6) {
                // The top then moves from y + 5 just above 0.5 to y at 0.6, after which the plain
                // rectangle is drawn.
                double tmpA = y + 10 + SPRING_GAP - 2.5 * spring;
                canvas.drawRect((float) x, (float) tmpA, (float) (x + width),
                        (float) (y + height), paint);
            } else {
                canvas.drawRect((float) x, (float) y, (float) (x + width),
                        (float) (y + height), paint);
            }
        }
    }

    private void chosenStackAction(Canvas canvas, Paint paint) {
        lastShape = new  IFChartRect(x, y, width, height);
        int color = paint.getColor();
        color = IFBaseChartUtils.getChosenColor(color);
        // Up to factor 0.5, the bar is drawn in its own color and lighter stripes sweep over it;
        // after that it is simply filled with the chosen color.
        if (factor <= 0.5) {
            //先画原来的长方形，再旋转画条纹
            canvas.drawRect((float) x, (float) y, (float) (x + width),
                    (float) (y + height), paint);
            paint.setColor(color);
            // The clip and rotation below are undone by the matching restore.
            canvas.save();
            // Clipping to the bar keeps the rotated stripes, which reach max past y on both sides,
            // inside the rectangle.
            canvas.clipRect(getRectF());
            canvas.rotate(45, (float) x, (float) y);
            float max = (float) (width > height ? width : height);//防止高度太小，条纹不能覆盖长方形
            // Stripe positions grow with factor in the rotated frame. At 0.5 the stripes start at
            // x + 1.25max and x + 1.5max, and the solid band covers x to x + 1.25max.
            float a = (float) (x + max * (2.25 * factor + 0.125));
            float b = (float) (x + max * (2 * factor + 0.5));
            canvas.drawRect(a, (float) (y - max), (float) (a + max * 0.25), (float) (y + max), paint);
            canvas.drawRect(b, (float) (y - max), (float) (b + max * 0.125), (float) (y + max), paint);
            canvas.drawRect((float) x, (float) (y - max), (float) (x + factor * max * 2.5), (float) (y + max), paint);
            canvas.rotate(-45, (float) x, (float) y);
            canvas.restore();
        } else {
            paint.setColor(color);
            canvas.drawRect((float) x, (float) y, (float) (x + width),
                    (float) (y + height), paint);
        }
    }

    private void defaultAction(Canvas canvas, Paint paint) {
        float realX = (float) x;
        float realY = (float) y;
        float realWidth = (float) width;
        float realHeight = (float) height;

        if (isHorizontal4Bounds) {
            realWidth = (float) width * factor;
            // Horizontal bars grow from the left edge, unless exactly one of negative value and
            // reversed axis is set; then they stay anchored at the right edge.
            if (isNegativeValue != axisReversed) {
                realX = (float) (x - realWidth + width);
            }
        } else if (is4RangePlot) {
            // Range plots slide in along x instead: the left edge moves from 0 toward x as factor
            // grows, with width unchanged.
            realX = (float) x * factor;
        } else {
            realHeight = (float) height * factor;
            // Example: y = 100, height = 50 and factor 0.4 give realHeight 20. With both flags
            // equal, the bar is drawn from 130 to 150, growing up from its base; otherwise it is
            // drawn from 100 to 120.
            if (isNegativeValue == axisReversed) {
                realY = (float) (y + height - realHeight);
            }
        }

        canvas.drawRect(realX, realY, realX + realWidth, realY + realHeight, paint);
    }

    private void changeShapeAction(Canvas canvas, Paint paint, IFChartRect lastRect) {
        float startX = (float) lastRect.getX();
        float startY = (float) lastRect.getY();

        float startWidth = (float) lastRect.getWidth();
        float startHeight = (float) lastRect.getHeight();

        // Each edge is linearly interpolated from lastRect; last x 0, this x 100 and factor 0.25
        // give 25.
        float realX = (startX + ((float) x - startX) * factor);

        float realY = (startY + ((float) y - startY) * factor);

        float realWidth = startWidth + (((float) width - startWidth) * factor);

        float realHeight = startHeight + (((float) height - startHeight) * factor);

        canvas.drawRect(realX, realY, realX + realWidth, realY + realHeight,
                paint);
    }

    public void paint(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        drawRect(canvas, paint);
    }

    public Rect toRect() {
        return new Rect((int) x, (int) y, (int) (width + x), (int) (height + y));
    }

    /**
     * Compares areas only; equal areas give false.
     */
    public boolean largerThan(IFChartRect rect) {
        return (width * height) > (rect.width * rect.height);
    }

    /**
     * Copies only the geometry; factor, flags, lastShape and animation type start at their
     * defaults.
     */
    public IFChartRect clone() {
        return new IFChartRect(x, y, width, height);
    }

    public boolean isContains(IFPoint2D point2D) {
        if (point2D == null) {
            return false;
        }

        double x2 = point2D.getX();
        double y2 = point2D.getY();

        // Strict inequalities, so points on the border count as outside, unlike the inclusive
        // contains.
        if (x2 > x && x2 < x + width && y2 > y && y2 < y + height) {
            return true;
        }

        return false;
    }

    public boolean isContains(float x2, float y2) {
        if (x2 > x && x2 < x + width && y2 > y && y2 < y + height) {
            return true;
        }

        return false;
    }

    public boolean isInRect(float startX, float startY, float width, float height) {
        // Only the four corners of the given box are tested, each with the strict isContains.
        if (isContains(startX, startY) || isContains(startX + width, startY)
                || isContains(startX, startY + height)
                || isContains(startX + width, startY + height)) {
            return true;
        }

        return false;
    }

    /**
     * Returns a new rectangle on each call, so callers can change it without moving this one.
     */
    public IFChartRect getBounds2D() {
        return new IFChartRect(x, y, width, height);
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);

        float gap = 2.0f;
        float left = (float) (x - gap);
        float top = (float) (y - gap);

        float right = (float) (x + width + gap * 2);
        float bottom = (float) (y + height + gap * 2);
        canvas.drawRect(left, top, right, bottom,  paint);
    }

    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    public IFAnimationType getAnimationType() {
        return animationType;
    }

    public Path getPath() {
        Path path = new Path();
        path.addRect(getRectF(), Path.Direction.CW);
        return path;
    }

}
