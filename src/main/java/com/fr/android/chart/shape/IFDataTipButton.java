/*
 * A clickable marker for a data tip: it stores a colour, a centre, a position and the series and
 * category it belongs to, and uses path as its hit area. isContains builds a region from path, and
 * findOnMoveGlyph reports the button to the glyph only when the point falls inside. Drag lookups
 * register the button as the drag target without any hit test. The drawing, click, drag, rotate
 * and line hooks are empty here.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFPosition;

/*
 * 数据提示的按钮图形
 */
public class IFDataTipButton implements IFShape, IFChartHandler {

    protected IFPosition position = IFPosition.BOTTOM;

    protected int seriesNum;

    protected int categoryNum;

    protected int color = Color.rgb(3, 115, 202);

    /**
     * Default centre point; the constructor and setCenter keep the caller's object itself, so
     * setCenterX and setCenterY change that shared point.
     */
    protected IFPoint2D center = new IFPoint2D();

    /**
     * Starts as an empty path, and nothing in this class adds segments to it, so isContains stays
     * false until path is filled.
     */
    protected IFChartGeneralPath path = new IFChartGeneralPath();

    public IFDataTipButton() {
    }

    public IFDataTipButton(int color, IFPoint2D center) {
        this.color = color;
        this.center = center;
    }

    public void draw(Canvas canvas, Paint paint) {
        // Drawing goes through paint, which is empty here, so overriding paint changes both entry
        // points.
        this.paint(canvas, paint);
    }

    public void paint(Canvas canvas, Paint paint) {
    }


    public boolean isContains(IFPoint2D p2) {
        Region region = new Region();
        // The path is clipped to a 0 to 10000 square and the point is truncated to int before
        // testing, so negative coordinates or ones outside that square never hit.
        region.setPath(path.getPath(), new Region(0, 0, 10000, 10000));
        return region.contains((int) p2.getX(), (int) p2.getY());
    }

    public IFChartRect getBounds2D() {
        return null;
    }

    public void drawDragBorder(Canvas canvas, Paint paint) {

    }

    public void setAnimationType(IFAnimationType animationType) {

    }

    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    /**
     * 外部接口，直接设置位置
     *
     * @param center 该图形的圆心
     */
    public void setCenter(IFPoint2D center) {
        this.center = center;
    }

    /**
     * 如果color值不对， 就设置为预定值
     *
     * @param color 该图形的颜色
     */
    public void setColor(int color) {
        // A colour of 0 is treated as unset and restores the default rgb(3, 115, 202) instead of
        // keeping transparent black.
        if (color != 0) {
            this.color = color;
        } else {
            this.color = Color.rgb(3, 115, 202);
        }
    }

    /**
     * 设置中心坐标X的值
     *
     * @param x double
     */
    public void setCenterX(double x) {
        center.setX(x);
    }

    /**
     * 设置圆心Y的值
     *
     * @param y double
     */
    public void setCenterY(double y) {
        center.setY(y);
    }

    /**
     * 得到圆心X的坐标
     *
     * @return double
     */
    public double getCenterX() {
        return this.center.getX();
    }

    /**
     * 得到圆心y的坐标
     *
     * @return double
     */
    public double getCenterY() {
        return this.center.getY();
    }

    public void setFactor(float factor) {

    }

    public void setAxis(double x, double y, float r) {
    }

    public void reStart() {
    }

    @Override
    public void onClick(IFPoint2D p2, IFChartGlyph event) {

    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        // Registers this button as the long-press drag target without checking the touch position.
        event.setDragTarget(this);
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        // Registers the button for an ordinary drag in the same unconditional way, even though
        // isDragEnable returns false.
        event.setDragTarget(this);
    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public boolean isDragEnable() {
        return false;
    }

    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The glyph records this button only when isContains reports a hit.
        if (this.isContains(mousePos)) {
            event.findWithGlyph(this);
        }
    }


    /**
     * 设置分类编号
     *
     * @param categoryNum 分类的编号
     */
    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    /**
     * 设置系列编号
     *
     * @param seriesNum 所属系列的编号
     */
    public void setSeriesNum(int seriesNum) {
        this.seriesNum = seriesNum;
    }

    /**
     * 设置位置，即上下左右
     *
     * @param position 图形的位置标志
     */
    public void setPosition(IFPosition position) {
        this.position = position;
    }

    /**
     * 获取位置
     */
    public IFPosition getPosition() {
        return this.position;
    }

    public void setLineLength(double lineLength) {
    }

    public void setHasLine(boolean hasLine) {
    }

    public boolean isHasLine() {
        return false;
    }

    public void setR(float r) {
    }

    public void reset() {

    }
}
