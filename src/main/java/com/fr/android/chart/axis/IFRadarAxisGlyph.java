/*
 * Lays out and paints the value axes of a radar (spider) chart: one spoke per category, radiating
 * from the centre of the plot bounds, each spoke with its own value range. The JSON constructor
 * reads the category count, category labels and per-category minimum and maximum arrays. init then
 * derives the origin, diameter, angle between spokes and axis length from the plot bounds.
 * getIFPoint2D turns a (category, value) pair into canvas coordinates, and the grid, background
 * bands, spokes, ticks and labels are all built on it. categoryNum rotates the chart so that spoke
 * sits straight up, while isRotating suppresses text and isAllMaxMin selects shared or per-spoke
 * scales.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFTickMark;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFRadarAxisGlyph extends IFNumberAxisGlyph {

    /**
     * Set by init to the shorter side of the plot bounds, so the spokes fit in both directions.
     */
    private double diameter = 0.0;  //直径
    /**
     * Angle in radians between neighbouring spokes; init sets it to 2π / categoryCount.
     */
    private double radian = 0.0;
    /**
     * Category index drawn pointing straight up; every index is offset by it before being turned
     * into an angle.
     */
    private int categoryNum = 0;
    /**
     * While true, category labels, value labels and the unit caption are skipped, but lines are
     * still drawn.
     */
    private boolean isRotating = false;
    private static final double ANGLE = 90, CIR_ANGLE = 360; // 四分之一圆；一圈
    /**
     * LABEL_WIDTH is the minimum width assumed for a label; HEIGHT is the top margin and the
     * minimum side margin reserved for labels.
     */
    private static final double LABEL_WIDTH = 8, HEIGHT = 12;
    private static final double HALF = 0.5;

    public static final int ANGLE_90 = 90; // 角度
    public static final int ANGLE_270 = 270;

    private static final String LABEL_LIST = "labelList";
    private static final String CATEGORY_COUNT = "categoryCount";
    private static final String ISALLMAXMIN = "isAllMaxMin";
    private static final String RADAR_MIN = "radarMin";
    private static final String RADAR_MAX = "radarMax";

    /**
     * One entry per spoke, read by index in drawCateLabel, so it needs at least categoryCount
     * entries when the axis line is drawn.
     */
    private List labelList = new ArrayList();
    private int categoryCount;
    /**
     * Defaults to true, but the JSON constructor overwrites it with optBoolean, which gives false
     * when the key is absent.
     */
    private boolean isAllMaxMin = true;
    /**
     * Per-category ranges indexed by category; getCateMin and getCateMax fall back to the shared
     * range for indices the arrays do not cover.
     */
    private double[] radarMax, radarMin;

    public IFRadarAxisGlyph() {
    }

    public IFRadarAxisGlyph(JSONObject js) {
        super(js);
        categoryCount = js.optInt(CATEGORY_COUNT);
        isAllMaxMin = js.optBoolean(ISALLMAXMIN);
        JSONArray arr = js.optJSONArray(LABEL_LIST);
        int count = (arr == null ? 0 : arr.length());
        for (int i = 0; i < count; i++) {
            labelList.add(arr.opt(i));
        }

        JSONArray radarMinArr = js.optJSONArray(RADAR_MIN),
                radarMaxArr = js.optJSONArray(RADAR_MAX);
        // Both arrays are sized by categoryCount, but the loop below also stops at the label
        // count. For example, with 5 categories and 3 labels, indices 3 and 4 keep 0.0 for both
        // bounds.
        radarMax = new double[categoryCount];
        radarMin = new double[categoryCount];
        for (int i = 0; i < count && i < categoryCount; i++) {
            // Without a JSON array, every category uses the shared minimum (the cross value) and
            // the shared maximum.
            radarMin[i] = radarMinArr == null ? getCrossValue() : radarMinArr.optDouble(i);
            radarMax[i] = radarMaxArr == null ? getMaxValue() : radarMaxArr.optDouble(i);
        }
    }

    public void setD(double d) {
        diameter = d;
    }

    public void setRadian(double r) {
        radian = r;
    }

    /**
     * Joins every spoke, each running from its category minimum to its category maximum, into one
     * path.
     */
    public IFShape getShape() {
        IFChartGeneralPath shape = new IFChartGeneralPath();
        IFChartLine2D[] axis_lines = getAxisLines();
        for (int i = 0; i < axis_lines.length; i++) {
            shape.append(axis_lines[i].getPath());
        }
        return shape;
    }

    /**
     * Replaces the list outright; it is not copied.
     */
    public void setCategoryLabelList(ArrayList<String> labelList) {
        this.labelList = labelList;
    }

    /**
     * Does not resize radarMin or radarMax. init must run again so the angle between spokes
     * follows the new count.
     */
    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public double getCrossValue() {
        return minValue;
    }

    public double getArrowValue() {
        return maxValue;
    }

    /**
     * categoryCount must be set before this runs, because it divides 360 by it. Example: a 400×300
     * plot with 6 categories gives diameter 300, axis length 150 and 60° (about 1.047 rad) between
     * spokes.
     */
    public void init(IFChartRect plotBounds) {
        this.setBounds(plotBounds);
        this.setOrigin(new IFPoint2D(plotBounds.getCenterX(), plotBounds.getCenterY()));
        this.setD(Math.min(plotBounds.getWidth(), plotBounds.getHeight()));
        this.setRadian(Math.toRadians(CIR_ANGLE / categoryCount));
        this.setAxisLength(diameter / 2.0);
    }

    /**
     * Shrinks the plot bounds to leave room for category labels at both sides and HEIGHT at the
     * top. Labels in the first half of the list count toward the left margin and the rest toward
     * the right. Each margin is at least 12, and the larger margin is applied to both sides but
     * capped at 28% of the width (0.5 × 0.56). Example: width 400 and a widest label of 150 give a
     * margin of 112, so x grows by 112 and width shrinks to 176.
     */
    public void dealPlotBoundsWithAxisLabel(IFChartRect plotBounds) {
        double leftMostLabelW = LABEL_WIDTH, RightMostLabelW = LABEL_WIDTH, labelW;
        int labelLength = labelList.size();
        for (int i = 0; i < labelLength; i++) {
            String text = IFUtils.objectToString(labelList.get(i));
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(text, new IFChartTextAttr());
            labelW = dim.getWidth();
            if (i < labelLength / 2) {
                leftMostLabelW = Math.max(labelW, leftMostLabelW);
            } else {
                RightMostLabelW = Math.max(labelW, RightMostLabelW);
            }
        }

        leftMostLabelW = Math.max(leftMostLabelW, HEIGHT);
        RightMostLabelW = Math.max(RightMostLabelW, HEIGHT);
        double temp = Math.max(leftMostLabelW, RightMostLabelW);
        temp = Math.min(temp, plotBounds.getWidth() * HALF * 0.56);

        // Moving y down by HEIGHT while cutting the height by the same amount keeps the bottom
        // edge in place.
        plotBounds.setRect(plotBounds.getX() + temp, plotBounds.getY() + HEIGHT,
                plotBounds.getWidth() - temp * 2, plotBounds.getHeight() - HEIGHT);
    }

    /**
     * 计算轴刻度单位大小
     */
    public void calculateAxisLengthUnit() {
        // Pixels per value unit over the shared range; getIFPoint2D computes its own per-category
        // unit instead.
        unitLength = axisLength / (getMaxValue() - getMinValue());
    }

    /**
     * Falls back to the shared minimum when the index is negative or the array is missing or too
     * short.
     */
    private double getCateMin(int categoryNum) {
        return categoryNum >= 0 && radarMin != null && radarMin.length > categoryNum ? radarMin[categoryNum] : getCrossValue();
    }

    private double getCateMax(int categoryNum) {
        return categoryNum >= 0 && radarMax != null && radarMax.length > categoryNum ? radarMax[categoryNum] : getMaxValue();
    }

    /**
     * 处理最大标签宽度
     */
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        double maxLabelWidth;
        if (!isShowAxisLabel) {
            maxLabelWidth = 0.0;
        } else {
            maxLabelWidth = LABEL_WIDTH;
            for (int j = 0; j < categoryCount; j++) {
                double cateMin = getCateMin(j);
                double cateMax = getCateMax(j);
                BigDecimal tickLength = IFAxisHelper.calculateIncrement(cateMin, cateMax);
                // Categories with a non-positive step are skipped, because the loop below would
                // never reach cateMax.
                if (tickLength.doubleValue() <= 0) {
                    continue;
                }
                // A BigDecimal built from the decimal string tracks the label value, so label text
                // does not pick up binary rounding drift. The double value only bounds the loop.
                BigDecimal valueBig = new BigDecimal(Double.toString(cateMin));
                BigDecimal tickLengthBig = tickLength;
                double value = cateMin;
                double width;
                while (value <= cateMax) {
                    valueBig = valueBig.add(tickLengthBig);
                    width = getAxisLabelWidth(value2String(valueBig.doubleValue()));
                    if (!(width < maxLabelWidth)) {
                        maxLabelWidth = width;
                    }
                    value += tickLength.doubleValue();
                }
            }
        }
        return maxLabelWidth;
    }

    /**
     * True only when a text attribute exists and its alignment is 1.
     */
    protected boolean shouldBeHeight() {
        IFChartTextAttr textAttr = getTextAttr();
        return textAttr != null ? textAttr.getAlignText() == 1 : false;
    }

    /**
     * Clamps the value into the category's range before mapping. Example: with a range of 0..100,
     * a value of 130 lands on the spoke tip and -5 lands on the origin.
     */
    public IFPoint2D getPointInBounds(int categoryNum, double value) {
        double cateMin = getCateMin(categoryNum);
        double cateMax = getCateMax(categoryNum);
        if (value < cateMin) {
            value = cateMin;
        }
        if (value > cateMax) {
            value = cateMax;
        }
        return getIFPoint2D(categoryNum, value);
    }

    /**
     * The value's offset from the category minimum, scaled so the full range spans axisLength, is
     * the distance from the origin. The direction is π/2 plus this category's angle, and y is
     * subtracted because screen y grows downward. Example: origin (200,150), axis length 150,
     * range 0..100, value 50 and 4 categories. Category 0 maps to (200,75), and category 1 (at
     * angle π) maps to (125,150).
     */
    private IFPoint2D getIFPoint2D(int categoryNum, double value) {
        double cateMin = getCateMin(categoryNum);
        double cateMax = getCateMax(categoryNum);
        double relativeValue = value - cateMin;
        double cateUnitLength = axisLength / (cateMax - cateMin);
        double pointX, pointY, tmpRadian = radian * (categoryNum - this.categoryNum);
        pointX = originPoint.getX() + Math.cos(Math.PI / 2 + tmpRadian) * relativeValue * cateUnitLength;
        pointY = originPoint.getY() - Math.sin(Math.PI / 2 + tmpRadian) * relativeValue * cateUnitLength;
        return new IFPoint2D(pointX, pointY);
    }

    /**
     * Rings join equal values across spokes, so they are drawn only when all spokes share one
     * range. A positive main unit is also required, because the loop below advances by it.
     */
    public void drawAxisGrid(Canvas canvas, Paint paint) {
        if (!isAllMaxMin || getMainGridStyle() == IFLine.NONE || getMainUnit() <= 0 || getMainGridColor() == 0) {
            return;
        }

        paint.setColor(getMainGridColor());

        double crossValue = getCrossValue();
        double maxValue = getMaxValue();
        // One closed ring per main unit, from the cross value up to the maximum.
        for (double value = crossValue; value <= maxValue; value += getMainUnit()) { //线
            IFChartLine2D[] gridLines = getGridLine(value);
            for (int i = 0; i < gridLines.length; i++) {
                gridLines[i].draw(canvas, paint);
            }
        }
    }

    /**
     * Fills every other band between rings. The loop advances two units at a time and each band is
     * one unit thick. Example: range 0..100 with unit 20 fills 0–20, 40–60 and 80–100.
     */
    public void paintRadarBackground(Canvas canvas, Paint paint, int backgroundColor) {
        if (!isAllMaxMin || getMainUnit() <= 0 || backgroundColor == 0) {
            return;
        }
        paint.setColor(backgroundColor);
        double crossValue = getCrossValue();
        double maxValue = getMaxValue();
        for (double value = crossValue; value <= maxValue - getMainUnit(); value += getMainUnit() * 2) {
            IFChartGeneralPath path = getRadarPath(value, getMainUnit());
            path.paint(canvas, paint);
        }
    }

    /**
     * Builds a closed polygon at the given value: segment i joins spoke i to spoke i+1, and the
     * last segment wraps back to spoke 0.
     */
    public IFChartLine2D[] getGridLine(double value) {
        IFChartLine2D[] axis_lines = new IFChartLine2D[categoryCount];
        for (int i = 0; i < categoryCount; i++) {
            if (i == categoryCount - 1) {
                axis_lines[i] = new IFChartLine2D(getIFPoint2D(i, value), getIFPoint2D(0, value));
            } else {
                axis_lines[i] = new IFChartLine2D(getIFPoint2D(i, value), getIFPoint2D(i + 1, value));
            }
        }

        return axis_lines;
    }

    /**
     * Traces the inner ring forward and closes it at spoke 0, then steps out to spoke 0 on the
     * outer ring. The outer ring is then traced backward, so the closed path encloses only the
     * band between the two values.
     */
    private IFChartGeneralPath getRadarPath(double value, double increment) {
        IFChartGeneralPath path = new IFChartGeneralPath();
        for (int i = 0; i < categoryCount; i++) {
            if (i == 0) {
                path.moveTo((float) getIFPoint2D(i, value).getX(), (float) getIFPoint2D(i, value).getY());
            } else {
                path.lineTo((float) getIFPoint2D(i, value).getX(), (float) getIFPoint2D(i, value).getY());
            }
        }
        path.lineTo((float) getIFPoint2D(0, value).getX(), (float) getIFPoint2D(0, value).getY());
        path.lineTo((float) getIFPoint2D(0, value + increment).getX(), (float) getIFPoint2D(0, value + increment).getY());

        for (int i = categoryCount - 1; i >= 0; i--) {
            path.lineTo((float) getIFPoint2D(i, value + increment).getX(), (float) getIFPoint2D(i, value + increment).getY());
        }
        path.closePath();
        return path;
    }

    /**
     * Draws each spoke with its arrow and its category label. labelPath gathers the rectangles of
     * category labels and is passed on to drawTicks, so value labels that would overlap them are
     * skipped.
     */
    protected void drawAxisLine(Canvas canvas, Paint paint) {
        if (getLineColor() == 0 || getLineStyle() == IFLine.NONE) {
            return;
        }

        IFBoundsManager labelPath = new IFBoundsManager();
        IFChartLine2D[] axis_lines = getAxisLines();
        for (int i = 0; i < axis_lines.length; i++) {
            //轴线
            paint.setColor(getLineColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
            axis_lines[i].draw(canvas, paint);
            drawArrow(canvas, paint, axis_lines[i].getP1(), axis_lines[i].getP2());

            //标签
            if (isArrowShow()) {
                // When an arrow is shown, the label is pushed 16 px further out along the spoke so
                // it clears the arrowhead.
                drawCateLabel(canvas, paint, i, axis_lines[i].getP2(), 16.0, labelPath);
            } else {
                drawCateLabel(canvas, paint, i, axis_lines[i].getP2(), 0, labelPath);
            }
        }
        drawTicks(canvas, paint, labelPath);
    }

    /**
     * Left empty: ticks are drawn by the three-argument overload, which drawAxisLine calls with
     * the shared label bounds.
     */
    protected void drawTicks(Canvas canvas, Paint paint) {
    }

    /**
     * Draws major ticks with value labels, then minor ticks, for each category. The major step is
     * the custom main unit or a computed increment. The minor step is the custom secondary unit or
     * one fifth of the major step.
     */
    protected void drawTicks(Canvas canvas, Paint paint, IFBoundsManager labelBoundsPath) {
        paint.setColor(lineColor);
        for (int j = 0; j < categoryCount; j++) {
            //标签的步长
            int labelInterval = 1;
            if (getLabelNumber() > 0) {
                labelInterval = getLabelNumber();
            }

            double cateMin = getCateMin(j);
            double cateMax = getCateMax(j);
            BigDecimal tickLength;
            if (isCustomMainUnit()) {
                tickLength = getBigDecimalMainUnit();
            } else {
                tickLength = IFAxisHelper.calculateIncrement(cateMin, cateMax);
            }

            double smallTickLength;
            if (isCustomSecUnit()) {
                smallTickLength = getSecUnit();
            } else {
                smallTickLength = tickLength.doubleValue() / 5;
            }
            BigDecimal valueBig = new BigDecimal(Double.toString(cateMin)); //当前值(big)
            BigDecimal tickLengthBig = tickLength; //长度(big)
            BigDecimal labelIntervalBig = new BigDecimal(Double.toString(labelInterval)); //标签的步长(Big)

            // Returns the divisor for label values and draws the unit caption when one applies.
            double divide_unit = checkDivUnit(canvas, paint);
            double value = cateMin;
            // Requiring a positive step stops the loop from never ending when the increment is
            // zero or negative.
            while (value <= cateMax && tickLength.doubleValue() * labelInterval > 0) { //主刻度
                // With a shared range, only spoke 0 gets ticks and labels; with per-category
                // ranges, every spoke gets its own.
                if (j == 0 || !isAllMaxMin) { //只绘制一个维度刻度
                    drawTickLine(canvas, paint, getTickLine(j, value, 5, getTickMarkType())); //刻度线
                    drawFirstAxisLabel(canvas, paint, j, valueBig.doubleValue(), divide_unit, labelBoundsPath); //标签
                }
                value += tickLength.doubleValue() * labelInterval;
                // The BigDecimal label value advances in step with the double loop value, so
                // labels show exact decimal multiples.
                valueBig = valueBig.add(tickLengthBig.multiply(labelIntervalBig));
            }


            // Minor ticks start one minor step above the minimum, so none is drawn at the origin.
            value = cateMin + smallTickLength;
            while (value <= cateMax && smallTickLength > 0) { //辅刻度、
                if (j == 0 || !isAllMaxMin) {//只绘制一个维度刻度
                    drawTickLine(canvas, paint, getTickLine(j, value, 3, getSecTickMarkType()));
                }
                value += smallTickLength;
            }
        }
    }

    /**
     * Returns 1.0 unless a display unit is set and the chart is not rotating. In that case it
     * returns the unit's divisor and draws a caption of the localized "fr_unit" text and the unit
     * name at the top-left corner of the bounds, sized to the measured text.
     */
    private double checkDivUnit(Canvas canvas, Paint paint) { //单位刻度
        double divide_unit = 1.0; //默认单位为1
        String tmp_unit = getShowUnit();
        if (tmp_unit != null && !isRotating) {
            divide_unit = IFAxisHelper.getDivideUnit(tmp_unit);
            String unitStr = IFChartConstants.getUnitKey2Value(tmp_unit);
            IFChartTextGlyph unit = new IFChartTextGlyph(IFInternationalUtil.getString("fr_unit") + ":" + unitStr, new IFChartTextAttr());
            paint.setTextSize(unit.getTextAttr().getFont().getSize());
            Rect r = new Rect();
            paint.getTextBounds(unit.getText(), 0, unit.getText().length(), r);
            IFChartRect chartBounds = new IFChartRect(getBounds().getX(), getBounds().getY(), r.width(), r.height());
            unit.setBounds(chartBounds);
            unit.draw(canvas, paint);
        }
        return divide_unit;
    }


    /**
     * Positions category label j beyond the end of its spoke. It drops the label if it is too wide
     * to fit, if the chart is rotating, or if it overlaps a label already placed; otherwise it
     * records the label's rectangle and draws it.
     */
    private void drawCateLabel(Canvas canvas, Paint paint, int j, IFPoint2D p1, double offset, IFBoundsManager labelBoundsPath) {
        String temp = labelList.get(j).toString();

        IFPoint2D p = new IFPoint2D(p1.getX() + Math.cos(radian * (j - categoryNum) + Math.PI / 2) * offset,
                p1.getY() - Math.sin(radian * (j - categoryNum) + Math.PI / 2) * offset);

        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(temp, new IFChartTextAttr());

        // Spoke direction in degrees, normalised into [0,360). Example: 6 categories with
        // categoryNum 2 and j = 0 give -120 + 90 = -30, which becomes 330, on the right side.
        double textAngle = ((j - categoryNum) * CIR_ANGLE / categoryCount + ANGLE) % CIR_ANGLE;
        if (textAngle < 0) {
            textAngle += CIR_ANGLE;
        }
        double y = p.getY();
        double x = p.getX();

        double textGap = 2;

        // With per-category ranges, each spoke also carries its own maximum value label, so the
        // gap grows by that label's width plus 4 to keep the category name clear of it.
        if (!isAllMaxMin) {//其他维度刻度
            double cateMax = getCateMax(j);

            double divide_unit = 1.0; //默认单位为1
            String tmp_unit = getShowUnit();
            if (tmp_unit != null) {
                divide_unit = IFAxisHelper.getDivideUnit(tmp_unit);
            }
            String labelText = value2String(cateMax / divide_unit);
            IFChartDimension labelDim = IFGlyphUtils.calculateTextDimensionWithRotation(labelText, new IFChartTextAttr());
            textGap = 4 + labelDim.getWidth();
        }
        //初始化(x,y)
        IFPoint2D point = initXY(x, y, textAngle, textGap, dim);
        x = point.getX();
        y = point.getY();

        // Labels starting left of the plot are pulled back to its left edge, unless they are wider
        // than 28% of the plot, in which case they are dropped.
        if (x < getPlotZeroBounds().getX()) {
            if (dim.getWidth() > getPlotZeroBounds().getWidth() * 0.28) {
                return;
            }
            x = getPlotZeroBounds().getX();
        }

        // Labels overflowing the right edge have their width cut to fit, unless they are wider
        // than 28% of the plot.
        if (dim.getWidth() + x > getPlotZeroBounds().getX() + getPlotZeroBounds().getWidth()) {
            if (dim.getWidth() > getPlotZeroBounds().getWidth() * 0.28) {
                return;
            }
            dim.setWidth(getPlotZeroBounds().getX() + getPlotZeroBounds().getWidth() - x);
        }

        IFChartRect labelBounds = new IFChartRect(x, y, dim.getWidth(), dim.getHeight());

        if (isRotating || labelBoundsPath.isInteract(labelBounds)) {
            return;
        }

        labelBoundsPath.addBounds(labelBounds);

        // Clears the colour and stroke width set for the axis line before drawing text.
        paint.reset();
        IFGlyphUtils.drawStrings(canvas, paint, temp, new IFChartTextAttr(), labelBounds);
    }

    /**
     * Moves the text box according to the spoke direction. On the left half (between 90° and
     * 270°), the box ends textGap before the point. On the right half, it is shifted right by a
     * third of the default font size and centred vertically. Straight up, it is centred and raised
     * by 1.5 heights; straight down, it is centred with its top at the point. At exactly 0° it is
     * left unchanged.
     */
    private IFPoint2D initXY(double x, double y, double textAngle, double textGap, IFChartDimension dim) {
        double fontGap = new IFFont().getSize() / 3.0f;
        if (textAngle > ANGLE_90 && textAngle < ANGLE_270) {
            x = x - textGap - dim.getWidth();
        } else if (textAngle > 0 && textAngle < ANGLE_90) {
            x += fontGap;
            y -= dim.getHeight() / 2.0;
        } else if (textAngle > ANGLE_270 && textAngle < CIR_ANGLE) {
            x += fontGap;
            y -= dim.getHeight() / 2.0;
        } else if (textAngle == ANGLE_90) {
            x -= dim.getWidth() / 2.0;
            y -= dim.getHeight() * 3.0 / 2.0;
        } else if (textAngle == ANGLE_270) {
            x -= dim.getWidth() / 2.0;
        }

        return new IFPoint2D(x, y);
    }

    /**
     * Builds a tick of the given length centred on the spoke point. CROSS spans both sides, INSIDE
     * keeps the p0 half and OUTSIDE keeps the p2 half. Any other type gives a zero-length line at
     * p1.
     */
    private IFChartLine2D getTickLine(int j, double value, int length, IFTickMark tickMarkType) {
        IFPoint2D p1 = getIFPoint2D(j, value);
        // Offsets of length/2 along (cos, -sin) of (j - categoryNum) * radian, which is at right
        // angles to the direction PI/2 + (j - categoryNum) * radian.
        IFPoint2D p0 = new IFPoint2D(p1.getX() - length / 2.0 * Math.cos((j - categoryNum) * radian), p1.getY() + length / 2.0 * Math.sin((j - categoryNum) * radian));
        IFPoint2D p2 = new IFPoint2D(p1.getX() + length / 2.0 * Math.cos((j - categoryNum) * radian), p1.getY() - length / 2.0 * Math.sin((j - categoryNum) * radian));
        IFChartLine2D tickLine = (tickMarkType == IFTickMark.CROSS) ? new IFChartLine2D(p0, p2) :
                (tickMarkType == IFTickMark.INSIDE) ? new IFChartLine2D(p0, p1) :
                        (tickMarkType == IFTickMark.OUTSIDE) ? new IFChartLine2D(p1, p2) :
                                new IFChartLine2D(p1, p1);
        return tickLine;
    }


    /**
     * Places the value label with its right edge 5 px left of the spoke point, centred vertically,
     * using a fresh Paint so the caller's paint is untouched. When a label number is set, the
     * label is drawn without an overlap check; otherwise it is drawn and recorded only if it
     * overlaps no earlier label.
     */
    protected void drawFirstAxisLabel(Canvas canvas, Paint paint, int j, double value, double divide_unit, IFBoundsManager labelBoundsPath) {
        if (!isShowAxisLabel()) {
            return;
        }
        paint = new Paint();
        IFPoint2D p = getIFPoint2D(j, value);
        String text = value2String(value / divide_unit);

        IFChartTextAttr textAttr = getTextAttr();
        textAttr = textAttr == null ? new IFChartTextAttr() : textAttr;
        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);
        IFChartRect labelBounds = new IFChartRect(p.getX() - dim.getWidth() - 5, p.getY() - dim.getHeight() / 2.0, dim.getWidth(), dim.getHeight());
        if (isRotating) { //旋转图标的时候没有必要画label
            return;
        }

        if (getLabelNumber() != 0) {
            IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, labelBounds);
        } else if (!labelBoundsPath.isInteract(labelBounds)) {
            labelBoundsPath.addBounds(labelBounds);
            IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, labelBounds);
        }
    }

    /**
     * Each spoke starts at its category minimum, which maps to the origin because the relative
     * value is zero there, and ends at its maximum.
     */
    private IFChartLine2D[] getAxisLines() {
        IFChartLine2D[] axis_lines = new IFChartLine2D[categoryCount];
        for (int i = 0; i < categoryCount; i++) {
            axis_lines[i] = new IFChartLine2D(getIFPoint2D(i, getCateMin(i)), getIFPoint2D(i, getCateMax(i)));
        }
        return axis_lines;
    }

    protected void drawAxisTitle(Canvas canvas, Paint paint) {
    }

    public double getPreLeftWidth4DataSheet() {
        return 0;
    }

    public void setCategoryNum(int categoryNum) {
        this.categoryNum = categoryNum;
    }

    /**
     * Start of category i's sector in degrees, half a step before its spoke. Example: with 4
     * categories and categoryNum 0, category 0 spans 45°–135° around its spoke at 90°.
     */
    public double getStartAngle(int i) {
        return CIR_ANGLE / categoryCount * (i - categoryNum - HALF) + ANGLE;
    }

    /**
     * Width of each category sector in degrees.
     */
    public double getAngle() {
        return CIR_ANGLE / categoryCount;
    }

    public void setRotating(boolean isRotating) {
        this.isRotating = isRotating;
    }

    public boolean isAllMaxMin() {
        return this.isAllMaxMin;
    }

    /**
     * Replaces the array outright; indices it does not cover fall back to the shared maximum.
     */
    public void setRadarMax(double[] radarMax) {
        this.radarMax = radarMax;
    }

    /**
     * Replaces the array outright; indices it does not cover fall back to the cross value.
     */
    public void setRadarMin(double[] radarMin) {
        this.radarMin = radarMin;
    }
}
