/*
 * Models one chart data point: it holds the series and category indices, the names, the numeric
 * value and the percent share, and hands drawing, shape and animation to a replaceable drawImpl
 * glyph. It can be built from arguments or from a JSON option, and it keeps its label text in a
 * text glyph that addDataPoint and updateLabel4ConditionAttr rewrite. A tap goes to onClick, which
 * notifies the chart delegate, resolves the hyperlink and asks the plot to handle the data tip.
 * drawChooseTips lays that tip out as a category row above a row with the series name on the left
 * and the value on the right, and it shortens the series name when the two collide. Rotation and
 * drag gestures are passed on to the plot glyph or to the point's series.
 */
package com.fr.android.chart.plot.datapoint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBaseDataPoint;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFShapeGlyph;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFormatFactory;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;

import java.text.Format;

import org.json.JSONObject;

/**
 * 数据点，对于气泡图,具有两个Value,本实现只对一个value进行了处理，可以调用getSizeValue,进行扩展
 */
public class IFDataPoint extends IFSpecialGlyph implements IFChartHandler, IFBaseDataPoint {

    /**
     * Separator and bracket strings for label text; COMMA joins the value text and the percent
     * text in the data tip.
     */
    protected static final String COMMA = " , ";
    protected static final String COLON = ":";
    protected static final String LEFT_BRACE = "(";
    protected static final String RIGHT_BRACE = ")";
    /**
     * Gap in dp, not pixels: initData converts it for backGap and textGap, and
     * drawDataTipDoubleBackground converts it again for band padding.
     */
    protected static final int TEXT_GAP = 2;
    /**
     * Font and colour used to measure and draw the data tip; setDataTipAttr and drawChooseTips
     * change it in place.
     */
    protected IFChartTextAttr textAttr;
    /**
     * When null, drawing does nothing, getShape returns null and every hit test on the shape is
     * skipped.
     */
    protected IFGlyph drawImpl;// 图形实现类
    protected IFChartTextGlyph dataLabel;// 数据点标签的展示对象
    /**
     * 数据标签的间距
     */
    protected int labelGap;
    /**
     * 数据标题的背景偏移
     */
    protected int backGap;
    /**
     * 字体的偏移量
     */
    protected int textGap;
    /**
     * 数据点标签背景的颜色值
     */
    protected final static int BACK_COLOR = Color.argb(38, 180, 180, 180);
    /**
     * 类别下标
     */
    protected int categoryIndex;
    /**
     * 数据系列下标
     */
    protected int seriesIndex;
    /**
     * 数据值
     */
    private double value;
    /**
     * 值是否为空
     */
    private boolean valueIsNull = false;
    /**
     * 百分比
     */
    private double percentValue;
    /**
     * categoryOriginalName
     */
    private String categoryOriginalName;
    /**
     * seriesOriginalName
     */
    private String seriesOriginalName;

    /**
     * 第二分类维度名
     */
    private String secondCate;
    /**
     * 第三分类纬度名
     */
    private String thirdCate;
    /**
     * 类目名
     */
    protected String categoryName;

    /**
     * 提示文本
     */
    private String tooltip = null;
    /**
     * 系列名称
     */
    protected String seriesName;
    /**
     * 跳转地址
     */
    protected String hyperlink = null;
    /**
     * Set by the five-argument drawChooseTips and kept for later calls; it decides whether the
     * category text uses the tip font colour or black.
     */
    private boolean isSingleSeries = false;
    /**
     * 数据点(牵引线)风格设置
     */
    private IFChartStyle dataPointStyle;

    /**
     * Value and percent text built by the last drawChooseTips call; drawDataTipDoubleBackground
     * reads it, so it is only current after that call.
     */
    protected String sValue;

    /**
     * Indices start at 0 and the names are null; only the text attributes and gaps are set up.
     */
    public IFDataPoint() {
        super();
        initData();
    }


