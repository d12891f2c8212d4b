/*
 * Base for right-angle charts with a category x axis and a value y axis, supplying stacking sums,
 * percentage values and 3D layout to subclasses. When the y axis is in percentage mode,
 * getDataPointPercentValue turns each value into its share of the category total, and the pre-sum
 * helpers add those shares over earlier series to find where a stacked segment starts. For 3D,
 * resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph shrinks the plot for the projection and
 * builds the threeDBase cube. That cube must exist before layoutAxisGlyph4ThreeD or the bound
 * helpers run, as they use it directly. That 3D path casts the plot to IFPlot3DGlyph.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFDataTip4Category;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 图表：两个轴都可为分类轴且为直角坐标系的所有图
 */
public abstract class IFCategoryPlotGlyph extends IFRectanglePlotGlyph {
    /**
     * Whether series stack; read from the JSON key isStacked, false when absent.
     */
    private boolean isStacked = false;

    /**
     * Fraction of the plot height used as the 3D depth base.
     */
    static final private double SCALE = 0.1;
    /**
     * Cube shared by both axes in 3D mode; it stays null until the 3D bounds reset runs, and
     * draw3DInfo draws nothing while it is null.
     */
    protected IFCubic threeDBase = null;
    private static final int ZP = 100;

    public IFCategoryPlotGlyph() {
        super();
        this.setxAxisGlyph(new IFCategoryAxisGlyph(IFPosition.BOTTOM));
        this.setyAxisGlyph(new IFValueAxisGlyph(IFPosition.LEFT));
    }

    /**
     * A null object leaves stacking off; axes are not set in this constructor.
     */
    public IFCategoryPlotGlyph(JSONObject o) {
        super(o);
        if(o == null){
            return;
        }
        this.isStacked = o.optBoolean("isStacked");
    }

    public boolean isStacked() {
        return this.isStacked;
    }

    public void setStacked(boolean value) {
        this.isStacked = value;
    }

    /**
     * 获得 数据点 在组中 百分比
     */
    public double getDataPointPercentValue(int seriesIndex, int categoryIndex) {
        return getDataPointPercentValue(getSeries(seriesIndex), categoryIndex);

    }

    public double getDataPointPercentValue(IFDataSeries cSeries, int categoryIndex) {
        double _v = cSeries.getDataPoint(categoryIndex).getValue();

        // In percentage mode each value becomes its share of the category's absolute total: values
        // 30, -10 and 60 sum to 100, giving 0.3, -0.1 and 0.6; a zero total gives 0.
        if (this.getyAxisGlyph() != null && this.getyAxisGlyph().isPercentage()) {
            double _s = 0;//求Category的和
            for (int i = 0; i < this.getSeriesSize(); i++) {
                IFDataSeries cDataSeries = this.getSeries(i);
                // Series excluded from layout are left out of the total, so hiding a series raises
                // the others' shares.
                if (IFChartPaintStateType.notCalculateLayout(cDataSeries.getPaintState())) {
                    continue;
                }
                _s += Math.abs(cDataSeries.getDataPoint(categoryIndex).getValue());
            }

            _v = 0 == _s ? 0 : _v / _s;
        }

        return _v;
    }

