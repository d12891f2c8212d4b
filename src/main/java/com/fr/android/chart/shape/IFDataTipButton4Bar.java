/*
 * Data-tip button that slides along an axis track set by setAxis. Its position along the axis is
 * the inherited center, and the other coordinate is pinned to the track. Painting draws an
 * optional dashed guide line, then a disc with a triangular pointer toward the plot and a white
 * center dot, all oriented by position. A drag runs through onDragStart, which records the
 * starting center, doOnMove, which passes each move to the event's plot glyph and refreshes, and
 * onDragEnd, which asks the plot to align the tip and refreshes. makeSure4Drag moves the button by
 * an offset from the drag start and keeps it on the track.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

/**
 * 直角坐标系图的数据提示按钮: 沿分类轴滑动的圆钮, 尖角指向绘图区, 可带一条穿过绘图区的引导线.
 * 拖动它时选中它所在位置的数据点, 放开时对齐到最近的数据点.
 */
public class IFDataTipButton4Bar extends IFDataTipButton {
    /**
     * Button radius before scaling through IFHelper.calculateSize.
     */
    private static final float DEFAULT_R = 10;
    /**
     * Extra touch margin beyond the radius, also scaled.
     */
    private static final float TOUCH_GAP = 10;
    /**
     * Dash pattern for the guide line: 6 on, 4 off.
     */
    private static final float[] DASH = new float[]{6f, 4f};

    /**
     * 按钮滑动的轨道: 起点和长度(坐标轴反向时为负)
     */
    private double axisX;
    private double axisY;
    /**
     * Its sign gives the track's direction; makeSure4Drag turns it into a low and high bound.
     */
    private float axisLength;
    private float r = IFHelper.calculateSize(DEFAULT_R);
    private boolean hasLine = false;
    private double lineLength;

    /**
     * Gates doOnMove; the start coordinates let moves be applied as offsets from where the drag
     * began.
     */
    private boolean isDragging = false;
    private double dragStartX;
    private double dragStartY;

    public IFDataTipButton4Bar() {
        super();
    }

    @Override
    public void setAxis(double x, double y, float length) {
        this.axisX = x;
        this.axisY = y;
        this.axisLength = length;
    }

    @Override
    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    @Override
    public boolean isHasLine() {
        return hasLine;
    }

    @Override
    public void setLineLength(double lineLength) {
        this.lineLength = lineLength;
    }

    private boolean isVertical() {
        // LEFT and RIGHT mean a vertical track, so the button moves in y.
        return position == IFPosition.LEFT || position == IFPosition.RIGHT;
    }

    /**
     * 按钮在轨道上的位置: 沿轴的坐标取中心, 另一个坐标取轨道
     */
    private IFPoint2D getButtonPoint() {
        return isVertical() ? new IFPoint2D(axisX, getCenterY()) : new IFPoint2D(getCenterX(), axisY);
    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        IFPoint2D p = getButtonPoint();
        float x = (float) p.getX();
        float y = (float) p.getY();
        int oldColor = paint.getColor();
        Paint.Style oldStyle = paint.getStyle();
        paint.setAntiAlias(true);
        paint.setColor(color);
        // The guide line is drawn only when enabled and its length is positive.
        if (hasLine && lineLength > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            // The dash effect is removed after the line so later drawing is solid; the stroke
            // width of 1 is not restored.
            paint.setPathEffect(new DashPathEffect(DASH, 0));
            float[] end = toward(x, y, (float) lineLength);
            canvas.drawLine(x, y, end[0], end[1], paint);
            paint.setPathEffect(null);
        }
        paint.setStyle(Paint.Style.FILL);
        Path shape = new Path();
        shape.addCircle(x, y, r, Path.Direction.CW);
        // The pointer tip lies 1.6 r toward the plot and its base 0.6 r, 1.2 r wide; with r 10 and
        // the default position, the tip is at (x, y - 16) and the base corners at (x ± 6, y - 6).
        float[] tip = toward(x, y, r * 1.6f);
        float[] side1 = side(x, y, r * 0.6f, true);
        float[] side2 = side(x, y, r * 0.6f, false);
        Path arrow = new Path();
        arrow.moveTo(tip[0], tip[1]);
        arrow.lineTo(side1[0], side1[1]);
        arrow.lineTo(side2[0], side2[1]);
        arrow.close();
        canvas.drawPath(shape, paint);
        canvas.drawPath(arrow, paint);
        paint.setColor(0xffffffff);
        // A white dot of radius r/3 sits in the middle of the disc.
        canvas.drawCircle(x, y, r / 3, paint);
        paint.setColor(oldColor);
        paint.setStyle(oldStyle);
    }

