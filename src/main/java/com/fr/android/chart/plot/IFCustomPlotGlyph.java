/*
 * Lays out a combined chart in which each series picks its own renderer (plain, 3D or stacked
 * bars, lines, plain or stacked areas) and its left or right value axis from the attribute that
 * customTypeCondition holds for it. layoutDataSeriesGlyph counts plain bars, gathers stacked-bar
 * series into groups kept in stackedList, and passes every series with a bar slot to one of four
 * sub-glyphs. Overridden hooks supply stack offsets, bar widths and axis extremes. getDrawSequence
 * and the data-tip methods drive hit testing and switch the chosen series and point between
 * selected and default animation states. stackedList is filled only by layoutDataSeriesGlyph, so
 * that must run before any stack lookup or tip click.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 自定义图.
 */
public class IFCustomPlotGlyph extends IFCategoryPlotGlyph {
    /**
     * These two defaults apply when the JSON options lack the matching keys; both values are
     * measured in bar widths.
     */
    private static final double STA_CATEGORY_GAP = 1.0;    // 标准类别间距.
    private static final double STA_SERIES_GAP = -0.25;   // 标准系列间距.
    /**
     * Each further bar in a group starts (1 - seriesOverlapPercent) bar widths after the previous
     * one, so the default -0.25 leaves a quarter-bar gap between neighbouring bars, while a
     * positive value makes them overlap.
     */
    private double seriesOverlapPercent = STA_SERIES_GAP; // 标准一组柱子的间距.
    /**
     * Empty space per category in bar widths, split evenly before the first bar and after the
     * last; getBarStartPercent has a worked example.
     */
    private double categoryIntervalPercent = STA_CATEGORY_GAP; //  2类别中间间距.
    // 配置.
    private IFConditionCollection customTypeCondition = new IFConditionCollection();
    // 堆积柱状图时的配置参数.
    private Integer stackedList[][] = null;
    // 标准柱状图个数.
    private int normalBarCount = 0;
    /**
     * Shapes are built by four separate sub-glyphs: plain bars, lines together with plain areas,
     * stacked bars, and stacked areas; the setters below swap them out.
     */
    private IFBar2DPlotGlyph bar2DPlotGlyph;
    private IFLinePlotGlyph linePlotGlyph;
    private IFBar2DPlotGlyph bar2DPlotGlyphStack;
    private IFAreaPlotGlyph areaPlotGlyphStack;

    public IFCustomPlotGlyph() {
        // The right-hand value axis is the second axis, used by series whose position is
        // AXIS_RIGHT, see getSeriesAxisGlyph.
        this.setSecondAxisGlyph(new IFValueAxisGlyph(IFPosition.RIGHT));// 右边最大值，最小值.
        bar2DPlotGlyph = new IFBar2DPlotGlyph();
        linePlotGlyph = new IFLinePlotGlyph();
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph();
        areaPlotGlyphStack = new IFAreaPlotGlyph();
        // Each collection gets its own IFCustomAttr default, so changing one default does not
        // change the other.
        if (getConditionCollection() != null) {
            getConditionCollection().setDefaultAttr(new IFCustomAttr());
        }
        if (customTypeCondition != null) {
            customTypeCondition.setDefaultAttr(new IFCustomAttr());
        }
    }

    public IFCustomPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        // The parent reads the shared options first; each sub-glyph is then built from its own
        // nested object within the same options.
        super(options);

        bar2DPlotGlyph = new IFBar2DPlotGlyph(options.optJSONObject("bar2DPlotGlyph"), chartGlyph);
        linePlotGlyph = new IFLinePlotGlyph(options.optJSONObject("linePlotGlyph"), chartGlyph);
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph(options.optJSONObject("bar2DPlotGlyphStack"), chartGlyph);
        areaPlotGlyphStack = new IFAreaPlotGlyph(options.optJSONObject("areaPlotGlyphStack"), chartGlyph);
        customTypeCondition = new IFConditionCollection(options.optJSONObject("customTypeCondition"));
        // Missing keys fall back to the standard gaps of -0.25 and 1.0.
        seriesOverlapPercent = options.optDouble("seriesOverlapPercent", STA_SERIES_GAP);
        categoryIntervalPercent = options.optDouble("categoryIntervalPercent", STA_CATEGORY_GAP);

