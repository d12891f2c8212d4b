/*
 * Base for charts drawn on a rectangular grid, holding a category axis, a value axis and an
 * optional second value axis, built from JSON or set through setters. layoutDoubleAxisGlyph gives
 * every axis the full plot rect, then lets each axis cut label space out of one shared rect, then
 * computes each axis's scale against what remains, optionally moves the zero points of the two
 * value axes into line, and keeps the remainder as the plot bounds. draw paints interval stripes,
 * grid lines, the data tip, the inherited content and finally the panned axes. The data tip button
 * is placed by initDataTip and refreshDataTip and then moved by alignDataTip and
 * onDataTipButtonDrag, with chooseDataPoint as the point shown as chosen.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFIntervalColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrAxisPosition;
import com.fr.android.chart.IFChartAxisFactory;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 绘图
 */
public abstract class IFRectanglePlotGlyph extends IFPlotGlyph {
    protected static final int FIVE_HUNDRED = 500;
    protected static final int THREE_HUNDRED = 300;
    /**
     * Colour of the stripes painted by paintYBackground; 0 turns that painting off.
     */
    private int horizontalIntervalBackgroundColor;
    private int verticalIntervalBackgroundColor;
    private boolean interactiveAxisTooltip;//是否显示拖动到交互节点上时，交互tip的信息
    private IFAxisGlyph xAxisGlyph;
    private IFAxisGlyph yAxisGlyph;
    /**
     * May be null; the range refresh, layout, grid and axis drawing all skip it when absent.
     */
    private IFAxisGlyph secondAxisGlyph;//第二坐标轴

    public IFRectanglePlotGlyph() {
    }

    /**
     * With a null json every field keeps its default. Each axis comes from IFChartAxisFactory,
     * using a nested object and a type string.
     */
    public IFRectanglePlotGlyph(JSONObject json) {
        super(json);

        if (json != null) {
            this.interactiveAxisTooltip = json.optBoolean("interactiveAxisTooltip");
            this.horizontalIntervalBackgroundColor = IFHelper.rgb2Color(json.optString("horizontalIntervalBackgroundColor"));
            this.verticalIntervalBackgroundColor = IFHelper.rgb2Color(json.optString("verticalIntervalBackgroundColor"));
            this.xAxisGlyph = IFChartAxisFactory.createAxisGlyph(json.optJSONObject("xAxisGlyph"), json.optString("xAxisGlyphType"));
            // Only the category axis is told whether data tips are supported, and it is
            // dereferenced at once, so the factory must return an axis for it.
            xAxisGlyph.setSupportDataTip(isSupportDataTip());
            this.yAxisGlyph = IFChartAxisFactory.createAxisGlyph(json.optJSONObject("yAxisGlyph"), json.optString("yAxisGlyphType"));
            this.secondAxisGlyph = IFChartAxisFactory.createAxisGlyph(json.optJSONObject("secondAxisGlyph"), json.optString("secondAxisGlyphType"));
        }
    }

