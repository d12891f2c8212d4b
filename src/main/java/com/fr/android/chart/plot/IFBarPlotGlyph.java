/*
 * Builds bar rectangles for category plots and handles the data-tip interaction on them.
 * getBarShape takes a bar's width and offset, as fractions of one category unit, from
 * getBarPercent and getBarStartPercent. It places them on the category axis, then takes the bar's
 * extent on the value axis from the stacked or unstacked helper; isHorizontal swaps which screen
 * axis each one maps to. getBarShape4GanttPlot lays out date-range bars along the same category
 * slots, kept inside the category band and capped at MAX_WIDTH. The drag, align, click and
 * nearest-point handlers share the inherited dataTip, chooseDataPoint, seriesIndex and
 * categoryIndex state, and compare x or y depending on isHorizontal.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.stable.IFPosition;

import java.util.Date;

import org.json.JSONObject;

/**
 * 条形图父类
 */
public abstract class IFBarPlotGlyph extends IFCategoryPlotGlyph {
    /**
     * 侧别显示
     */
    protected boolean isHorizontal = false;
    /**
     * 常量
     */
    private static final double GAP = 0.13;

    /**
     * 柱子的最大宽度
     */
    private static final double MAX_WIDTH = 40;
    /**
     * 默认系列之间重叠比例
     */
    protected static final double DEFAULT_SERIES_GAP = -0.25;
    /**
     * 定义柱子系列重叠的百分比
     */
    protected double seriesOverlapPercent = DEFAULT_SERIES_GAP;
    /**
     * 定义柱子间的间距的百分比
     */
    protected double categoryIntervalPercent = 2;

    public IFBarPlotGlyph() {
        super();
        //默认系列间-0.25
        seriesOverlapPercent = DEFAULT_SERIES_GAP;
        // The no-argument path ends with an interval of 1. The JSON constructor falls back to the
        // field initializer's 2, because initializers run after super() returns.
        this.categoryIntervalPercent = 1;
        this.isHorizontal = false;
    }

    public IFBarPlotGlyph(JSONObject jo) {
        super(jo);
        if (jo != null) {
            // A missing key gives false for isHorizontal and keeps the field values for the
            // overlap and interval, so getBarPercent always gets a number.
            this.isHorizontal = jo.optBoolean("isHorizontal");
            // optDouble falls back to the current field value, so a partial JSON object overrides
            // only the keys it contains.
            this.seriesOverlapPercent = jo.optDouble("seriesOverlapPercent", this.seriesOverlapPercent);
            this.categoryIntervalPercent = jo.optDouble("categoryIntervalPercent", this.categoryIntervalPercent);
        }
    }