    public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean isNegative) {
        double pre_sum = 0, pre_sum_neg = 0;
        // Only series before seriesIndex count. Positive and non-positive values are summed apart,
        // so stacked bars grow separately above and below zero: earlier values 30, -10 and 20 give
        // 50 upward and -10 downward.
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = this.getSeries(i);
            if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                continue;
            }
            double cur = this.getDataPointPercentValue(this.getSeries(i), categoryIndex);
            if (cur > 0) {
                pre_sum += cur;
            } else {
                pre_sum_neg += cur;
            }
        }
        return isNegative ? pre_sum_neg : pre_sum;
    }

    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        double pre_sum = 0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = this.getSeries(i);
            if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                continue;
            }
            // Signed values are added together here, unlike getPreSum4Bar, so a negative earlier
            // series lowers where the area starts.
            pre_sum += this.getDataPointPercentValue(this.getSeries(i), categoryIndex);
        }
        return pre_sum;
    }

    /**
     * 获取每个内容分组占用的长度
     */
    @Override
    public int getUnitLength() {
        int unitLen = 1;
        IFPosition pos = this.getxAxisGlyph().getPosition();
        if (pos == IFPosition.TOP || pos == IFPosition.BOTTOM) {
            // The cast applies to the width before the division, and the division truncates: an
            // axis 305 wide with 10 categories gives 30.
            unitLen = (int) this.getxAxisGlyph().getBounds().getWidth() / this.getCategoryCount();//计算单个bar的宽
        } else {
            // With the category axis on the left or right, the span runs from the value axis's x
            // offset, added to the plot's x, to the plot's right edge, split evenly per category.
            int beginX = (int)this.getyAxisGlyph().getBounds().getX() + (int)this.getBounds().getX();//值轴有厚度，是横坐标
            unitLen = (int) (this.bounds.getX() + this.bounds.getWidth() - beginX) / this.getCategoryCount();
        }
        return unitLen;
    }

    /**
     * 获取数据中的最大值
     */
    @Override
    public double getMaxValueFromData(IFChartAxisPosition pos) {
        double max = 0;
        // Stacked: each category sums only positive, non-null values of laid-out series.
        // Categories summing to 40 and 70 give a maximum of 70.
        if (this.isStacked) {//堆积求出sum最大值
            double[] sum = new double[this.getCategoryCount()];//记录category的总和
            for (int i = 0, len = this.getCategoryCount(); i < len; i++) {
                sum[i] = 0;
                for (int j = 0; j < this.getSeriesSize(); j++) {
                    IFDataSeries dataSeries = this.getSeries(j);
                    if (dataSeries == null || !(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
                        continue;
                    }
                    IFDataPoint dataPoint = dataSeries.getDataPoint(i);
                    if(dataPoint.isValueIsNull()){
                        continue;
                    }
                    double cur = dataPoint.getValue();
                    sum[i] += cur > 0 ? cur : 0;
                }
            }
            for (int i = 0; i < this.getCategoryCount(); i++) {
                max = max > sum[i] ? max : sum[i];
            }
            // If the largest sum equals the data minimum the axis range would be empty, so 10 is
            // added; all-zero data gives a range up to 10.
            if (max == this.getMinValueFromData(false, IFChartAxisPosition.AXIS_LEFT)) {
                max += 10;
            }
        } else {
            // Unstacked charts use the parent's per-value maximum.
            max = super.getMaxValueFromData(pos);
        }
        return max;
    }

    @Override
    public void createDataTip() {//柱图和条形图
        this.dataTip = new IFDataTip4Category();
        // With a reversed value axis, the tip button moves to the top.
        if(getyAxisGlyph().isAxisReversed()){
            this.dataTip.getDataTipButton().setPosition(IFPosition.TOP);
        }
    }

    protected void resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph(){
        // Requires this plot to be an IFPlot3DGlyph; otherwise the cast throws ClassCastException.
        IFPlot3DGlyph plot3D = (IFPlot3DGlyph)this;
        IFChartRect plot_bounds = this.getBounds();
        double scale = SCALE;
        // The depth base is 10% of the plot height, so a 200-pixel-high plot gets 20.
        plot3D.set3DDeepBase((int)(plot_bounds.getHeight() * scale));
        int deep = get3DDeep(plot3D);
        double width = plot_bounds.getWidth();
        double height = plot_bounds.getHeight();
        // dev3DHeight and dev3DWidth are how far the projected depth reaches beyond the flat width
        // and height.
        double dev3DHeight = height - plot3D.getProjection().projecteeRY(width, height, deep);
        double dev3DWidth = plot3D.getProjection().projecteeRX(width, height, deep) - width;

        // The left edge stays put; the top moves down by dev3DHeight and the width loses
        // dev3DWidth, leaving room for the depth at the top and right.
        plot_bounds.setRect(plot_bounds.getX(), plot_bounds.getY() + dev3DHeight, width - dev3DWidth, height - dev3DHeight);
        this.setBounds(plot_bounds);
        threeDBase = new IFCubic(plot_bounds.getX(), plot_bounds.getY(), this.getBounds().getWidth(), this.getBounds().getHeight());

        threeDBase.setDeep(deep);
        threeDBase.setProjection(plot3D.getProjection());
        threeDBase.setGeneralInfo(this.getGeneralInfo());
        threeDBase.setCubicPosition(plot_bounds.getX(), plot_bounds.getY());
        this.getxAxisGlyph().setCubic(this.threeDBase);
        this.getyAxisGlyph().setCubic(this.threeDBase);
    }

    protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph){
        IFChartRect plotZeroBounds =  this.getBounds();
        IFChartRect plotBoundsLeftWithoutAxis = this.getBounds();

        // Both axes are first measured against the full bounds; the category axis then trims the
        // bounds, followed by the value axis title.
        this.initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, plotZeroBounds);
        this.initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroBounds);
        this.dealPlotBoundsWithAxisGlyph(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithAxisTitle(plotBoundsLeftWithoutAxis);
        }
        // The cube takes its size after title trimming but before label and alert trimming.
        threeDBase.setCubicWidthHeight(plotBoundsLeftWithoutAxis.getWidth(), plotBoundsLeftWithoutAxis.getHeight());
        threeDBase.setCubicPosition(plotBoundsLeftWithoutAxis.getX(), plotBoundsLeftWithoutAxis.getY());
        if (valueAxisGlyph != null) {
            // The value axis must be an IFValueAxisGlyph here, since it is cast for the alert
            // step.
            valueAxisGlyph.dealPlotBoundsWithLabel(plotBoundsLeftWithoutAxis);
            ((IFValueAxisGlyph)valueAxisGlyph).dealPlotBoundsWithAlert(plotBoundsLeftWithoutAxis);
        }
        // Before trims two gap widths from the left and After adds back one on the left and two in
        // width, so the axes are measured on a narrower region while the final bounds keep their
        // width and end one gap to the right: x 50, width 400 and gap 5 become 60 and 390, then 55
        // and 400.
        boolean isHorizontal = false;
        dealPlotBoundsBefore(plotBoundsLeftWithoutAxis, isHorizontal);
        this.calculateAxisGlyphAttr(categoryAxisGlyph, plotBoundsLeftWithoutAxis);
        this.calculateAxisGlyphAttr(valueAxisGlyph, plotBoundsLeftWithoutAxis);
        dealPlotBoundsAfter(plotBoundsLeftWithoutAxis, isHorizontal);
        this.setBounds(plotBoundsLeftWithoutAxis);
    }


    protected int get3DDeep(IFPlot3DGlyph plot3D){
        int deep = plot3D.getDeep();
        // A depth of -1 means none was set, so it is derived from the depth base through the
        // projection.
        if (deep == -1) {
            deep = plot3D.getProjection().projecteeDeep(plot3D.getDeepBase());
        }
        return deep;
    }

    protected void dealPlotBoundsBefore(IFChartRect bounds, boolean isHorizontal){
        double cubicHeight = threeDBase.getGapHeight();
        double cubicWidth = threeDBase.getGapWidth();
        if (isHorizontal) {
            bounds.setRect(bounds.getX(), bounds.getY() + (2 * cubicHeight), bounds.getWidth(), bounds.getHeight() - (2 * cubicHeight));

        } else {
            bounds.setRect(bounds.getX() + (2 * cubicWidth), bounds.getY(), bounds.getWidth() - (2 * cubicWidth), bounds.getHeight());

        }
    }

    protected void dealPlotBoundsAfter(IFChartRect bounds, boolean isHorizontal){
        double cubicHeight = threeDBase.getGapHeight();
        double cubicWidth = threeDBase.getGapWidth();
        if (isHorizontal) {
            bounds.setRect(bounds.getX(), bounds.getY() - cubicHeight, bounds.getWidth(), bounds.getHeight() + (2 * cubicHeight));

        } else {
            bounds.setRect(bounds.getX() - cubicWidth, bounds.getY(), bounds.getWidth() + (2 * cubicWidth), bounds.getHeight());
        }
    }

    /**
     * 画3D的信息
     */
    public void draw3DInfo(Canvas canvas, Paint paint) {
        if (threeDBase != null) {
            // The plot is painted first and the 3D base is drawn over it.
            paint(canvas, paint);
            threeDBase.draw3DBase(canvas,paint);
        }
    }

    protected void drawAxisGlyph4ThreeD(IFAxisGlyph ifAxisGlyph, Canvas canvas, Paint paint){
        if (ifAxisGlyph != null) {
            ifAxisGlyph.draw4ThreeD(canvas, paint);
        }
    }

    public double getBarPercent(int xIndex) {
        return 0;
    }

    public double getBarStartPercent(double preStart, int xIndex, IFBarDataWithAxisGlyph plot) {
        return 0;
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tip support here depends only on the showDataTip flag.
        return showDataTip;
    }

    @Override
    protected boolean isCategoryType() {
        return true;
    }
}
