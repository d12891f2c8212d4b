/*
 * Defines a chart value axis that measures its labels and alert labels, shrinks the plot area to
 * make room for them, and maps values to screen points on a linear or logarithmic scale. Drawing
 * reads shared state set by earlier layout steps. minValue, maxValue, tickLength, axisLength and
 * originPoint come from that layout, and calculateAxisLengthUnit must run before getPoint2D
 * because it sets unitLength. dealAlertLabelWidth refills maxLeftAlert and maxRightAlert each time
 * it runs, and bounds logic reads them right after. Grid lines, ticks and labels step through
 * values with BigDecimal (linear) or by repeated multiplication (log), thinned by
 * getTickSamplingTime so marks stay at least 15 pixels apart.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFValueAxisGlyph extends IFNumberAxisGlyph{
    //默认宽度
    private static final double DEFAULT_WIDTH = 30;
    //定位线label与坐标轴距离
    private static final int ALERT_LABEL_LINE_GAP = 2;
    //定位数离label宽度一行不超过表格宽度12%
    private static final double ALERT_LABEL_MAX_WIDTH_PERCENT = 0.12;
    //平均label宽度
    private static final double LABEL_WIDTH = 8;
    //字符串与图的间距
    private static final double LABEL_GAP = 8;
    //自动侧边文字单位间距
    private static final int UNIT_GAP_LABEL = 3;

    /**
     * Divisor that gives the fallback sampling step when getTickSamplingTime exceeds MAX_TICK.
     */
    private static final double TICK_NUMBER = 20;

    /**
     * Log values at or below this threshold are mapped to the cross value, so zero or negative
     * input lands on the axis start.
     */
    private static final double LOG_MIN = 0.0000000001;

    /**
     * Base of the decade count in getTickSamplingTime; the constructor also uses it as the default
     * maximum.
     */
    private static final double BASE_LOG = 10;

    /**
     * Limits the sampling loop in getTickSamplingTime, and is the ratio of range to increment
     * above which the label increment is replaced.
     */
    private static final double MAX_TICK = 1000;

    /**
     * Caps the 3D label band at this share of the plot height or width.
     */
    private static final double MAX_LABEL_PERCENT = 0.28;

    /**
     * Only stored and read by the two accessors below; nothing else here reads it.
     */
    private boolean alignZeroValue = false;

    /**
     * Starts from a 0 to BASE_LOG range with a major step of 2 and no minor ticks, since
     * drawTicks4General draws minor ticks only when smallTickLength is positive.
     */
    public IFValueAxisGlyph(IFPosition position){
        this.position = position;
        setDrawBetweenTick(true);
        initMinMaxValue(0, BASE_LOG);
        tickLength = 2;
        smallTickLength = 0;
    }

    public IFValueAxisGlyph(JSONObject object) {
        super(object);
        if(object != null) {
            // optBoolean gives false when the key is absent; a null object also leaves the default
            // false.
            alignZeroValue = object.optBoolean("alignZeroValue");
        }
    }

    public void setAlignZeroValue(boolean alignZeroValue) {
        this.alignZeroValue = alignZeroValue;
    }

    public boolean isAlignZeroValue() {
        return alignZeroValue;
    }

    /*
        处理有label时的绘图区域
     */
    @Override
    public void dealPlotBoundsWithAxisLabel(IFChartRect bounds) {
        // The base class reserves room for axis labels first, then the alert labels and unit text
        // take further room from what remains.
        super.dealPlotBoundsWithAxisLabel(bounds);
        dealPlotBoundsWithAlert(bounds);
    }



    /**
     * Takes space from bounds for alert labels and the unit label; on vertical axes alerts use
     * horizontal room, on horizontal axes they use vertical room. Example: a left axis, not
     * reversed, with maxLeftAlert 30 and unit width 20 moves x right by 32, narrows by 32 plus the
     * right share, moves y down by 20 and cuts height by 20 + 3.
     */
    public void dealPlotBoundsWithAlert(IFChartRect bounds) {
        // Must run first, because the reserved widths below read maxLeftAlert and maxRightAlert,
        // which this call resets and fills.
        dealAlertLabelWidth();
        double x = bounds.getX();
        double y = bounds.getY();
        double preLeftAlert = maxLeftAlert > 0 ? maxLeftAlert + ALERT_LABEL_LINE_GAP : 0;
        double preRightAlert = maxRightAlert > 0 ? maxRightAlert + ALERT_LABEL_LINE_GAP : 0;
        // The unit text only needs room when a unit is set and axis labels are shown.
        double preUnitLabel = (IFStringUtils.isNotEmpty(getShowUnit()) && isShowAxisLabel()) ? getMaxLabelWidth() : 0;
        double labelSize = 0;
        if (getTextAttr() != null && getTextAttr().getFont() != null) {
            labelSize = getTextAttr().getFont().getSize();
        }
        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            // A reversed vertical axis puts the unit text below the plot, so y stays put and the
            // height also gives up half the label font size.
            if (axisReversed) {
                bounds.setRect(x + preLeftAlert, y, bounds.getWidth() - preRightAlert - preLeftAlert,
                        bounds.getHeight() - preUnitLabel - UNIT_GAP_LABEL - labelSize / 2);
            } else {
                bounds.setRect(x + preLeftAlert, y + preUnitLabel, bounds.getWidth() - preRightAlert - preLeftAlert,
                        bounds.getHeight() - preUnitLabel - UNIT_GAP_LABEL);
            }
        } else if (axisReversed) {
            bounds.setRect(x + preUnitLabel, y + preRightAlert, bounds.getWidth() - preUnitLabel,
                    bounds.getHeight() - preLeftAlert - preRightAlert);
        } else {
            bounds.setRect(x, y + preRightAlert, bounds.getWidth() - preUnitLabel,
                    bounds.getHeight() - preLeftAlert - preRightAlert);
        }
    }

    @Override
    public double getPreLeftWidth4DataSheet() {
        // Sets titleDim, which is read below for the left axis.
        calculateTitleDimension();
        dealAlertLabelWidth();
        double preLeftWidth = maxLeftAlert == 0 ? 0 : maxLeftAlert + ALERT_LABEL_LINE_GAP;
        if(position == IFPosition.LEFT) {
            preLeftWidth += getMaxLabelWidthAndInitStartEndLabelDim() + titleDim.getWidth() + getTickLengthShow();
        } else if(position != IFPosition.RIGHT) {
            preLeftWidth = 0;
        }
        return preLeftWidth;
    }

    @Override
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        double maxLabelWidth = 0;
        // Labels are measured when they are shown on the axis or when data tips are supported.
        if(showLabel && (isShowAxisLabel || isSupportDataTip())) {
            maxLabelWidth = LABEL_WIDTH;
            List dimList = getAxisLabelDimList();
            if(dimList == null || dimList.isEmpty()){
                return maxLabelWidth;
            }
            int dimListSize = dimList.size();
            for (int i = 0; i < dimListSize; i++) {
                IFChartDimension dim = (IFChartDimension) dimList.get(i);
                double mw;
                // shouldBeHeight picks which side of each label is the extent across the axis.
                if(shouldBeHeight()) {
                    mw = dim.getHeight();
                } else {
                    mw = dim.getWidth();
                }
                maxLabelWidth = (mw < maxLabelWidth) ? maxLabelWidth : mw;
                // Keeps the first and last label dimensions for the base class, matching the
                // lowest and highest label values.
                if (i == 0) {
                    startLabelDim = dim;
                }
                if (i == dimListSize - 1) {
                    endLabelDim = dim;
                }
            }
        }
        return maxLabelWidth;
    }

    /**
     * Builds one measured label per step from minValue to maxValue, or returns null when the
     * increment is not positive. The value d drives the loop, while min tracks the same value in
     * BigDecimal so label text has no binary drift. Example: range 0 to 100 with increment 20
     * gives six labels, 0 through 100; on a log axis from 1 to 1000 with base 10 it gives 1, 10,
     * 100, 1000.
     */
    private List getAxisLabelDimList() {
        List dimList = null;
        BigDecimal increment = calculateIncrementValue();
        if (increment.doubleValue() <= 0) {
            return  dimList;
        }
        dimList= new ArrayList();
        BigDecimal min = new BigDecimal(Double.toString(minValue));
        BigDecimal st = increment;
        double divide_unit = 1;
        String showUnit = getShowUnit();
        if (IFStringUtils.isNotEmpty(showUnit)) {
            // The label text is divided by this unit factor; with a factor of 10, the value 20 is
            // formatted as 2.
            divide_unit = IFAxisHelper.getDivideUnit(showUnit);
        }
        if(isLog()) {
            // A log scale cannot start at 0, so the minValue field itself is set to 1 and later
            // callers also see 1.
            if(minValue == 0) {
                minValue = 1;
                min = new BigDecimal(Double.toString(minValue));
            }
        }
        // Reassigned after the log adjustment, so st and the loop use the checked increment.
        increment = checkIncrementNotTooSmall(increment, (maxValue - minValue));
        st = increment;
        for (double d = minValue; d <= maxValue; ) {
            // Only the label text is scaled by the unit factor; d keeps the raw value for loop
            // control.
            BigDecimal mv = min.multiply(new BigDecimal(Double.toString(1 / divide_unit)));
            IFChartDimension dim = getAxisLabelDim(value2String(mv.doubleValue()));
            dimList.add(dim);
            if (isLog()) {
                min = min.multiply(st);
            } else {
                min = min.add(st);
            }
            if (isLog()) {
                d *= increment.doubleValue();
            } else {
                d += increment.doubleValue();
            }
        }
        return dimList;
    }

    /**
     * For linear axes, an increment so small that more than MAX_TICK steps fit in the range is
     * replaced by the sampling step. Example: range 1,000,000 with increment 100 gives 100 × 1000
     * = 100,000 < 1,000,000, so the increment becomes getTickSamplingTime().
     */
    private BigDecimal checkIncrementNotTooSmall(BigDecimal increment, double allValue) {
        if(!isLog()) {
            BigDecimal inValue = increment.multiply(new BigDecimal(MAX_TICK));
            if (inValue.doubleValue() < allValue) {
                increment = new BigDecimal(getTickSamplingTime());
            }
        }
        return  increment;
    }

    /**
     * Largest label size used to place and reserve room for the unit label; unlike
     * getMaxLabelWidthAndInitStartEndLabelDim it takes the opposite side of each label from
     * shouldBeHeight, and it ignores the data tip setting.
     */
    private double getMaxLabelWidth() {
        double maxLabelWidth = 0;
        if(!isShowAxisLabel) {
            return maxLabelWidth;
        }
        maxLabelWidth = LABEL_WIDTH;
        List dimList = getAxisLabelDimList();
        if(dimList == null || dimList.isEmpty()){
            return maxLabelWidth;
        }
        int dimListSize = dimList.size();
        for (int i = 0; i < dimListSize; i++) {
            IFChartDimension dim = (IFChartDimension) dimList.get(i);
            double mw;
            mw = shouldBeHeight() ? dim.getWidth() : dim.getHeight();
            maxLabelWidth = mw < maxLabelWidth ? maxLabelWidth : mw;
        }
        return maxLabelWidth;
    }

    /**
     * A custom main unit uses tickLength as the step, a log axis uses the log base as a
     * multiplier, and otherwise IFAxisHelper picks a step for the range.
     */
    private BigDecimal calculateIncrementValue() {
        BigDecimal increment;
        if(isCustomMainUnit()) {
            // new BigDecimal(double) keeps the exact binary value of tickLength, while the other
            // branches go through Double.toString.
            increment = new BigDecimal(tickLength);
        } else if(isLog()) {
            increment = new BigDecimal(Double.toString(getBaseLog()));
        } else {
            increment = IFAxisHelper.calculateIncrement(minValue, maxValue);
        }
        return increment;
    }

    /**
     * 计算定位数label的宽和高.
     *
     */
    protected void dealAlertLabelWidth() {
        // Reset so labels from an earlier pass or a removed alert do not keep the margins wide.
        maxLeftAlert = 0;
        maxRightAlert = 0;
        // Expects getAlertValues() to return an array; this loop reads its length with no null
        // check.
        for (int index = 0; index < getAlertValues().length; index++) {
            IFChartAlertValueGlyph avGlyph = getAlertValues()[index];
            IFChartTextAttr textAttr = new IFChartTextAttr();
            textAttr.setFont(avGlyph.getAlertFont());
            String content = avGlyph.getAlertContent();
            //如果支持折行, 定位数的宽度不能超过整个表格的12%
            if (isNeedAutoWrap()) {
                //需要注意的是，这里虽然设置了textAttr，但是只设置了字体，是次要属性
            }
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(content, textAttr);
            // Uses plot zero bounds, so they must be set before this runs whenever alerts exist.
            // Example: a 500-wide plot caps labels at 60, so an 80-wide label counts as 60 and, on
            // a vertical axis, takes 64.
            double maxWidth = getPlotZeroBounds().getWidth() * ALERT_LABEL_MAX_WIDTH_PERCENT;
            dim.setWidth((dim.getWidth() > maxWidth) ? maxWidth : dim.getWidth());
            // On vertical axes the alert label sits beside the plot, so its width plus 4 matters;
            // on horizontal axes its height matters.
            double w = (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) ? (dim.getWidth() + 4) : dim.getHeight();
            // Alerts placed LEFT widen the left margin; any other position counts toward the right
            // margin.
            if (avGlyph.getAlertPosition() == IFPosition.LEFT) {
                maxLeftAlert = Math.max(w, maxLeftAlert);
            } else {
                maxRightAlert = Math.max(w, maxRightAlert);
            }
        }
    }

    /**
     * 判断哪一侧的定位文字需要计算自动换行数据
     * @returns 是否需要自动换行
     */
    public boolean isNeedAutoWrap() {
        // True only for a vertical axis once plotZeroBounds has been set.
        return ((getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) && plotZeroBounds != null);
    }

    /**
     * 获取位置映射除了label的label宽窄
     *
     * @param plotBounds 绘图区域的范围
     * @return label宽度
     */
    @Override
    protected double getCateLabelWidth(IFChartRect plotBounds) {
        // Only the 3D case (a cube is present) is computed here: the widest label plus a gap on
        // each side, at least DEFAULT_WIDTH, at most 28% of the plot. Example: label 50 gives 66,
        // and a plot 200 wide caps it at 56.
        double width;
        if (getCubic() == null) {
            width = super.getCateLabelWidth(plotBounds);
        } else {
            double labelWidth = getMaxLabelWidthAndInitStartEndLabelDim() + 2 * LABEL_GAP;
            labelWidth = Math.max(DEFAULT_WIDTH, labelWidth);
            width = shouldBeHeight() ?
                    Math.min(plotBounds.getHeight() * MAX_LABEL_PERCENT, labelWidth)
                    : Math.min(plotBounds.getWidth() * MAX_LABEL_PERCENT, labelWidth);
        }
        return width;
    }

    @Override
    public void calculateAxisLengthUnit() {
        if(isLog()) {
            // Counts how many powers of the main unit lie between min and max. Example: min 1, max
            // 1000, main unit 10 gives 3, so an axis 300 long has 100 per decade.
            double maxMin = Math.log(maxValue)/Math.log(getMainUnit()) - Math.log(minValue)/Math.log(getMainUnit());
            unitLength = axisLength/maxMin;
        } else if((maxValue - minValue) > 0){
            unitLength = axisLength / (maxValue - minValue);
        }
    }

    @Override
    public double getCrossValue() {
        return minValue;
    }

    @Override
    public double getCrossValueInPlot() {
        // A log axis crosses at 1 because log(1) is 0.
        return isLog() ? 1 : 0;
    }

    @Override
    public double getArrowValue() {
        return maxValue;
    }

    @Override
    public IFPoint2D getPointInBounds(double v) {
        // Linear values are clamped into the axis range; log values with a positive minimum pass
        // through unclamped to getPoint2D.
        if(!isLog() || !(getCrossValue() > 0)) {
            //为提高逻辑鲁棒性，对超出坐标轴范围的值先做处理
            if(v < getCrossValue()) {
                v = getCrossValue();
            }
            if(v > getArrowValue()) {
                v = getArrowValue();
            }
        }
        return getPoint2D(v);
    }

    /**
     * 根据值获得点的位置
     * @param v ,需要在最大最小值之间
     * @return 点的大体位置，不是精确位置
     */
    @Override
    public IFPoint2D getPoint2D(double v) {
        // A log axis with a non-positive minimum falls through to linear mapping.
        if(isLog() && getCrossValue() > 0) {
            if(v <= LOG_MIN) {
                v = getCrossValue() ;
            }
            // Converts v to a distance in powers of the main unit from the cross value, the same
            // measure unitLength was derived from.
            v = (Math.log(v) - Math.log(getCrossValue()))/Math.log(getMainUnit());
        } else {
           v -= getCrossValue();
        }
        // Example: linear axis with min 0, unitLength 3 and v 10 gives det 30; a vertical axis
        // that is not reversed moves up, to originY - 30.
        double det = unitLength * v;
        double detY = (isAxisReversed() ? det : -det);
        double detX = (isAxisReversed() ? -det : det);
        return (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) ? new IFPoint2D(originPoint.getX(), originPoint.getY() + detY) : new IFPoint2D(originPoint.getX() + detX, originPoint.getY());
    }

    /**
     * 计算轴刻度采样间隔时间
     */
    @Override
    public int getTickSamplingTime() {
        int n = 1;
        double ni = (getMaxValue() - getMinValue())/tickLength;
        // On log axes ni becomes the decade count i where 10^i < range < 10^(i+1), instead of the
        // number of linear ticks.
        if(isLog()) {
            double v = Math.abs(getMaxValue() - getMinValue());
            for(int i = 0; Math.pow(BASE_LOG, i) < v; i++) {
                if(Math.pow(BASE_LOG, i + 1) > v) {
                    ni = i;
                    break;
                }
            }
        }
        // Axes of 15 pixels or less keep n at 1.
        while (axisLength > 15 && (axisLength / Math.ceil(ni / n)) < 15) {
            n++;
            if (n > MAX_TICK) {
                // Past MAX_TICK tries, the step falls back to ni / 20, cut to an int.
                n = (int) (ni / TICK_NUMBER);
                break;
            }
        }
        return n;
    }

    @Override
    public void draw4ThreeD(Canvas canvas, Paint paint) {
        canvas.save();
        // Corner 4 of the cube is the origin for all 3D axis drawing; the translate back followed
        // by restore leaves the canvas as it was.
        IFPoint2D p = getCubic().getPoints()[4];
        canvas.translate((float) p.getX(), (float) p.getY());
        drawValueAxisBackground(canvas, paint);
        drawAxisGrid(canvas, paint);
        // Clears the grid paint state before labels are drawn.
        paint.reset();
        drawTickLabel(canvas, paint);
        drawAxisTitle(canvas, paint);
        drawAfterPlot4AlertValues(canvas, paint);
        //还原绘图区域的变化
        canvas.translate((float) -p.getX(), (float) -p.getY());
        canvas.restore();
    }

    private void drawValueAxisBackground(Canvas canvas, Paint paint) {
        // Gray gradient from the darker shade at the axis start to the lighter shade at its end;
        // only LEFT and BOTTOM axes get a background.
        int bs = Color.rgb(212, 212, 212);
        int ds = Color.rgb(247, 247, 247);
        IFChartRect bounds = getBounds();
        if (position == IFPosition.LEFT) {
            IFPoint2D new_name = new IFPoint2D(bounds.getX(), bounds.getY() + bounds.getHeight());
            IFPoint2D p2 = new IFPoint2D(bounds.getX(), bounds.getY());
            Shader shader = new LinearGradient((float) new_name.getX(), (float) new_name.getY(), (float) p2.getX(), (float) p2.getY(), bs, ds,
                    Shader.TileMode.REPEAT);
            paint.setShader(shader);
            bounds.paint(canvas, paint);
        } else if (position == IFPosition.BOTTOM) {
            IFPoint2D new_name = new IFPoint2D(bounds.getX(), bounds.getY());
            IFPoint2D p2 = new IFPoint2D(bounds.getX() + bounds.getWidth(), bounds.getY());
            Shader shader = new LinearGradient((float) new_name.getX(), (float) new_name.getY(), (float) p2.getX(), (float) p2.getY(), bs, ds,
                    Shader.TileMode.REPEAT);
            paint.setShader(shader);
            bounds.paint(canvas, paint);
        }
        // Removes the shader so later drawing with this paint is not filled with the gradient.
        paint.reset();
    }

    @Override
    public void drawAxisGrid(Canvas canvas, Paint paint) {
        if(axisLength <= 15) {
            return;
        }
        int timeNeed = getTickSamplingTime();
        // A color of 0 is fully transparent, so drawing is skipped along with a NONE style and a
        // non-positive unit.
        if (getMainGridStyle() != IFLine.NONE && getMainUnit() > 0 && getMainGridColor() != 0) {
            drawMainGridLine(canvas, paint, timeNeed);
        }
    }

    @Override
    protected void drawAfterPlot4AlertValues(Canvas canvas, Paint paint) {
        if (getAlertValues() == null ) {
            return;
        }
        dealWithAlertLinesLabel();
        // One bounds manager is shared by every alert in this pass and handed to each alert's
        // dealWithAlertLine.
        IFBoundsManager bm = new IFBoundsManager();
        for(int index = 0; index < getAlertValues().length; index++) {
            IFChartAlertValueGlyph chartAlertValue = getAlertValues()[index];
            chartAlertValue.dealWithAlertLine(bm);
            chartAlertValue.draw(canvas, paint);
        }
    }

    private void drawMainGridLine(Canvas canvas, Paint paint, int timeNeed) {
        canvas.save();
        paint.setColor(getMainGridColor());
        paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getMainGridStyle()));
        if (isLog()) {
            drawMainGridLineWithLog(canvas, paint);
        } else {
            drawMainGridLineWithGeneral(canvas, paint, timeNeed);
        }
        canvas.restore();
    }

    /**
     * Draws a line at each power of the main unit from the cross value up to maxValue. Example:
     * min 1, base 10, max 500 gives lines at 1, 10 and 100. A unit of 1 or less draws nothing,
     * since the value would not grow.
     */
    private void drawMainGridLineWithLog(Canvas canvas, Paint paint) {
        if (getMainUnit() > 1) {
            double i = getCrossValue();
            // Starts from the exponent of the minimum so each step moves to the next whole power.
            double n = Math.log(i)/Math.log(getMainUnit());
            while (i <= maxValue) {
                IFChartLine2D[] lines = getGridLine(i);
                for (int m = 0; m < lines.length; m++) {
                    // getGridLine may return null entries, which are skipped.
                    if (lines[m] != null) {
                        lines[m].draw(canvas, paint);
                    }
                }

                n++;
                i = Math.exp(Math.log(getMainUnit())*n);
            }
        }
    }

    /**
     * Steps by mainUnit × timeNeed in BigDecimal built from decimal strings, so fractional steps
     * do not drift. Example: min 0, unit 0.1, timeNeed 2 gives 0, 0.2, 0.4 exactly.
     */
    private void drawMainGridLineWithGeneral(Canvas canvas, Paint paint, int timeNeed) {
        BigDecimal rmv = new BigDecimal(Double.toString(minValue));
        BigDecimal rmu = new BigDecimal(Double.toString(getMainUnit() * timeNeed));
        double i = minValue;
        while (i <= maxValue) {
            IFChartLine2D[] lines = getGridLine(i);
            for (int m = 0; m < lines.length; m++) {
                if (lines[m] != null) {
                    lines[m].draw(canvas, paint);
                }
            }
            rmv = rmv.add(rmu);
            i = rmv.doubleValue();
        }
    }

    /**
     * 绘画轴线和刻度
     *
     */
    @Override
    protected void drawAxisLine(Canvas canvas, Paint paint) {
        // A zero-length range has nothing to draw, not even ticks.
        if (minValue == maxValue) {
            return;
        }
        canvas.save();
        IFLine axdStyle = getLineStyle();
        // Ticks are still drawn when the line itself is hidden by color 0 or a NONE style.
        if (getLineColor() != 0 && axdStyle != IFLine.NONE) {
            paint.setColor(getLineColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(axdStyle));
            IFChartLine2D axis = new IFChartLine2D(getPoint2D(minValue), getPoint2D(maxValue));
            axis.draw(canvas, paint);
            drawArrow(canvas, paint, getPoint2D(minValue), getPoint2D(maxValue));
        }
        drawTicks(canvas, paint);
        canvas.restore();
    }

    @Override
    protected void drawTicks(Canvas canvas, Paint paint) {
        //如果轴长太小, 则不需要画刻度值
        if(axisLength <= 15) {
            return;
        } else {
            paint.reset();
            paint.setStrokeWidth(1);
            // The sample count is passed only to linear ticks; log ticks step by whole powers.
            int timeNeed = getTickSamplingTime();
            if (isLog()) {
                drawTicks4Log(canvas, paint);
            } else if (maxValue > minValue) {
                drawTicks4General(canvas, paint, timeNeed);
            }
            // Drops tick stroke settings before labels are drawn.
            paint.reset();
            drawTickLabel(canvas, paint);
        }
    }

    private void drawTickLabel(Canvas canvas, Paint paint) {
        //如果轴长太小, 则不需要画刻度值
        if(axisLength <= 15) {
            return;
        }
        double divide_unit = 1;
        String showUnit = getShowUnit();
        if (IFStringUtils.isNotEmpty(showUnit) && isShowAxisLabel()) {
            divide_unit = IFAxisHelper.getDivideUnit(showUnit);
            // The unit text is drawn once per label pass, next to the axis end.
            drawUnitGlyph(canvas, paint, IFChartConstants.getUnitKey2Value(showUnit));
        }
        int labelC;
        // A positive label number fixes the step of ticks per label; otherwise the sampling step
        // is used. Example: tickLength 20 with labelC 2 puts labels at 0, 40, 80.
        if (getLabelNumber() > 0) {
            labelC = getLabelNumber();
        } else {
            labelC = getTickSamplingTime();
        }
        BigDecimal tickLengthT = new BigDecimal(Double.toString(tickLength));
        BigDecimal crement = new BigDecimal(Double.toString(labelC));
        if (isLog()) {
            drawLabel4Log(canvas, paint, divide_unit, tickLengthT, crement);
        } else if (maxValue > minValue && tickLength > 0) {
            drawLabel4General(canvas, paint, divide_unit, tickLengthT, crement);
        }
    }

    /**
     * Major log ticks, length 5, sit at each whole power of the main unit from the cross value to
     * maxValue.
     */
    private void drawTicks4Log(Canvas canvas, Paint paint) {
        if (getMainUnit() > 1) {
            double i = getCrossValue();
            double n = Math.log(i)/Math.log(getMainUnit());
            while (i <= maxValue) {
                IFChartLine2D line = getTickLine(i, 5, getTickMarkType());
                drawTickLine(canvas, paint, line);
                n++;
                i = Math.exp(Math.log(getMainUnit())*n);
            }
        }
        // Minor ticks, length 3, are drawn only when the secondary unit is above 1.
        if (getSecUnit() > 1) {
            double i = getCrossValue();
            int n = 0;
            while (i <= maxValue) {
                IFChartLine2D line = getTickLine(i, 3, getSecTickMarkType());
                drawTickLine(canvas, paint, line);
                i += n;
                n++;
            }
        }
    }


    /**
     * Major ticks start one step past minValue, leaving the axis start unmarked, and advance by
     * tickLength × timeNeed with double addition.
     */
    private void drawTicks4General(Canvas canvas, Paint paint, int timeNeed) {
        // 绘画主刻度
        if (tickLength > 0) {
            double tmp = tickLength * timeNeed;
            double i = minValue + tmp;
            while (i <= maxValue) {
                IFChartLine2D line = getTickLine(i, 5, getTickMarkType());
                drawTickLine(canvas, paint, line);
                i += tmp;
            }
        }

        // 绘画次刻度
        if (timeNeed <= 1 && smallTickLength > 0) {
            double i = minValue + smallTickLength;
            while (i <= maxValue) {
                IFChartLine2D line = getTickLine(i, 3, getSecTickMarkType());
                drawTickLine(canvas, paint, line);
                i += smallTickLength;
            }
        }
    }

    /**
     * Places the unit caption near the end of the axis. Vertical axes put it above the top (below
     * when reversed), offset by half the label font size; horizontal axes put it past the far end,
     * beyond half the widest label plus a gap, or before the start when reversed.
     */
    private void drawUnitGlyph(Canvas canvas, Paint paint, String showUnit) {
        // The caption uses a default text attribute rather than the axis text attribute.
        IFChartTextGlyph unitLabel = new IFChartTextGlyph(showUnit, new IFChartTextAttr());

        IFChartDimension unitD = unitLabel.preferredDimension();
        double maxLabelW = getMaxLabelWidth();

        IFChartRect bounds = null;
        IFChartTextAttr textAttr = getTextAttr();
        // Requires a text attribute with a font; only the font size is used here.
        double labelSize = textAttr.getFont().getSize();

        if(getPosition() == IFPosition.TOP) {
            if (axisReversed) {
                bounds = new IFChartRect(
                        getBounds().getX() - unitD.getWidth() - UNIT_GAP_LABEL - maxLabelW / 2 + UNIT_GAP_LABEL,
                        getBounds().getY() + (unitD.getHeight() / 2),
                        unitD.getWidth(), unitD.getHeight());
            } else {
                bounds = new IFChartRect(
                        getBounds().getX() + getBounds().getWidth() + maxLabelW / 2 + UNIT_GAP_LABEL,
                        getBounds().getY() + (unitD.getHeight() / 2),
                        unitD.getWidth(), unitD.getHeight());
            }
        } else if(getPosition() == IFPosition.LEFT) {
            if (axisReversed) {
                bounds = new IFChartRect(
                        getBounds().getX(),
                        getBounds().getY() + getBounds().getHeight() + UNIT_GAP_LABEL + labelSize / 2,
                        unitD.getWidth(), unitD.getHeight());
            } else {
                bounds = new IFChartRect(
                        getBounds().getX(),
                        getBounds().getY() - unitD.getHeight() - labelSize / 2,
                        unitD.getWidth(), unitD.getHeight());
            }
        } else if(getPosition() == IFPosition.BOTTOM) {
            if (axisReversed) {
                bounds = new IFChartRect(
                        getBounds().getX() - unitD.getWidth() - UNIT_GAP_LABEL - labelSize / 2,
                        getBounds().getY() - (unitD.getHeight() / 2),
                        unitD.getWidth(), unitD.getHeight());
            } else {
                bounds = new IFChartRect(
                        getBounds().getX() + getBounds().getWidth() + maxLabelW / 2 + UNIT_GAP_LABEL,
                        getBounds().getY() - (unitD.getHeight() / 2),
                        unitD.getWidth(), unitD.getHeight());
            }
        } else if(getPosition() == IFPosition.RIGHT) {
            if (axisReversed) {
                bounds = new IFChartRect(
                        getBounds().getX() + maxLabelW - unitD.getWidth() / 2,
                        getBounds().getY() + getBounds().getHeight() + UNIT_GAP_LABEL + labelSize / 2,
                        unitD.getWidth(), unitD.getHeight());
            } else {
                bounds = new IFChartRect(
                        getBounds().getX() + maxLabelW - unitD.getWidth() / 2,
                        getBounds().getY() - unitD.getHeight() - labelSize / 2,
                        unitD.getWidth(), unitD.getHeight());
            }
        }

        unitLabel.setBounds(bounds);
        unitLabel.draw(canvas, paint);
    }

    /**
     * 绘画刻度文字label(log)
     *
     * @param paint 画笔
     * @param divide_unit 除去单位流水
     * @param tickLengthT 主刻度大小
     * @param crement     跳过多少主刻度画一个标签，也可理解为标签集合的步长
     */
    private void drawLabel4Log(Canvas canvas, Paint paint, double divide_unit, BigDecimal tickLengthT, BigDecimal crement) {
        // Labels go at the cross value and are multiplied by tickLength raised to crement each
        // step. Example: cross value 1, tickLength 10, crement 1 gives 1, 10, 100 while those stay
        // at or below maxValue.
        if (getMainUnit() > 1) {
            BigDecimal rmv = new BigDecimal(Double.toString(getCrossValue()));
            // new BigDecimal(double) keeps the exact binary value of the power.
            BigDecimal rmu = new BigDecimal(Math.pow(tickLengthT.doubleValue(), crement.doubleValue()));
            for (double d = getCrossValue(); d <= maxValue; ) {
                double angle = 0;
                BigDecimal mv = rmv.multiply(new BigDecimal(Double.toString(1 / divide_unit)));
                String labelString = value2String(mv.doubleValue());
                // d is the raw value used to place the label; only the text is divided by the unit
                // factor.
                drawLabel(canvas, paint, d, angle, labelString);
                rmv = rmu.multiply(rmv);
                d = rmv.doubleValue();
            }
        }
    }

    /**
     * 绘制文字label(非log)
     *
     * @param paint 画笔
     * @param divide_unit 除去单位流水
     * @param tickLengthT 主刻度大小
     * @param crement     跳过多少主刻度画一个标签，也可理解为标签集合的步长
     */
    private void drawLabel4General(Canvas canvas, Paint paint, double divide_unit, BigDecimal tickLengthT, BigDecimal crement) {
        BigDecimal bigValue = new BigDecimal(Double.toString(minValue));
        // One bounds manager is shared by every label in this pass and handed to each drawLabel
        // call.
        IFBoundsManager labelPath = new IFBoundsManager();
        for (double d = minValue; d <= maxValue; ) {
            double angle = 0;
            BigDecimal unitValue = bigValue.multiply(new BigDecimal(Double.toString(1 / divide_unit)));
            String labelString = value2String(unitValue.doubleValue());
            drawLabel(canvas, paint, d, angle, labelString, labelPath);
            // Each step is tickLength × crement, added in BigDecimal so labels such as 0.1, 0.2,
            // 0.3 stay exact.
            bigValue = bigValue.add(tickLengthT.multiply(crement));
            d = bigValue.doubleValue();
        }
    }

    /**
     * 画警戒线前的预处理
     */
    private void dealWithAlertLinesLabel() {
        List alertLabelCenters = new ArrayList();
    }

    @Override
    protected IFChartRect getLabelBounds(double v, double offset, String labelString) {
        // The base class handles 2D; in 3D, no bounds can be made until plotLastBounds is set.
        if(getCubic() == null) {
            return super.getLabelBounds(v, offset, labelString);
        } else if(plotLastBounds == null) {
            return null;
        } else {
            IFChartRect bound = null;
            // offset shifts the value before mapping, so a label can sit between ticks.
            IFPoint2D centerP = getPoint2D(v + offset);
            IFChartTextAttr textAttr = getTextAttr();
            if(textAttr == null) {
                textAttr = new IFChartTextAttr();
            }
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
            IFPosition position = getPosition();
            double height = dim.getHeight();
            double width = dim.getWidth();
            // LEFT labels are centred in the axis band to the left of the point; BOTTOM labels sit
            // below it; any other position returns null.
            if(position == IFPosition.LEFT) {
                bound = new IFChartRect(centerP.getX() - getBounds().getWidth()/2 - width/2, centerP.getY() - height/2, width, height );
            } else if(position == IFPosition.BOTTOM){
                bound = new IFChartRect(centerP.getX() - width/2, centerP.getY() + bounds.getHeight()/2 - height/2, width, height );
            }
            return bound;
        }
    }

    /**
     * 向警戒线集合中添加一个对象(from:value to:chartAlertValue), 要求按照顺序从小到大添加.
     */
    private void addSingleAlertValueInOrder(Number value, List alertOrderList, IFChartAlertValueGlyph chartAlertValue) {
        // Null values and values outside the axis range are not added.
        if (value == null) {
            return;
        }
        double v = value.doubleValue();
        if (v >= getMinValue() && v <= getMaxValue()) {
            addAlertValueInOrder(alertOrderList, v, chartAlertValue);
        }
    }

    /**
     * Each entry is a two-element list of the value and its alert glyph; the new entry goes before
     * the first entry with a larger value, so equal values keep insertion order. Example: list
     * values 1, 5; adding 3 inserts at index 1, and adding 5 lands after the existing 5.
     */
    private void addAlertValueInOrder(List alertOrderList, double value, IFChartAlertValueGlyph chartAlertValue) {
        List valueList = new ArrayList();
        valueList.add(new Double(value));
        valueList.add(chartAlertValue);
        for (int i = 0; i < alertOrderList.size(); i++) {
            // 每个元素是一个List, 第一个值是value 第二个值是警戒线的对象
            List alertInfoList = (List) alertOrderList.get(i);
            double alertValue = IFUtils.string2Number(alertInfoList.get(0).toString()).doubleValue();
            if(alertValue > value) {
                alertOrderList.add(i, valueList);
                return;
            }
        }
        alertOrderList.add(valueList);
    }

    public double getModelAlertValue(IFChartAlertValueGlyph chartAlertValue, int index) {
        // Spreads alerts evenly as a share of the range, not offset by minValue. Example: range
        // 100 with 3 alerts gives 20, 40, 60 for indices 0 to 2.
        return (maxValue - minValue) * (index + 1) / (getAlertValues().length + 2);
    }


    @Override
    protected void calBoundsWithMoreLabel4Cate(IFChartRect bounds) {
        // The button size comes from IFHelper.calculateSize(40); when data tips are on, the plot
        // gives up the shortfall of the label width against it. Example: button 40 and label 25
        // take 15 from the axis side.
        float buttonSize = IFHelper.calculateSize(40);
        double labelWidth = getAxisLabelWidth();
        double dh = buttonSize > labelWidth ? buttonSize - labelWidth : 0;
        double dw = buttonSize > labelWidth ? buttonSize - labelWidth : 0;
        if (isSupportDataTip()) {
            switch (getPosition()) {
                case BOTTOM:
                    bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() - dh);
                    break;
                case TOP:
                    bounds.setRect(bounds.getX(), bounds.getY() + dh, bounds.getWidth(), bounds.getHeight() - dh);
                    break;
                case LEFT:
                    bounds.setRect(bounds.getX() + dw, bounds.getY(), bounds.getWidth() - dw, bounds.getHeight());
                    break;
                case RIGHT:
                    bounds.setRect(bounds.getX(), bounds.getY(), bounds.getWidth() - dw, bounds.getHeight());
                    break;
                default:
                    break;
            }
        }
    }
}