    /**
     * 从(x, y)朝绘图区方向走length的点
     */
    private float[] toward(float x, float y, float length) {
        // Every position other than TOP, LEFT and RIGHT points upward, toward smaller y.
        switch (position) {
            case TOP:
                return new float[]{x, y + length};
            case LEFT:
                return new float[]{x + length, y};
            case RIGHT:
                return new float[]{x - length, y};
            default:
                return new float[]{x, y - length};
        }
    }

    private float[] side(float x, float y, float offset, boolean first) {
        float[] base = toward(x, y, r * 0.6f);
        float d = first ? offset : -offset;
        return isVertical() ? new float[]{base[0], base[1] + d} : new float[]{base[0] + d, base[1]};
    }

    @Override
    public boolean isContains(IFPoint2D p) {
        if (p == null) {
            return false;
        }
        IFPoint2D b = getButtonPoint();
        // A hit is any point within the radius plus the scaled touch margin of the button's
        // center.
        return b.distance(p) <= r + IFHelper.calculateSize(TOUCH_GAP);
    }

    @Override
    public IFChartRect getBounds2D() {
        IFPoint2D b = getButtonPoint();
        // Covers only the disc, not the pointer or the guide line.
        return new IFChartRect(b.getX() - r, b.getY() - r, r * 2, r * 2);
    }

    @Override
    public boolean isDragEnable() {
        return true;
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        isDragging = true;
        dragStartX = getCenterX();
        dragStartY = getCenterY();
    }

    /**
     * 拖动时由图选出按钮下的数据点, 再移动按钮
     */
    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // Moves are ignored unless onDragStart began a drag.
        if (!isDragging || event == null) {
            return;
        }
        IFPlotGlyph plot = event.getPlotGlyph();
        if (plot != null) {
            plot.onDataTipButtonDrag(mouseStart, mouseNow, this, seriesNum, event);
            event.refreshChartView();
        }
    }

    /**
     * 按钮移到拖动开始时的位置加上(stepX, stepY), 不出轨道
     */
    public void makeSure4Drag(double stepX, double stepY) {
        // Orders the track into [start, end] whatever the sign; with axisX 100 and length 200, a
        // start x of 250 moved by 80 gives 330, clamped to 300.
        double start = axisLength >= 0 ? 0 : axisLength;
        double end = axisLength >= 0 ? axisLength : 0;
        if (isVertical()) {
            double y = dragStartY + stepY;
            // A vertical track runs upward from axisY: with axisY 400 and length 200, y is kept
            // within [200, 400].
            setCenterY(Math.max(axisY - end, Math.min(axisY - start, y)));
        } else {
            double x = dragStartX + stepX;
            setCenterX(Math.max(axisX + start, Math.min(axisX + end, x)));
        }
    }

    /**
     * 放开时对齐到最近的数据点
     */
    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        isDragging = false;
        if (event != null && event.getPlotGlyph() != null) {
            // Alignment uses seriesNum and categoryNum as they stand when the button is released.
            event.getPlotGlyph().alignDataTip(seriesNum, categoryNum);
            event.refreshChartView();
        }
    }

    @Override
    public void reset() {
        // Only ends the drag; the button keeps its current position.
        isDragging = false;
    }
}
