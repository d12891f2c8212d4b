/*
 * Lays out and draws a chart category axis that has one slot per main label, plus optional second
 * and third label rows beneath it. The label count sets the axis range, and
 * calculateAxisLengthUnit turns that range into pixels per slot. drawAxisLine draws the line and
 * arrow, then the ticks and main labels through drawTicks, then the extra rows and their group
 * ticks through drawMoreTickLabel. draw4ThreeD draws the labels, extra rows and title without the
 * line. Labels are thinned with IFBoundsManager: a label whose bounds intersect one already placed
 * is skipped, or the sampling step grows until none overlap.
 */
package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类轴, 可以画水平的，对称的, 分上下左右的
 *
 */
public class IFCategoryAxisGlyph extends IFAxisGlyph {

    /**
     * Space reserved for each extra label row. It pushes the bottom title down, shrinks the plot,
     * sets the length of group ticks and places each extra row.
     */
    public static final double PRE_LABEL_HEIGHT = 40D;
    /**
     * Half-slot shift that centres labels between ticks when ticks are drawn between categories.
     * getSecondX also uses it to centre each extra-row label in its share of the width.
     */
    public static final double LABEL_OFFSET = 0.5D;
    //混合坐标轴的类别轴需增加第一列到y坐标轴的距离
    private static final double DE_LABEL_WIDTH = 8;
    /**
     * Point size of extra-row text before pcPix2MobilePix4Chart converts it in drawMore.
     */
    private static final int MORE_FONT_SIZE = 9;
    private static final String ELLIPSIS = "…";

    /**
     * Main labels, one per slot; the list index is the axis value passed to getLabelString and
     * drawLabel.
     */
    protected ArrayList categoryLabelList = new ArrayList();
    /**
     * Second-row labels. When this list is not empty, drawTicks makes the main ticks as long as
     * axisLabelWidth.
     */
    private ArrayList secondLabels = new ArrayList();
    private ArrayList thirdLabels = new ArrayList();

    /**
     * mainType and secondType are only set and read through their accessors in this code.
     */
    protected int mainType = 1; //类别轴样式
    protected int secondType = 1;

    /**
     * 构造函数.
     *
     * @param position 轴的方向
     */
    public IFCategoryAxisGlyph(IFPosition position) {
        // Default range is 0 to 1 until deletedRepeatLabel resets it to the label count.
        this.position = position;

        this.initMinMaxValue(0, 1);

        // A tick step of one value gives one tick per category.
        this.tickLength = 1;

        // Between-tick mode offsets labels by LABEL_OFFSET and divides axisLength by the full
        // range, not the range minus one.
        setDrawBetweenTick(true);
    }

    /**
     * After the shared fields are read by super, the three label arrays are copied element by
     * element with opt, so raw JSON values are stored and turned into text later by
     * objectToString.
     */
    public IFCategoryAxisGlyph(JSONObject json) {
        super(json);

        if (json != null) {
            JSONArray jsonArray = json.optJSONArray("categoryLabelList");

            // A missing or empty array leaves the list as the field initializer made it.
            if (jsonArray != null && jsonArray.length() > 0) {
                categoryLabelList.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    categoryLabelList.add(jsonArray.opt(i));
                }
            }


            jsonArray = json.optJSONArray("secondLabels");

            if (jsonArray != null && jsonArray.length() > 0) {
                secondLabels.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    secondLabels.add(jsonArray.opt(i));
                }
            }

            jsonArray = json.optJSONArray("thirdLabels");