    /**
     * 创建数据点的对象
     *
     * @param seriesIndex   系列的下标
     * @param categoryIndex index
     * @param dataLabel     数据点的标签，值等
     * @param value         value
     * @param seriesName    series name
     * @param categoryName  category name
     */
    public IFDataPoint(int seriesIndex, int categoryIndex, String dataLabel,
                       double value, String seriesName, String categoryName) {
        super();
        this.seriesIndex = seriesIndex;
        this.categoryIndex = categoryIndex;
        this.value = value;
        this.seriesName = seriesName;
        this.categoryName = categoryName;
        // A label glyph is made only when label text is given; without one, drawLabel and
        // updateLabel4ConditionAttr leave the label alone.
        if (dataLabel != null) {
            this.dataLabel = new IFChartTextGlyph(dataLabel, new IFChartTextAttr());
        }
        initData();
    }

    /**
     * org.json opt getters give defaults for missing keys: 0 for ints, NaN for doubles, false for
     * booleans and "" for strings, so a missing hyperlink or tooltip becomes "" rather than null.
     */
    public IFDataPoint(JSONObject option) {
        super();
        if (option != null) {
            categoryIndex = option.optInt("categoryIndex");
            categoryName = option.optString("categoryName");
            categoryOriginalName = option.optString("categoryOriginalName");
            seriesIndex = option.optInt("seriesIndex");
            seriesName = option.optString("seriesName");
            value = option.optDouble("value");
            percentValue = option.optDouble("percentValue");
            valueIsNull = option.optBoolean("valueIsNull");
            secondCate = option.optString("secondCate");
            thirdCate = option.optString("thirdCate");
            JSONObject dataLabelObj = option.optJSONObject("dataLabel");
            dataLabel = dataLabelObj != null ? new IFChartTextGlyph(dataLabelObj) : null;
            hyperlink = option.optString("hyperlink");
            tooltip = option.optString("tooltip");
            // initData runs only inside the null check, so a null option leaves textAttr null and
            // every gap at 0; setDataTipAttr then returns at once.
            initData();
        }
    }

    /**
     * 初始化相关数据默认值
     */
    private void initData() {
        // Gaps are stored in pixels through dip2px4Chart: labelGap from 6 dp, backGap and textGap
        // from TEXT_GAP dp.
        textAttr = new IFChartTextAttr();
        labelGap = IFHelper.dip2px4Chart(6.0F);
        backGap = IFHelper.dip2px4Chart(TEXT_GAP);
        textGap = IFHelper.dip2px4Chart(TEXT_GAP);
    }

    /**
     * No behaviour at this level.
     */
    public void createHotTooltip(IFChartAttrContents attr) {
    }

    /**
     * 设置当前数据点和指定的数据点相加
     *
     * @param s 操作的数据点
     */
    public void addDataPoint(IFDataPoint s) {
        if (s == null) {
            return;
        } else {
            // The merged point is null only if both inputs are null, and value and percent are
            // summed. Example: series "A" (value 3) merged with "B" (value 4) gives series "A&B"
            // with value 7.
            valueIsNull = valueIsNull && s.valueIsNull;
            value += s.value;
            percentValue += s.percentValue;
            seriesName = seriesName + "&" + s.seriesName;
            if (dataLabel != null || s.dataLabel != null) {
                String condition = "";
                if (dataLabel != null && IFStringUtils.isNotEmpty(dataLabel.getText())) {
                    condition += dataLabel.getText();
                }
                // "&" is always inserted, and a side with no label adds empty text: labels "10"
                // and none give "10&", and none and "20" give "&20".
                condition += "&";
                if (s.dataLabel != null && IFStringUtils.isNotEmpty(s.dataLabel.getText())) {
                    condition += s.dataLabel.getText();
                }
                // When this point has no label it gets a label glyph of its own, so the other
                // point's label keeps its text.
                dataLabel = (dataLabel == null) ? new IFChartTextGlyph(condition, s.dataLabel.getTextAttr()) : dataLabel;
                dataLabel.setText(condition);
            }
            // A tooltip from one point no longer fits the combined point, so it is cleared.
            tooltip = null;
        }
    }

    @Override
    public IFShape getShape() {
        // Shape, animation type and animation object all come from drawImpl; with no drawImpl
        // these give null, NONE and null.
        return drawImpl == null ? null : drawImpl.getShape();
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        if (drawImpl != null) {
            drawImpl.setAnimationType(type);
        }
    }