    /**
     * 设置水平显示
     *
     * @param isHorizontal 是否横向显示
     */
    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }

    /**
     * 返回水平显示
     *
     * @return 水平显示则返回true
     */
    public boolean isHorizontal()
    {
        return isHorizontal;
    }

    /**
     * 设置SeriesOverlapPercent百分比
     *
     * @param seriesOverlapPercent
     */
    public void setSeriesOverlapPercent(double seriesOverlapPercent) {
        // Read by getBarPercent and getBarStartPercent, so the change shows at the next layout.
        // Negative values keep a gap between neighbouring series; positive values make them
        // overlap.
        this.seriesOverlapPercent = seriesOverlapPercent;
    }

    /**
     * 设置CategoryIntervalPercent百分比
     *
     * @param categoryIntervalPercent
     */
    public void setCategoryIntervalPercent(double categoryIntervalPercent) {
        // Measured in bar widths: half of it is left before the first bar of a category and half
        // after the last.
        this.categoryIntervalPercent = categoryIntervalPercent;
    }

    /**
     * 计算数据点所在的条形区域
     *
     * @param dataSeries
     * @param categoryPlotGlyph
     * @param categoryIndex
     * @param data
     */
    protected IFChartRect getBarShape(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, int categoryIndex, IFBarDataWithAxisGlyph data) {
        // Width and start come from categoryPlotGlyph, which can be a different plot from this
        // one. Its overlap and interval settings govern the category axis, while this plot's
        // isHorizontal and isStacked govern orientation and value extent.
        double bar_percent = categoryPlotGlyph.getBarPercent(data.barNumber);
        double bar_begin_percent = categoryPlotGlyph.getBarStartPercent(bar_percent, categoryIndex, data);

        double value = getDataPointPercentValue(dataSeries, categoryIndex);
        // The value-axis crossing point is the base of every unstacked bar and decides whether an
        // unstacked bar counts as negative.
        double crossValue = data.yAxisGlyph.getCrossValueInPlot();

        // Bar thickness in pixels is one category unit scaled by the width fraction; for example,
        // a unit of 90 and a fraction of 0.222 give about 20.
        double cateLength = data.xAxisGlyph.getUnitLen() * bar_percent;
        double cateStart = calculateCateStart(data, bar_percent, bar_begin_percent);
        double[] valueStartAndLength = calculateValueStartAndLength(dataSeries, categoryPlotGlyph, data, value, crossValue, categoryIndex);

        //设置矩形.
        IFChartRect bounds = new IFChartRect();
        //通过y轴的值是否启用反转坐标设置
        bounds.setAxisReversed(data.yAxisGlyph.isAxisReversed());
        bounds.setHorizontal4Bounds(isHorizontal);
        // Stacked bars are negative by sign against zero. Unstacked bars compare with the crossing
        // value, and equality counts as negative: with crossValue 10 and value 10 the flag is
        // true.
        bounds.setNegativeValue((isStacked() && value < 0) || ((!isStacked()) && value <= crossValue));
        // IFChartRect.setRect takes x, y, width and height, so the category and value pairs swap
        // places between the two orientations.
        if (isHorizontal()) {//水平显示
            bounds.setRect(valueStartAndLength[0], cateStart, valueStartAndLength[1], cateLength);
        } else {
            bounds.setRect(cateStart, valueStartAndLength[0], cateLength, valueStartAndLength[1]);
        }
        return bounds;
    }

    /**
     * The rectangle origin on the category axis is the start fraction for an unreversed vertical
     * layout and the end fraction (start plus width) for an unreversed horizontal one. Reversing
     * this plot's category axis swaps the two; the points themselves come from data.xAxisGlyph.
     */
    private double calculateCateStart(IFBarDataWithAxisGlyph data, double bar_percent, double bar_begin_percent) {
        return isHorizontal() ?
                getxAxisGlyph().isAxisReversed() ?
                        data.xAxisGlyph.getPointInBounds(bar_begin_percent).getY()
                        : data.xAxisGlyph.getPointInBounds(bar_begin_percent + bar_percent).getY() //竖排bar type方向
                //横排bar type方向
                : getxAxisGlyph().isAxisReversed() ?
                data.xAxisGlyph.getPointInBounds(bar_begin_percent + bar_percent).getX()
                : data.xAxisGlyph.getPointInBounds(bar_begin_percent).getX();
    }


    /**
     * Both helpers return {origin on the value axis, length in pixels}, which getBarShape places
     * into the rectangle according to orientation.
     */
    private double[] calculateValueStartAndLength(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data, double value, double crossValue, int categoryIndex) {
        return isStacked() ? valueStartAndLength4Stacked(dataSeries, categoryPlotGlyph, data, value, categoryIndex)
                : valueStartAndLength4Unstacked(dataSeries, data, value, crossValue, categoryIndex);
    }

    /**
     * The bar covers the value range from the stack offset to offset plus value. With pre_sum 30
     * and value 20 the range is 30..50: a vertical unreversed bar starts at the point for 50, and
     * a horizontal one at the point for 30.
     */
    private double[] valueStartAndLength4Stacked(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFBarDataWithAxisGlyph data, double value, int categoryIndex) {
        double valueStart;
        double valueLength;
        boolean valueAxisReversed = getyAxisGlyph().isAxisReversed();
        if (value >= 0) {
            // Positive and negative values keep separate stacks, chosen by the last argument, so a
            // negative value never starts on top of positive ones.
            double pre_sum = categoryPlotGlyph.getPreSum4Bar(dataSeries.getSeriesIndex(), categoryIndex, false);
            if (isHorizontal()) {   //水平显示
                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum + value).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum).getX();
                }
            } else {
                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum + value).getY();
                }
            }
            valueLength = data.yAxisGlyph.get2ValueLength(pre_sum, pre_sum + value);
        } else {
            //负数
            double pre_sum_negative = categoryPlotGlyph.getPreSum4Bar(dataSeries.getSeriesIndex(), categoryIndex, true);
            if (isHorizontal()) {
                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative).getX();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds((pre_sum_negative) + value).getX();
                }
            } else {
                if (valueAxisReversed) {
                    valueStart = data.yAxisGlyph.getPointInBounds((pre_sum_negative) + value).getY();
                } else {
                    valueStart = data.yAxisGlyph.getPointInBounds(pre_sum_negative).getY();
                }
            }
            // The lower end of the range is passed first, the same order as the positive branch.
            valueLength = data.yAxisGlyph.get2ValueLength(pre_sum_negative + value, pre_sum_negative);
        }
        return new double[]{valueStart, valueLength};
    }

    /**
     * The bar spans the range between the crossing value and the data value, in whichever order
     * they fall. The origin is the endpoint that this orientation and axis direction place at the
     * rectangle's corner.
     */
    private double[] valueStartAndLength4Unstacked(IFDataSeries dataSeries, IFBarDataWithAxisGlyph data, double value, double crossValue, int categoryIndex) {
        double valueStart;

        // For example, with crossValue 0 and value 8 on an unreversed vertical axis, the origin is
        // the point for 8 and the length covers 0..8.
        if (value > crossValue) {
            if (getyAxisGlyph().isAxisReversed()) {
                valueStart = isHorizontal() ? data.yAxisGlyph.getPointInBounds(value).getX() : data.yAxisGlyph.getPointInBounds(crossValue).getY();
            } else {
                valueStart = isHorizontal() ? data.yAxisGlyph.getPointInBounds(crossValue).getX() : data.yAxisGlyph.getPointInBounds(value).getY();
            }
        } else {
            if (getyAxisGlyph().isAxisReversed()) {
                valueStart = isHorizontal() ? data.yAxisGlyph.getPointInBounds(crossValue).getX() : data.yAxisGlyph.getPointInBounds(value).getY();
            } else {
                valueStart = isHorizontal() ? data.yAxisGlyph.getPointInBounds(value).getX() : data.yAxisGlyph.getPointInBounds(crossValue).getY();
            }

        }
        // The length is taken between value and crossValue whichever side the value falls on, so a
        // value below the crossing still yields a bar hanging from it.
        double valueLength = data.yAxisGlyph.get2ValueLength(value, crossValue);
        return new double[]{valueStart, valueLength};
    }


    /**
     * 计算柱子宽度百分比
     * 与 getBarStartPercent 配合使用请使用，其他地方。。。慎用
     * 具体的用途是，如果把柱子放在刻度上，那么每增加一个柱子相当于在当前位置增加一个系列重叠的位置（这个重叠的位置含有一个隐藏的重叠百分比-1）；
     * 但是如果要把柱子放在刻度间隔间，那么就需要在增加一个重叠位置和一个 间隔的位置
     *
     * @param seriesSize
     */
    @Override
    public double getBarPercent(int seriesSize) {
        // One category unit holds seriesSize bars, minus the overlap between the seriesSize-1
        // neighbouring pairs, plus the interval. With 3 series, overlap -0.25 and interval 1 the
        // result is 1/(3+0.5+1), about 0.222 of a unit.
        return 1 / (seriesSize - (seriesSize - 1) * seriesOverlapPercent + categoryIntervalPercent);
    }

    /**
     * 计算比例
     *
     * @param barPercent
     * @param categoryIndex
     * @param data
     */
    @Override
    public double getBarStartPercent(double barPercent, int categoryIndex, IFBarDataWithAxisGlyph data) {
        // The offset is the bar's position within the category, plus half the interval as a
        // leading gap, plus the category's tick position. With width 0.222 and barIndex 2 it is
        // 1.25*0.222*2+0.111, about 0.667, so the bar ends near 0.889 and leaves the same 0.111
        // trailing gap.
        return (1 - seriesOverlapPercent) * barPercent * data.barIndex + 0.5 * categoryIntervalPercent * barPercent + data.xAxisGlyph.getTickIndex4Value(categoryIndex);
    }

    /**
     * 获取图形
     * @param start 开始日期
     * @param end 结束日期
     * @param categoryIndex 类别索引
     * @param categoryAxisGlyph 类别轴
     * @param dateAxisGlyph 日期轴
     * @param barNumber 总共柱子大小
     * @param barIndex 第几个柱子
     * @return 图形
     */
    protected IFChartRect getBarShape4GanttPlot(double start, double end, int categoryIndex, IFAxisGlyph categoryAxisGlyph, IFAxisGlyph dateAxisGlyph, int barNumber, int barIndex) {
        // Unlike getBarShape, this uses this plot's own overlap and interval, and always places
        // categories vertically and dates horizontally, whatever isHorizontal says.
        double bar_percent = getBarPercent(barNumber);
        double bar_begin_percent = (1 - seriesOverlapPercent) * bar_percent * barIndex + categoryAxisGlyph.getTickIndex4Value(categoryIndex) + 0.5 * categoryIntervalPercent * bar_percent;
        // The start and end values are truncated to long and turned into axis values in the date
        // axis' main unit. The cast requires dateAxisGlyph to be an IFDateAxisGlyph, or a
        // ClassCastException is thrown.
        Date startDate = IFBaseChartUtils.long2Date((long) start, 6);
        double axisStart = IFBaseChartUtils.date2Int(startDate, ((IFDateAxisGlyph) dateAxisGlyph).getMainType());
        Date endDate = IFBaseChartUtils.long2Date((long) end, 6);
        double axisEnd = IFBaseChartUtils.date2Int(endDate, ((IFDateAxisGlyph) dateAxisGlyph).getMainType());
        double x = dateAxisGlyph.getPointInBounds(axisStart).getX();
        double y = categoryAxisGlyph.getPointInBounds(bar_begin_percent).getY();
        double width = dateAxisGlyph.getPointInBounds(axisEnd).getX() - x;
        double height = categoryAxisGlyph.getUnitLen() * bar_percent;
        // The category's band runs from the point of its index to one unit length further down;
        // the bar is kept inside it.
        double startY = categoryAxisGlyph.getPointInBounds(categoryIndex).getY();
        double endY = startY + categoryAxisGlyph.getUnitLen();
        double minTopGap = 3;//最上面空隙3px
        double maxBarWidth = MAX_WIDTH;//箭头区域最大的高度
        // For example, with startY 100 and y 101 the overshoot is 2, so height shrinks by 4 and y
        // becomes 103. Trimming twice the overshoot keeps the bar centred where it was.
        if (y < startY + minTopGap) {//高度超过上面边界
            height -= (startY + minTopGap - y) * 2;//为了圆角上下等高,上面超出变化量的两倍(减去)
            y = startY + minTopGap;
        }
        // The bottom check works on the already trimmed height and moves y so the bar ends exactly
        // 3 above the band's lower edge.
        if (y + height > endY - minTopGap) {//高度超过下面边界
            height -= (y + height - (endY - minTopGap)) * 2;//为了圆角上下等高,下面超出变化量的两倍(减去)
            y = endY - minTopGap - height;
        }
        // Capping keeps the centre: a height of 60 moves y down by 10 and becomes 40.
        if (height > maxBarWidth) {//高度超过柱子宽度限制
            y += (height - maxBarWidth) / 2;//柱子限制宽度以后向中间移动半个变化量
            height = maxBarWidth;
        }
        return new IFChartRect(x, y, width, height);
    }

    /**
     * 返回条形图数据标签显示区域
     *
     * @param labelPreDim  标签预览的大小
     * @param dataPointRect 数据点所在的区域
     * @param position     数据标签显示在图形的位置
     */
    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        // The subclass supplies the label placement for each orientation; this method only picks
        // one by isHorizontal.
        return isHorizontal() ? getLabelBoundsInHorizontal(labelPreDim, dataPointRect, position) : getLabelBoundsInVertical(labelPreDim, dataPointRect, position);
    }

    /**
     * 竖着显示下数据标签的bounds
     * 在android和json中是水平显示的所以需要确定好
     * 在Base的基础上确定堆积条形图的数据标签显示位置 - 需要stacked
     *
     * @param labelPreferredSize 数据标签的首选大小
     * @param dataPointRect     数据区域
     * @param position           固定的位置
     * @return 图形边界
     */
    protected abstract IFChartRect getLabelBoundsInHorizontal(IFChartDimension labelPreferredSize, IFChartRect dataPointRect, IFPosition position);

    /**
     * 横着显示下数据标签的bounds
     * 在android和json中是水平显示的所以需要确定好
     * 在Base的基础上确定堆积条形图的数据标签显示位置 - 需要stacked
     *
     * @param labelPreferredSize 数据标签的首选大小
     * @param dataPointRect     数据区域
     * @param position           固定的位置
     * @return 图形边界
     */
    protected abstract IFChartRect getLabelBoundsInVertical(IFChartDimension labelPreferredSize, IFChartRect dataPointRect, IFPosition position);

    /**
     * dataTip拖动时的处理方法
     *
     * @param mouseStart       起始点
     * @param mouseNow         终点
     * @param draggingTipButton 数据点提示按钮
     * @param seriesNum         系列的索引
     * @param event             事件
     */
    @Override
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        // Stacked plots track only the dragged series. Unstacked plots scan every visible series,
        // so the chosen point can move across series while dragging.
        if (isStacked    ()) {
            onDataTipButtonDrag4Stack(mouseStart, mouseNow, draggingTipButton, seriesNum, event);
        } else {
            // The step is measured from the drag's start point, not from the previous move, so
            // makeSure4Drag gets the total displacement.
            double stepX = mouseNow.getX() - mouseStart.getX();
            double stepY = mouseNow.getY() - mouseStart.getY();
            for (int i = 0; i < getSeriesSize(); i++) {
                IFDataSeries dataSeries = getSeries(i);
                //排除不显示的系列
                if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                    if (dataPoint != null && dataPoint.getShape() != null) {
                        if (isHorizontal) {
                            // Bars laid out horizontally are matched by the mouse's y and vertical
                            // bars by its x, because each of these runs along the category
                            // direction.
                            dealHorizontalDrag(dataPoint, mouseNow, i, event, j, IFAnimationType.CHOSEN);
                        } else {
                            dealVerticalDrag(dataPoint, mouseNow, i, event, j, IFAnimationType.CHOSEN);
                        }
                    }
                }
            }
            // The button moves only after every point's animation state has been updated for this
            // position.
            draggingTipButton.makeSure4Drag(stepX, stepY);
        }
    }

    /**
     * dataTip的位置在堆积时的拖动处理
     * @param mouseStart       起始点
     * @param mouseNow         终点
     * @param draggingTipButton 数据点提示按钮
     * @param seriesNum         系列的索引
     * @param event             事件
     */
    private void onDataTipButtonDrag4Stack(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        double stepX = mouseNow.getX() - mouseStart.getX();
        double stepY = mouseNow.getY() - mouseStart.getY();
        IFDataSeries dataSeries = getSeries(seriesNum);
        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            if (dataPoint != null && dataPoint.getShape() != null) {
                if (isHorizontal) {
                    dealHorizontalDrag(dataPoint, mouseNow, seriesNum, event, j, IFAnimationType.CHOSEN_STACK);

                } else {
                    dealVerticalDrag(dataPoint, mouseNow, seriesNum, event, j, IFAnimationType.CHOSEN_STACK);
                }
            }
        }
        draggingTipButton.makeSure4Drag(stepX, stepY);
    }

    /**
     * A point is hit only when mouseNow.x lies strictly inside the bar's horizontal span; points
     * outside are reset to DEFAULT. When several bars match, the last one scanned sets
     * chooseDataPoint and the tip indices.
     */
    private void dealVerticalDrag(IFDataPoint dataPoint, IFPoint2D mouseNow, int seriesNum, IFChartGlyph event, int j, IFAnimationType animation) {
        IFChartRect rect = dataPoint.getShape().getBounds2D();
        if (rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
            // setAnimationType is called only when the type actually changes.
            if (dataPoint.getAnimationType() != animation) {
                dataPoint.setAnimationType(animation);
            }
            chooseDataPoint = dataPoint;
            dataTip.setSeriesNum(seriesNum);
            dataTip.setCategoryNum(j);
        } else {
            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
    }

    /**
     * The same as dealVerticalDrag, tested on the bar's vertical span with mouseNow.y.
     */
    private void dealHorizontalDrag(IFDataPoint dataPoint, IFPoint2D mouseNow, int seriesNum, IFChartGlyph event, int j, IFAnimationType animation) {
        IFChartRect rect = dataPoint.getShape().getBounds2D();
        if (rect.getY() < mouseNow.getY() && mouseNow.getY() < rect.getY() + rect.getHeight()) {
            if (dataPoint.getAnimationType() != animation) {
                dataPoint.setAnimationType(animation);
            }
            chooseDataPoint = dataPoint;
            dataTip.setSeriesNum(seriesNum);
            dataTip.setCategoryNum(j);
        } else {
            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
        }
    }
    /**
     * 获取离dataTipButton圆心中心最近的点
     * 数据点提示格里显示的是离用户放开ToolTip最近的系列
     *
     * @param series   鼠标选中的系列索引
     * @param category 鼠标选中的分类索引
     */
    @Override
    public void alignDataTip(int series, int category) {
        //查找离dataTipButton圆心中心最近的点,模拟碰撞
        double len,
                minLength = Double.MAX_VALUE;
        int m = 0,
                n = 0;
        // Distance is measured only along the category direction, between centres. Ties keep the
        // first point found because the test is strict, and with no shaped points both indices
        // stay 0.
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            //排除不显示的系列
            if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    IFChartRect rect = dataPoint.getShape().getBounds2D();
                    double x = rect.getCenterX();
                    // In horizontal mode this x distance is replaced by the y distance just below.
                    len = Math.abs(dataTip.getDataTipButton().getCenterX() - x);
                    if (isHorizontal) {
                        double y = rect.getCenterY();
                        len = Math.abs(dataTip.getDataTipButton().getCenterY() - y);
                    }
                    if (len < minLength) {
                        minLength = len;
                        m = i;
                        n = j;
                    }
                }
            }
        }
        // Stacked plots keep the caller's series and take only the nearest category, so the tip
        // stays on the series being dragged.
        if (isStacked())
        {
            dealDataTip(series, n);
        }else {
            dealDataTip(m, n);
        }
    }

    /**
     * 创建创建数据点提示
     */
    @Override
    public void createDataTip() {
       // For horizontal bars the button goes on the left, or on the right when the value axis is
       // reversed; vertical plots keep the position set by the superclass.
       super.createDataTip();
        if (isHorizontal) {
            dataTip.getDataTipButton().setPosition(IFPosition.LEFT);
            if (getyAxisGlyph().isAxisReversed()) {
                dataTip.getDataTipButton().setPosition(IFPosition.RIGHT);
            }
        }
    }

    /**
     * Stores the indices both in dataTip and in the seriesIndex/categoryIndex fields, which
     * findNearestDataPoint reads in stacked mode. It then marks the series and the single point
     * with the chosen type (CHOSEN_STACK when stacked) and leaves the other points at DEFAULT.
     */
    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        seriesIndex = seriesNum;
        categoryIndex = categoryNum;
        IFAnimationType chosen = IFAnimationType.CHOSEN;
        if (isStacked())
        {
            chosen = IFAnimationType.CHOSEN_STACK;
        }
        dealDataTip4Series(seriesNum, chosen, IFAnimationType.DEFAULT);
        dealDataTip4Point(seriesNum, categoryNum, chosen, IFAnimationType.DEFAULT);
    }

    @Override
    protected void setDataTipButtonAttr(IFDataPoint dataPoint, IFDataTipButton dataTipButton) {
        // The button moves only along the category direction: its y centre for horizontal bars and
        // its x centre for vertical ones. The colour is set even when the point has no shape.
        if (dataPoint.getShape() != null) {
            if (isHorizontal()) {
                dataTipButton.setCenterY(dataPoint.getShape().getBounds2D().getCenterY());
            } else {
                dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX());
            }
        }
        dataTipButton.setColor(getDataPointBackgroundColor(dataPoint));
    }

    /**
     * 把鼠标事件传递到离鼠标点击位置最近的图形上
     *
     * @param mousePos 鼠标在plot上的位置
     * @param event 事件
     */
    @Override
    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        // Stacked bars of different series share a category slot, so only the currently selected
        // series is searched, by squared distance to each bar's centre. If no bar has a shape, n
        // stays -1 and the event is not forwarded.
        if (isStacked()) {
            //以当前选中的系列进行查找
            double len,
                    minLength = Double.MAX_VALUE;
            int n = -1; //鼠标点最近的分类索引
            // An unset selection (-1) becomes series 0 and is written back to the field.
            seriesIndex = seriesIndex == -1 ? 0 : seriesIndex;
            IFDataSeries series = getSeries(seriesIndex);
            int cateCount = series.getDataPointCount();
            for (int k = 0; k < cateCount; k++) {
                IFDataPoint dataPoint = series.getDataPoint(k);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    double x = dataPoint.getShape().getBounds2D().getCenterX();
                    double y = dataPoint.getShape().getBounds2D().getCenterY();
                    //与dataPoint中心的距离
                    len = Math.abs(Math.pow((mousePos.getX() - x), 2) + Math.pow((mousePos.getY() - y), 2));
                    if (len < minLength) {
                        minLength = len;
                        n = k;
                    }
                }
            }
            if (n >= 0) {
                //把系列的事件传递到生成的图形上
                event.findWithGlyph(getSeries(seriesIndex).getDataPoint(n));
            }
        } else {
            super.findNearestDataPoint(mousePos, event);
        }
    }

    /**
     * 通过数据系列点击的效果
     * @param seriesNum 系列
     * @param categoryNum 分类
     * @param event 点击事件
     */
    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        //当前活跃的series总数，减去不显示的series
        int size = getSeriesSize();
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
                size--;
            }
        }
        if (size > 0) {
            // Steps cyclically from seriesNum+1, at most getSeriesSize() times, until a series has
            // a shape at categoryNum. With 3 series and seriesNum 2 the order is 0, 1, then 2, so
            // the current series is reached only after a full cycle.
            int tries = 0;
            do {
                seriesNum++;
                seriesNum %= getSeriesSize();
                tries++;
            } while (tries < getSeriesSize() && !hasShapeAt(seriesNum, categoryNum));
            // If the search runs out without a match, the selection is left unchanged.
            if (hasShapeAt(seriesNum, categoryNum)) {
                seriesIndex = seriesNum;
                dealDataTip(seriesNum, categoryNum, event);
            }
        }
    }

    private boolean hasShapeAt(int seriesNum, int categoryNum) {
        IFDataSeries dataSeries = getSeries(seriesNum);
        // Hidden series and category indices beyond the series' point count count as having no
        // shape.
        if (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()) || categoryNum >= dataSeries.getDataPointCount()) {
            return false;
        }
        IFDataPoint dataPoint = dataSeries.getDataPoint(categoryNum);
        return dataPoint != null && dataPoint.getShape() != null;
    }

    @Override
    protected boolean isCloseToOrigin(double x, double y, double minX, double minY)
    {
        boolean z = false;
        // Orders points along the category direction first: by y for horizontal bars and by x for
        // vertical ones, with the other coordinate breaking ties. For vertical bars, (5,3) is
        // closer than (5,7).
        if (isHorizontal())
        {
            if (y < minY)
            {
                z = true;
            }
            else if(y == minY && x < minX)
            {
                z = true;
            }
        }
        else
        {
            if (x < minX)
            {
                z = true;
            }
            else if (x == minX && y < minY)
            {
                z = true;
            }
        }

        return z;
    }

    /**
     * 柱状图不设置选中动画
     */
    @Override
    protected void setChosenAnimation() {

    }

    /**
     * 通过索引获取当前点的坐标
     * @param seriesNum 系列
     * @param categoryNum 分类
     * @return 当前点的坐标
     */
    public IFPoint2D getPointByIndex(int seriesNum, int categoryNum) {
        // Returns the centre of the bar's bounds, or null when categoryNum is beyond the series'
        // point count or the point has no shape or bounds.
        IFPoint2D d = null;
        IFDataSeries dataSeries = getSeries(seriesNum);
        int pointCount = dataSeries.getDataPointCount();
        if (pointCount > categoryNum) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryNum);
            if (dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect != null)
                    d = new IFPoint2D(rect.getCenterX(), rect.getCenterY());
            }
        }
        return d;
    }
}