        // Options without a customTypeCondition key use the old form, where the type settings sit
        // in the inherited condition collection, so they are split out here.
        if (!options.has("customTypeCondition")) {
            doCompatibleWith711Before();
        }
    }

    /**
     * 旧配置把类型混在一起了，需要进行拆分，但是注意一点，默认属性需要分为两份互相不影响
     */
    public void doCompatibleWith711Before() {
        if (getConditionCollection() != null) {

            // Conditions are converted in their stored order, so the type condition at position i
            // comes from the inherited condition at position i; every stored attribute must be an
            // IFCustomAttr or the cast throws ClassCastException.
            IFConditionCollection cc = getConditionCollection();
            IFCustomAttr defaultAttr = (IFCustomAttr) cc.getDefaultAttr();
            IFCustomAttr typeDefault = defaultAttr.createTypeConditionAttr();
            customTypeCondition.setDefaultAttr(typeDefault);

            int count = cc.getConditionAttrSize();
            for (int i = 0; i < count; i++) {
                IFCustomAttr customAttr = (IFCustomAttr) cc.getConditionAttr(i);
                IFCustomAttr typeCustom = customAttr.createTypeConditionAttr();
                customTypeCondition.add(typeCustom);
            }

        }
    }

    /**
     * 重置
     * @param bar2DPlotGlyph
     */
    public void setBar2DPlotGlyph(IFBar2DPlotGlyph bar2DPlotGlyph) {
        // A replaced sub-glyph is first used at the next layoutDataSeriesGlyph, which builds
        // shapes through it.
        this.bar2DPlotGlyph = bar2DPlotGlyph;
    }

    /**
     * 重置
     * @param bar2DPlotGlyphStack
     */
    public void setBar2DPlotGlyphStack(IFBar2DPlotGlyph bar2DPlotGlyphStack) {
        this.bar2DPlotGlyphStack = bar2DPlotGlyphStack;
    }

    /**
     * 重置
     * @param linePlotGlyph
     */
    public void setLinePlotGlyph(IFLinePlotGlyph linePlotGlyph) {
        this.linePlotGlyph = linePlotGlyph;
    }

    /**
     * 重置
     * @param areaPlotGlyphStack
     */
    public void setAreaPlotGlyphStack(IFAreaPlotGlyph areaPlotGlyphStack) {
        this.areaPlotGlyphStack = areaPlotGlyphStack;
    }

    /**
     * 为了加右坐标轴.
     */
    @Override
    public void layoutAxisGlyph() {
        // The right-hand second axis is passed as well, so both value axes take part in the
        // layout.
        layoutDoubleAxisGlyph(this.getxAxisGlyph(),
                this.getyAxisGlyph(),
                this.getSecondAxisGlyph());
    }

    private IFChartAxisPosition getAxisPosition(IFDataSeries series) {
        // The attribute is looked up per series in customTypeCondition, not in the inherited
        // condition collection; getSeriesAxisGlyph treats a null position as the left axis.
        IFCustomAttr attr = (IFCustomAttr) customTypeCondition.getAttr(series);
        return attr.getAxisPosition();
    }

    private int getRenderer(IFDataSeries series) {
        IFCustomAttr seriesAttr = (IFCustomAttr) (customTypeCondition.getAttr(series));
        return seriesAttr.getRenderer();
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // The steps run in a fixed order: bar counting and stack groups must be ready before
        // dealSeriesSingle, since slot numbers and stack lookups read normalBarCount and
        // stackedList.
        int i = 0;

        // 获取每个系列的类型.
        normalBarCount = 0;
        // Bar and 3D bar series each take a bar slot of their own.
        for (i = 0; i < this.getSeriesSize(); i++) {
            IFCustomAttr seriesAttr = (IFCustomAttr) (customTypeCondition.getAttr(this.getSeries(i)));
            int render = seriesAttr.getRenderer();
            if (render == IFChartConstants.BAR_RENDERER || render == IFChartConstants.BAR3D) {
                normalBarCount++;
            }
        }

        // 获取堆积柱状图信息列表
        int stackedBarCount = 0;
        // Each stacked-bar condition becomes one group holding the indices of the series it
        // matches; getPreSum4Bar stacks a group in this stored order.
        ArrayList stackedBarList = new ArrayList();
        int size = customTypeCondition.getConditionAttrSize();
        for (i = 0; i < size; i++) {
            IFCustomAttr attr = (IFCustomAttr) customTypeCondition.getConditionAttr(i);
            if (attr.isStackedBarShape()) {
                stackedBarCount++;
                // 根据索引获取系列的序号.
                stackedBarList.add(attr.getStackedSeriesList(this.getSeriesArray()));
            }
        }
        IFCustomAttr defaultAttr = (IFCustomAttr) customTypeCondition.getDefaultAttr();
        // Series matched by no condition fall under the default attribute, so when that default
        // stacks bars they form one extra group placed after all condition groups.
        if (defaultAttr.isStackedBarShape()) {
            Integer[] unUsedSeriesIndex = customTypeCondition.getUnUsedSeriesIndex(this.getSeriesArray());
            stackedBarCount++;
            stackedBarList.add(unUsedSeriesIndex);
        }
        // Example: 2 plain bars and groups {1,3} and {4} give a barCount of 4; series 1 and 3 then
        // share slot 2 + 0 = 2 and series 4 gets slot 3.
        stackedList = new Integer[stackedBarCount][];
        for (i = 0; i < stackedBarCount; i++) {

            stackedList[i] = (Integer[]) stackedBarList.get(i);
        }


        dealSeriesSingle(normalBarCount + stackedBarCount);

        // 刷新数据点提示框
        this.refreshDataTip();
        dealLabelBoundsInOrder();
    }

    private int getStackedBarIndex(int seriesIndex) {
        // Returns the slot of the series' stack group, which comes after all plain-bar slots, or
        // -1 for a series in no group; if a series sits in several groups the first one wins.
        for (int i = 0; i < stackedList.length; i++) {
            Integer[] singleBar = stackedList[i];
            for (int j = 0; j < singleBar.length; j++) {
                int inIndex = singleBar[j];
                if (seriesIndex == inIndex) {
                    return normalBarCount + i;
                }
            }
        }
        return -1;
    }

    private void dealSeriesSingle(int barCount) {
        // barIndex counts only BAR_RENDERER series in series order, so the first gets slot 0 and
        // the next slot 1, while stacked groups use the slots from normalBarCount on.
        int barIndex = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
                IFDataSeries dataSeries = getSeries(i);
                IFAxisGlyph axisGlyph = this.getSeriesAxisGlyph(i);
                int render = getRenderer(dataSeries);
                int stackedIndex = getStackedBarIndex(i);
                // Only BAR_RENDERER advances barIndex. BAR_STACK uses its group's slot, so stacked
                // series sit on the same x position.
                if (render == IFChartConstants.BAR_RENDERER) {
                    bar2DPlotGlyph.dealShape4Bar(dataSeries, this, new IFBarDataWithAxisGlyph(this.getxAxisGlyph(), axisGlyph, barCount, barIndex));
                    barIndex++;
                } else if (render == IFChartConstants.BAR_STACK) {
                    bar2DPlotGlyphStack.dealShape4Bar(dataSeries, this, new IFBarDataWithAxisGlyph(this.getxAxisGlyph(), axisGlyph, barCount, stackedIndex));
                } else if (render == IFChartConstants.LINE_RENDERER || render == IFChartConstants.AREA_RENDERER) {
                    // Lines and plain areas share one sub-glyph, so its bounds are refreshed from
                    // the plot before each series.
                    linePlotGlyph.setBounds(this.getBounds());
                    linePlotGlyph.dealLine4PlotGlyph(dataSeries, this, this.getxAxisGlyph(), axisGlyph);
                } else if (render == IFChartConstants.AREA_STACK) {
                    areaPlotGlyphStack.setBounds(this.getBounds());
                    // Stacked area shapes are built only for IFDataSeries4Area series; other
                    // AREA_STACK series get no shape here.
                    if (dataSeries instanceof IFDataSeries4Area) {
                        areaPlotGlyphStack.dealAreaShape4PlotGlyph((IFDataSeries4Area) dataSeries, this, this.getxAxisGlyph(), axisGlyph);
                    }
                }
        }
    }

    private double getPreType(int seriesIndex, int categoryIndex, int stackType) {
        // Adds the percent values of earlier series with the given renderer code on the same axis,
        // walking back from seriesIndex - 1 to 0; the starting series is not counted, and null
        // series or series excluded from layout are skipped.
        IFChartAxisPosition currentAxisPosition = getAxisPosition(getSeries(seriesIndex));
        double pre_sum = 0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.paintState)) {
                int attrRender = getRenderer(dataSeries);
                IFChartAxisPosition attrPosition = getAxisPosition(dataSeries);
                if (attrRender == stackType &&
                        IFComparatorUtils.equals(currentAxisPosition, attrPosition)) {
                    pre_sum += getDataPointPercentValue(i, categoryIndex);
                }
            }
        }
        return pre_sum;
    }
    /**
     * 获取前面总数.
     */
    @Override
    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        // Sums the percent values of earlier renderer 6 series on the same axis position, skipping
        // hidden ones.
        IFChartAxisPosition axisPosition = getAxisPosition(getSeries(seriesIndex));
        double pre_sum = 0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = getSeries(i);
            IFChartAxisPosition otherPosition = getAxisPosition(dataSeries);
            int render = getRenderer(dataSeries);
            if (IFComparatorUtils.equals(otherPosition, axisPosition) &&
                    render == IFChartConstants.AREA_STACK && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                pre_sum += getDataPointPercentValue(i, categoryIndex);
            }
        }
        return pre_sum;
    }

    private Integer[] getStackedSeriesList(int seriesIndex) {
        // Finds the stack group that holds the series, first group first; a series in no group
        // gets an empty array, so callers sum nothing.
        Integer[] integers;
        for (int i = 0; i < stackedList.length; i++) {
            integers = stackedList[i];
            for (int j = 0; j < integers.length; j++) {
                int inIndex = integers[j];
                if (seriesIndex == inIndex) {
                    return integers;
                }
            }
        }
        integers = new Integer[0];
        return integers;
    }

    /**
     * 获取valus个数的前期求和.
     */
    @Override
    public double getPreSum4Bar(int seriesNum, int categoryNum, boolean isNegative) {
        // Walks the series' group in stored order up to the series itself, summing earlier
        // positive and non-positive percent values apart. Example: group [0,2,4] with values 3 and
        // -2 for series 0 and 2 gives series 4 an offset of 3 when isNegative is false and -2 when
        // it is true.
        Integer[] stackList = getStackedSeriesList(seriesNum);
        double pre_sum = 0;
        double pre_sum_neg = 0;
        for (int i = 0; i < stackList.length; i++) {
            int preIndex = stackList[i];
            if (seriesNum == preIndex) {
                break;
            }
            double seriesValue = getDataPointPercentValue(preIndex, categoryNum);
            if (seriesValue > 0) {
                pre_sum += seriesValue;
            } else {
                pre_sum_neg += seriesValue;
            }
        }
        // Zero lands in the negative sum, which is harmless since it adds nothing.
        if (!isNegative) {
            pre_sum_neg = pre_sum;
        }
        return pre_sum_neg;
    }

    @Override
    public int[] getDrawSequence() {
        // Builds the order in which findOnMoveGlyph tests series; each series' sort key is its
        // largest absolute non-null value, and Double.MIN_VALUE marks a series with none or with
        // only zeros, since abs(0) is not greater than it.
        Integer[] order = new Integer[this.getSeriesSize()];    // 顺序
        double[] value = new double[this.getSeriesSize()];
        int areaIndex = -1, barIndex = -1;
        int[] renders = new int[this.getSeriesSize()];
        double areaStackValue = 0, barStackValue = 0;
        for (int i = 0; i < this.getSeriesSize(); i++) {
            order[i] = i;
            value[i] = Double.MIN_VALUE;
            IFDataSeries dataSeries = getSeries(i);
            renders[i] = getRenderer(getSeries(i));
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                if (!dataSeries.getDataPoint(j).isValueIsNull() &&
                        Math.abs(dataSeries.getDataPoint(j).getValue()) > value[i]) {
                    value[i] = Math.abs(dataSeries.getDataPoint(j).getValue());
                }
            }
            // Renderer codes 5 and 6 are summed into one area total and code 3 into one bar total,
            // using only series that have a key.
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                areaStackValue += value[i];
            }
            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                barStackValue += value[i];
            }
        }
        // Series with codes 2 or 4 are moved toward the end of the order before the block bounds
        // are found.
        order4LineBar(order,renders);

        // After this every code 5 or 6 series with a key carries the area total and every code 3
        // series the bar total, so each of those kinds sorts as one block against the rest.
        reDealValue(renders, value, areaStackValue, barStackValue);  //对于堆积面积图、堆积柱状图需要对其进行重新赋值
        // areaIndex becomes the first position whose code is neither 5 nor 6, and barIndex the
        // first later position whose code is neither 1 nor 3; the bar check runs first, so both
        // cannot be set at the same position.
        for (int i = 0; i < order.length; i++) {
            if (isBarIndexCre(areaIndex, barIndex, renders, order, i)) {
                barIndex = i;
            }
            if (isAreaIndexCre(areaIndex, i, renders, order)) {
                areaIndex = i;
            }
        }
        // With no such position the block runs to the end of the order.
        if (areaIndex < 0) {
            areaIndex = order.length;
        }
        if (barIndex < 0) {
            barIndex = order.length;
        }
        // Example: codes [5,5,1,1,2] with keys [4,3,7,9,2] give both area series the key 7,
        // areaIndex 2 and barIndex 4; positions 2 to 3 sort to [3,2], so the result is
        // [0,1,3,2,4].
        order4Area(areaIndex, value, order);
        order4Bar(areaIndex, barIndex, order, value);
        // The sorts need boxed Integer elements, so the result is copied into a primitive array at
        // the end.
        int[] seq = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            seq[i] = order[i];
        }
        return seq;
    }

    @Override
    public double getBarPercent(int seriesSize) {
        // Width of one bar as a fraction of a category: n bars, n - 1 gaps of -overlap bar widths
        // each, plus the category interval. With the defaults, 2 bars give 1 / (2 + 0.25 + 1) = 1
        // / 3.25 ≈ 0.308, and one bar gives 1 / 2 = 0.5.
        return 1.0 / (seriesSize - (seriesSize - 1) * this.seriesOverlapPercent + this.categoryIntervalPercent);
    }

    @Override
    public double getBarStartPercent(double barPercent, int i, IFBarDataWithAxisGlyph data) {
        // A bar starts at half the interval, plus one step of (1 - overlap) bar widths per earlier
        // slot, plus the tick position of category i. With 2 bars 0.308 wide, slot 0 starts at
        // tick + 0.154 and slot 1 at tick + 0.538, leaving 0.154 after the last bar, so the
        // category sums to 1.
        return (1 - this.seriesOverlapPercent) * barPercent * data.barIndex + this.categoryIntervalPercent * 0.5f * barPercent +
                data.xAxisGlyph.getTickIndex4Value(i);
    }

    private void order4Area(int areaIndex, final double[] value, Integer[] order) {
        // 面积图优先
        Arrays.sort(order, 0, areaIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return value[i1] > value[i2] ? -1 : value[i1] < value[i2] ? 1 : 0;
            }
        });
    }

    private void order4Bar(int areaIndex, int barIndex, Integer[] order, final double[] value) {
        //柱状图，对其进行从大到小排序
        Arrays.sort(order, areaIndex, barIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return value[i1] > value[i2] ? -1 : value[i1] < value[i2] ? 1 : 0;
            }
        });
    }

    private void reDealValue(int[] renders, double[] value, double areaStackValue, double barStackValue) {
        // Series without a key keep Double.MIN_VALUE, which sorts below any real key in the
        // descending sorts.
        for (int i = 0; i < this.getSeriesSize(); i++) {
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                value[i] = areaStackValue;
            }
            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                value[i] = barStackValue;
            }
        }
    }

    private boolean isAreaIndexCre(int areaIndex, int i, int[] renders, Integer[] order) {
        // True only until the first position holding a code other than 5 or 6 has been recorded.
        return areaIndex < 0 && renders[order[i]] != 5 && renders[order[i]] != 6;
    }

    private boolean isBarIndexCre(int areaIndex, int barIndex, int[] renders, Integer[] order, int i) {
        // True only once the area bound is fixed, and only for the first later position whose code
        // is neither 1 nor 3.
        return areaIndex >= 0 && barIndex < 0 && renders[order[i]] != 1 && renders[order[i]] != 3;
    }

    private void order4LineBar(Integer[] order,final int[] renders){
        //线图、堆积线图往上放
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return  renders[i1] == 2 ||
                        renders[i1] == 4 ? 1 :
                        (renders[i2] == 2 ||
                        renders[i2] == 4 ? -1 : 0);
            }
        });
    }

    /**
     * 数据序列单独成一个轴.
     */
    @Override
    public IFAxisGlyph getSeriesAxisGlyph(int i) {
        IFDataSeries series = this.getSeries(i);//设定序列
        IFChartAxisPosition seriesPosition = getAxisPosition(series);
        // A null position and any position other than AXIS_RIGHT both map to the left y axis.
        if (seriesPosition == null) {
            return this.getyAxisGlyph();
        } else {
            return IFComparatorUtils.equals(seriesPosition, IFChartAxisPosition.AXIS_RIGHT) ?
                    this.getSecondAxisGlyph() : this.getyAxisGlyph();
        }
    }

    @Override
    public double getMaxValueFromData(IFChartAxisPosition pos) {
        // Starts from the largest per-category stacked sum, which is never below 0, then raises it
        // to any larger single non-null value of a visible series on this axis.
        double maxValue = getMaxValueFromData4Stack(pos);
        for (int i = 0, len = this.getSeriesSize(); i < len; i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                IFChartAxisPosition seriesPosition = getAxisPosition(dataSeries);
                // 判断轴位置.
                if (IFComparatorUtils.equals(pos, seriesPosition)) {
                    for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                        IFDataPoint number = dataSeries.getDataPoint(j);
                        if (!number.isValueIsNull()) {
                            double value = number.getValue();
                            if (value > maxValue) {
                                maxValue = value;
                            }
                        }
                    }
                }
            }
        }
        // The result is compared with the non-log minimum of the left axis; if they match, as when
        // every left-axis value is 0 or missing and both are 0, 10 is added so the range is not
        // empty.
        if (maxValue ==  getMinValueFromData(false,IFChartAxisPosition.AXIS_LEFT)){
            maxValue = maxValue + 10;
        }
        return maxValue;
    }

    @Override
    public double getMinValueFromData(boolean log, IFChartAxisPosition pos) {
        // Without log the minimum starts at 0, so the result is at most 0.
        double minValue = 0;
        // With log only values strictly between 0 and 1 can lower the starting Double.MAX_VALUE;
        // if none do, the minimum becomes 1. Example: values 0.5, 20 and 300 give 0.5, while
        // values 5 and 20 give 1.
        if (log) {
            minValue = Double.MAX_VALUE;
        }
        // Point i of each visible series on the axis is read for every category index, so such
        // series are expected to hold at least getCategoryCount points.
        for (int i = 0, len = this.getCategoryCount(); i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = this.getSeries(j);
                if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    IFChartAxisPosition axisPosition = getAxisPosition(dataSeries);
                    if (IFComparatorUtils.equals(pos, axisPosition)) {
                        IFDataPoint number = dataSeries.getDataPoint(i);
                        if (!number.isValueIsNull()) {
                            double value = number.getValue();
                            if (log) {
                                if (value < minValue) {
                                    if (value < 1 && value > 0) {
                                        minValue = value;
                                    }
                                }
                            } else {
                                if (value < minValue) {
                                    minValue = value;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (minValue == Double.MAX_VALUE) {
            minValue = 1;
        }
        return minValue;
    }

    public double getMaxValueFromData4Stack(IFChartAxisPosition pos) {
        double maxValue = 0;
        // vl holds one running sum per category over every stacked series on the axis, regardless
        // of stack group and including negatives; for example, stacked values 4 and -1 in a
        // category give 3.
        double vl[] = new double[getCategoryCount()];

        for (int i = 0, len = this.getCategoryCount(); i < len; i++) {
            vl[i] = 0;
            for (int j = 0; j < this.getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    IFChartAxisPosition axisPosition = getAxisPosition(dataSeries);
                    if (IFComparatorUtils.equals(pos, axisPosition)) {
                        int render = getRenderer(dataSeries);
                        if (render == IFChartConstants.AREA_STACK ||
                                render == IFChartConstants.LINE_STACK ||
                                render == IFChartConstants.BAR_STACK) {
                            IFDataPoint number = dataSeries.getDataPoint(i);

                            if (!number.isValueIsNull()) {
                                double value = number.getValue();
                                vl[i] += value;
                            }
                        }
                    }
                }
            }
        }

        // maxValue starts at 0 and takes the largest category sum, so an axis whose stacked sums
        // are all negative gets 0.
        for (int i = 0; i < this.getCategoryCount(); i++) {
            if (!(maxValue > vl[i])) {
                maxValue = vl[i];
            }
        }
        return maxValue;
    }

    /**
     * 找到分组的新系列号，根据系列类型判断是不是有堆积柱形图.
     *
     * @param seriesNum   系列序号.
     * @param categoryNum 类别号.
     */
    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph chartGlyph) {
        // size is the number of series still taking part in layout; with none, the click does
        // nothing.
        int size = this.getSeriesSize();
        for (int i = 0; i < this.getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                size--;
            }
        }
        if (size <= 0) {
            return;
        }
        int render = getRenderer(getSeries(seriesNum));
        int index = 0;
        boolean isGetStackSeries = false;
        Integer stackIndex[] = new Integer[0];
        // A BAR_STACK series is expected to belong to a stack group here. The first other visible
        // member of that group, in group order, becomes the target.
        if (render == IFChartConstants.BAR_STACK) {
            // Subtracting normalBarCount from the slot gives the group's position in stackedList.
            int barIndex = getStackedBarIndex(seriesNum) - normalBarCount;
            stackIndex = stackedList[barIndex];
            for (int len = stackIndex.length; index < len; index++) {
                if (stackIndex[index] != seriesNum &&
                        !IFChartPaintStateType.notCalculateLayout(this.getSeries(stackIndex[index]).getPaintState())) {
                    isGetStackSeries = true;
                    break;
                }
            }
        }
        // Otherwise the search walks forward from the next series, wrapping through the index
        // modulo the series count, and takes the first visible series outside the clicked stack
        // group, trying at most size - 1 indices. Example: with 4 visible series, a click on
        // series 3 tries 0, 1 and 2; if none qualifies, the clicked series is kept.
        if (!isGetStackSeries) {
            for (index = seriesNum + 1; index < seriesNum + size; index++) {
                int dex = index % this.getSeriesSize();
                boolean notContains = true;
                for (int j = 0; j < stackIndex.length; j++) {
                    if (stackIndex[j] == dex) {
                        notContains = false;
                        break;
                    }
                }
                if (notContains && !IFChartPaintStateType.notCalculateLayout(this.getSeries(dex).getPaintState())) {
                    seriesNum = dex;
                    break;
                }
            }
        } else {
            seriesNum = stackIndex[index];
        }
        // The chosen series is stored before dealDataTip is called, because getSeriesNum reads
        // seriesIndex.
        seriesIndex = seriesNum;
        // 处理数据点提示框值.
        this.dealDataTip(seriesNum, categoryNum, chartGlyph);
    }

    @Override
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        // Only the horizontal drag distance moves the button; the vertical step passed on is
        // always 0.
        double stepX = mouseNow.getX() - mouseStart.getX();
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        IFDataPoint dataPoint;
        int j;
        // Plain bars go through dealBarSeriesDrag, which takes the tip's series number from the
        // series itself rather than from seriesNum.
        if (getRenderer(dataSeries) == IFChartConstants.BAR_RENDERER) {
            dealBarSeriesDrag(dataSeries, mouseNow);
        } else {
            for (j = 0; j < dataSeries.getDataPointCount(); j++) {
                dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint == null || dataPoint.getShape() == null) {
                    continue;
                }
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                // A point is hit when the pointer x lies strictly inside its shape's horizontal
                // extent; hit points become CHOSEN and other shaped points return to DEFAULT. When
                // several points span that x, the last one in the series ends up as
                // chooseDataPoint.
                if (rect.getX() < mouseNow.getX() &&
                        mouseNow.getX() < rect.getX() + rect.getWidth()) {
                    if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                        dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                    }
                    chooseDataPoint = dataPoint;
                    dataTip.setSeriesNum(seriesNum);
                    dataTip.setCategoryNum(j);
                } else {
                    dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                }
            }
        }
        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    private void dealBarSeriesDrag(IFDataSeries dataSeries, IFPoint2D mouseNow) {
        for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(j);
            // Points without a shape are left untouched, neither chosen nor reset.
            if (dataPoint != null && dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect.getX() < mouseNow.getX() &&
                        mouseNow.getX() < rect.getX() + rect.getWidth()) {
                    if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                        dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                    }
                    chooseDataPoint = dataPoint;
                    dataTip.setSeriesNum(dataSeries.getSeriesIndex());
                    dataTip.setCategoryNum(j);
                } else {
                    dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                }
            }
        }
    }

    /**
     * 按绘制顺序查找鼠标所在的图形.
     */
    @Override
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The draw sequence is recomputed on every move, and series are tested in that order.
        int[] seq = getDrawSequence();
        // The data-tip button and the chosen point's tip handlers get the first chance, and a hit
        // there ends the search.
        if (dataTip != null) {
            this.dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (chooseDataPoint != null) {
                chooseDataPoint.findOnMoveDataTips(mousePos, event,
                        chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }

        // Series hit tests use the translated pointer, while the plot-bounds test below uses the
        // original position.
        IFPoint2D newMouse = getTranslatePoint(mousePos);
        for (int i = 0, len = this.getSeriesSize(); i < len; i++) {
            IFDataSeries dataSeries = this.getSeries(seq[i]);
            if (dataSeries == null){
                continue;
            }
            dataSeries.findOnMoveGlyph(newMouse, event);
            if (event.isHasFound()) {
                return;
            }
        }
        // When no series claims the pointer but it lies inside the plot, the plot itself is
        // reported and the nearest data point is looked up.
        if (bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            this.findNearestDataPoint(mousePos, event);
        }
    }

    /**
     * 处理选中数据系列的提示框规则.
     *
     * @param seriesNum        系列号.
     * @param selectedState    系列选中的动画状态.
     * @param unSelectedState  系列无选中时的动画状态.
     */
    @Override
    protected void dealDataTip4Series(int seriesNum, IFAnimationType selectedState, IFAnimationType unSelectedState) {
        IFDataSeries dataSeries;
        dataSeries = this.getSeries(seriesNum);
        // Hidden or missing series are ignored and the current selection stays as it was.
        if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            return;
        }

        IFGlyph drawImpl;
        // 把上一个数据系列设置为默认状态.
        if (chooseDataPoint != null) {
            // 获取选中的那一个.
            drawImpl = this.getSeries(chooseDataPoint.getSeriesIndex()).getDrawImpl();
            // Only a draw object still in the selected state is reset; because the reset comes
            // before the new selection, picking the same series again leaves it selected.
            if (drawImpl != null && drawImpl.getAnimationType() == selectedState) {
                drawImpl.setAnimationType(unSelectedState);
            }
        }

        drawImpl = this.getSeries(seriesNum).getDrawImpl();
        if (drawImpl != null && drawImpl.getAnimationType() != selectedState) {
            drawImpl.setAnimationType(selectedState);
        }
    }

    /**
     * 处理选中数据点的提示框规则.
     *
     * @param tipSeriesNum      系列号.
     * @param tipCategoryNum    类别号.
     * @param selectedState     选中时的动画状态.
     * @param unSelectedState   无选中时的动画状态.
     */
    @Override
    protected void dealDataTip4Point(int tipSeriesNum, int tipCategoryNum, IFAnimationType selectedState, IFAnimationType unSelectedState) {
        if (dataTip == null) {
            return;
        }
        // The series is read before the null checks below, so tipSeriesNum must name an existing
        // series.
        IFDataPoint dataPoint = this.getSeries(tipSeriesNum).getDataPoint(tipCategoryNum);
        IFDataTipButton tipButton = dataTip.getDataTipButton();
        IFDataSeries dataSeries = this.getSeries(tipSeriesNum);
        int render = getRenderer(dataSeries);

        if (dataPoint == null || tipButton == null) {
            return;
        }
        // 把上一个数据点设置为默认状态.
        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            // The previous point is reset only when it has a draw object, and its animation factor
            // is then set back to 1 as well.
            chooseDataPoint.setAnimationType(unSelectedState);
            if (chooseDataPoint.getAnimationObject() != null) {
                chooseDataPoint.getAnimationObject().setFactor(1);
            }
        }
        // 设置按钮
        setDataTipButtonAttr(dataPoint, tipButton);
        chooseDataPoint = dataPoint;

        // The selected state is set first and then replaced by CHOSEN_STACK for stacked-bar
        // series.
        dataPoint.setAnimationType(selectedState);

        if (render == IFChartConstants.BAR_STACK) {
            dataPoint.setAnimationType(IFAnimationType.CHOSEN_STACK);
        }

        // Clearing the animation shapes first leaves only the new point's animation object queued.
        this.getAnimationsShapes().clearShapes();
        if (dataPoint.getAnimationObject() != null) {
            this.getAnimationsShapes().addShapes(dataPoint.getAnimationObject());
        }
        tipButton.reset();
    }


    /**
     * 数据点提示框处理.
     */
    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        // getSeriesNum may swap the requested series for the remembered one before anything is
        // set.
        seriesNum = getSeriesNum(seriesNum);

        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        // Series state must be handled before point state: dealDataTip4Series reads
        // chooseDataPoint to reset the previously chosen series, and dealDataTip4Point then
        // replaces chooseDataPoint.
        this.dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
        this.dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
    }

    private int getSeriesNum(int seriesNum) {
        // A remembered series that is not renderer 1 always wins. A requested series wins only
        // when both it and the remembered series are BAR_RENDERER. The first call just records the
        // requested series.
        if (seriesIndex >= 0){
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            int render = getRenderer(dataSeries);
            if (render != IFChartConstants.BAR_RENDERER){
                seriesNum =  seriesIndex;
            } else {
                // Example: with series 2 remembered and drawn as a line, a request for series 0
                // returns 2; once set, seriesIndex itself is not changed here.
                IFDataSeries dataSeries1 = this.getSeries(seriesNum);
                int render1 = getRenderer(dataSeries1);
                if (render1 != 1){
                    seriesNum =  seriesIndex;
                }
            }
        } else {
            seriesIndex = seriesNum;
        }
        return seriesNum;
    }

    /**
     *
     * 根据序列号得到数据点位置.
     * @param seriesNum    序列号.
     * @param categoryNum  分类轴序号.
     * @return 数据点位置.
     */
    public IFPoint2D getPointByIndex(int seriesNum, int categoryNum) {
        // Returns the centre of the point's shape bounds, or null when the category is past the
        // series' last point, the point has no shape, or its bounds are null.
        IFPoint2D d = null;
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        int pointCount = dataSeries.getDataPointCount();
        if (pointCount > categoryNum) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryNum);
            if (dataPoint.getShape() != null) {
                IFChartRect rect = dataPoint.getShape().getBounds2D();
                if (rect != null) {
                    d = new IFPoint2D(rect.getCenterX(), rect.getCenterY());
                }
            }
        }
        return d;
    }

    public void addCustomAttr(int i, int type) {
        // Builds an attribute with only its renderer code set and appends it to the inherited
        // condition collection.
        IFCustomAttr seriesAttr = new IFCustomAttr();
        seriesAttr.setRenderer(type);
        this.getConditionCollection().add(seriesAttr);
    }
}