    @Override
    public IFAnimationType getAnimationType() {
        return drawImpl == null ? IFAnimationType.NONE : drawImpl.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return drawImpl == null ? null : drawImpl.getAnimationObject();
    }

    public void setShape(IFShape shape) {
        // Replaces any existing drawImpl with a plain shape glyph around the given shape.
        this.drawImpl = new IFShapeGlyph(shape);
    }

    public void setDataLabel(IFChartTextGlyph dataLabel) {
        this.dataLabel = dataLabel;
    }

    public IFChartTextGlyph getDataLabel() {
        return dataLabel;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (drawImpl != null) {
            drawImpl.draw(canvas, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int i) {
        if (drawImpl != null) {
            drawImpl.draw(canvas, paint, i);
        }
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    @Override
    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    @Override
    public int getSeriesIndex() {
        return seriesIndex;
    }

    public void setSecondCate(String secondCate) {
        this.secondCate = secondCate;
    }

    public void setThirdCate(String thirdCate) {
        this.thirdCate = thirdCate;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    /**
     * Fixed at 0 here, as is getSizeValue below; the class comment names getSizeValue as the point
     * to extend for a bubble chart's second value.
     */
    public double getX() {
        return 0;
    }

    public double getSizeValue() {
        return 0;
    }

    public void setPercentValue(double percentValue) {
        this.percentValue = percentValue;
    }

    public double getPercentValue() {
        return percentValue;
    }

    public void setValueIsNull(boolean valueIsNull) {
        this.valueIsNull = valueIsNull;
    }

    public boolean isValueIsNull() {
        return valueIsNull;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCategoryOriginalName() {
        return categoryOriginalName;
    }

    public void setCategoryOriginalName(String categoryOriginalName) {
        this.categoryOriginalName = categoryOriginalName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getSeriesOriginalName() {
        return seriesOriginalName;
    }

    public void setSeriesOriginalName(String seriesOriginalName) {
        this.seriesOriginalName = seriesOriginalName;
    }

    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setLeadLine(IFChartFoldLine foldLine) {

    }

    public void setTooltip(String toolTip) {
        this.tooltip = toolTip;
    }

    public IFChartStyle getDataPointStyle() {
        return dataPointStyle;
    }

    public void setDataPointStyle(IFChartStyle dataPointStyle) {
        this.dataPointStyle = dataPointStyle;
    }

    public void setDrawImpl(IFGlyph drawImpl) {
        this.drawImpl = drawImpl;
    }

    public IFGlyph getDrawImpl() {
        return drawImpl;
    }

    /**
     * 绘制数据点的文字label
     *
     * @param canvas     画布
     * @param paint      画笔
     */
    public void drawLabel(Canvas canvas, Paint paint) {
        //值为空或没有标签时不绘制
        if (!valueIsNull&&dataLabel!=null) {
            dataLabel.draw(canvas, paint);
        }
    }

    /**
     * Takes the font from attr when one is given, then colours it with the shape's background
     * colour, or a fixed blue when that colour is transparent. Nothing changes when there is no
     * drawImpl.
     */
    protected void setDataTipAttr(IFChartAttrContents attr) {
        if (textAttr == null) {
            return;
        }
        if (attr.getTextAttr() != null && attr.getTextAttr().getFont() != null) {
            textAttr.setFont(attr.getTextAttr().getFont());
        }
        if (this.getDrawImpl() != null) {
            if (this.getDrawImpl().getBackgroundColor() != Color.TRANSPARENT) {
                textAttr.getFont().setColor(this.getDrawImpl().getBackgroundColor());
            } else {
                textAttr.getFont().setColor(Color.rgb(3, 115, 202));
            }
        }
    }

    public void drawChooseTips(Canvas canvas, Paint paint, IFChartRect bounds, IFChartAttrContents attr, boolean oneSeries) {
        this.isSingleSeries = oneSeries;
        drawChooseTips(canvas, paint, bounds, attr);

    }

    /**
     * 当点击文字的时候  ，显示  系列值以及分类名称
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param bounds 长方形的区域
     * @param attr   显示数据点的属性
     */
    public void drawChooseTips(Canvas canvas, Paint paint, IFChartRect bounds, IFChartAttrContents attr) {

        // No tip is drawn without bounds or when the value is null.
        if (bounds != null && !isValueIsNull()) {
            setDataTipAttr(attr);
            String formatStr = attr.getSeriesLabel();
            Format format = IFFormatFactory.string2Format("#.##");
            Format percentFormat = IFFormatFactory.string2Format("#.##%");
            sValue = "";
            String percentVal = "";

            // The tip text comes from the label keys. "VALUE" adds the formatted value and
            // "PERCENT" adds the formatted percent. With both keys, a value text "3.5" and a
            // percent text "25%" give "3.5 , 25%".
            if (formatStr.contains("VALUE")) {
                if (attr.getFormat() != null) {
                    format = attr.getFormat();  // 系列样式
                }
                sValue = format.format(value);
            }
            if (formatStr.contains("PERCENT")) {
                if (attr.getPercentFormat() != null) {
                    percentFormat = attr.getPercentFormat();//比例样式
                }
                percentVal = percentFormat.format(getPercentValue());
                // The comma goes in only when value text already exists, so a percent-only tip has
                // no leading separator.
                if (!IFComparatorUtils.equals(sValue, "")) {
                    sValue += COMMA;
                }
            }
            sValue += percentVal;
            if (textAttr != null) {
                // The original colour is saved and put back at the end, because textAttr is reused
                // by later tips. The category row uses black unless this is a single-series chart.
                int oldColor = textAttr.getFontColor();
                int color = textAttr.getFontColor();
                //判断是不是单系列的样式
                int categoryColor = isSingleSeries ? textAttr.getFontColor() : Color.BLACK;
                textAttr.setFontColor(color);
                // 整体的box
                IFChartRect seriesBounds = getSeriesBounds(bounds);
                IFChartRect valueBound = getValueBounds(sValue, bounds);
                adjustDataPointTip4Series(canvas, paint, bounds, seriesBounds, valueBound);
                drawDataTipBackground(canvas, paint, bounds);
                //系列值
                IFGlyphUtils.drawStrings(canvas, paint, sValue, textAttr, valueBound);
                textAttr.setFontColor(categoryColor);

                IFGlyphUtils.drawStrings(canvas, paint, categoryName, textAttr, getCategoryBounds(bounds));
                // 恢复原来的字体颜色
                textAttr.setFontColor(oldColor);
            }
        }
    }

    public void updateLabel4ConditionAttr(IFChartAttrContents conditionAttrContents, String seperator) {
        if (conditionAttrContents == null || IFStringUtils.isEmpty(conditionAttrContents.getSeriesLabel())) {
            return;
        }
        String sepSymbol = seperator;
        // The keyword "BR" stands for a line break in the output. The raw separator is still used
        // in split, which reads it as a regular expression.
        if (IFComparatorUtils.equals(seperator, "BR")) {
            sepSymbol = "\n";
        }
        String formatStr = conditionAttrContents.getSeriesLabel();
        Format format = IFFormatFactory.string2Format("#.##");
        Format percentFormat = IFFormatFactory.string2Format("#.##%");
        // Counts the separators between the keys. Example: "CATEGORY,SERIES,VALUE" split on ","
        // gives 3 parts, so sepNum is 2 and the text is category + "," + series + "," + value.
        int sepNum = formatStr.split(seperator).length - 1;
        String condition = "";
        if (formatStr.contains("CATEGORY")) {
            condition += categoryName;
            if (sepNum > 0) {
                condition += sepSymbol;
                sepNum--;
            }
        }
        if (formatStr.contains("SERIES")) {
            condition += seriesName;
            if (sepNum > 0) {
                condition += sepSymbol;
                sepNum--;
            }
        }
        if (formatStr.contains("VALUE")) {
            if (conditionAttrContents.getFormat() != null) {
                format = conditionAttrContents.getFormat();  // 系列样式
            }
            // Only PERCENT can follow, so the count is not decremented here.
            condition += format.format(value);
            if (sepNum > 0) {
                condition += sepSymbol;
            }
        }
        if (formatStr.contains("PERCENT")) {
            if (conditionAttrContents.getPercentFormat() != null) {
                percentFormat = conditionAttrContents.getPercentFormat();//比例样式
            }
            condition += percentFormat.format(getPercentValue());
        }
        // The text and attributes are stored only when a label glyph exists; otherwise the built
        // text is dropped.
        if (dataLabel != null) {
            dataLabel.setText(condition);
            if (conditionAttrContents.getTextAttr() != null) {
                dataLabel.setTextAttr(conditionAttrContents.getTextAttr());
            }
        }
    }

    /**
     * 绘制提示框背景，默认不绘制
     *
     * @param canvas 画布
     * @param paint  画笔
     * @param bounds box
     */
    protected void drawDataTipBackground(Canvas canvas, Paint paint, IFChartRect bounds) {
    }


    protected void drawDataTipDoubleBackground(Canvas canvas, Paint paint, IFChartRect bounds) {
        // Draws a semi-transparent grey band across the full tip width behind the series row and
        // another behind the category row.
        paint.setColor(BACK_COLOR);
        IFChartRect seriesBounds = getSeriesBounds(bounds);
        // A zero-size series box, as with an empty series name, takes the value row's box so the
        // band still lines up with the value.
        if (seriesBounds.getWidth() == 0 || seriesBounds.getHeight() == 0) {
            seriesBounds = getValueBounds(sValue, bounds);
        }
        IFChartRect categoryBounds = getCategoryBounds(bounds);
        // Each band starts labelGap/4 above its text and is the text height plus labelGap/2 plus
        // TEXT_GAP dp tall. Example: labelGap 12 and text height 20 give a band from 3 px above
        // the text, 20 + 6 + gap px tall.
        IFChartRect backSeriesBound = new IFChartRect(bounds.getX(), seriesBounds.getY() - labelGap / 4, bounds.getWidth(), seriesBounds.getHeight() + labelGap / 2 + IFHelper.dip2px4Chart(TEXT_GAP));
        backSeriesBound.paint(canvas, paint);
        IFChartRect backCategoryBound = new IFChartRect(bounds.getX(), categoryBounds.getY() - labelGap / 4, bounds.getWidth(), categoryBounds.getHeight() + labelGap / 2 + IFHelper.dip2px4Chart(TEXT_GAP));
        // With no category name there is no category row, so its band is skipped.
        if (!IFStringUtils.isEmpty(categoryName)) {
            backCategoryBound.paint(canvas, paint);
        }
    }


    /**
     * 当背景框的width连系列名称和数值都包含不了，需要对系列名称进行缩略
     *
     * @param canvas
     * @param paint
     * @param bounds
     * @param seriesBounds
     * @param valueBound
     */
    protected void adjustDataPointTip4Series(Canvas canvas, Paint paint, IFChartRect bounds, IFChartRect seriesBounds, IFChartRect valueBound) {
        // Clears any colour or style left on the paint by earlier drawing before the series text
        // is drawn.
        paint.reset();
        // Shortening is needed only when the series text's right edge passes the value's left
        // edge; the space left is the distance between their left edges.
        if (seriesBounds.getX() + seriesBounds.getWidth() > valueBound.getX()) {
            double width = valueBound.getX() - seriesBounds.getX();

            IFChartDimension ellipsesDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation("\u2026", textAttr);
            double ellipsesWidth = ellipsesDimension.getWidth();
            double seriesWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr).getWidth();
            // A name no wider than the ellipsis is drawn whole, since cutting it would save
            // nothing.
            if (seriesWidth <= ellipsesWidth) {
                IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, seriesBounds);
            } else {
                StringBuilder builder = new StringBuilder();
                // Before adding each character, checks whether the prefix plus the ellipsis still
                // fits. Example: space 50 and ellipsis 8 allow prefixes up to 42 wide. On the
                // first overflow, one more character is dropped, unless only one is left. If no
                // overflow happens, the whole name is kept.
                for (int i = 0; i < seriesName.length(); i++) {
                    IFChartDimension bd = IFGlyphUtils.calculateTextDimensionWithNoRotation(builder.toString(), textAttr);
                    double temp = bd.getWidth() + ellipsesWidth;
                    if (temp > width) {
                        if (builder.length() == 1) {
                            builder = new StringBuilder(builder.substring(0, 1));
                        } else if (builder.length() > 0) {
                            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
                        }
                        break;
                    } else {
                        builder.append(seriesName.charAt(i));
                    }
                }
                // The ellipsis and two spaces are added, and the series box is narrowed to the
                // shortened text's measured width before drawing.
                builder.append("\u2026");
                builder.append("  ");
                double endWidth = IFGlyphUtils.calculateTextDimensionWithNoRotation(builder.toString(), textAttr).getWidth();
                seriesBounds.setRect(seriesBounds.getX(), seriesBounds.getY(), endWidth, seriesBounds.getHeight());
                IFGlyphUtils.drawStrings(canvas, paint, builder.toString(), textAttr, seriesBounds);
            }
        } else {
            IFGlyphUtils.drawStrings(canvas, paint, seriesName, textAttr, seriesBounds);
        }
    }

    public void findOnMoveDataTips(IFPoint2D absoluteStart, IFChartGlyph g, IFChartRect bounds, IFChartHandler glyphSeries, IFChartHandler glyphCategory) {
        // The series row is hit-tested first and the category row only if the series row misses,
        // so where the rows overlap the series handler wins.
        if (bounds != null) {
            IFChartRect seriesBounds = getSeriesBounds(bounds);
            if (seriesBounds != null && seriesBounds.isContains(absoluteStart)) {
                g.findWithGlyph(glyphSeries);
            } else {
                IFChartRect categoryBounds = getCategoryBounds(bounds);
                if (categoryBounds != null && categoryBounds.isContains(absoluteStart)) {
                    g.findWithGlyph(glyphCategory);
                }
            }
        }
    }

    /**
     * No behaviour at this level.
     */
    public void findOnMoveDataTips(IFPoint2D absoluteStart, IFChartGlyph g, IFChartRect bounds, IFChartHandler linkHandler) {
    }

    protected IFChartRect getSeriesBounds(IFChartRect tipBounds) {
        IFChartDimension seriesDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(seriesName, textAttr);
        // The series and value rows sit below the category row at labelGap*2 plus the font size.
        // With no category name they move up to the category row's offset, labelGap. Example:
        // labelGap 12 and font size 14 give an offset of 38.
        double y = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            y = labelGap;
        }
        IFChartRect seriesBounds = new IFChartRect(tipBounds.getX() + textGap,
                tipBounds.getY() + y,
                seriesDimension.getWidth(),
                seriesDimension.getHeight());
        return seriesBounds;
    }

    protected IFChartRect getCategoryBounds(IFChartRect tipBounds) {
        IFChartDimension categoryDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(categoryName, textAttr);
        // The category row is always the top row, labelGap below the tip's top and textGap in from
        // its left edge.
        IFChartRect categoryBounds = new IFChartRect(tipBounds.getX() + textGap,
                tipBounds.getY() + labelGap,
                categoryDimension.getWidth(),
                categoryDimension.getHeight());
        return categoryBounds;
    }

    protected IFChartRect getValueBounds(String value, IFChartRect tipBounds) {
        IFChartDimension valueDimension = IFGlyphUtils.calculateTextDimensionWithNoRotation(value, textAttr);
        double y = labelGap * 2 + textAttr.getFont().getSize();
        if (IFStringUtils.isEmpty(categoryName)) {
            y = labelGap;
        }
        // Right-aligned: the value's right edge sits textGap inside the tip's right edge.
        IFChartRect valueBounds = new IFChartRect(
                tipBounds.getX() + tipBounds.getWidth() - valueDimension.getWidth() - textGap,
                tipBounds.getY() + y,
                valueDimension.getWidth(),
                valueDimension.getHeight());
        return valueBounds;
    }

    /**
     * Overloads equals with an IFDataPoint parameter and returns false for every argument; isSelf
     * compares points by their indices.
     */
    public boolean equals(IFDataPoint obj) {
        return false;
    }

    /**
     * 图形相关移动操作
     *
     * @param absoluteStart 坐标点
     * @param g             图形
     */
    public void findOnMoveGlyph(IFPoint2D absoluteStart, IFChartGlyph g) {
        // Hit-tests the shape with the absolute point as given, with no plot translation, and
        // reports this point to the glyph and to any delegate.
        if (drawImpl != null) {
            IFShape shape = getShape();
            if (shape != null && shape.isContains(absoluteStart)) {
                g.findWithGlyph(this);
                if (g.getChartDelegate() != null) {
                    g.getChartDelegate().oneChooseDataPoint(this);
                }
            }
        }
    }

    /**
     * 图形的点击事件
     *
     * @param absoluteStart 坐标点
     * @param g             图形
     */
    @Override
    public void onClick(IFPoint2D absoluteStart, IFChartGlyph g) {
        // The delegate's singleTap fires on any click once a shape exists, before the point is
        // tested against the shape.
        if (getShape() != null) {
            if (g.getChartDelegate() != null) {
                g.getChartDelegate().singleTap(this);
            }
            // The shape is in plot coordinates, so the touch point is translated before the test;
            // the hyperlink is resolved only on a real hit.
            IFPoint2D plotPoint = g.getPlotGlyph().getTranslatePoint(absoluteStart);

            //单独点击数据点的图形
            if (this.getShape().isContains(plotPoint)) {
                g.getClickAttr(this.hyperlink);
            }

            IFPlotGlyph parent = g.getPlotGlyph();
            // For data-tip plots, animated redraw is switched on, x-axis labels are hidden while
            // the tip shows, and the plot receives this point's series and category indices.
            if (parent.isSupportDataTip()) {
                g.setActionModel(IFChartActionModel.ANIMATE);
                g.setNeedAnimateDraw(true);
                if (parent.getxAxisGlyph() != null && parent.getxAxisGlyph().isShowAxisLabel()) {
                    parent.getxAxisGlyph().setShowAxisLabel(false);
                }
                if (parent.getDataTip() != null) {
                    parent.dealDataTip(seriesIndex, categoryIndex, g);
                }
            }
        }
    }

    public void doOnLink(IFChartGlyph g) {

    }

    /**
     * 移动时旋转绘图区并刷新
     *
     * @param startPoint 开始点
     * @param endPoint   结束点
     * @param g          动画图层
     */
    @Override
    public void doOnMove(IFPoint2D startPoint, IFPoint2D endPoint, IFChartGlyph g) {
        // Rotates the plot by the move from start to end, then refreshes without re-layout or axis
        // changes.
        IFPlotGlyph plotGlyph = g.getPlotGlyph();
        plotGlyph.onRotate(startPoint, endPoint, g);
        g.refreshNoLayoutNoChangeAxis();
    }

    //图表拖拽结束

    @Override
    public void onDragEnd(IFPoint2D dragStartPoint, IFPoint2D dragEndPoint, IFChartGlyph g) {

    }


    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph g) {
        // Long-press drag is handled by this point's series, looked up by seriesIndex; nothing
        // happens if there is no such series.
        IFDataSeries series = g.getPlotGlyph().getSeries(seriesIndex);
        if (series != null) {
            series.findLongPressDragTargetGlyph(g);
        }
    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph g) {
        // Ordinary drag targets are resolved at the plot level, not per point.
        g.getPlotGlyph().findDragTargetGlyph(g);

    }


    @Override
    public void onDragStart(IFPoint2D absoluteStart, IFChartGlyph g) {
    }

    @Override
    public void longDragStart(IFPoint2D absoluteStart, IFChartGlyph g) {
    }

    @Override
    public void onRotateStart(IFPoint2D absoluteStart, IFChartGlyph g) {
        // Rotation start and end are passed to the plot glyph unchanged.
        IFPlotGlyph plotGlyph = g.getPlotGlyph();
        plotGlyph.onRotateStart(absoluteStart, g);
    }

    @Override
    public void onRotateEnd(IFPoint2D absoluteStart, IFPoint2D point, IFChartGlyph g) {
        IFPlotGlyph plotGlyph = g.getPlotGlyph();
        plotGlyph.onRotateEnd(absoluteStart, point, g);
    }

    @Override
    public boolean isDragEnable() {
        // Points always report that they can be dragged.
        return true;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public boolean isSelf(IFDataPoint aimFind) {
        // Two points are the same when both their category and series indices match; names and
        // values are ignored, and null never matches.
        if (aimFind != null && categoryIndex == aimFind.categoryIndex && seriesIndex == aimFind.seriesIndex) {
            return true;
        }
        return false;
    }

    public String getHyperlink() {
        return hyperlink;
    }
}