    @Override
    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
        this.yAxisGlyph = yAxisGlyph;
    }

    @Override
    public IFAxisGlyph getyAxisGlyph() {
        return yAxisGlyph;
    }

    public void setSecondAxisGlyph(IFAxisGlyph secondAxisGlyph) {
        this.secondAxisGlyph = secondAxisGlyph;
    }

    @Override
    public IFAxisGlyph getSecondAxisGlyph() {
        return this.secondAxisGlyph;
    }


    public void setHorizontalIntervalBackgroundColor(int bgColor) {
        this.horizontalIntervalBackgroundColor = bgColor;
    }

    public void setVerticalIntervalBackgroundColor(int color) {
        this.verticalIntervalBackgroundColor = color;
    }

    /**
     * 是否显示拖动到交互节点上时，交互tip的信息
     *
     * @param interactiveAxisTooltip 是否显示
     */
    public void setInteractiveAxisTooltip(boolean interactiveAxisTooltip) {
        this.interactiveAxisTooltip = interactiveAxisTooltip;
    }


    /**
     * 在绘图区域布局坐标轴
     */
    @Override
    public void layoutAxisGlyph() {
        layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph());
    }

    /**
     * 更新坐标轴
     */
    @Override
    public void refreshAxisGlyph() {
        // yAxisGlyph must be non-null here. Percentage axes keep their range. Otherwise the old
        // range is reset before a new one is set: series placed on AXIS_LEFT feed the y axis and
        // series on AXIS_RIGHT feed the second axis.
        if (!this.yAxisGlyph.isPercentage()) {
            yAxisGlyph.resetOldMinMax();
            yAxisGlyph.initMinMaxValue(getMinValueFromData(yAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT), getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
        }

        if (this.secondAxisGlyph != null && !this.secondAxisGlyph.isPercentage()) {
            this.secondAxisGlyph.resetOldMinMax();
            this.secondAxisGlyph.initMinMaxValue(getMinValueFromData(this.secondAxisGlyph.isLog(), IFChartAxisPosition.AXIS_RIGHT), getMaxValueFromData(IFChartAxisPosition.AXIS_RIGHT));
        }
    }


    /**
     * Base value of zero; subclasses that draw markers may return their size.
     */
    protected double getMarkerSize() {
        return 0;
    }

    /**
     * 布局坐标轴
     *
     * @param categoryAxisGlyph   类别轴
     * @param valueAxisGlyph      数值轴
     * @param secondValueAxisGlyph 第二数值轴
     */
    protected void layoutDoubleAxisGlyph(IFAxisGlyph categoryAxisGlyph,
                                         IFAxisGlyph valueAxisGlyph,
                                         IFAxisGlyph secondValueAxisGlyph) {
        // The axes receive clones of plotZeroBounds, while plotBoundsLeftWithoutAxis is the one
        // rect that every axis shrinks in turn. The calculation pass must come after both shrink
        // passes, because each axis's length depends on the room the other axes took.
        IFChartRect plotZeroBounds = getBounds();
        IFChartRect plotBoundsLeftWithoutAxis = getBounds();
        //处理各种坐标轴画图区的大小
        initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(secondValueAxisGlyph, plotZeroBounds);
        dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWithAxisGlyph(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWithAxisGlyph(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWidthAxisInHorizontal(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWidthAxisInHorizontal(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsWidthAxisInHorizontal(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(secondValueAxisGlyph, plotBoundsLeftWithoutAxis);
        //处理双坐标轴过零点
        dealSecondAxisGlyphWithZero(valueAxisGlyph, secondValueAxisGlyph);
        this.setBounds(plotBoundsLeftWithoutAxis);

    }


    /**
     * 初始化坐标轴区域
     *
     * @param axisGlyph 坐标轴
     */
    protected void initAxisGlyphBoundsAndZeroBounds(IFAxisGlyph axisGlyph, IFChartRect zeroBounds) {
        // Each axis gets its own clones, so later shrinking of the shared plot rect does not move
        // the axis bounds or its zero bounds.
        if (axisGlyph != null) {
            axisGlyph.setBounds(zeroBounds.clone());
            axisGlyph.setPlotZeroBounds(zeroBounds.clone());
        }
    }

    /**
     * 处理坐标轴影响图的大小
     *
     * @param axisGlyph      坐标轴
     * @param plotLeftBounds 图的大小
     */
    protected void dealPlotBoundsWithAxisGlyph(IFAxisGlyph axisGlyph, IFChartRect plotLeftBounds) {
        if (axisGlyph != null) {
            // The same rect is passed to each axis in turn, so the label space reserved by each
            // axis adds up.
            axisGlyph.dealPlotBoundsWithAxisLabel(plotLeftBounds);
        }
    }

    /**
     * 处理一个坐标轴在X轴方向上影响图的大小
     *
     * @param axisGlyph      坐标轴
     * @param lastPlotBounds 最后图可以画图大小
     */
    protected void dealPlotBoundsWidthAxisInHorizontal(IFAxisGlyph axisGlyph, IFChartRect lastPlotBounds) {
        if (axisGlyph != null) {
            // A second pass that shrinks the rect in the horizontal direction, run only after all
            // three axes have made their first cut.
            axisGlyph.dealPlotBoundsWithLabelInHorizontal(lastPlotBounds);
        }
    }

    /**
     * 计算坐标轴函数
     *
     * @param axisGlyph      坐标轴
     * @param endPlotBounds 最后图可以画图大小
     */
    protected void calculateAxisGlyphAttr(IFAxisGlyph axisGlyph, IFChartRect endPlotBounds) {
        if (axisGlyph != null) {
            // Every axis computes its length and scale against the same final rect.
            axisGlyph.calculateAxisGlyph(endPlotBounds);
        }
    }


    /**
     * 处理双坐标轴过零点
     *
     * @param valueAxisGlyph       数值轴
     * @param secondValueAxisGlyph 第二数值轴
     */
    private void dealSecondAxisGlyphWithZero(IFAxisGlyph valueAxisGlyph,
                                             IFAxisGlyph secondValueAxisGlyph) {
        //只有第二坐标轴设了“座标轴零均值”才处理
        if (secondValueAxisGlyph != null && ((IFValueAxisGlyph) secondValueAxisGlyph).isAlignZeroValue()) {
            // Requires the second axis to be an IFValueAxisGlyph because of the cast above. The
            // code finds the pixel position of value 0 on each axis and compares them along the
            // axis direction: y for a LEFT or RIGHT value axis, x otherwise.
            IFPoint2D valueZeroPoint = valueAxisGlyph.getPointInBounds(0);
            IFPoint2D secondValueZeroPoint = secondValueAxisGlyph.getPointInBounds(0);
            boolean isVertical = valueAxisGlyph.getPosition() == IFPosition.LEFT || valueAxisGlyph.getPosition() == IFPosition.RIGHT;
            double valueY = isVertical ? valueZeroPoint.getY() : valueZeroPoint.getX();
            double secondValueY = isVertical ? secondValueZeroPoint.getY() : secondValueZeroPoint.getX();
            if (valueY != secondValueY) {
                IFChartRect bounds = valueAxisGlyph.getBounds();
                double allLength = isVertical ? bounds.getHeight() : bounds.getWidth();
                //第一轴零点在范围内时第二轴对齐第一轴，否则统一把零点定在两个零点的中间
                if (valueY > MIN_SECOND * allLength && valueY < MAX_SECOND * allLength) {
                    // valueY is compared with 0.2 and 0.8 of the axis length, without adding the
                    // bounds start. Example with height 400: the window is 80 to 320. A first zero
                    // at 250 moves the second axis's zero to 250. A first zero at 350 and a second
                    // zero at 150 move both zeros to 250.
                    dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, valueY);
                } else {
                    dealAxisGlyphZeroPoint(valueAxisGlyph, isVertical, (valueY + secondValueY) / 2);
                    dealAxisGlyphZeroPoint(secondValueAxisGlyph, isVertical, (valueY + secondValueY) / 2);
                }


            }
        }

    }

    /**
     * Fractions of the value axis length that decide whether the first axis's zero is kept as the
     * target.
     */
    private static final double MIN_SECOND = 0.2;
    private static final double MAX_SECOND = 0.8;

    /**
     * Makes value 0 fall at suitableValue by shrinking both the axis length and the unit length by
     * one factor while keeping one end fixed. Example, vertical with start 0, length 400, old zero
     * 300 and target 250: scale = 250/300 ≈ 0.833, the origin y becomes 333.3 and the length
     * 333.3. Horizontal with old zero 100 and target 200: scale = 200/300 ≈ 0.667, the origin x
     * becomes 133.3. Equal positions keep scale 1.
     */
    private void dealAxisGlyphZeroPoint(IFAxisGlyph axisGlyph, boolean isVertical, double suitableValue) {
        if (axisGlyph != null) {
            IFChartRect bounds = axisGlyph.getBounds();
            double allLength = isVertical ? bounds.getHeight() : bounds.getWidth();
            IFPoint2D oldZeroPoint = axisGlyph.getPointInBounds(0);
            double oldY = isVertical ? oldZeroPoint.getY() : oldZeroPoint.getX();
            double scale = 1;
            double start = isVertical ? bounds.getY() : bounds.getX();
            if (oldY > suitableValue) {
                // Shrinks from the top (or right) side. A vertical axis pulls its origin in to
                // match the shortened length.
                scale = (suitableValue - start) / ((oldY) - start);
                if (isVertical) {
                    axisGlyph.getOrigin().setY(start + allLength * scale);
                }
            } else if (oldY < suitableValue) {
                // Shrinks from the bottom (or left) side. A horizontal axis moves its origin in.
                scale = (allLength - (suitableValue - start)) / (allLength - ((oldY) - start));
                if (!isVertical) {
                    axisGlyph.getOrigin().setX(start + allLength * (1 - scale));
                }
            }
            axisGlyph.setAxisLength(allLength * scale);
            axisGlyph.setUnitLen(axisGlyph.getUnitLen() * scale);
        }

    }

    /**
     * Reads the series' axis-position condition: AXIS_RIGHT selects the second axis, which may be
     * null, and any other position selects the y axis.
     */
    public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        IFChartAttrAxisPosition seriesAttr = (IFChartAttrAxisPosition)getConditionCollection().getDataSeriesCondition(new IFChartAttrAxisPosition(), getSeries(seriesIndex), null);
        IFChartAxisPosition position = seriesAttr.getAxisPosition();
        return IFComparatorUtils.equals(position, IFChartAxisPosition.AXIS_RIGHT) ? getSecondAxisGlyph() : getyAxisGlyph();
    }

    @Override
    public double getPreLeft4DataSheet() {
        // Sums the pre-left widths of all three axes, with an absent axis adding 0.
        double xaxisPreLeft = this.xAxisGlyph == null ? 0 : this.xAxisGlyph.getPreLeftWidth4DataSheet();
        double yaxisPreLeft = this.yAxisGlyph == null ? 0 : this.yAxisGlyph.getPreLeftWidth4DataSheet();
        double secondaxisPreLeft = this.secondAxisGlyph == null ? 0 : this.secondAxisGlyph.getPreLeftWidth4DataSheet();
        return xaxisPreLeft + yaxisPreLeft + secondaxisPreLeft;
    }

    /**
     * 如果是曲线，处理第二个图形路径
     */
    protected void dealCurveLinePath(IFChartGeneralPath linePaths, IFChartGeneralPath curvePaths, IFDataSeries dataSeries) {
        // The curve step runs first, then linePaths goes through the same fold-line handling as a
        // straight line.
        IFBaseChartUtils.curveTo(linePaths, curvePaths);
        dealLinePath(linePaths, dataSeries);
    }

    /**
     * 一般情况下的折线处理
     */
    protected void dealCommonLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {
        dealLinePath(linePaths, dataSeries);
    }

    /**
     * Wraps the path in an IFChartFoldLine that becomes the series' draw implementation, registers
     * the path for animation, tags it as a LINE action plot, and fills the fold line's style from
     * the series conditions and colours.
     */
    private void dealLinePath(IFChartGeneralPath linePaths, IFDataSeries dataSeries) {
        IFChartFoldLine foldLine = new IFChartFoldLine(linePaths);
        dataSeries.setDrawImpl(foldLine);
        this.getAnimationsShapes().addShapes(linePaths);
        if (linePaths != null) {
            linePaths.setActionPlot(IFChartActionPlot.LINE);
        }

        initCondition(foldLine.getLineStyleInfo(), dataSeries);
    }

    private void initCondition(IFLineStyleInfo info, IFDataSeries dataSeries) {
        getConditionCollection().dealLineStyleInfo(info, dataSeries, createColors4Series());
    }

    @Override
    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
        this.xAxisGlyph = xAxisGlyph;
    }


    @Override
    public IFAxisGlyph getxAxisGlyph() {
        return xAxisGlyph;
    }

    /**
     * 显示单位和单位之间的Gap
     *
     * @return gap
     */
    @Override
    public double getPreGap4AxisTopUnit() {
        // A fixed gap of 18 is reserved when either value axis shows a unit, otherwise 0.
        return this.isAxisShowUnit(yAxisGlyph) || this.isAxisShowUnit(secondAxisGlyph) ? 18 : 0;
    }

    private boolean isAxisShowUnit(IFAxisGlyph axis) {
        return axis != null && axis.getShowUnit() != null;
    }

    /**
     * 保存单位和绘图区之间的距离
     *
     * @return double 最右边到绘图区的距离
     */
    @Override
    public double getPreGap4AxisRightUnit() {
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Backgrounds and grid go down first, then the data tip and the inherited drawing. The
        // axes come last, so they sit on top of everything painted before them.
        drawInfo(canvas, paint);//绘制地图等图
        drawDataTip(canvas, paint);

        super.draw(canvas, paint);
        drawAxisGlyph(xAxisGlyph, canvas, paint);
        drawAxisGlyph(yAxisGlyph, canvas, paint);
        drawAxisGlyph(secondAxisGlyph, canvas, paint);
    }

    /**
     * DataTip的绘制.
     */
    protected void drawDataTip(Canvas canvas, Paint paint) {
        // Needs a non-null xAxisGlyph. The tip is drawn only while the x axis labels are hidden.
        if (isSupportDataTip() && !xAxisGlyph.isShowAxisLabel() && dataTip != null) {

            // 减去隐藏的图表个数
            int size = getSeriesSize();
            // Counts the visible series. For example, 3 series with 2 hidden leaves 1, so drawing
            // goes on unless the tip's own series is one of the hidden ones.
            for (int i = 0; i < getSeriesSize(); i++) {
                if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                    size--;
                }
            }
            if (size <= 0 || IFChartPaintStateType.notCalculateLayout(getSeries(dataTip.getSeriesNum()).getPaintState())) {
                return;
            }

            IFDataPoint dataPoint = getSeries(dataTip.getSeriesNum()).getDataPoint(dataTip.getCategoryNum());
            IFDataTipButton dataTipButton = dataTip.getDataTipButton();
            if (dataPoint == null || dataPoint.getShape() == null) {
                return;
            }

            // Adds the pan offsets so the button stays centred on the chosen shape after the plot
            // is translated.
            dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX() + hasTransX);
            dataTipButton.setCenterY(dataPoint.getShape().getBounds2D().getCenterY() + hasTransY);
            dataTip.draw(canvas, paint);
        }
    }

    private void drawAxisGlyph(IFAxisGlyph glyph, Canvas canvas, Paint paint) {
        if (glyph != null) {
            // A horizontal axis is shifted only along x and a LEFT or RIGHT axis only along y, so
            // panning never slides an axis off its edge. The translation is undone afterwards so
            // later drawing is not shifted.
            float transX = hasTransX + translateX;
            float transY = 0;
            if (glyph.getPosition() == IFPosition.LEFT || glyph.getPosition() == IFPosition.RIGHT) {
                transX = 0;
                transY = hasTransY + translateY;
            }
            canvas.translate(transX, transY);
            glyph.draw(canvas, paint);
            canvas.translate(-transX, -transY);
        }
    }

    /**
     * 绘制基本图形，可以继承
     */
    public void drawInfo(Canvas canvas, Paint paint) {
        // Order sets the layering: inherited content, then vertical and horizontal stripes, then
        // grid lines on top.
        paint(canvas, paint);       //绘制地图等图
        this.paintXBackground(canvas, paint);
        this.paintYBackground(canvas, paint);
        drawBackgroundGrid(canvas, paint);//绘制网格线


    }

    /**
     * Draws vertical stripes from the BOTTOM edge across the fill outline, each stripe as wide as
     * one main tick step of the axis running horizontally.
     */
    private void paintXBackground(Canvas canvas, Paint paint) {
        if (verticalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground xBackground = new IFIntervalColorBackground(this.verticalIntervalBackgroundColor, IFPosition.BOTTOM);
            xBackground.setIntervalLength(getVerticalIntervalLength());
            xBackground.paint(canvas, paint, getOutline4Fill());
        }
    }

    private void paintYBackground(Canvas canvas, Paint paint) {
        if (horizontalIntervalBackgroundColor != 0) {
            IFIntervalColorBackground yBackground = new IFIntervalColorBackground(this.horizontalIntervalBackgroundColor, IFPosition.LEFT);
            yBackground.setIntervalLength(getHorizontalIntervalLength());
            yBackground.paint(canvas, paint, getOutline4Fill());
        }
    }

    /**
     * The stripe height is one main unit of whichever axis runs vertically, measured in pixels as
     * unitLen times mainUnit. If the x axis is at BOTTOM or TOP the y axis is used, otherwise the
     * x axis. Example: unitLen 2 and mainUnit 50 give 100-pixel stripes.
     */
    private double getHorizontalIntervalLength() {
        return this.xAxisGlyph.getPosition() == IFPosition.BOTTOM || this.xAxisGlyph.getPosition() == IFPosition.TOP
                ? this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit() : this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit();
    }

    /**
     * The mirror of getHorizontalIntervalLength: it uses whichever axis runs horizontally.
     */
    private double getVerticalIntervalLength() {
        return this.xAxisGlyph.getPosition() == IFPosition.BOTTOM || this.xAxisGlyph.getPosition() == IFPosition.TOP
                ? this.xAxisGlyph.getUnitLen() * this.xAxisGlyph.getMainUnit() : this.yAxisGlyph.getUnitLen() * this.yAxisGlyph.getMainUnit();
    }

    /**
     * 绘制网格线.
     */
    public void drawBackgroundGrid(Canvas canvas, Paint paint) {
        // Axes with no bounds yet are skipped, so the grid is only drawn after layout.
        drawAxisGrid(yAxisGlyph, canvas, paint);
        drawAxisGrid(xAxisGlyph, canvas, paint);
        drawAxisGrid(secondAxisGlyph, canvas, paint);
    }

    private void drawAxisGrid(IFAxisGlyph axisGlyph, Canvas canvas, Paint paint) {
        if (axisGlyph != null) {
            IFChartRect bounds = axisGlyph.getBounds();
            if (bounds != null) {
                axisGlyph.drawAxisGrid(canvas, paint);
            }
        }
    }

    /**
     * Empty hook. Subclasses must assign dataTip here, because initDataTip uses it straight after
     * calling this.
     */
    public void createDataTip() {
    }

    /**
     * DataTip的初始化,显示在最靠近X轴的那个柱的顶点, 多个值的显示在第一组那个柱的顶点。
     */
    public void initDataTip() {
        // Picks the point whose shape centre is horizontally closest to the x axis origin, using
        // the vertical distance to break ties. Hidden series are skipped, scanning stops if the
        // origin is null, and the choice falls back to series 0, category 0 when no point
        // qualifies.
        if (dataTip == null) {
            createDataTip();
        }
        int m = 0, n = 0;
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double x, y;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                continue;
            }
            if (getxAxisGlyph().getOrigin() == null) {
                break;
            }
            for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
                if (getSeries(i).getDataPoint(j) != null && getSeries(i).getDataPoint(j).getShape() != null) {
                    IFChartRect rect = getSeries(i).getDataPoint(j).getShape().getBounds2D();
                    if (rect == null) {
                        continue;
                    }
                    // Example: with the origin at x = 40, centres at x = 60 and x = 30 give
                    // distances 20 and 10, so the second point wins.
                    x = Math.abs(rect.getCenterX() - getxAxisGlyph().getOrigin().getX());
                    y = Math.abs(rect.getCenterY() - getxAxisGlyph().getOrigin().getY());
                    if (isCloseToOrigin(x, y, minX, minY)) {
                        minX = x;
                        minY = y;
                        m = i;
                        n = j;
                    }
                    // In category mode only the first point of each series whose shape has bounds
                    // is considered.
                    if (isCategoryType()) {
                        break;
                    }
                }
            }
        }
        this.chooseDataPoint = getSeries(m).getDataPoint(n);
        dataTip.setSeriesNum(m);
        dataTip.setCategoryNum(n);
    }

    /**
     * Strict comparisons keep the earlier point on a full tie. Example: (10, 5) against a best of
     * (10, 8) replaces it, while (10, 8) does not.
     */
    protected boolean isCloseToOrigin(double x, double y, double minX, double minY) {
        return x < minX || (x == minX && y < minY);
    }

    /**
     * 是否是分类一个分组
     */
    protected boolean isCategoryType() {
        return false;
    }

    /**
     * 对齐datatip，求出 series 最接近的那个点坐标
     *
     * @param series   所在数据列
     * @param category 所在数据分组
     */
    @Override
    public void alignDataTip(int series, int category) {
        // Within the given series, finds the point whose centre x is nearest the button's current
        // centre x; the first point wins on ties. Index 0 is used when no point has a shape, and
        // the result goes to dealDataTip.
        double minLength = Double.MAX_VALUE, x, len;
        int n = 0;
        for (int j = 0; j < getSeries(series).getDataPointCount(); j++) {
            IFDataPoint dataPoint = getSeries(series).getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                x = dataPoint.getShape().getBounds2D().getCenterX();
                len = Math.abs(dataTip.getDataTipButton().getCenterX() - x);
                if (len < minLength) {
                    minLength = len;
                    n = j;
                }
            }
        }
        dealDataTip(series, n);
    }

    /**
     * 刷新datatip位置
     */
    public void refreshDataTip() {
        // Does nothing unless showDataTip is set, and creates the tip on first use.
        if (!showDataTip) {
            return;
        }

        if (dataTip == null) {
            initDataTip();

        }
        IFDataTipButton dataTipButton = dataTip.getDataTipButton();

        if (getxAxisGlyph() != null) {

            IFPoint2D pTemp = getxAxisGlyph().getOrigin();
            float l = (float) getxAxisGlyph().getAxisLength();
            if (getxAxisGlyph().isAxisReversed()) {
                // A reversed axis passes a negative length. For example, 300 becomes -300, so the
                // button's track runs the other way from the origin.
                l = 0 - l;
            }
            // Runs before the origin check, so chooseDataPoint must already be set, as initDataTip
            // does.
            setChosenAnimation();

            // 25 scaled by IFHelper.calculateSize; the button is pushed this far off the axis
            // origin on the side given by its position.
            float ajust = IFHelper.calculateSize(25);
            if (pTemp != null) {
                switch (dataTipButton.getPosition()) {
                    case BOTTOM:
                        dataTipButton.setAxis(pTemp.getX(), pTemp.getY() + ajust, l);

                        break;
                    case TOP:
                        dataTipButton.setAxis(pTemp.getX(), pTemp.getY() - ajust, l);
                        break;
                    case LEFT:
                        dataTipButton.setAxis(pTemp.getX() - ajust, pTemp.getY(), l);

                        break;
                    case RIGHT:
                        dataTipButton.setAxis(pTemp.getX() + ajust, pTemp.getY(), l);
                        break;
                    default:
                        break;
                }
                if (dataTipButton.isHasLine()) {
                    // The guide line spans the full value axis length, so getyAxisGlyph must be
                    // non-null when the button has a line.
                    dataTipButton.setLineLength(this.getyAxisGlyph().getAxisLength());
                }

                setChooseTipRect();
            }

        }
    }

    protected void setChosenAnimation() {
        // Only points with a draw implementation are switched to the CHOSEN animation.
        if (chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
        }
    }

    /**
     * datatip拖动逻辑.
     */
    @Override
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        // Only the horizontal drag distance moves the button; the vertical step passed on is 0.
        double stepX = mouseNow.getX() - mouseStart.getX();
        IFDataSeries dataSeries = getSeries(seriesNum);
        IFChartRect rect;
        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                rect = dataPoint.getShape().getBounds2D();
                // Any point whose shape spans the touch x becomes chosen and the previous one goes
                // back to DEFAULT. When shapes overlap, the last one in the series wins.
                if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
                    chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
                    chooseDataPoint = dataPoint;
                    chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
                }

            }
        }
        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    @Override
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        // Compares squared distances, which give the same order as real ones without a square
        // root; Math.abs leaves the non-negative sum unchanged. Example: a touch at (10, 10)
        // scores 25 against a centre at (13, 14) and 100 against (10, 20), so the first wins.
        double minLength = Double.MAX_VALUE, x, y, len;
        int m = -1, n = -1;
        IFDataSeries series;
        IFDataPoint dataPoint;
        int seriesSize = getSeriesSize();
        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            series = getSeries(seriesIndex);
            if (series == null) {
                continue;
            }

            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }

            int cateCount = series.getDataPointCount();
            for (int categoryIndex = 0; categoryIndex < cateCount; categoryIndex++) {
                dataPoint = series.getDataPoint(categoryIndex);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    x = dataPoint.getShape().getBounds2D().getCenterX();
                    y = dataPoint.getShape().getBounds2D().getCenterY();
                    len = Math.abs(Math.pow(mousePos.getX() - x, 2) + Math.pow(mousePos.getY() - y, 2));
                    if (len < minLength) {
                        minLength = len;
                        m = seriesIndex;
                        n = categoryIndex;
                    }
                }
            }
        }

        // m and n stay -1 when no visible point has a shape, and then nobody is notified.
        // Otherwise the event is told first and the delegate after it, if one is present.
        if (m >= 0 && n >= 0) {
            event.findWithGlyph(getSeries(m).getDataPoint(n));
            if (event.getChartDelegate() != null) {
                event.getChartDelegate().oneChooseDataPoint(getSeries(m).getDataPoint(n));
            }
        }
    }

}
