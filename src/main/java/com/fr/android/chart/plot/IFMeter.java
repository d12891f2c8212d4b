/*
 * Lays out and colours a dial gauge for a single value, as the shared base for concrete meter
 * glyphs. Each draw first rebuilds the scale in the style (range, tick size and, in automatic
 * mode, three coloured zones), then recomputes the transient geometry (radius, centre, arc angles)
 * from the bounds and title size, picks the colour of the zone holding the value, and finally
 * draws the title above the dial. The style object is mutated in place on every draw, so its range
 * and intervals always reflect the latest value. Subclasses reuse the helpers for angle mapping,
 * interval limits, label sizing and number formatting.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.Locale;

public abstract class IFMeter extends IFSpecialGlyph implements IFAnimationSetter {
    protected IFMeterStyle meterStyle;
    protected double value;
    protected IFChartTextGlyph titleGlyph;
    protected IFChartRect bounds;
    protected IFChartArc2D meterShape;

    /**
     * Transient fields are recomputed on every draw by initTransientValue, so their values are
     * only meaningful after a draw has started.
     */
    protected transient IFChartDimension titleDim = new IFChartDimension(0, 0);
    protected transient double startAngle;
    protected transient double extentAngle;
    protected transient double radius;
    protected transient double meterMiddleX;
    protected transient double meterMiddleY;
    /**
     * Starts as the first automatic zone colour and is overwritten by dealChosenColor when the
     * value falls inside a zone.
     */
    protected int chosenColor = Color.rgb(252, 112, 112);

    protected IFChartDimension maxLabelDim;

    protected float factor = 1f;

    public IFMeter(IFChartTextGlyph title, double value, IFMeterStyle meterStyle) {
        setTitle(title);
        setValue(value);
        this.meterStyle = meterStyle;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public IFChartRect getBounds() {
        return this.bounds;
    }

    @Override
    public void draw(Canvas canvas, Paint graphics2D) {
        // Order matters: the scale and intervals must exist before the geometry and chosen colour
        // are derived from them.
        resetBeforeDraw();

        initTransientValue();
        // Drawing happens in coordinates local to the bounds; the matching negative translate at
        // the end restores the canvas.
        canvas.translate((float) bounds.getX(), (float) bounds.getY());

        if (titleGlyph != null && meterStyle.isShowCategoryTitle()) {
            // Centres the title horizontally on the dial and places it 7 pixels above the top of
            // the circle (centre Y minus radius).
            titleGlyph.setBounds(new IFChartRect(meterMiddleX - titleDim.getWidth() / 2, meterMiddleY - titleDim.getHeight() - radius - 7, titleDim.getWidth(), titleDim.getHeight()));
            graphics2D.reset();
            getTitle().draw(canvas, graphics2D);

        }
        canvas.translate((float) -bounds.getX(), (float) -bounds.getY());
    }

    public void resetBeforeDraw() {
        // Design type 0 is the automatic mode: the range is derived from the value. For value 100
        // with order 0 the end is first 150, the tick size becomes 20, and resetAutoMax then
        // widens the end to 20 × 9 = 180.
        if (meterStyle.getDesignType() == 0) {
            meterStyle.clearAllInterval();
            if (value < 0) {
                // Negative values get a range ending at 0 with three times the value as start,
                // e.g. −10 gives −30..0 before the tick-size rounding.
                meterStyle.setStartValue(new BigDecimal(value * 3));
                meterStyle.setEndValue(new BigDecimal(0));
                double tickSize = getTickSize();
                meterStyle.setTickSize(new BigDecimal(tickSize));
                resetAutoMax4Negative();
            } else {
                meterStyle.setStartValue(new BigDecimal(0));
                meterStyle.setEndValue(new BigDecimal(value * 3 / 2));
                double tickSize = getTickSize();
                meterStyle.setTickSize(new BigDecimal(tickSize));
                resetAutoMax();
            }
        } else {
            // In custom mode the range comes from the user intervals; only the tick size is
            // recalculated.
            resetCustomMax();
            double tickSize = getTickSize();
            meterStyle.setTickSize(new BigDecimal(tickSize));
        }
    }

    /**
     * 自定义模式下的最大值和最小值
     */
    protected void resetCustomMax() {
        int intervalCount = meterStyle.getIntervalCount();
        // Needs at least one interval and relies on the intervals being stored in ascending order,
        // since it reads only the first and last.
        meterStyle.setEndValue(meterStyle.getInterval(intervalCount - 1).getEndValue());
        meterStyle.setStartValue(meterStyle.getInterval(0).getBeginValue());
    }

    /**
     * 自动模式下，从0开始把刻度范围三等分为固定颜色的分区
     */
    protected void resetAutoMax() {
        String areaName = IFInternationalUtil.getString("fr_chart_dashboard_area");

        if (meterStyle.getDesignType() == 0) {
            meterStyle.clearAllInterval();

            double minV = 0;
            // The end is nine ticks (scaled by the order factor) above zero, using the tick size
            // just stored. With tick 20 and factor 1, maxV = 180 and the zones are 0–60, 60–120
            // and 120–180.
            double maxV = minV + meterStyle.getTickSizeFormula() * (IFMeter.INTERVAL) * getOrder();

            meterStyle.setStartValue(new BigDecimal(minV));
            meterStyle.setEndValue(new BigDecimal(maxV));

            IFMeterInterval interval0 = new IFMeterInterval(areaName, new BigDecimal("" + minV), new BigDecimal("" + maxV / 3));
            interval0.setBackgroundColor(Color.rgb(252, 112, 112));
            meterStyle.addInterval(interval0);

            IFMeterInterval interval1 = new IFMeterInterval(areaName, new BigDecimal("" + maxV / 3), new BigDecimal("" + maxV * 2 / 3));
            interval1.setBackgroundColor(Color.rgb(255, 226, 50));
            meterStyle.addInterval(interval1);

            IFMeterInterval interval2 = new IFMeterInterval(areaName, new BigDecimal("" + maxV * 2 / 3), new BigDecimal("" + maxV));
            interval2.setBackgroundColor(Color.rgb(124, 224, 145));
            meterStyle.addInterval(interval2);
        }
    }

    /**
     * 自动模式下，以0为终点把负数刻度范围三等分为固定颜色的分区
     */
    protected void resetAutoMax4Negative() {
        String areaName = IFInternationalUtil.getString("fr_chart_dashboard_area");

        if (meterStyle.getDesignType() == 0) {
            meterStyle.clearAllInterval();

            double maxV = 0;
            // Mirror of resetAutoMax. With tick 4 the start is −36 and the zones are −36..−24
            // (red), −24..−12 (yellow) and −12..0 (green).
            double minV = maxV - meterStyle.getTickSizeFormula() * (IFMeter.INTERVAL) * getOrder();

            meterStyle.setStartValue(new BigDecimal(minV));
            meterStyle.setEndValue(new BigDecimal(maxV));

            IFMeterInterval interval0 = new IFMeterInterval(areaName, new BigDecimal("" + minV), new BigDecimal("" + minV * 2 / 3));
            interval0.setBackgroundColor(Color.rgb(252, 112, 112));
            meterStyle.addInterval(interval0);

            IFMeterInterval interval1 = new IFMeterInterval(areaName, new BigDecimal("" + minV * 2 / 3), new BigDecimal("" + minV / 3));
            interval1.setBackgroundColor(Color.rgb(255, 226, 50));
            meterStyle.addInterval(interval1);

            IFMeterInterval interval2 = new IFMeterInterval(areaName, new BigDecimal("" + minV / 3), new BigDecimal("" + maxV));
            interval2.setBackgroundColor(Color.rgb(124, 224, 145));
            meterStyle.addInterval(interval2);
        }
    }


    protected IFChartDimension getCurrentValueDim() {
        // The value is scaled by the order factor and rounded to two decimals before measuring, so
        // the size matches the displayed text.
        double v = dealWithDoubleValue(this.value / getOrder());
        String value = String.valueOf(v);

        IFChartTextAttr markAttr = meterStyle.getValueTextAttr();
        return IFGlyphUtils.calculateTextDimensionWithNoRotation(value, markAttr);
    }


    /**
     * 刻度值的最大宽度
     */
    public IFChartDimension getTickLabelDim() {

        double ord = getOrder();
        // Labels are measured in scaled units with a default text attribute. The loop walks every
        // tick from start to end and keeps the widest dimension.
        double minV = meterStyle.getStartValueResult() / ord;
        double maxV = meterStyle.getEndValueFormula() / ord;
        double tickSize = meterStyle.getTickSizeFormula();

        double d;

        IFChartDimension maxDim = new IFChartDimension();

        IFChartTextAttr textAttr = new IFChartTextAttr();


        for (d = minV; d <= maxV; d += tickSize) {

            String pStr = String.valueOf(d).trim();
            IFChartDimension nd = IFGlyphUtils.calculateTextDimensionWithNoRotation(pStr, textAttr);
            if (nd.getWidth() > maxDim.getWidth()) {
                maxDim = nd;
            }
        }
        return maxDim;
    }


    /**
     * 将double型num转化以#号半角保留两位小数
     *
     * @return 最多保留两位小数的double型num
     */
    protected double dealWithDoubleValue(double num) {

        // US symbols force '.' as decimal separator so the result can be parsed back to a double
        // regardless of device locale; e.g. 3.14159 becomes "3.14" and then 3.14.
        DecimalFormat decimalFormat = new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US));
        String strResult = decimalFormat.format(num);
        return IFStringUtils.string2Double(strResult);
    }

    protected String dealWithDisplayValue(double num) {
        String result;
        // Whole numbers are printed without a decimal part (5.0 as "5"), others with up to two
        // decimals.
        if (num == (int) num) {
            Format f = IFFormatFactory.string2Format("##");
            result = f.format(num);
        } else {
            Format f = IFFormatFactory.string2Format("##.##");
            result = f.format(num);
        }
        return result;
    }

    protected double getOrder() {
        // Turns the style's order exponent into a divisor, e.g. order 3 gives 1000, so displayed
        // values are in thousands.
        return Math.pow(10, meterStyle.getOrder());
    }

    protected double getTickSize() {
        double gap;
        double ord = getOrder();
        // Finds a tick size so that nine ticks cover the scaled range. The seed BASE is grown by
        // factors of ten while the range is shrunk, then added to itself until it reaches the
        // range.
        if ((meterStyle.getEndValueFormula() - meterStyle.getStartValueResult()) / ord < TEN) {
            BigDecimal b1 = new BigDecimal(Double.toString(IFMeter.BASE));
            BigDecimal b2 = new BigDecimal(Double.toString(meterStyle.getEndValueFormula() / ord));
            BigDecimal b3 = new BigDecimal(Double.toString(meterStyle.getStartValueResult() / ord));
            BigDecimal dc1 = b2.subtract(b3);
            while (dc1.doubleValue() > INTERVAL / 9) {
                dc1 = dc1.divide(dc1, 10, BigDecimal.ROUND_HALF_EVEN);
                BigDecimal dc2 = new BigDecimal(Double.toString(10));
                b1 = b1.multiply(dc2);
            }
            BigDecimal base = b1;
            while (base.doubleValue() < b2.subtract(b3).doubleValue()) {
                base = base.add(b1);
            }
            gap = base.doubleValue() / INTERVAL;
        } else {
            // Example: range 0..150 with factor 1. dc shrinks 150→15→1.5→0.15 while base grows
            // 0.9→9→90. Then 90 and 180 are tried, and 180 / 9 gives a tick size of 20.
            double base = IFMeter.BASE;
            double maxV = meterStyle.getEndValueFormula() / ord;
            double minV = meterStyle.getStartValueResult() / ord;
            double dc = maxV - minV;
            while (dc > INTERVAL / 9) {
                dc = dc / TEN;
                base *= TEN;
            }
            dc = base;
            while (dc < maxV - minV) {
                dc += base;
            }
            gap = dc / INTERVAL;
        }
        return gap;
    }


    /**
     * For dials wider than a half circle, the arc reaches r·sin((angle−180)/2) below the centre,
     * so the height needed is r(1+sin). For 270° that is 1.707r, giving r = ph / 1.707.
     */
    private void calculateRadius(int meterAngle, double width, double ph) {
        if (meterAngle == IFMeter.CIR) {
            radius = Math.min(width, ph) / 2;
        } else if (meterAngle >= IFMeter.PIE) {
            radius = Math.min(ph / (1 + Math.sin((meterAngle - IFMeter.PIE) / 2 * Math.PI / 180)), width / 2);
        } else {
            radius = Math.min(ph, width / 2);
        }
        // When the dial is tall relative to the space, the centre is pushed down by the title
        // height. Otherwise it is centred vertically in the available height.
        if (radius > ph / 2) {
            meterMiddleY = radius + titleDim.getHeight();
        } else {
            meterMiddleY = (ph) / 2;
        }
    }

    protected void adjustRadius(double width, double ph) {
        int meterAngle = getMeterStyle().getMeterAngle();
        double curValHeight = getCurrentValueDim().getHeight();
        // The current-value label sits 0.18·radius below the centre. If it would overflow the
        // bounds, the usable height is reduced by the overflow and the radius recomputed.
        double labelHeight = radius * CURRENT_GAP + curValHeight;
        if (meterMiddleY + labelHeight > bounds.getHeight()) {
            ph -= (meterMiddleY + labelHeight - bounds.getHeight());
        }
        if (meterAngle == IFMeter.CIR) {
            radius = Math.min(width, ph) / 2;
        } else if (meterAngle > IFMeter.PIE) {
            radius = Math.min(ph / (1 + Math.sin((meterAngle - IFMeter.PIE) / 2 * Math.PI / 180)), width / 2);
        } else {
            radius = Math.min(ph, width / 2);
        }
        meterMiddleY = radius + titleDim.getHeight();
        // Keeps the centre at least at mid-height of the bounds.
        meterMiddleY = Math.max(meterMiddleY, bounds.getHeight() / 2);
    }


    protected void initTransientValue() {
        if (titleGlyph != null) {
            String title = titleGlyph.getText();
            // The title size must be known before the usable height ph is computed below.
            titleDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title, getMeterStyle().getTitleTextAttr());
        }
        // Snaps the configured sweep to one of three supported angles: up to 180 → 180, up to 270
        // → 270, otherwise a full circle.
        if (meterStyle.getMaxArrowAngle() <= IFMeter.PIE) {
            meterStyle.setMeterAngle(IFMeter.PIE);
        } else if (meterStyle.getMaxArrowAngle() <= IFMeter.CHORD) {
            meterStyle.setMeterAngle(IFMeter.CHORD);
        } else {
            meterStyle.setMeterAngle(IFMeter.CIR);
        }

        double leftMargin = 6;
        double topMargin = 6;

        // 8 pixels of padding plus a 6-pixel margin are removed on each axis; the title height is
        // also taken from the vertical space.
        double width = bounds.getWidth() - METER_WIDTH_OFF - leftMargin;
        double ph = bounds.getHeight() - METER_WIDTH_OFF - topMargin - titleDim.getHeight();
        double brethWidth = bounds.getWidth() / 2;
        meterMiddleX = brethWidth;

        if (meterStyle.getMeterAngle() == CIR) {
            radius = Math.min(width, ph) / 2;
        } else {
            calculateRadius(getMeterStyle().getMeterAngle(), width, ph);
        }

        meterMiddleY = radius + titleDim.getHeight();
        adjustRadius(width, ph);
        calculateMeterShape();
        dealChosenColor();
    }


    private void dealChosenColor() {
        // Values above the range take the last zone's colour. Otherwise the first zone whose
        // closed range contains the value wins, so a value on a shared boundary gets the lower
        // zone. If none matches, the previous colour is kept.
        if (value > meterStyle.getEndValueFormula()) {
            IFMeterInterval in = meterStyle.getInterval(meterStyle.getIntervalCount() - 1);
            chosenColor = in.getBackgroundColor();
            return;
        }
        for (int i = 0; i < meterStyle.getIntervalCount(); i++) {
            IFMeterInterval in = meterStyle.getInterval(i);
            if (value >= in.getStartValueResult() && value <= in.getEndValueResult()) {
                chosenColor = in.getBackgroundColor();
                return;
            }
        }
    }

    protected void calculateMeterShape() {
        startAngle = valueToAngle(meterStyle.getStartValueResult(), getMeterStyle().getMeterAngle());
        extentAngle = valueToAngle(meterStyle.getEndValueFormula(), getMeterStyle().getMeterAngle()) - startAngle;

        // Only the 180° dial is trimmed by 5 degrees at each end; the wider dials use the full
        // arc.
        if (meterStyle.getMeterAngle() < METER_ANOTHER_ANGLE) {
            meterShape = new IFChartArc2D(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius, startAngle + OFF_ANGLE, startAngle + extentAngle - OFF_ANGLE, true);
        } else {
            meterShape = new IFChartArc2D(meterMiddleX - radius, meterMiddleY - radius, 2 * radius, 2 * radius, startAngle, startAngle + extentAngle, true);
        }

    }

    @Override
    public IFShape getShape() {
        return this.bounds;
    }

    /**
     * Maps a value linearly onto degrees, start value at meterAngle/2 + 90 and decreasing with the
     * value. For 180° the start maps to 180 and the end to 0; for 270° they map to 225 and −45.
     */
    protected double valueToAngle(double value, int meterAngle) {
        double value2 = value - getMeterStyle().getStartValueResult();
        double basicAngle = meterAngle / 2 + BASIC_ANGLE;
        return basicAngle - value2 / (getMeterStyle().getEndValueFormula() - getMeterStyle().getStartValueResult()) * meterAngle;
    }


    protected double deal4Begin(int i, IFMeterInterval interval) {
        double intervalCount = meterStyle.getIntervalCount();
        // Without an explicit begin value, intervals split the range evenly. For range 0..90 with
        // three intervals, interval 1 starts at 30 (and ends at 60 in deal4End). Results are
        // clamped to the range.
        double start = meterStyle.getStartValueResult() + (meterStyle.getEndValueFormula() - meterStyle.getStartValueResult()) * i / intervalCount;
        Number beginValue = interval.getBeginValue();
        if (beginValue != null) {
            start = beginValue.doubleValue();
        }
        if (start < meterStyle.getStartValueResult()) {
            start = meterStyle.getStartValueResult();
        }
        return start;
    }

    protected double deal4End(int i, IFMeterInterval interval) {
        double intervalCount = meterStyle.getIntervalCount();
        double end = meterStyle.getStartValueResult() + (meterStyle.getEndValueFormula() - meterStyle.getStartValueResult()) * (i + 1) / intervalCount;
        Number endValue = interval.getEndValue();
        if (endValue != null) {
            end = endValue.doubleValue();
        }
        if (end > meterStyle.getEndValueFormula()) {
            end = meterStyle.getEndValueFormula();
        }
        return end;
    }


    protected IFChartDimension getValueTextDim(String value, IFChartTextAttr valueTextAttr, double radius) {
        float size = valueTextAttr.getFont().getSize();
        IFChartDimension valDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(value, valueTextAttr);
        // Shrinks the font one point at a time until the text fits within the radius. This changes
        // the font of the passed attribute itself, so the caller sees the reduced size afterwards.
        // A non-positive radius skips the loop.
        while (valDim.getWidth() > radius && radius > 0) {
            --size;
            valueTextAttr.getFont().setSize(size);
            valDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(value, valueTextAttr);
        }
        return valDim;
    }


    public void setMeterStyle(IFMeterStyle meterStyle) {
        this.meterStyle = meterStyle;
    }

    public IFMeterStyle getMeterStyle() {
        return this.meterStyle;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return this.value;
    }

    public void setTitle(IFChartTextGlyph title) {
        this.titleGlyph = title;
    }

    public void setMaxLabelDim(IFChartDimension maxLabelDim) {
        this.maxLabelDim = maxLabelDim;
    }

    public IFChartTextGlyph getTitle() {
        return this.titleGlyph;
    }

    @Override
    public void setFactor(float f) {
        factor = f;
    }

    /**
     * Sweep angles in degrees for half-circle, three-quarter and full-circle dials.
     */
    protected static final int PIE = 180;
    private static final int CHORD = 270;
    protected static final int CIR = 360;

    protected static final double BASIC_ANGLE = 90;
    private static final double METER_WIDTH_OFF = 8;
    private static final double METER_ANOTHER_ANGLE = 190;
    private static final double OFF_ANGLE = 5;
    /**
     * BASE seeds the tick-size search and INTERVAL is the number of ticks across the range.
     */
    private static final double BASE = 0.09;
    private static final double GAP_BASE = 0.07;
    private static final double CURRENT_GAP = 0.18;
    private static final int DEFAULT_HEIGHT = 250;
    private static final int INTERVAL = 9;
    private static final int TEN = 10;
    private static final int HUNDRED = 100;

    /**
     * Animation is not supported here: both getters return null and the setter ignores its
     * argument.
     */
    @Override
    public IFAnimationType getAnimationType() {
        return null;
    }

    @Override
    public void setAnimationType(IFAnimationType type) {

    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return null;
    }

}
