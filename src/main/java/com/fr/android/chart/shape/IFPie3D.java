/*
 * Draws one slice of a 3D pie: a projected sector as the top face, the same sector shifted down by
 * the thickness as the bottom face, and a wall joining them along the part of the arc that faces
 * the viewer. setAttribute places the slice, paint draws the bottom and wall in a shade of the
 * colour, and draw paints the top over them. During animation the factor given to setFactor scales
 * the angles, growing from the start angle or blending from the last shape's angles.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;

/**
 * 3D饼图的一块: 顶面是投影后的扇形, 下面是同样的底面, 朝前的弧面连起两者.
 * paint画底面和侧面, draw画顶面, 这样所有块的顶面都压在侧面之上.
 */
public class IFPie3D extends IFSpecialGlyph implements IFAnimationSetter {
    private static final double HALF = 180;
    private static final double FULL = 360;
    private static final double SIDE_DARKER = -0.2;

    /**
     * Only the size of top minus bottom is used, as the thickness; the top face sits half of it
     * above centerY and the bottom face half below.
     */
    private double bottom;
    private double top;
    private double radius;
    private float centerX;
    private float centerY;
    private double startAngle;
    /**
     * In degrees, counterclockwise, and may be negative; createSidePath orders the two ends
     * itself.
     */
    private double extent;
    private IFProjection projection = new IFProjection();
    private IFColorInfo colorInfo = new IFColorInfo();

    /**
     * Animation progress read by getActionAngles; at 1 the final angles are drawn.
     */
    private float factor = 1;
    /**
     * When it is an IFChartArc2D, its angles are the ones the animation blends from.
     */
    private IFShape lastShape;
    private IFAnimationType animationType = IFAnimationType.DEFAULT;

    /**
     * @param bottom 底面高度
     * @param top    顶面高度, 两者之差是饼的厚度
     * @param radius 半径
     */
    public IFPie3D(double bottom, double top, double radius) {
        this.bottom = bottom;
        this.top = top;
        this.radius = radius;
    }