            if (jsonArray != null && jsonArray.length() > 0) {
                thirdLabels.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    thirdLabels.add(jsonArray.opt(i));
                }
            }
        }
    }


    /**
     * 设置主单位样式
     */
    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    /**
     * 获得主单位样式
     */
    public int getMainType() {
        return this.mainType;
    }

    /**
     * 设置副单位样式
     */
    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    /**
     * 获得副单位样式
     */
    public int getSecondType() {
        return this.secondType;
    }

    /**
     * Sets the range directly; the secondary unit is always 0.2, whatever the range is.
     */
    public void initMinMaxValue(double autoMin, double autoMax) {
        this.maxValue = autoMax;
        this.minValue = autoMin;

        setSecUnit(0.2);
    }

    /**
     * Returns the largest label extent, taken as height or width according to shouldBeHeight, but
     * never less than DE_LABEL_WIDTH; it returns 0 when labels are hidden. For widths 5, 12 and 9
     * the result is 12, and for widths that are all under 8 it is 8. As a side effect,
     * startLabelDim takes the first label's size and endLabelDim the last label's. With a single
     * label, endLabelDim is left unchanged.
     */
    protected double getMaxLabelWidthAndInitStartEndLabelDim() {
        double result = 0D;

        if (showLabel && (this.isShowAxisLabel || this.isSupportDataTip())) {
            //先初始化列头
            result = DE_LABEL_WIDTH;

            Object[] ob = categoryLabelList.toArray();

            for (int i = 0, len = ob.length; i < len; i++) {
                IFChartDimension dim = getAxisLabelDim(IFUtils.objectToString(ob[i]));

                if (i == 0) {
                    startLabelDim = dim;
                } else {
                    endLabelDim = dim;
                }

                double tmpWidth = shouldBeHeight() ? dim.getHeight() : dim.getWidth();

                result = tmpWidth < result ? result : tmpWidth;
            }
        }
        return result;
    }

    /**
     * Adds the title width plus a 5 gap (only if the title has width) to the widest label, but
     * only for a LEFT axis. Other positions return 0, though label dimensions are still computed.
     */
    public double getPreLeftWidth4DataSheet() {
        calculateTitleDimension();
        double titlePreWidth = 0d;
        if (titleDim.getWidth() > 0) {
            titlePreWidth = titleDim.getWidth() + 5d;
        }
        double labelWidth = getMaxLabelWidthAndInitStartEndLabelDim();

        return position == IFPosition.LEFT ? labelWidth + titlePreWidth : 0;
    }

    /**
     * Keeps the first occurrence of each label in order, using equals through contains, then
     * resets the range. For example, [A,B,A,C] becomes [A,B,C] with a maximum of 3.
     */
    public void deletedRepeatLabel() {//去掉类别轴重复的名
        ArrayList newList = new ArrayList();
        for (Object tmp : categoryLabelList) {
            if (!newList.contains(tmp)) {
                newList.add(tmp);
            }
        }

        // The old list is emptied before it is replaced, so any other reference to it sees no
        // labels.
        categoryLabelList.clear();
        categoryLabelList = newList;
        initMinMaxValue(0, categoryLabelList.size());
    }

    /**
     * unitLength is pixels per category. In between-tick mode, 300px over a range of 6 gives 50.
     * On ticks, the first and last labels sit on the ends, so the gaps number range minus 1,
     * giving 300/5 = 60. Math.max keeps a range of 1 from dividing by zero, and a range of 0 or
     * less gives 1.
     */
    protected void calculateAxisLengthUnit() {
        double tickNumber = getMaxValue() - getMinValue();

        if (tickNumber <= 0) {
            unitLength = 1;
        } else if (isDrawBetweenTick()) {
            unitLength = axisLength / tickNumber;
        } else {
            unitLength = axisLength / Math.max(1, tickNumber - 1);
        }
    }

    /**
     * The title sits below the main label band, a 5 gap and the data-tip gap, and moves down by
     * PRE_LABEL_HEIGHT for each non-empty extra row.
     */
    protected IFChartRect getBottomTitleBounds(IFChartDimension titleDim, IFPosition titlePosition) {
        double titleY = getAxisLabelWidth() + 5d + this.getBounds().getY() + dataTipGap;
        if (!secondLabels.isEmpty()) {
            titleY += PRE_LABEL_HEIGHT;
        }
        if (!thirdLabels.isEmpty()) {
            titleY += PRE_LABEL_HEIGHT;
        }
        return new IFChartRect(getTopBottomX(titlePosition), titleY, titleDim.getWidth(), titleDim.getHeight());
    }

    /**
     * First, a bottom axis with labels shown takes 40 off the plot height for each extra row.
     * Then, if data tips are on, the axis side gets at least the scaled button height. The
     * shortfall is the button height minus the label band and extra rows, or 0 if the labels
     * already cover it. TOP and LEFT also move the plot origin, so the space is taken from that
     * side.
     */
    protected void calBoundsWithMoreLabel4Cate(IFChartRect plotBounds) {
        if (this.getPosition() == IFPosition.BOTTOM && this.isShowAxisLabel) {
            double height = secondLabels.isEmpty() ? 0D : PRE_LABEL_HEIGHT;
            height += thirdLabels.isEmpty() ? 0D : PRE_LABEL_HEIGHT;
            plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(),
                    plotBounds.getHeight() - height);
        }

        double labelWidth = getAxisLabelWidth();
        labelWidth += secondLabels.isEmpty() ? 0D : PRE_LABEL_HEIGHT;
        labelWidth += thirdLabels.isEmpty() ? 0D : PRE_LABEL_HEIGHT;
        float dataTipButtonHeight = IFHelper.calculateSize(40F);

        // height and width hold the same value; height applies to TOP and BOTTOM, width to LEFT
        // and RIGHT.
        double height = dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0D;
        double width = dataTipButtonHeight > labelWidth ? dataTipButtonHeight - labelWidth : 0D;
        if (isSupportDataTip()) {
            switch (this.getPosition()) {
                case BOTTOM:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case TOP:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY() + height, plotBounds.getWidth(), plotBounds.getHeight() - height);
                    break;
                case LEFT:
                    plotBounds.setRect(plotBounds.getX() + width, plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
                case RIGHT:
                    plotBounds.setRect(plotBounds.getX(), plotBounds.getY(), plotBounds.getWidth() - width, plotBounds.getHeight());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 添加类别轴的类别标签
     */
    public void addCategoryLabel(Object label) {
        categoryLabelList.add(label);
    }

    /**
     * 去掉所有类别轴的类别标签
     */
    public void clearCategoryLabels() {
        categoryLabelList.clear();
    }

    /**
     * 添加混合坐标下直线类别轴的第二层标签
     */
    public void addSecondLabel(Object label) {
        secondLabels.add(label);
    }

    /**
     * 添加混合坐标下直线类别轴的第三层标签
     */
    public void addThirdLabel(Object label) {
        thirdLabels.add(label);
    }

    /**
     * 获得刻度计算需要的刻度个数
     */
    public int getTickNumber4CalDim() {
        // Finds the smallest step that leaves at most 15 ticks. For a range of 40: 40 > 15, then
        // 20 > 15, then ceil(40/3) = 14, so it returns 3.
        int count = 1;
        double tickNumber = getMaxTickValue() - getMinValue();

        while (Math.ceil(tickNumber / (count * getDateTypeNumber())) > 15) {
            count++;
        }
        return count;
    }

    /**
     * 获取刻度采样时间
     */
    public int getTickSamplingTime() {
        // Finds the smallest tick step that keeps at least 15 px between drawn ticks. For
        // axisLength 300, a range of 40 and tickLength 1: 300/40 = 7.5 is under 15, then 300/20 =
        // 15, so it returns 2. The axisLength > 15 guard matters because on a shorter axis the
        // ratio stays under 15 for every count, so the loop would never end.
        int count = 1;
        double tickNumber = getMaxTickValue() - getMinValue();

        while (axisLength > 15 && axisLength / Math.ceil(tickNumber / (tickLength * count * getDateTypeNumber())) < 15) {
            count++;
        }

        return count;
    }

    /**
     * 返回刻度计算使用的单位数, 类别轴为1
     */
    protected double getDateTypeNumber() {
        return 1.0;
    }

    /**
     * Places the labels every tickSamplingTime × labelSamplingTime indexes. At the first overlap
     * it recurses with labelSamplingTime + 1 and returns the first step at which nothing overlaps.
     * For example, with tickSamplingTime 1, if neighbours collide at step 1 but not at step 2, it
     * returns 2. Recursion stops at the latest once the step exceeds the list size, because then
     * only index 0 is placed.
     */
    public int getLabelSamplingTime(int tickSamplingTime, boolean isToNumber, int labelSamplingTime, double offset) {
        int tmp = tickSamplingTime * labelSamplingTime;
        IFBoundsManager labelPath = new IFBoundsManager();
        int categoryLabelListSize = categoryLabelList.size();

        for (int value = 0; value < categoryLabelListSize; value += tmp) {
            String labelString = getLabelString(value, isToNumber);
            IFChartRect labelBounds = getLabelBounds(value, offset, labelString);

            if (labelPath.isInteract(labelBounds)) {
                labelSamplingTime = getLabelSamplingTime(tickSamplingTime, isToNumber, labelSamplingTime + 1, offset);
                break;
            } else {
                labelPath.addBounds(labelBounds);
            }
        }
        return labelSamplingTime;
    }

    /**
     * True only if every label converts to a Number; an empty list gives true.
     */
    private boolean isToNumber() {
        boolean isToNumber = true;
        int categoryLabelListSize = categoryLabelList.size();
        for (int i = 0; i < categoryLabelListSize; i++) {
            Object[] ob = categoryLabelList.toArray();
            Number number = IFUtils.objectToNumber(ob[i], true);

            if (number == null) {
                isToNumber = false;
            }

            if (!isToNumber) {
                break;
            }
        }
        return isToNumber;
    }

    /**
     * value is a list index. With a format set, non-blank text is parsed as a double on numeric
     * axes. Otherwise it is read as a date first, then as a number. A label that is neither keeps
     * its text.
     */
    public String getLabelString(int value, boolean isToNumber) {
        Object labelObject = categoryLabelList.get(value);
        String labelString = IFUtils.objectToString(labelObject);

        if (format != null) {
            boolean notBlank = IFStringUtils.isNotBlank(labelString);
            // Any parse or format exception is swallowed, so the label keeps its unformatted text.
            try {
                if (notBlank) {
                    if (isToNumber) {
                        labelString = format.format(Double.valueOf(labelString));
                    } else {
                        Date date = IFDateUtils.object2Date(labelObject, true);
                        if(date == null){
                            Number number = IFUtils.objectToNumber(labelString, true);

                            if (number != null) {
                                labelString = format.format(number);
                            }
                        } else {
                            labelString = format.format(date);
                        }
                    }
                }
            } catch (java.lang.Exception e) {
            }
        }
        return labelString;
    }

    /**
     * Skipped on axes of 15 px or less, and when the grid style is NONE, tickLength is 0 or the
     * grid colour is 0.
     */
    public void drawAxisGrid(Canvas canvas, Paint paint) {
        if (axisLength <= 15) {
            return;
        }

        double maxTickValue = getMaxTickValue();

        int tickSamplingTime = getTickSamplingTime();

        if (getMainGridStyle() != IFLine.NONE && tickLength > 0 && getMainGridColor() != 0) {
            canvas.save();
            paint.setColor(getMainGridColor());
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(getMainGridStyle()));

            // Grid lines start one sampled step past the crossing value. With cross 0, tickLength
            // 1 and sampling 2, they fall at 2, 4, 6 and so on, up to the max tick value.
            for (double value = (tickLength + getCrossValue()) * tickSamplingTime; value <= maxTickValue; value += tickLength * tickSamplingTime) {
                IFChartLine2D[] lines = getGridLine(value);
                for (int i = 0; i < lines.length; i++) {
                    lines[i].draw(canvas, paint);
                }
            }
            canvas.restore();
        }


    }


    /**
     * The line runs from the crossing value to the max tick value and ends in an arrow, and is
     * drawn only with a non-zero colour and a style other than NONE. The stroke width is saved
     * because drawTicks resets the paint, and restored before the extra rows are drawn.
     */
    protected void drawAxisLine(Canvas canvas, Paint paint) {
        canvas.save();
        IFLine lineStyle = getLineStyle();
        if (getLineColor() != 0 && lineStyle != IFLine.NONE) {
            paint.setColor(lineColor);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(lineStyle));
            IFChartLine2D line = new IFChartLine2D(getPoint2D(getCrossValue()), getPoint2D(getMaxTickValue()));
            line.draw(canvas, paint);
            drawArrow(canvas, paint, line.getP1(), line.getP2());
        }

        float strokeWidth = paint.getStrokeWidth();

        drawTicks(canvas, paint);
        paint.setStrokeWidth(strokeWidth);
        drawMoreTickLabel(canvas, paint);
        paint.reset();
        canvas.restore();
    }

    /**
     * Rows 0 and 1 are drawn one PRE_LABEL_HEIGHT apart, then a set of group ticks for each row.
     */
    private void drawMoreTickLabel(Canvas canvas, Paint paint) {
        if (isShowAxisLabel) {
            drawMore(canvas, paint, secondLabels, 0);
            drawMore(canvas, paint, thirdLabels, 1);
            drawMoreTicks(canvas, paint, 0);
            drawMoreTicks(canvas, paint, 1);
        }
    }

    /**
     * Extra-row labels are spread evenly across the bounds width, whatever the number of main
     * categories. A label that overlaps an earlier one in the same row is skipped, not shortened.
     */
    private void drawMore(Canvas canvas, Paint paint, ArrayList labels, int index) {
        IFBoundsManager labelPath = new IFBoundsManager();

        IFChartTextAttr secondAttr = new IFChartTextAttr();
        IFFont font = new IFFont();
        font.setSize(IFHelper.pcPix2MobilePix4Chart(MORE_FONT_SIZE));
        font.setTypeface("Microsoft YaHei");

        int size = labels.size();

        for (int labelIndex = 0; labelIndex < size; labelIndex++) {
            String labelString = IFUtils.objectToString(labels.get(labelIndex));
            IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(labelString, secondAttr);

            double x = bounds.getX() + getSecondX(labelIndex, size);
            // With axisLabelWidth 20, the third row (index 1) sits at top + 20 + 40 + 7 = 67.
            double y = bounds.getY() + axisLabelWidth + index * PRE_LABEL_HEIGHT + 7;

            IFChartRect labelBounds = new IFChartRect(x - dim.getWidth() / 2, y, dim.getWidth(), dim.getHeight());

            if (labelPath.isInteract(labelBounds)) {
                continue;
            } else {
                labelPath.addBounds(labelBounds);
            }
            IFGlyphUtils.drawStrings(canvas, paint, labelString, secondAttr, labelBounds);
        }
    }

    /**
     * Group ticks reach through the main label band and down to this row: 40 + axisLabelWidth for
     * the second row and 80 + axisLabelWidth for the third. Boundaries fall at multiples of the
     * categories per group. With 12 categories and 3 labels, firstCount is 4, so ticks fall at 0,
     * 4, 8 and 12.
     */
    private void drawMoreTicks(Canvas canvas, Paint paint, int index) {
        ArrayList list;
        if (index == 0) {
            list = this.secondLabels;
        } else {
            list = this.thirdLabels;
        }

        if (list == null || list.isEmpty()) {
            return;
        }

        int tickLength = (int) ((index + 1) * PRE_LABEL_HEIGHT + axisLabelWidth);

        int firstCount = categoryLabelList.size() / list.size();
        for (double value = 0; value <= list.size(); value++) {
            IFChartLine2D line = getTickLine(firstCount * value, tickLength, getTickMarkType());
            drawTickLine(canvas, paint, line);
        }
    }

    /**
     * Resets the paint, then draws only text (labels, extra rows and title), with no axis line or
     * ticks.
     */
    public void draw4ThreeD(Canvas canvas, Paint paint) {
        paint.reset();
        drawTickLabel(canvas, paint);
        drawMoreTickLabel(canvas, paint);
        drawAxisTitle(canvas, paint);
    }

    /**
     * 绘制标签
     */
    protected void drawTickLabel(Canvas canvas, Paint paint) {
        // Axes of 15 px or less get no labels. The step is the explicit label number if it is
        // positive, otherwise the label sampling times the tick sampling. For example, 2 × 2 draws
        // every fourth label.
        if (axisLength <= 15) {
            return;
        }
        int tickSamplingTime = getTickSamplingTime();
        boolean isToNumber = isToNumber();
        double offset = isDrawBetweenTick() ? LABEL_OFFSET : 0.0;

        int i = getLabelNumber() > 0 ? getLabelNumber() : getLabelSamplingTime(tickSamplingTime, isToNumber, 1, offset) * tickSamplingTime;

        int categoryLabelListSize = categoryLabelList.size();

        for (int value = 0; value < categoryLabelListSize; value += i) {
            drawLabel(canvas, paint, value, offset, getLabelString(value, isToNumber));
        }
    }

    /**
     * Centre of group index in the bounds width. With width 300, 3 groups and index 1, it gives
     * 1.5 × 100 = 150.
     */
    private double getSecondX(double index, double size) {
        double length = this.getBounds().getWidth();
        return (index + LABEL_OFFSET) * length / size;
    }

    protected void drawTicks(Canvas canvas, Paint paint) {
        if (axisLength <= 15) {
            return;
        }

        int tickSamplingTime = this.getTickSamplingTime();
        double maxTickValue = this.getMaxTickValue();
        int tickLength;
        // Without a second row the ticks are 5 long. With a second row they span the label band to
        // meet the group ticks.
        if (this.secondLabels.isEmpty()) {
            tickLength = 5;
        } else {
            tickLength = (int) axisLabelWidth;
        }

        for (double value = getCrossValue() + tickSamplingTime; value <= maxTickValue; value += tickSamplingTime) {
            IFChartLine2D line = this.getTickLine(value, tickLength, getTickMarkType());
            drawTickLine(canvas, paint, line);
        }

        // Minor ticks appear only when no tick is sampled out, and are 3 long.
        if (tickSamplingTime <= 1 && Math.abs(smallTickLength) > 0) {
            for (double value = getCrossValue() + smallTickLength; value <= maxTickValue; value += smallTickLength) {
                IFChartLine2D line = this.getTickLine(value, 3, getSecTickMarkType());
                drawTickLine(canvas, paint, line);
            }
        }

        boolean isToNumber = isToNumber();
        double offset = isDrawBetweenTick() ? LABEL_OFFSET : 0.0;

        int i = getLabelNumber() > 0 ? getLabelNumber() : getLabelSamplingTime(tickSamplingTime, isToNumber, 1, offset) * tickSamplingTime;
        // Resetting the paint keeps the tick colour and stroke out of the label text.
        paint.reset();
        // One manager serves the whole pass, so any label overlapping an earlier one is dropped.
        IFBoundsManager boundsManager = new IFBoundsManager();

        int categoryLabelListSize = categoryLabelList.size();

        for (int value = 0; value < categoryLabelListSize; value += i) {
            drawLabel(canvas, paint, value, offset, getLabelString(value, isToNumber), boundsManager);
        }
    }

    /**
     * Bounds are measured twice: first from the full text, so changeAxisLabelStringWithLabelBounds
     * can shorten it, then from the final text, so the overlap test and drawing use its real size.
     */
    protected void drawLabel(Canvas canvas, Paint paint, double value, double offset, String labelString, IFBoundsManager labelPath) {
        if (isShowAxisLabel) {
            IFChartRect labelBounds = getLabelBounds(value, offset, labelString);

            String finalAxisLabelString = changeAxisLabelStringWithLabelBounds(labelString, labelBounds);

            labelBounds = this.getLabelBounds(value, offset, finalAxisLabelString);
            if (labelPath.isInteract(labelBounds)) {
                return;
            } else {
                labelPath.addBounds(labelBounds);
            }
            IFGlyphUtils.drawStrings(canvas, paint, finalAxisLabelString, textAttr, labelBounds);
        }
    }

    /**
     * 获取最大刻度值
     */
    protected double getMaxTickValue() {
        // On-tick axes with more than one category stop one tickLength short, because the last
        // category sits on the last tick. For example, a max of 5 with tickLength 1 gives 4.
        double tickValue = getMaxValue();

        if (!isDrawBetweenTick() && categoryLabelList != null && categoryLabelList.size() > 1) {
            tickValue -= tickLength;
        }
        return tickValue;
    }

    /**
     * 获得轴线与其他轴线交叉的坐标
     */
    public double getCrossValue() {
        return getMinValue();
    }

	/**
	 * The arrow value stays at the range end even when getMaxTickValue stops one step short.
	 */
	public double getArrowValue() {
		return getMaxValue();
	}

}
