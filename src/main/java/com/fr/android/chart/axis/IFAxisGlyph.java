/*
 * Abstract base for a chart axis: it holds style, range and label settings (optionally read from
 * JSON), shrinks the plot rectangle to make room for labels and a title, places the axis against
 * that rectangle, maps data values to pixels, and draws ticks, labels, the arrow and the title.
 * Layout runs first through one of the dealPlotBounds methods, which mutate the passed rectangle
 * in place and set axisLabelWidth. Next, calculateAxisGlyph sets bounds, originPoint, axisLength
 * and axisGridLength, then asks the subclass for unit length. getPoint2D, label placement and
 * drawing all read that shared state, so they give nothing useful before calculateAxisGlyph has
 * run. Subclasses supply label measurement, min/max handling, the cross and arrow values, and
 * drawing of the axis line and grid.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Base64;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartAxisTitleGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;

import java.math.BigDecimal;
import java.text.Format;

import org.json.JSONObject;

public abstract class IFAxisGlyph extends IFSpecialGlyph {

    protected static final float TICK_WIDTH = 1.0f;
    /**
     * Outward extents, in pixels, of secondary and main ticks; getTickLengthShow uses them to
     * reserve room beside the axis.
     */
    protected static final int SEC_TICK_LENGTH = 3;
    protected static final int MAIN_TICK_LENGTH = 5;
    /**
     * Smallest pixel spacing getTickSamplingTime accepts between drawn ticks.
     */
    public static final double MIN_TICK_LENGTH = 15d;
    public static final int DEFAULT_SAMPLING_TIME = 1;

    /**
     * Labels may take at most 28% of the plot's width (left/right axes) or height (top/bottom
     * axes); getCateLabelWidth applies the cap.
     */
    protected static final double MAX_AXIS_LABEL_WIDTH = 0.28;
    protected static final double MAX_AXIS_LABEL_HEIGHT = 0.28;

    /**
     * Pixel position of getCrossValue() on the axis; getPoint2D measures every value from here,
     * and it stays null until init runs.
     */
    protected transient IFPoint2D originPoint;
    protected transient double axisLength;
    /**
     * Depth of the strip beside the axis reserved for labels plus gap plus tick, measured across
     * the axis; stays 8 until a dealPlotBounds method sets it.
     */
    protected transient double axisLabelWidth = 8;
    /**
     * Pixels per data unit; getPoint2D multiplies the value offset by it.
     */
    protected transient double unitLength;
    /**
     * Length of a grid line drawn across the plot from the axis, so the plot's extent
     * perpendicular to the axis.
     */
    protected transient double axisGridLength;
    /**
     * Label strip of the axis, set by init; draw does nothing while it is null.
     */
    protected transient IFChartRect bounds;
    protected transient IFChartRect plotZeroBounds;  //绘制图的区域还没去label的定义, axis Bounds是出去label后的bounds
    protected transient IFChartRect plotLastBounds;
    protected transient IFCubic threeDBase;
    /**
     * Sizes of the first and last labels; half of each may overhang the plot ends, which
     * dealPlotBoundsWithLabelInHorizontal and getShape account for.
     */
    protected transient IFChartDimension startLabelDim = new IFChartDimension(0, 0);
    protected transient IFChartDimension endLabelDim = new IFChartDimension(0, 0);

    /**
     * Preferred title size; stays zero unless calculateTitleDimension finds a visible title.
     */
    protected IFChartDimension titleDim = new IFChartDimension(0, 0);
    protected IFTickMark tickMarkType = IFTickMark.OUTSIDE;
    protected IFTickMark secTickMarkType = IFTickMark.INSIDE;
    protected IFPosition position = IFPosition.BOTTOM;
    protected boolean axisReversed = false;
    protected IFLine mainGridStyle = IFLine.NONE;
    protected int mainGridColor = 0;
    protected int lineColor = Color.rgb(176, 176, 176);
    protected IFLine lineStyle = IFLine.THIN;
    protected IFChartTextAttr textAttr = new IFChartTextAttr();
    protected int labelNumber = 0;
    protected boolean isShowAxisLabel = true;
    protected boolean isArrowShow = false;
    protected boolean isCustomMinValue = false;
    protected double minValue = 0;
    protected boolean isCustomMaxValue = false;
    protected double maxValue = 0;
    protected BigDecimal mainUnit = new BigDecimal("0");
    private boolean isCustomMainUnit = false;
    private boolean isCustomSecUnit = false;
    private double secUnit = 0;
    private String axisType = "";
    private boolean drawBetweenTick = false;
    private boolean isZoom = false;
    protected IFChartAxisTitleGlyph titleGlyph = null;

    /**
     * Main tick step in data units, returned by getMainUnit and used as the divisor for the tick
     * count in getTickSamplingTime.
     */
    public double tickLength = 0;
    public double smallTickLength = 0;

    /**
     * Snapshot of min, max and tick step taken by resetOldMinMax.
     */
    private double oldMin = 0;
    private double oldMax = 0;
    private double oldTick = 0;
    protected boolean isSupportDataTip = false;
    protected boolean showLabel = true;
    /**
     * Extra offset that dealLabelBounds sets when labels are centred on the data-tip button; the
     * title bounds methods push the title out by it.
     */
    protected double dataTipGap = 0;

    protected Format format;
    private transient IFCubic cubic;

    /**
     * Default grid colour is light grey, and grid lines are off.
     */
    public IFAxisGlyph() {
        mainGridColor = Color.rgb(192, 192, 192);
        mainGridStyle = IFLine.NONE;
    }

    /**
     * With null options every field keeps its declared default. Otherwise absent keys take the
     * org.json defaults: false, 0, an empty string, or NaN for optDouble, so a missing minValue
     * becomes NaN and a missing isShowAxisLabel turns labels off.
     */
    public IFAxisGlyph(JSONObject options) {
        if (options == null) {
            return;
        }
        titleGlyph = new IFChartAxisTitleGlyph(options.optJSONObject("titleGlyph"));
        isZoom = options.optBoolean("isZoom");
        axisReversed = options.optBoolean("axisReversed");
        tickMarkType = IFTickMark.parse(options.optInt("tickMarkType"));
        secTickMarkType = IFTickMark.parse(options.optInt("secTickMarkType"));
        position = IFPosition.parse(options.optInt("position"));
        mainGridStyle = IFLine.parse(options.optInt("mainGridStyle"));
        mainGridColor = IFHelper.rgb2Color(options.optString("mainGridColor"));
        lineColor = IFHelper.rgb2Color(options.optString("lineColor"));
        lineStyle = IFLine.parse(options.optInt("lineStyle"));
        textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));

        //format
        String pf = options.optString("format");
        // The format string is Base64 text decoded with the server encoding; if decoding or
        // parsing throws, format stays null and value2String falls back to the general number
        // format.
        try {
            format = IFFormatFactory.string2Format(new String(Base64.decode(pf.getBytes(), Base64.NO_WRAP), IFBaseFSConfig.SERVER_ENCODE));
        } catch (Exception e) {
            IFLogger.error("Error in String Decode");
        }

        labelNumber = options.optInt("labelNumber");
        isShowAxisLabel = options.optBoolean("isShowAxisLabel");
        isArrowShow = options.optBoolean("isArrowShow");
        isCustomMinValue = options.optBoolean("isCustomMinValue");
        minValue = options.optDouble("minValue");
        isCustomMaxValue = options.optBoolean("isCustomMaxValue");
        maxValue = options.optDouble("maxValue");
        isCustomMainUnit = options.optBoolean("isCustomMainUnit");
        tickLength = options.optDouble("tickLength");
        isCustomSecUnit = options.optBoolean("isCustomSecUnit");
        drawBetweenTick = options.optBoolean("drawBetweenTick");
        smallTickLength = options.optDouble("smallTickLength");
    }

    public abstract double getPreLeftWidth4DataSheet();//返回DataSheet中第一列需要的宽度

    public abstract void initMinMaxValue(double min, double max);

    public abstract double getCrossValue();

    public abstract double getArrowValue();

    /**
     * Records the current range and step so later code can compare against them.
     */
    public void resetOldMinMax() {
        oldMin = minValue;
        oldMax = maxValue;
        oldTick = tickLength;
    }

    protected void drawAfterPlot4AlertValues(Canvas canvas, Paint paint) {
    }

    /**
     * Computes the label depth: the capped widest label, plus a scaled 5 px gap only when labels
     * have size, plus the tick extent. It stores this as axisLabelWidth, then shrinks plotBounds
     * for the label strip and the title. Example: label 40, gap 5, outside main tick 5 gives 50.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        double cateLabelWidth = getCateLabelWidth(plotBounds);
        if (cateLabelWidth > 0) {
            cateLabelWidth += IFHelper.calculateSize(5);
        }

        cateLabelWidth += getTickLengthShow(); //label的宽度加上tick显示的长度

        setAxisLabelWidth(cateLabelWidth);
        calculateTitleDimension();
        // When no bounds exist yet, bounds becomes the same object as plotBounds, so the setRect
        // below also changes bounds.
        if (getBounds() == null) {
            setBounds(plotBounds);
        }
        calculateBoundsWidthOrientationAndTitle(plotBounds, cateLabelWidth, titleDim);
        calBoundsWithMoreLabel4Cate(plotBounds);
    }

    /**
     * Pulls the plot ends inward so that half of the first and last labels fits inside
     * plotZeroBounds; plotZeroBounds must be set beforehand.
     */
    public void dealPlotBoundsWithLabelInHorizontal(IFChartRect lastPlotBounds) {
        if (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) {
            dealPlotBoundsLabelLeftRight(lastPlotBounds);
        } else {
            dealPlotBoundsLabelTopBottom(lastPlotBounds);
        }
    }

    /**
     * Reserves room for the title only; the label depth passed is 0.
     */
    public void dealPlotBoundsWithAxisTitle(IFChartRect plotBounds) {
        calculateTitleDimension();
        if (getBounds() == null) {
            setBounds(plotBounds);
        }
        calculateBoundsWidthOrientationAndTitle(plotBounds, 0, titleDim);
    }

    /**
     * Same as dealPlotBoundsWithAxisLabel, except that a zero title size is used and bounds is
     * left alone.
     */
    public void dealPlotBoundsWithLabel(IFChartRect plotBounds) {
        double cateLabelWidth = getCateLabelWidth(plotBounds);
        if (cateLabelWidth > 0) {
            cateLabelWidth += IFHelper.calculateSize(5);
        }

        cateLabelWidth += getTickLengthShow(); //label的宽度加上tick显示的长度

        setAxisLabelWidth(cateLabelWidth);
        IFChartDimension tmpTitle = new IFChartDimension(0, 0);
        calculateBoundsWidthOrientationAndTitle(plotBounds, cateLabelWidth, tmpTitle);
        calBoundsWithMoreLabel4Cate(plotBounds);
    }

    /**
     * Top and bottom axes cap the label height against the plot height; left and right axes cap
     * the label width against the plot width. Example: plot height 300 allows at most 84.
     */
    protected double getCateLabelWidth(IFChartRect plotBounds) {
        double cateLabelWidth = getMaxLabelWidthAndInitStartEndLabelDim();
        if (shouldBeHeight()) {
            cateLabelWidth = Math.min(plotBounds.getHeight() * MAX_AXIS_LABEL_HEIGHT, cateLabelWidth);
        } else {
            cateLabelWidth = Math.min(plotBounds.getWidth() * MAX_AXIS_LABEL_WIDTH, cateLabelWidth);
        }
        return cateLabelWidth;
    }

    /**
     * Vertical axis. If half the top label is taller than the space between the plot top and
     * plotZeroBounds top, the plot top moves down by the shortfall. Example: half height 10 with 4
     * px of space moves it down 6 and shortens the height by 6.
     */
    private void dealPlotBoundsLabelLeftRight(IFChartRect lastPlotBounds) {
        double endHeight = endLabelDim.getHeight() / 2;
        double height = lastPlotBounds.getY() - plotZeroBounds.getY();
        if (endHeight > height) {
            lastPlotBounds.setRect(lastPlotBounds.getX(),
                    lastPlotBounds.getY() + endHeight - height,
                    lastPlotBounds.getWidth(),
                    lastPlotBounds.getHeight() - endHeight + height);
        }

        // At the bottom only the height shrinks, and only while the rounded gap to plotZeroBounds
        // bottom is positive.
        double startHeight = startLabelDim.getHeight() / 2;
        double start = (plotZeroBounds.getY() + plotZeroBounds.getHeight()
                - lastPlotBounds.getY() - lastPlotBounds.getHeight());
        if (startHeight > start && Math.round(start) > 0) {
            lastPlotBounds.setRect(lastPlotBounds.getX(),
                    lastPlotBounds.getY(),
                    lastPlotBounds.getWidth(),
                    lastPlotBounds.getHeight() - startHeight + start);

        }
    }

    /**
     * Horizontal axis: the right end narrows when half the last label overflows, and the left end
     * moves right when half the first label overflows.
     */
    private void dealPlotBoundsLabelTopBottom(IFChartRect lastPlotBounds) {
        double endWidth = endLabelDim.getWidth() / 2;
        double width = (plotZeroBounds.getX() + plotZeroBounds.getWidth()
                - lastPlotBounds.getX() - lastPlotBounds.getWidth());
        if (endWidth > width) {
            lastPlotBounds.setRect(lastPlotBounds.getX(),
                    lastPlotBounds.getY(),
                    lastPlotBounds.getWidth() - endWidth + width,
                    lastPlotBounds.getHeight());
        }

        double startWidth = startLabelDim.getWidth() / 2;
        double start = lastPlotBounds.getX() - plotZeroBounds.getX();
        if (startWidth > start) {
            lastPlotBounds.setRect(lastPlotBounds.getX() + startWidth - start,
                    lastPlotBounds.getY(),
                    lastPlotBounds.getWidth() - startWidth + start,
                    lastPlotBounds.getHeight());
        }
    }

    /**
     * Space the ticks take outside the axis line: the larger of the main and secondary extents.
     * Example: main OUTSIDE and secondary INSIDE give 5.
     */
    protected double getTickLengthShow() {
        return Math.max(
                getTickLength4Type(tickMarkType, MAIN_TICK_LENGTH),
                getTickLength4Type(secTickMarkType, SEC_TICK_LENGTH));
    }

    /**
     * OUTSIDE uses the full length and CROSS uses half, computed with integer division (5 gives 2,
     * 3 gives 1); INSIDE and any other type take no outside space.
     */
    private double getTickLength4Type(IFTickMark tickType, int tickLength) {
        double resulteShowTickLength = 0;
        switch (tickType) {
            case OUTSIDE:
                resulteShowTickLength = tickLength;
                break;
            case CROSS:
                resulteShowTickLength = tickLength / 2;
                break;
        }
        return resulteShowTickLength;
    }

    /**
     * When the title is missing or hidden, titleDim keeps whatever value it already had.
     */
    protected void calculateTitleDimension() {
        if (titleGlyph != null && titleGlyph.isVisible()) {
            titleDim = titleGlyph.preferredDimension();
        }
    }

    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds) {

    }

    /**
     * Shrinks plotBounds in place by the label depth plus title gap, where the gap is title size +
     * 5 or 0 when that size is 0. Left and right axes use the title width; top and bottom use its
     * height. LEFT and TOP also move the origin edge. Example: LEFT, label 50, title width 20
     * moves x by 75 and narrows the plot by 75.
     */
    private void calculateBoundsWidthOrientationAndTitle(IFChartRect plotBounds, double cateLabelWidth, IFChartDimension titleDim) {
        double plotX = plotBounds.getX();
        double plotY = plotBounds.getY();
        double plotW = plotBounds.getWidth();
        double plotH = plotBounds.getHeight();
        double preTitleWidthGap = 0.0;
        double preTitleHeightGap = 0.0;
        if (titleDim != null) {
            preTitleWidthGap = titleDim.getWidth() > 0 ? (titleDim.getWidth() + 5.0) : 0;
            preTitleHeightGap = titleDim.getHeight() > 0 ? (titleDim.getHeight() + 5.0) : 0;
        }
        switch (getPosition()) {
            case LEFT:
                plotX = plotX + preTitleWidthGap + cateLabelWidth;
                plotW = plotW - cateLabelWidth - preTitleWidthGap;
                break;
            case BOTTOM:
                plotH = plotH - cateLabelWidth - preTitleHeightGap;
                break;
            case RIGHT:
                plotW = plotW - cateLabelWidth - preTitleWidthGap;
                break;
            default:
                plotY = plotY + cateLabelWidth + preTitleHeightGap;
                plotH = plotH - cateLabelWidth - preTitleHeightGap;
                break;
        }

        plotBounds.setRect(plotX, plotY, plotW, plotH);
    }


    /**
     * Order matters: init sets origin, length and bounds, which calculateAxisLengthUnit then
     * relies on. The rectangle is kept by reference as plotLastBounds, which getLabelBounds
     * requires.
     */
    public void calculateAxisGlyph(IFChartRect bounds) {
        init(bounds);
        calculateAxisLengthUnit();
        plotLastBounds = bounds;
    }

    /**
     * 给坐标轴一些基础设置,方便片段复用
     */
    protected void init(IFChartRect plotBounds) {
        // Any position other than LEFT, BOTTOM or RIGHT takes the top-axis layout.
        switch (getPosition()) {
            case LEFT:
                leftCase(plotBounds);
                break;
            case BOTTOM:
                bottomCase(plotBounds);
                break;
            case RIGHT:
                rightCase(plotBounds);
                break;
            default:
                defaultCase(plotBounds);
                break;
        }
    }

    /**
     * Top axis: the label strip sits above the plot, and the origin is the top-left corner, or the
     * top-right corner when reversed.
     */
    private void defaultCase(IFChartRect plotBounds) {
        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        axisLength = plotBounds.getWidth();
        axisGridLength = plotBounds.getHeight();
        bounds = new IFChartRect(plotBounds.getX(), plotBounds.getY() - axisLabelWidth, plotBounds.getWidth(), axisLabelWidth);
        if (!axisReversed) {
            axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY());
        } else {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY());
        }

        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * Right axis: the strip sits right of the plot, and the origin is the bottom-right corner, or
     * the top-right corner when reversed so values grow downward.
     */
    private void rightCase(IFChartRect plotBounds) {
        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        axisLength = plotBounds.getHeight();
        axisGridLength = plotBounds.getWidth();

        bounds = new IFChartRect(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY(), axisLabelWidth, plotBounds.getHeight());
        if (!axisReversed) {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY() + plotBounds.getHeight());
        } else {
            axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY());
        }
        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * For a value axis with a cube set, the layout uses the cube's own coordinates starting at 0
     * and ignores axisReversed; the label strip is cut from the bottom of the cube's height.
     */
    private void bottomCase(IFChartRect plotBounds) {
        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        boolean isValueAxis = this instanceof IFValueAxisGlyph;
        if (getCubic() == null || !isValueAxis) {
            axisLength = plotBounds.getWidth();
            axisGridLength = plotBounds.getHeight();
            bounds = new IFChartRect(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight(), plotBounds.getWidth(), axisLabelWidth);
            if (!axisReversed) {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight());
            } else {
                axisZero = new IFPoint2D(plotBounds.getX() + plotBounds.getWidth(), plotBounds.getY() + plotBounds.getHeight());
            }
        } else {
            axisLength = getCubic().getWidth();
            axisGridLength = getCubic().getHeight() - axisLabelWidth;
            bounds = new IFChartRect(0, axisGridLength, axisLength, axisLabelWidth);
            axisZero = new IFPoint2D(0, axisGridLength);
        }
        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    /**
     * Left axis: the strip lies left of the plot. In the cube case the origin is shifted right by
     * the label depth and the strip starts at 0,0.
     */
    private void leftCase(IFChartRect plotBounds) {
        double axisLength;
        double axisGridLength;
        IFChartRect bounds;
        IFPoint2D axisZero;
        boolean isValueAxis = this instanceof IFValueAxisGlyph;

        if (getCubic() == null || !isValueAxis) {
            axisLength = plotBounds.getHeight();
            axisGridLength = plotBounds.getWidth();
            bounds = new IFChartRect(plotBounds.getX() - axisLabelWidth, plotBounds.getY(), axisLabelWidth, plotBounds.getHeight());
            if (!axisReversed) {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY() + plotBounds.getHeight());
            } else {
                axisZero = new IFPoint2D(plotBounds.getX(), plotBounds.getY());
            }

        } else {
            axisLength = getCubic().getHeight();
            axisGridLength = getCubic().getWidth() - axisLabelWidth;
            bounds = new IFChartRect(0, 0, axisLabelWidth, axisLength);
            axisZero = new IFPoint2D(axisLabelWidth, axisLength);
        }
        setAttr(bounds, axisZero, axisLength, axisGridLength);
    }

    private void setAttr(IFChartRect bounds, IFPoint2D axisZero, double axisLength, double axisGridLength) {
        setBounds(bounds);
        setOrigin(axisZero);
        setAxisLength(axisLength);
        setAxisGridLength(axisGridLength);
    }

    /**
     * A label's extent across the axis: height for top/bottom axes, width for left/right.
     */
    protected double getAxisLabelWidth(String label) {
        IFChartDimension dim = getAxisLabelDim(label);
        return shouldBeHeight() ? dim.getHeight() : dim.getWidth();
    }

    /**
     * A null label measures 0x0, and a missing text style falls back to a default style; the size
     * accounts for text rotation.
     */
    protected IFChartDimension getAxisLabelDim(String label) {
        if (label == null) {
            return new IFChartDimension(0, 0);
        }
        IFChartTextAttr textAttr = getTextAttr();

        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        return IFGlyphUtils.calculateTextDimensionWithRotation(label, textAttr);
    }

    protected abstract double getMaxLabelWidthAndInitStartEndLabelDim();

    protected boolean shouldBeHeight() {
        return getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM;
    }

    /**
     * Uses the configured Format when one is set, otherwise the chart's general number format.
     */
    public String value2String(double value) {
        Format format = getFormat();
        String string;
        if (format != null) {
            string = format.format(new Double(value));
        } else {
            string = IFBaseChartUtils.generalFormat(value);
        }
        return string;
    }

    public IFPoint2D getOrigin() {
        return originPoint;
    }

    protected void setOrigin(IFPoint2D zero) {
        originPoint = zero;
    }

    protected abstract void calculateAxisLengthUnit();

    public double getCrossValueInPlot() {
        return 0;
    }

    public double getAxisLength() {
        return axisLength;
    }

    public void setAxisLength(double len) {
        axisLength = len;
    }

    /**
     * 判断是否定义辅助单位
     * @param isCustomSecUnit
     */
    public void setCustomSecUnit(boolean isCustomSecUnit) {
        this.isCustomSecUnit = isCustomSecUnit;
    }

    protected boolean isCustomSecUnit() {
        return isCustomSecUnit;
    }

    //Axis上Tick间隔对应的长度
    public double getUnitLen() {
        return unitLength;
    }

    public void setUnitLen(double length) {
        unitLength = length;
    }

    protected double getAxisGridLength() {
        return axisGridLength;
    }

    protected void setAxisGridLength(double axisGridLength) {
        this.axisGridLength = axisGridLength;
    }

    public void setTitleGlyph(IFChartAxisTitleGlyph titleGlyph) {
        this.titleGlyph = titleGlyph;
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
        this.plotZeroBounds = plotZeroBounds;
    }

    public IFChartRect getPlotZeroBounds() {
        return plotZeroBounds;
    }

    public IFChartRect getPlotLastBounds() {
        return plotLastBounds;
    }


    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setCustomMinValue(boolean isCustomMinValue) {
        this.isCustomMinValue = isCustomMinValue;
    }

    protected boolean isCustomMinValue() {
        return isCustomMinValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setCustomMaxValue(boolean isCustomMaxValue) {
        this.isCustomMaxValue = isCustomMaxValue;
    }

    protected boolean isCustomMaxValue() {
        return isCustomMaxValue;
    }

    public void setZoom(boolean isZoom) {
        this.isZoom = isZoom;
    }

    public void setTickMarkType(IFTickMark tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public IFTickMark getTickMarkType() {
        return tickMarkType;
    }

    public void setSecTickMarkType(IFTickMark secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public IFTickMark getSecTickMarkType() {
        return secTickMarkType;
    }

    public void setMainGridStyle(IFLine mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public IFLine getMainGridStyle() {
        return mainGridStyle;
    }

    public void setMainGridColor(int mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public int getMainGridColor() {
        return mainGridColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }


    public boolean isAxisReversed() {
        return axisReversed;
    }

    public void setAxisReversed(boolean reversed) {
        this.axisReversed = reversed;
    }

    public void setLabelNumber(int labelNumber) {
        this.labelNumber = labelNumber;
    }

    public int getLabelNumber() {
        return labelNumber;
    }

    public void setArrowShow(boolean isArrowShow) {
        this.isArrowShow = isArrowShow;
    }

    public boolean isArrowShow() {
        return isArrowShow;
    }

    public void setShowAxisLabel(boolean isShowAxisLabel) {
        this.isShowAxisLabel = isShowAxisLabel;
    }

    public boolean isShowAxisLabel() {
        return isShowAxisLabel;
    }

    public boolean isLog() {
        return false;
    }

    public void setLog(boolean isLog) {
    }

    public boolean isPercentage() {
        return false;
    }

    public void setAxisType(String axisType) {
        this.axisType = axisType;
    }

    public String getAxisType() {
        return axisType;
    }

    /**
     * 主单位设置
     * @param tickLength
     */
    public void setMainUnit(BigDecimal tickLength) {
        this.tickLength = tickLength.doubleValue();
    }

    public double getMainUnit() {
        return tickLength;
    }

    public BigDecimal getBigDecimalMainUnit() {
        return mainUnit;
    }

    /**
     * 是否定义主单位
     * @param isCustomMainUnit
     */
    public void setCustomMainUnit(boolean isCustomMainUnit) {
        this.isCustomMainUnit = isCustomMainUnit;
    }

    public boolean isCustomMainUnit() {
        return isCustomMainUnit;
    }

    public IFChartDimension getTitleDim() {
        return titleDim;
    }

    /**
     * Clamps the value to the range from the cross value to the arrow value before mapping it.
     * Example: cross 0, arrow 100, value 130 maps as 100.
     */
    public IFPoint2D getPointInBounds(double value) {
        if (value < getCrossValue()) {
            value = getCrossValue();
        }
        return getPoint2D(value > getArrowValue() ? getArrowValue() : value);
    }

    /**
     * Pixel distance between two clamped values along the axis: the y difference for vertical
     * axes, the x difference for horizontal ones.
     */
    public double get2ValueLength(double start, double end) {
        IFPoint2D startPoint = getPointInBounds(start);
        IFPoint2D endPoint = getPointInBounds(end);
        return (position == IFPosition.LEFT || position == IFPosition.RIGHT) ? Math.abs(startPoint.getY() - endPoint.getY()) : Math.abs(startPoint.getX() - endPoint.getX());
    }

    public int getTickIndex4Value(int value) {
        return value;
    }

    /**
     * Returns an empty point before init has set the origin; for a position that is none of the
     * four sides the result is null.
     */
    public IFPoint2D getPoint2D(double value) {
        if (originPoint == null) {
            return new IFPoint2D();
        }

        IFPoint2D point = null;
        // 我们把任何坐标轴当成是一个水平向量来看
        double offset = value - getCrossValue();
        if (getPosition() == IFPosition.LEFT) {
            double starty = getBounds().getY();
            // 往上
            if (starty != originPoint.getY() && !isAxisReversed()) {
                point = new IFPoint2D(originPoint.getX(), originPoint.getY() - unitLength * offset);
            } else {
                // 往下
                point = new IFPoint2D(originPoint.getX(), originPoint.getY() + unitLength * offset);
            }
        } else if (getPosition() == IFPosition.RIGHT) {
            // Example: unitLength 2, offset 50, origin y 300 gives y 200 when not reversed, and
            // 400 when reversed.
            double delta = isAxisReversed() ? (unitLength * offset) : (-unitLength * offset);
            point = new IFPoint2D(originPoint.getX(), originPoint.getY() + delta);
        } else if (getPosition() == IFPosition.TOP || getPosition() == IFPosition.BOTTOM) {
            double delta = isAxisReversed() ? (-unitLength * offset) : (unitLength * offset);
            point = new IFPoint2D(originPoint.getX() + delta, originPoint.getY());
        }

        return point;
    }

    protected IFChartLine2D getTickLine(double value, int tickLength, IFTickMark tickMarkType) {
        IFPoint2D centerP = getPoint2D(value);
        return getTickLineByCenterPoint(centerP, tickLength, tickMarkType);
    }

    /**
     * CROSS spans tickLength pixels on both sides of the axis. INSIDE points into the plot (right
     * for LEFT, down for TOP, left for RIGHT, up otherwise) and OUTSIDE points the opposite way.
     * Any other type gives null, which drawTickLine skips.
     */
    protected IFChartLine2D getTickLineByCenterPoint(IFPoint2D centerP, int tickLength, IFTickMark tickMarkType) {
        IFChartLine2D line = null;
        IFPoint2D leftP = new IFPoint2D(centerP.getX() - tickLength, centerP.getY());
        IFPoint2D rightP = new IFPoint2D(centerP.getX() + tickLength, centerP.getY());
        IFPoint2D topP = new IFPoint2D(centerP.getX(), centerP.getY() - tickLength);
        IFPoint2D bottomP = new IFPoint2D(centerP.getX(), centerP.getY() + tickLength);
        if (tickMarkType == IFTickMark.CROSS) {
            IFPoint2D leftCenterP = new IFPoint2D(centerP.getX() - tickLength, centerP.getY());
            IFPoint2D rightCenterP = new IFPoint2D(centerP.getX() + tickLength, centerP.getY());
            IFPoint2D topCenterP = new IFPoint2D(centerP.getX(), centerP.getY() - tickLength);
            IFPoint2D bottomCenterP = new IFPoint2D(centerP.getX(), centerP.getY() + tickLength);
            line = (getPosition() == IFPosition.LEFT || getPosition() == IFPosition.RIGHT) ? new IFChartLine2D(leftCenterP, rightCenterP) : new IFChartLine2D(topCenterP, bottomCenterP);
        } else if (tickMarkType == IFTickMark.INSIDE) {
            line = getPosition() == IFPosition.LEFT ? new IFChartLine2D(centerP, rightP) :
                    (getPosition() == IFPosition.TOP ? new IFChartLine2D(centerP, bottomP) :
                            (getPosition() == IFPosition.RIGHT ? new IFChartLine2D(centerP, leftP) :
                                    new IFChartLine2D(centerP, topP)));
        } else if (tickMarkType == IFTickMark.OUTSIDE) {
            line = getPosition() == IFPosition.LEFT ? new IFChartLine2D(centerP, leftP) :
                    (getPosition() == IFPosition.TOP ? new IFChartLine2D(centerP, topP) :
                            (getPosition() == IFPosition.RIGHT ? new IFChartLine2D(centerP, rightP) :
                                    new IFChartLine2D(centerP, bottomP)));
        }
        return line;
    }

    public void setDrawBetweenTick(boolean drawBetweenTick) {
        this.drawBetweenTick = drawBetweenTick;
    }

    public boolean isDrawBetweenTick() {
        return drawBetweenTick;
    }

    public void setCubic(IFCubic cubic) {
        this.cubic = cubic;
    }

    public IFCubic getCubic() {
        return cubic;
    }

    public IFCubic getThreeDBase() {
        return threeDBase;
    }

    public void setThreeDBase(IFCubic base) {
        this.threeDBase = base;
    }

    public void setSecUnit(double smallTickLength) {
        this.secUnit = smallTickLength;
    }

    public double getSecUnit() {
        return secUnit;
    }

    public String getShowUnit() {
        return null;
    }

    /**
     * Measures the label, truncates it to fit, then measures again so that the shorter text is
     * positioned on its own size.
     */
    protected void drawLabel(Canvas canvas, Paint paint, double value, double offset, String labelString) {
        if (!isShowAxisLabel) {
            return;
        }
        IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
        String finalAxisLabelString = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
        labelBounds = getLabelBounds(value, offset, finalAxisLabelString);
        IFGlyphUtils.drawStrings(canvas, paint, finalAxisLabelString, textAttr, labelBounds);
    }

    /**
     * Builds the label one character at a time and measures each prefix with rotation. When a
     * prefix overflows, the last character kept is replaced by an ellipsis; with fewer than two
     * characters kept, only an ellipsis is returned. Example: if "Reven" overflows, the result is
     * "Rev…". Empty text yields an empty string.
     */
    protected String changeAxisLabelStringWithLabelBounds(String text, IFChartRect bounds) {
        boolean shouldBeHeight = shouldBeHeight();
        String tmp = "";
        String resultLabelString = "";
        for (int i = 0; i < text.length(); i++) {
            tmp += text.charAt(i);
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(tmp, textAttr);
            if (shouldBeHeight) {
                if (dim.getHeight() > bounds.getHeight()) {
                    if (resultLabelString.length() > 1) {
                        resultLabelString = resultLabelString.substring(0, resultLabelString.length() - 1) + "\u2026";
                        return resultLabelString;
                    }
                    return "\u2026";
                }
            } else {
                if (dim.getWidth() > bounds.getWidth()) {
                    if (resultLabelString.length() > 1) {
                        resultLabelString = resultLabelString.substring(0, resultLabelString.length() - 1) + "\u2026";
                        return resultLabelString;
                    }
                    return "\u2026";
                }
            }
            resultLabelString += text.charAt(i);
        }
        return resultLabelString;
    }

    /**
     * With labelNumber 0, a label that intersects any label already recorded in labelPath is
     * skipped; otherwise it is recorded and drawn, so the order of calls decides which labels
     * survive. A nonzero labelNumber draws every label.
     */
    protected void drawLabel(Canvas canvas, Paint paint, double value, double offset, String labelString, IFBoundsManager labelPath) {
        if (!isShowAxisLabel) {
            return;
        }
        IFChartRect labelBounds = getLabelBounds(value, offset, labelString);
        String finalAxisLabelString = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);
        labelBounds = getLabelBounds(value, offset, finalAxisLabelString);
        if (getLabelNumber() != 0) {
            IFGlyphUtils.drawStrings(canvas, paint, finalAxisLabelString, textAttr, labelBounds);
        } else if (!labelPath.isInteract(labelBounds)) {
            labelPath.addBounds(labelBounds);
            IFGlyphUtils.drawStrings(canvas, paint, finalAxisLabelString, textAttr, labelBounds);
        }
    }

    public int getTickSamplingTime() {
        int count = DEFAULT_SAMPLING_TIME;
        double tickNumber = (getMaxValue() - getMinValue()) / tickLength;
        while (axisLength > MIN_TICK_LENGTH) {
            // The count grows until one drawn tick per count steps gets at least MIN_TICK_LENGTH
            // pixels. With count, tickNumber / count ticks are drawn. Example: range 100, main
            // unit 10, axis 300 px gives 10 ticks 30 px apart at count 1, so 1 is returned. When
            // axisLength is 15 or less the loop never runs and 1 is returned.
            double tickPixLengh = axisLength / Math.ceil(tickNumber / count);
            if (tickPixLengh < MIN_TICK_LENGTH) {
                count++;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Returns null until calculateAxisGlyph has set plotLastBounds. The label sits a margin of
     * scaled 5 px plus the tick extent away from the axis point. Its extent across the axis is
     * capped at axisLabelWidth minus that margin, so it cannot spill into a neighbouring axis's
     * labels.
     */
    protected IFChartRect getLabelBounds(double value, double offset, String labelString) {
        if (plotLastBounds == null) {
            return null;
        }
        IFPoint2D centerP = getPoint2D(value + offset);
        //受不规则角度影响,计算ascent等可能会超出字符串.为了保证除了label的主要方向之外,另一个字符串方向不超出
        //需要计算TextDimensionWithRotation
        IFChartTextAttr textAttr = getTextAttr();
        if (textAttr == null) {
            textAttr = new IFChartTextAttr();
        }
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, textAttr);
        IFPosition position = getPosition();
        double tick = IFHelper.calculateSize(5);
        double tickShow = getTickLengthShow();
        double margin = tick + tickShow;
        double height;
        double width;
        height = dim.getHeight();
        width = dim.getWidth();
        //label显示不要超出分配给label的宽度,以免与别的坐标轴label重叠
        if (shouldBeHeight()) {
            height = Math.min(height, axisLabelWidth - margin);
        } else {
            width = Math.min(width, axisLabelWidth - margin);
        }
        return dealLabelBounds(centerP, position, width, height, margin);
    }

    /**
     * With data tips on and a scaled 40 px button deeper than the label plus margin, the label
     * moves outward by half the difference and dataTipGap keeps the whole difference. Example:
     * button 40, height 12, margin 10 shifts the label 9 and sets dataTipGap to 18.
     */
    protected IFChartRect dealLabelBounds(IFPoint2D centerP, IFPosition position, double width, double height, double margin) {
        double labelX = 0;
        double labelY = 0;
        float dataTipButtonHeight = IFHelper.calculateSize(40.0f);
        if (isSupportDataTip()) {
            switch (position) {
                case BOTTOM:
                    if (dataTipButtonHeight > (height + margin)) {
                        labelY += (dataTipButtonHeight - height - margin) / 2;
                        dataTipGap = dataTipButtonHeight - height - margin;
                    }
                    break;
                case LEFT:
                    if (dataTipButtonHeight > (width + margin)) {
                        labelX -= (dataTipButtonHeight - width - margin) / 2;
                        dataTipGap = dataTipButtonHeight - width - margin;
                    }
                    break;
                case RIGHT:
                    if (dataTipButtonHeight > (width + margin)) {
                        labelX += (dataTipButtonHeight - width - margin) / 2;
                        dataTipGap = dataTipButtonHeight - width - margin;
                    }
                    break;
                case TOP:
                    if (dataTipButtonHeight > (height + margin)) {
                        labelY -= (dataTipButtonHeight - height - margin) / 2;
                        dataTipGap = dataTipButtonHeight - height - margin;
                    }
                    break;
            }
        }

        IFChartRect labelBounds;
        // The label is centred on the axis point along the axis and placed beyond the margin on
        // the outer side: left of LEFT axes, above TOP, right of RIGHT, below any other.
        if (position == IFPosition.LEFT) {
            labelBounds = new IFChartRect(centerP.getX() - width - margin + labelX, centerP.getY() - height / 2, width, height);
        } else if (position == IFPosition.TOP) {
            labelBounds = new IFChartRect(centerP.getX() - width / 2, centerP.getY() - height - margin + labelY, width, height);
        } else if (position == IFPosition.RIGHT) {
            labelBounds = new IFChartRect(centerP.getX() + margin + labelX, centerP.getY() - height / 2, width, height);
        } else {
            labelBounds = new IFChartRect(centerP.getX() - width / 2, centerP.getY() + margin + labelY, width, height);
        }
        return labelBounds;
    }

    /**
     * The tick is skipped for a null line, a colour value of 0 or line style NONE.
     */
    protected void drawTickLine(Canvas canvas, Paint paint, IFChartLine2D line) {
        if (shouldDrawTickLine(line)) {
            paint.setColor(lineColor);
            line.draw(canvas, paint);
        }
    }

    private boolean shouldDrawTickLine(IFChartLine2D line) {
        return line != null && lineColor != 0 && lineStyle != IFLine.NONE;
    }

    /**
     * Nothing is drawn before init sets bounds; save/restore and paint resets keep canvas and
     * paint changes from leaking to later glyphs.
     */
    public void draw(Canvas canvas, Paint paint) {
        if (getBounds() != null) {
            canvas.save();
            paint.reset();
            drawAxisLine(canvas, paint);
            drawAxisTitle(canvas, paint);
            drawAfterPlot4AlertValues(canvas, paint);
            paint.reset();
            canvas.restore();
        }
    }

    /**
     * Unlike draw, no bounds check, canvas save or paint reset is done here.
     */
    public void drawWithOutAlert(Canvas canvas, Paint paint) {
        drawAxisLine(canvas, paint);
        drawAxisTitle(canvas, paint);
    }

    public void draw4ThreeD(Canvas canvas, Paint paint) {

    }

    protected abstract void drawAxisLine(Canvas canvas, Paint paint);

    protected abstract void drawTicks(Canvas canvas, Paint paint);

    /**
     * The title rectangle is recomputed on every draw, because the label depth and dataTipGap can
     * change between layouts.
     */
    protected void drawAxisTitle(Canvas canvas, Paint paint) {
        if (titleGlyph != null) {
            IFChartRect chartBounds = calculatorTitleBounds();
            titleGlyph.setBounds(chartBounds);
            titleGlyph.draw(canvas, paint);
        }
    }

    public abstract void drawAxisGrid(Canvas canvas, Paint paint);

    /**
     * All points lie beyond end along the unit direction from start to end: a shaft out to 9 px,
     * then a filled dart with points at 9 and 15 px and two wings 3 px either side at 7 px. The
     * paint is left in FILL_AND_STROKE style.
     */
    public void drawArrow(Canvas canvas, Paint paint, IFPoint2D start, IFPoint2D end) {
        if (!isArrowShow()) {
            return;
        }
        IFPoint2D s = new IFPoint2D(end.getX() - start.getX(), end.getY() - start.getY());
        IFPoint2D p2, p3, p4, p5, p6, t;
        t = new IFPoint2D();
        double length = start.distance(end);
        double tipOffset = 9;
        double tailOffset = 15;
        double waistOffset = 7;
        double halfWidth = 3;
        t.setLocation(s.getX() * tipOffset / length, s.getY() * tipOffset / length);
        p2 = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());
        t.setLocation(s.getX() * tailOffset / length, s.getY() * tailOffset / length);
        p3 = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());
        t.setLocation(s.getX() * waistOffset / length, s.getY() * waistOffset / length);
        p4 = new IFPoint2D(end.getX() + t.getX(), end.getY() + t.getY());
        p5 = new IFPoint2D(p4.getX() + s.getY() / length * halfWidth, p4.getY() - s.getX() / length * halfWidth);
        p6 = new IFPoint2D(p4.getX() - s.getY() / length * halfWidth, p4.getY() + s.getX() / length * halfWidth);
        Path arrow = new Path();
        arrow.moveTo((float) p2.getX(), (float) p2.getY());
        arrow.lineTo((float) p5.getX(), (float) p5.getY());
        arrow.lineTo((float) p3.getX(), (float) p3.getY());
        arrow.lineTo((float) p6.getX(), (float) p6.getY());
        arrow.close();
        paint.setColor(lineColor);
        IFChartLine2D line = new IFChartLine2D(end, p2);
        line.draw(canvas, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(arrow, paint);
    }

    /**
     * The grid line starts at the value's axis point and runs axisGridLength pixels across the
     * plot, away from the label side.
     */
    public IFChartLine2D[] getGridLine(double value) {
        IFPoint2D centerP = getPoint2D(value);
        IFChartLine2D line;
        if (getPosition() == IFPosition.LEFT) {
            line = new IFChartLine2D(centerP.getX(), centerP.getY(), centerP.getX() + getAxisGridLength(), centerP.getY());
        } else if (getPosition() == IFPosition.RIGHT) {
            line = new IFChartLine2D(centerP.getX() - getAxisGridLength(), centerP.getY(), centerP.getX(), centerP.getY());

        } else if (getPosition() == IFPosition.TOP) {
            line = new IFChartLine2D(centerP.getX(), centerP.getY() + getAxisGridLength(), centerP.getX(), centerP.getY());
        } else {
            line = new IFChartLine2D(centerP.getX(), centerP.getY() - getAxisGridLength(), centerP.getX(), centerP.getY());
        }
        return new IFChartLine2D[]{line};
    }

    /**
     * With no bounds yet an empty rectangle is returned; otherwise the strip is lengthened by half
     * of the first and last labels, which may overhang its ends.
     */
    public IFShape getShape() {
        IFChartRect rectShape = getBounds();
        return rectShape == null ? new IFChartRect() : (getPosition() == IFPosition.RIGHT || getPosition() == IFPosition.LEFT) ? getVerticalShapeWithLabel(rectShape) : getHorizontalShapeWithLabel(rectShape);
    }

    private IFShape getVerticalShapeWithLabel(IFChartRect rectShape) {
        return new IFChartRect(rectShape.getX(), rectShape.getY() - endLabelDim.getHeight() / 2, rectShape.getWidth(),
                rectShape.getHeight() + endLabelDim.getHeight() / 2 + startLabelDim.getHeight() / 2);
    }

    private IFShape getHorizontalShapeWithLabel(IFChartRect rectShape) {
        return new IFChartRect(rectShape.getX() - startLabelDim.getWidth() / 2, rectShape.getY(),
                rectShape.getWidth() + startLabelDim.getWidth() / 2 + endLabelDim.getWidth() / 2, rectShape.getHeight());
    }

    public void setAxisLabelWidth(double axisLabelWidth) {
        this.axisLabelWidth = axisLabelWidth;
    }

    public double getAxisLabelWidth() {
        return axisLabelWidth;
    }

    /**
     * For any position other than the four sides the title rectangle is null.
     */
    private IFChartRect calculatorTitleBounds() {
        IFChartRect titleBounds = null;
        IFChartDimension dim = titleGlyph.preferredDimension();
        IFPosition titlePosition = titleGlyph.getPosition();
        if (getPosition() == IFPosition.TOP) {
            titleBounds = getTopTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.LEFT) {
            titleBounds = getLeftTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.BOTTOM) {
            titleBounds = getBottomTitleBounds(dim, titlePosition);
        } else if (getPosition() == IFPosition.RIGHT) {
            titleBounds = getRightTitleBounds(dim, titlePosition);
        }
        return titleBounds;
    }

    private IFChartRect getTopTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition),
                (getBounds().getY() - 5.0) - titleDim.getHeight() - dataTipGap,
                titleDim.getWidth(),
                titleDim.getHeight());
    }

    /**
     * Centred along the axis by default. Title position LEFT starts 8 px before the axis start and
     * RIGHT ends 8 px past its end. Example: axis 400, title 100 centres at an offset of 150.
     */
    protected double getTopBottomX(IFPosition titlePosition) {
        double startX = (axisLength - titleDim.getWidth()) / 2;
        if (titlePosition == IFPosition.LEFT) {
            startX = -8.0;
        } else if (titlePosition == IFPosition.RIGHT) {
            startX = axisLength - titleDim.getWidth() + 8.0;
        }
        return getBounds().getX() + startX;
    }

    /**
     * The title is placed below the label strip, 5 px past it plus any dataTipGap.
     */
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getTopBottomX(titlePosition),
                getAxisLabelWidth() + 5.0 + getBounds().getY() + dataTipGap,
                titleDim.getWidth(),
                titleDim.getHeight());
    }

    /**
     * The title is placed left of the strip by its own width, 5 px and dataTipGap.
     */
    private IFChartRect getLeftTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect((getBounds().getX() - titleDim.getWidth()) - 5.0 - dataTipGap,
                getLeftRightY(titlePosition),
                titleDim.getWidth(),
                titleDim.getHeight());
    }

    /**
     * Same rule as getTopBottomX, applied along the vertical axis: centred, or 8 px beyond the top
     * or the bottom.
     */
    private double getLeftRightY(IFPosition titlePosition) {
        double startY = (axisLength - titleDim.getHeight()) / 2;
        if (titlePosition == IFPosition.LEFT) {
            startY = -8.0;
        } else if (titlePosition == IFPosition.RIGHT) {
            startY = axisLength - titleDim.getHeight() + 8.0;
        }
        return getBounds().getY() + startY;
    }

    /**
     * The title is placed right of the label strip by 5 px plus dataTipGap.
     */
    private IFChartRect getRightTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        return new IFChartRect(getBounds().getX() + getAxisLabelWidth() + 5.0 + dataTipGap,
                getLeftRightY(titlePosition),
                titleDim.getWidth(),
                titleDim.getHeight());
    }

    public String getLabelString(int value, boolean isToNumber) {
        return null;
    }

    public void setAnimationType(IFAnimationType type) {

    }

    public IFAnimationType getAnimationType() {
        return IFAnimationType.NONE;
    }

    public IFAnimationSetter getAnimationObject() {
        return null;
    }

    public void setOriginPoint(IFPoint2D originPoint) {
        this.originPoint = originPoint;
    }

    public void setSupportDataTip(boolean isSupportDataTip) {
        this.isSupportDataTip = isSupportDataTip;
    }

    public boolean isSupportDataTip() {
        return isSupportDataTip;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }
}