    /**
     * 设置饼在屏幕上的中心、起始角和角度范围(度, 逆时针)以及投影
     */
    public void setAttribute(float centerX, float centerY, float startAngle, float extent, IFProjection projection) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.startAngle = startAngle;
        this.extent = extent;
        // A null projection keeps the one already held, so the field never becomes null.
        if (projection != null) {
            this.projection = projection;
        }
    }

    public IFColorInfo getColorInfo() {
        return colorInfo;
    }

    public void setLastShape(IFShape lastShape) {
        this.lastShape = lastShape;
    }

    private double getThickness() {
        return Math.abs(top - bottom);
    }

    /**
     * 动画中的起始角和角度范围: 没有上一个形状时从起始角展开, 否则从上一个形状的角度过渡
     */
    private double[] getActionAngles() {
        // With a previous arc both angles blend linearly; last start 0 and extent 90, new start 90
        // and extent 180, at factor 0.5 give start 45 and extent 135.
        if (lastShape instanceof IFChartArc2D) {
            IFChartArc2D last = (IFChartArc2D) lastShape;
            double s = last.getAngleStart() + (startAngle - last.getAngleStart()) * factor;
            double e = last.getAngleExtent() + (extent - last.getAngleExtent()) * factor;
            return new double[]{s, e};
        }
        // Without an arc to blend from, the slice grows from its start angle; extent 120 at factor
        // 0.5 draws 60 degrees.
        return new double[]{startAngle, extent * factor};
    }

    private IFChartArc2D createArc(double offsetY, double start, double ext) {
        IFChartArc2D arc = projection.projecteeArc(0, radius, start, ext);
        // The projected arc is moved to the slice's centre, shifted vertically by the given offset
        // so top and bottom faces stack.
        arc.setFrame(centerX, centerY + offsetY, arc.getWidth(), arc.getHeight());
        arc.setAnimationType(IFAnimationType.NONE);
        return arc;
    }

    /**
     * 顶面的扇形
     */
    public IFChartArc2D top() {
        return createArc(-getThickness() / 2, startAngle, extent);
    }

    /**
     * 底面的扇形
     */
    public IFChartArc2D bottom() {
        return createArc(getThickness() / 2, startAngle, extent);
    }

    /**
     * 顶面上标签的位置: 中间角度上半径一半处
     */
    public IFPoint2D getTopArcCenterPoint() {
        IFChartArc2D arc = top();
        // Width and height are the full size of the projected oval, so a quarter of each is half
        // the radius; y is subtracted because screen y grows downward.
        double radian = Math.toRadians(arc.getAngleHalf());
        return new IFPoint2D(arc.getCenterX() + Math.cos(radian) * arc.getWidth() / 4,
                arc.getCenterY() - Math.sin(radian) * arc.getHeight() / 4);
    }

    private int getPaintColor() {
        int color = colorInfo.getColor();
        // A chosen slice is painted in the chosen variant of its colour.
        if (animationType == IFAnimationType.CHOSEN || animationType == IFAnimationType.CHOSEN_STACK) {
            color = IFBaseChartUtils.getChosenColor(color);
        }
        return color;
    }

    /**
     * 底面和朝前的侧面
     */
    public void paint(Canvas canvas, Paint paint) {
        int color = getPaintColor();
        // A colour of 0 is fully transparent, so nothing is drawn.
        if (color == 0) {
            return;
        }
        double[] angles = getActionAngles();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The bottom and wall share one colour derived from the base colour with SIDE_DARKER.
        int side = IFBaseChartUtils.getColorFromBaseColor(color, 0, 0, SIDE_DARKER);
        paint.setColor(side);
        applyAlpha(paint);
        // The bottom is drawn before the wall so the wall covers it where they overlap.
        createArc(getThickness() / 2, angles[0], angles[1]).paint(canvas, paint);
        Path wall = createSidePath(angles[0], angles[1]);
        if (wall != null) {
            canvas.drawPath(wall, paint);
        }
        // The series alpha is taken off the caller's Paint so later drawing with it is opaque
        // again.
        paint.setAlpha(255);
    }

    /**
     * 顶面
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        int color = getPaintColor();
        if (color == 0) {
            return;
        }
        double[] angles = getActionAngles();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        applyAlpha(paint);
        createArc(-getThickness() / 2, angles[0], angles[1]).paint(canvas, paint);
        paint.setAlpha(255);
    }

    private void applyAlpha(Paint paint) {
        if (colorInfo.getSeriesAttrAlpha() != null) {
            paint.setAlpha(colorInfo.getSeriesAttrAlpha().getAlpha());
        }
    }

    /**
     * 侧面只画朝前(180度到360度之间)的那段弧
     */
    private Path createSidePath(double start, double ext) {
        // Orders the ends; start 300 with extent -90 gives from 210 and to 300.
        double from = Math.min(start, start + ext);
        double to = Math.max(start, start + ext);
        // 把起点移到[0, 360)
        double shift = Math.floor(from / FULL) * FULL;
        // Shifting both ends by the same whole turns keeps the span; from -90 and to -30 shift by
        // -360 to 270 and 330.
        from -= shift;
        to -= shift;
        Path path = new Path();
        boolean hasWall = false;
        // 朝前的区间是[180, 360]和[540, 720]
        for (double base = HALF; base < to; base += FULL) {
            double a = Math.max(from, base);
            double b = Math.min(to, base + HALF);
            if (b > a) {
                addWall(path, a, b);
                hasWall = true;
            }
        }
        // Null when no part of the slice faces forward, and paint then draws no wall.
        return hasWall ? path : null;
    }

    private void addWall(Path path, double a, double b) {
        // Traces one band: along the top arc from a to b, down to the bottom arc at b, back along
        // it to a, then closed.
        IFChartArc2D topArc = createArc(-getThickness() / 2, a, b - a);
        IFChartArc2D bottomArc = createArc(getThickness() / 2, a, b - a);
        RectF topOval = topArc.getBounds2D().getRectF();
        RectF bottomOval = bottomArc.getBounds2D().getRectF();
        IFPoint2D topStart = topArc.getArcPoint(a);
        path.moveTo((float) topStart.getX(), (float) topStart.getY());
        // Android measures arc angles clockwise with y down, so the counterclockwise angles are
        // negated.
        path.arcTo(topOval, (float) -a, (float) -(b - a));
        IFPoint2D bottomEnd = bottomArc.getArcPoint(b);
        path.lineTo((float) bottomEnd.getX(), (float) bottomEnd.getY());
        // The bottom arc runs back from b toward a so the outline closes into one band.
        path.arcTo(bottomOval, (float) -b, (float) (b - a));
        path.close();
    }

    @Override
    public IFShape getShape() {
        // The top face stands for the slice as its shape.
        return top();
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        this.animationType = type;
    }

    @Override
    public IFAnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return this;
    }

    @Override
    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Gives the base colour, not the chosen variant used when painting.
     */
    @Override
    public int getBackgroundColor() {
        return colorInfo.getColor();
    }
}
