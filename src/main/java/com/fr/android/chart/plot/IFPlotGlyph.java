/*
 * Holds a chart's data series parsed from JSON and supplies the drawing, touch and label-layout
 * behaviour that concrete plot subclasses build on. Drawing runs through draw, which clips to the
 * plot, shifts the canvas by the pan offset and asks each series to draw shapes, labels and trend
 * lines. Pinch zoom (changeHasScale, changePlotBoundsWhenScale) enlarges the bounds from the
 * bottom-left corner, and the drag callbacks pan inside that enlarged area while scroll bars show
 * the visible part. Hit testing, data-tip selection and series drag-and-drop all share the pan
 * offsets, the chosen data point and the series paint states. Label placement sorts labels, drops
 * those overlapping labels already placed and nudges the rest back inside the plot.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFAnimationValueSetter;
import com.fr.android.chart.IFChartAttrBackground;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrContents;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.IFChartAttrTrendLine;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.base.IFTrendLine;
import com.fr.android.chart.datasheet.IFDataSheetGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFDataTipLabel4Category;
import com.fr.android.chart.shape.IFDataTipLabel4Link;
import com.fr.android.chart.shape.IFDataTipLabel4Series;
import com.fr.android.chart.shape.IFTrendLineGlyph;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFFont;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses must supply layoutDataSeriesGlyph and layoutAxisGlyph. The many empty or
 * constant-returning hooks here (axis getters, findNearestDataPoint,
 * getDataPointLabelBoundsWithPosition, the rotate and click callbacks) do nothing in this class,
 * so behaviour that depends on them only appears where a subclass overrides them.
 */
public abstract class IFPlotGlyph extends IFRectangleGlyph implements IFAnimationSetter, IFChartHandler {
    /**
     * Series in list order; after change4SeriesIndex the series index stored on each series and
     * point equals its position here. Many loops in this class skip null entries.
     */
    private List<IFDataSeries> seriesArray = new ArrayList<IFDataSeries>();
    protected IFPlotStyleType plotStyle;
    /**
     * Set through setFactor; draw paints data labels only while it equals 1 and no rotation is
     * running.
     */
    protected float factor = 1;
    /**
     * Data-tip state when a subclass creates one. dealDataTip writes its series and category
     * numbers without a null check, so it must be set before that call.
     */
    protected IFDataTip dataTip = null;

    /**
     * Corner radius, alpha, thickness and distance from the axis that drawDragBar uses for the two
     * scroll bars.
     */
    private static final float ROUND_RECT = 3f;
    private static final int BAR_ALPHA = 125;
    private static final float BAR_WIDTH = 6;
    private static final float BAR_GAP = 10;
    /**
     * Lowest x or y a label's top-left corner may have after layout; calculateDataPointLabelBounds
     * drops labels placed further left or higher than this.
     */
    private static final double OUT_BOUNDS = -3;
    protected static final double RESET_JAVA_FONT_X = 3;
    /**
     * Label count above which calculateOrderList thins the labels out by keeping every n-th one.
     */
    private static final int MAX_LABEL_NUM = 50;


    /**
     * Point currently highlighted by the data tip; dealDataTip4Point and onDataTipButtonDrag
     * replace it and first return the old point to a normal animation type.
     */
    protected IFDataPoint chooseDataPoint = null;
    /**
     * Strip reserved above the plot for the tip text; dataTipInfoDoLayout sets its position and
     * width, and its height is the one- or two-line size.
     */
    protected IFChartRect chooseTipRect = new IFChartRect();

    private IFConditionCollection conditionCollection;
    protected boolean isNullValueBreak;
    protected IFAnimationValueSetter shapeSetter;

    protected static final int MAX_LENGTH = 10;


    /**
     * Fraction of width and height left as a margin on each side in onSeriesDragEnd; dropping a
     * series outside the inner area hides it.
     */
    private static final double GAP_PER = 0.1;
    private IFChartAttrFillStyle plotFillStyle;



    private static final double DATA_TIP_HEIGHT = 0.3;
    private IFChartAttrContents hotTooltipStyle;
    private IFChartRect plotZeroBounds = null;
    /**
     * Pan offsets: hasTransX/Y hold the committed offset, translateX/Y the offset of the drag in
     * progress. draw and drawDragBar use their sum, and onDragEnd folds the second pair into the
     * first.
     */
    protected transient float hasTransX = 0;
    protected transient float hasTransY = 0;
    protected transient float translateX = 0;
    protected transient float translateY = 0;
    private boolean isDragging = false;
    protected boolean isRotating = false;
    /**
     * Accumulated zoom per axis, kept within MIN_SCALE..MAX_SCALE by changeHasScale; panning is
     * only enabled while either one is above 1.
     */
    private float hasScaleX = 1;
    private float hasScaleY = 1;
    private static final float MAX_SCALE = 5;
    private static final float MIN_SCALE = 1;

    /**
     * showDataTip becomes false in the JSON constructor when the tooltip style has no series
     * label; showDataTipInfo gates both the reserved strip in dataTipInfoDoLayout and the drawing
     * of the chosen tip.
     */
    protected boolean showDataTip = true;
    protected boolean showDataTipInfo = true;
    protected boolean supportZoom = true;
    /**
     * Series the data tip currently follows; starting at -1 makes changeCurrentSeries step to the
     * first laid-out series.
     */
    protected int seriesIndex = -1;
    protected int categoryIndex = 0;
    /**
     * Set by dealDataTipLabelSingle: true when no data point has a category name, so the tip needs
     * only one text line.
     */
    protected boolean isDataTipLableSingle = false;

    /**
     * Shared handler instances passed, together with the tip rectangle, to the chosen point's
     * findOnMoveDataTips in findOnMoveGlyph.
     */
    protected static final IFChartHandler SERIES_TIP_HANDLER = new IFDataTipLabel4Series();
    protected static final IFChartHandler CATE_TIP_HANDLER = new IFDataTipLabel4Category();
    protected static final IFChartHandler LINK_TIP_HANDLER = new IFDataTipLabel4Link();

    /**
     * Without JSON, plotFillStyle and plotStyle stay null and there are no series until addSeries
     * is called.
     */
    public IFPlotGlyph() {
        super();
        conditionCollection = new IFConditionCollection();
        hotTooltipStyle = new IFChartAttrContents();
    }

    /**
     * Reads conditions, fill style, the null-break flag, the style and the tooltip style, then
     * builds each series through the factory. A null obj leaves every field at its initializer, so
     * conditionCollection, plotFillStyle and hotTooltipStyle stay null.
     */
    public IFPlotGlyph(JSONObject obj) {
        super(obj);
        if (obj != null) {
            JSONObject conditionJo = obj.optJSONObject("conditionCollection");
            this.conditionCollection = new IFConditionCollection(conditionJo);
            JSONObject plotFillStyleJo = obj.optJSONObject("plotFillStyle");
            this.plotFillStyle = new IFChartAttrFillStyle(plotFillStyleJo);
            this.isNullValueBreak = obj.optBoolean("isNullValueBreak", false);
            this.plotStyle = IFPlotStyleType.parse(obj.optInt("plotStyle"));
            JSONObject hotTooltipStyleJo = obj.optJSONObject("hotTooltipStyle");
            this.hotTooltipStyle = new IFChartAttrContents(hotTooltipStyleJo);
            // An empty series-label template in the tooltip style leaves nothing to show, so the
            // data tip is switched off up front.
            if(hotTooltipStyle.getSeriesLabel().isEmpty()){
                this.showDataTip = false;
            }
            JSONArray seriesArrayJa = obj.optJSONArray("seriesList");
            if (seriesArrayJa != null) {
                int len = seriesArrayJa.length();
                for (int i = 0; i < len; i++) {
                    this.seriesArray.add(IFChartDataSeriesFactory.createDataSeries(seriesArrayJa.optJSONObject(i)));
                }
            }
            // Tooltips and per-point labels are built only after every series is loaded, because
            // both walk seriesArray and read the condition collection parsed above.
            createHotTooltip(hotTooltipStyle);
            createDataLabel4EverySeries();
        }
    }

    /**
     * Passes the shared tooltip style to every non-null series; onSeriesDragEnd calls it again
     * after a merge so the changed series are rebuilt with the same style.
     */
    private void createHotTooltip(IFChartAttrContents hotTooltipStyle) {
        for (int i = 0; i < this.seriesArray.size(); i++) {
            if(this.seriesArray.get(i) !=null){
                this.seriesArray.get(i).createHotTooltip(hotTooltipStyle);
            }
        }
    }

    /**
     * For each non-null point that has a value, resolves its content attribute through the
     * condition collection and updates the point's label from it. The separator passed on is the
     * first entry of IFChartAttrContents.SEPARATOR, in array order, that occurs in the label
     * template, or a comma when none occurs.
     */
    private void createDataLabel4EverySeries() {
        for (int seriesIndex = 0; seriesIndex < this.seriesArray.size(); seriesIndex++) {
            if(this.seriesArray.get(seriesIndex) !=null){
                IFDataSeries dataSeries = this.seriesArray.get(seriesIndex);
                for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                    if(dataPoint ==null || dataPoint.isValueIsNull()){
                        continue;
                    }
                    IFChartAttrContents attrContents = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
                    if(attrContents !=null){
                        String seriesLabel = attrContents.getSeriesLabel();
                        String separator = ",";
                        String[] separators = IFChartAttrContents.SEPARATOR;
                        for (int i = 0; i < separators.length; i++) {
                            if(seriesLabel.indexOf(separators[i]) != -1 ){
                                separator = separators[i];
                                break;
                            }
                        }
                        dataPoint.updateLabel4ConditionAttr(attrContents,separator);
                    }
                }

            }
        }
    }

    /**
     * True only when a tooltip style exists and its series-label template is not blank.
     */
    public boolean hasTooltipInfo() {
        return hotTooltipStyle!=null ? IFStringUtils.isNotBlank(hotTooltipStyle.getSeriesLabel()) : false;
    }

    /**
     * An index outside the list yields a fresh empty series instead of null or an exception, e.g.
     * getSeries(-1) on three series returns a new IFDataSeries; a null stored in the list is still
     * returned as null.
     */
    public IFDataSeries getSeries(int i) {
        return (i > -1 && i < this.getSeriesSize()) ? this.seriesArray.get(i) : new IFDataSeries();
    }

    public int getSeriesSize() {
        return this.seriesArray.size();
    }

    public void clearSeries() {
        this.seriesArray.clear();
    }

    public void addSeries(IFDataSeries dataSeries) {
        this.seriesArray.add(dataSeries);
    }

    /**
     * Removes the first equal entry only; the remaining series keep their old indices until
     * change4SeriesIndex runs.
     */
    public void removeSeries(IFDataSeries dataSeries) {
        if (this.seriesArray.contains(dataSeries)) {
            this.seriesArray.remove(dataSeries);
        }
    }


    /**
     * Rewrites the series index on every series and on each of its points to match the current
     * list position, so that getSeries(point.getSeriesIndex()) finds the owning series after
     * series are added, removed or reordered.
     */
    public void change4SeriesIndex() {
        int seriesCount = this.getSeriesSize();
        for (int i = 0; i < seriesCount; i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            if(dataSeries == null){
                continue;
            }
            dataSeries.setSeriesIndex(i);
            for (int cate = 0; cate < dataSeries.getDataPointCount(); cate++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(cate);
                if(dataPoint == null){
                    continue;
                }
                dataPoint.setSeriesIndex(i);
            }
        }
    }

    /**
     * The category count is read from the first series alone, and loops such as
     * getMaxValueFromData then fetch that many points from every series, so all series are
     * expected to have as many points as the first; with no series the count comes from a fresh
     * empty series.
     */
    public int getCategoryCount() {
        return getSeries(0) != null ? getSeries(0).getDataPointCount() : 0;
    }


    /**
     * 获取绘图区的表格属性，颜色等
     *
     * @return 填充及颜色等属性
     */
    public IFChartAttrFillStyle getPlotFillStyle() {
        return plotFillStyle;
    }

    /**
     * 设置绘图区的表格属性，颜色等
     *
     * @param plotFillStyle 填充及颜色等属性
     */
    public void setPlotFillStyle(IFChartAttrFillStyle plotFillStyle) {
        this.plotFillStyle = plotFillStyle;
    }

    /**
     * 获取绘图区样式（条形图，折线图等）
     *
     * @return 绘图区样式
     */
    public IFPlotStyleType getPlotStyle() {
        return plotStyle;
    }

    /**
     * 设置绘图区样式
     *
     * @param plotStyle 绘图区样式
     */
    public void setPlotStyle(IFPlotStyleType plotStyle) {
        this.plotStyle = plotStyle;
    }

    /**
     * 是否空值断开
     */
    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }

    /**
     * 设置是否空值断开
     * @param isNullValueBreak true or false
     */
    public void setNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    /**
     * 获取图表的所有条件属性
     *
     * @return 属性列表
     */
    public IFConditionCollection getConditionCollection() {
        return conditionCollection;
    }

    /**
     * 设置图表的条件属性
     *
     * @param conditionCollection 属性列表
     */
    public void setConditionCollection(IFConditionCollection conditionCollection) {
        this.conditionCollection = conditionCollection;
    }

    /**
     * Defaults to false, which keeps drawChooseDataTips and changeCurrentSeries from touching the
     * tip; a subclass returning true enables them.
     */
    public boolean isSupportDataTip() {
        return false;
    }

    public void refreshAxisGlyph() {

    }

    /**
     * Identity order 0..n-1. Drawing, hit testing and drag loops index series through this array
     * for i below the series count, so an override must return a permutation of the same length.
     */
    public int[] getDrawSequence() {
        int[] seq = new int[getSeriesSize()];
        for (int i = 0; i < getSeriesSize(); i++) {
            seq[i] = i;
        }

        return seq;
    }

    /**
     * 获取得画出来的不为隐藏的数据系列的总数
     */
    protected int getSeriesViewCount() {
        // Skips null entries and series whose paint state makes notCalculateLayout true; e.g.
        // states shown, hidden, shown give 2.
        int seriesCount = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if(dataSeries == null){
                continue;
            }
            if(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                seriesCount++;
            }
        }
        return seriesCount;
    }

    /**
     * 获取得画出来的不为隐藏的数据系列的最后一个
     */
    protected int getLastSeriesViewIndex() {
        // Starts at -1 so -1 is returned when no series is laid out; otherwise the last laid-out
        // index wins, e.g. shown, shown, hidden gives 1.
        int seriesIndex = -1;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries dataSeries = getSeries(i);
            if(dataSeries == null){
                continue;
            }
            if(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                seriesIndex = i;
            }
        }
        return seriesIndex;
    }

    /**
     * 获取某个数据系列绘制的索引（不为隐藏的数据系列）
     */
    protected int getSeriesViewIndex(int seriesIndex) {
        // Counts laid-out series before seriesIndex, so with series 0 shown, 1 hidden and 2 shown,
        // index 2 maps to view position 1. A hidden target still gets the position it would
        // occupy; an index at or beyond the series count returns -1.
        int seriesViewIndex = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            if(i == seriesIndex ){
                return seriesViewIndex;
            }
            IFDataSeries dataSeries = getSeries(i);
            if(dataSeries == null){
                continue;
            }
            if(!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                seriesViewIndex++;
            }
        }
        return -1;
    }


    /**
     * 绘图区不支持的时候的画法
     *
     * @param canvas 画布
     * @param g Paint
     */
    public void drawWhenPlotToDevelop(Canvas canvas, Paint g) {
        // Placeholder for plots that cannot be drawn: the "funnel" drawable is stretched over the
        // bounds and the localized developing text is centred on it. Nothing is drawn without a
        // device context or a bitmap, and the paint is reset before and after.
        g.reset();
        canvas.save();
        if (IFContextManager.getDeviceContext() != null) {
            BitmapDrawable defaultImage = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "funnel");
            if (defaultImage != null && defaultImage.getBitmap() != null) {
                Rect rect = new Rect(bounds.getRect());
                canvas.drawBitmap(defaultImage.getBitmap(), null, rect, g);
                IFChartTextAttr textAttr = new IFChartTextAttr();
                // The text is measured with a default text attribute so it can start half its
                // width left of the centre.
                IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithRotation(IFInternationalUtil.getString("fr_plot_developing"), textAttr);
                g.setTextSize(textAttr.getFont().getSize());
                IFGraphHelper.drawString(canvas,g, IFInternationalUtil.getString("fr_plot_developing"), bounds.getCenterX() - dim.getWidth() / 2, bounds.getCenterY());
            }
        }
        canvas.restore();
        g.reset();
    }


    @Override
    public void draw(Canvas canvas, Paint g) {
        // The outer clip limits drawing to the plot bounds and the inner one to the unzoomed area;
        // the translation then applies the committed plus in-progress pan to shapes, labels and
        // trend lines alike.
        g.reset();
        canvas.save();
        if(getBounds() != null){
            canvas.clipRect(getBounds().toRect());
        }
        canvas.save();
        if(getPlotZeroBounds() != null){
            canvas.clipRect(getPlotZeroBounds().getRect());
        }
        canvas.translate(hasTransX + translateX, hasTransY + translateY);
        drawShape4Series(canvas, g);
        // Labels are skipped while factor differs from 1 or a rotation is running, so they appear
        // only in the settled state.
        if(factor ==1 && !isRotating){
            drawLabel4Series(canvas,g); //画标签
        }
        drawTendLine(canvas,g);
        // The translation is undone before both restores, and the drag bar is drawn after them, so
        // it is neither panned nor clipped to the plot.
        canvas.translate(-(hasTransX + translateX), -(hasTransY + translateY));
        canvas.restore();
        canvas.restore();
        g.reset();
        drawDragBar(canvas, g);
    }

    /**
     * Draws the horizontal and vertical scroll bars while a pan drag runs and both axes exist.
     * Each bar's length is the visible fraction of the zoomed extent and its position is the pan
     * offset scaled back down: with an unzoomed width of 200, hasScaleX 2 and a total X offset of
     * -100, the bar is 100 long and starts 50 to the right of the x axis start.
     */
    private void drawDragBar(Canvas canvas, Paint g) {
        if (isDragging && getxAxisGlyph() != null && getyAxisGlyph() != null) {
            canvas.save();
            float xLength = (float) plotZeroBounds.getWidth() / hasScaleX;
            float yLength = (float) plotZeroBounds.getHeight() / hasScaleY;
            float tx = (hasTransX + translateX) / hasScaleX;
            float ty = (hasTransY + translateY) / hasScaleY;
            float barAlpha = BAR_ALPHA;
            float barWidth = BAR_WIDTH;
            float round = ROUND_RECT;
            float gap = BAR_GAP;
            float startX = (float) (getxAxisGlyph().getBounds().getX());
            // The horizontal bar sits BAR_GAP above the x axis; the vertical bar sits BAR_GAP
            // right of the y axis, is measured up from the axis bottom and moves up as the Y
            // offset grows.
            float startY = (float) (getxAxisGlyph().getBounds().getY() - gap);
            g.setColor(Color.BLACK);
            g.setAlpha((int)barAlpha);
            RectF xf = new RectF(
                    startX - tx,
                    startY,
                    (startX - tx + xLength),
                    (startY +  barWidth));
            canvas.drawRoundRect(xf, round, round, g);

            IFChartRect ybounds = getyAxisGlyph().getBounds();
            startX = (float) (ybounds.getX() + ybounds.getWidth() + gap);
            startY = (float) (ybounds.getY() + ybounds.getHeight() - yLength);
            RectF yf = new RectF(
                    startX,
                    startY - ty,
                    startX + barWidth,
                    (startY - ty + yLength));
            canvas.drawRoundRect(yf, round, round, g);
            canvas.restore();
        }
    }

    /**
     * Asks every series, in draw-sequence order, to draw its appearance during a drag.
     */
    public void drawShape4SeriesWhenDrag(Canvas canvas, Paint g) {
        int[] seq = getDrawSequence();
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            getSeries(seq[i]).drawSeriesWhenDrag(canvas, g);
        }
    }

    /**
     * Three passes: every series draws in sequence order, the series holding the data tip is drawn
     * once more so it lies above the others, and finally each series draws its chart style over
     * all shapes.
     */
    public void drawShape4Series(Canvas canvas, Paint g) {
        int[] seq = getDrawSequence();
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            getSeries(seq[i]).draw(canvas, g);
        }
        if(dataTip != null){
            getSeries(dataTip.getSeriesNum()).draw(canvas, g);
        }

        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            getSeries(seq[i]).drawChartStyle(canvas, g);
        }
    }

    /**
     * Labels are drawn in plain index order after all shapes, so they lie above them.
     */
    protected void drawLabel4Series(Canvas canvas, Paint g) {
        g.reset();
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            getSeries(i).drawLabel(canvas,g);
        }
    }

    /**
     * Draws the chosen point's tip only when tips are supported and enabled, series exist and a
     * point is chosen; a negative or hidden series index ends the call. getSeries returns an empty
     * series for -1, so the lookup ahead of that check does not fail. The tooltip font is
     * refreshed from the x axis before drawing.
     */
    public void drawChooseDataTips(Canvas canvas, Paint g) {
        if (isSupportDataTip() && showDataTipInfo && getSeriesSize() != 0 && chooseDataPoint !=null) {
            int seriesNum = chooseDataPoint.getSeriesIndex();
            IFDataSeries chooseDataSeries = getSeries(seriesNum);
            if(seriesNum < 0 || IFChartPaintStateType.notCalculateLayout(chooseDataSeries.getPaintState())){
                return;
            }
            setDataTipInfoAttr();
            // 只有一个系列时，dataTip带文字提示信息
            chooseDataPoint.drawChooseTips(canvas, g, chooseTipRect, hotTooltipStyle, seriesArray.size() == 1 ? true : false);
        }

    }

    @Override
    public void setFactor(float i) {
        factor = i;
    }


    private void drawTendLine(Canvas canvas, Paint g) {
        int len = getSeriesSize();
        for(int i=0;i<len;i++){
            getSeries(i).drawTrendLine(canvas,g);
        }
    }

    /**
     * Takes the largest non-null value over every laid-out series and category, starting from 0,
     * so an all-negative chart gives 0. When the result equals the non-log minimum the range would
     * have no width, so 10 is added: all values 0, or no data, give a minimum of 0 and a maximum
     * of 10.
     */
    public double getMaxValueFromData(IFChartAxisPosition leftOrRight) {
        double maxValue = 0;
        for (int i = 0, len = getCategoryCount(); i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if(dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                    continue;
                }
                IFDataPoint number = dataSeries.getDataPoint(i);
                if(number.isValueIsNull()) {
                    continue;
                }
                double value = number.getValue();
                if(value > maxValue){
                    maxValue = value;
                }
            }
        }

        if(maxValue == this.getMinValueFromData(false, IFChartAxisPosition.AXIS_LEFT)){
            maxValue += 10;
        }

        return maxValue;
    }

    /**
     * 数据系列拖曳到在别的系列中
     * @param mouseStartPos  原始点
     * @param mousePos 到达点
     * @param draggingSeries 正在拖曳的系列
     */
    public void onSeriesDrag(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFDataSeries draggingSeries) {
        // Clears every series' drop-target mark, marks the series under the finger, then moves the
        // dragged series by the finger delta with the committed pan offset added to both
        // components.
        resetDragTo();
        int seriesIndex = this.combineSeriesIndex(mousePos);
        if(seriesIndex != -1){
            IFDataSeries series = this.getSeries(seriesIndex);
            series.makeSureDragTo();
        }
        double stepX = mousePos.getX() - mouseStartPos.getX();
        double stepY = mousePos.getY() - mouseStartPos.getY();
        draggingSeries.makeSure4Drag(((float) stepX + hasTransX), (float) stepY + hasTransY);
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
    }

    @Override
    public void onClick(IFPoint2D mousePosition, IFChartGlyph event) {

    }

    public void layerToDataPointNext(IFDataPoint4Map dataPoint4Map, IFChartGlyph event) {

    }

    public void returnBackToLayer() {

    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // The raw delta becomes the in-progress offset and is clamped so the total offset stays
        // within -maxX..0 horizontally and 0..maxY vertically, maxX and maxY being the extra size
        // added by zooming. With an unzoomed width of 200 and hasScaleX 2, maxX is 200, so the
        // total X offset cannot leave -200..0.
        if (isDragging) {
            double stepX = mouseNow.getX() - mouseStart.getX();
            double stepY = mouseNow.getY() - mouseStart.getY();
            translateX = (float) stepX;
            translateY = (float) stepY;
            //往左最大左移不过容器有效区域
            if (hasTransX + translateX > 0) {
                translateX = -hasTransX;
            }
            //往下最大下移不过容器有效区域
            if (hasTransY + translateY < 0) {
                translateY = -hasTransY;
            }

            // The zoomed bounds grow upward and to the right from the unzoomed bottom-left corner
            // (see changePlotBoundsWhenScale), which is why X may only go negative and Y only
            // positive.
            float maxY = (float) plotZeroBounds.getHeight() * (hasScaleY - 1);
            float maxX = (float) plotZeroBounds.getWidth() * (hasScaleX - 1);

            //往右最大右移不过容器有效区域
            if (hasTransX + translateX < -maxX) {
                translateX = -maxX - hasTransX;
            }

            //往上最大上移不过容器有效区域
            if (hasTransY + translateY > maxY) {
                translateY = maxY - hasTransY;
            }
            event.refreshNoLayoutNoChangeAxis();
            event.setDisTouchMove(true);
        }
    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {
        // Commits the drag: the clamped in-progress offset is added to the stored one and cleared,
        // so the next drag starts from the new position.
        hasTransX += translateX;
        hasTransY += translateY;
        translateX = 0;
        translateY = 0;
        isDragging = false;
        event.refreshNoLayoutNoChangeAxis();
    }

    /**
     * Resetting the in-progress offset and setting isDragging here is what lets doOnMove and
     * drawDragBar act; at scale 1 on both axes neither happens.
     */
    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // 缩放比例大于1时才响应拖动
        if (hasScaleX > 1 || hasScaleY > 1) {
            //当前的平移变化
            translateX = 0;
            translateY = 0;
            isDragging = true;
        }
    }

    /**
     * Same start behaviour as onDragStart, for a drag begun by a long press.
     */
    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {
        // 缩放比例大于1时才响应拖动
        if (hasScaleX > 1 || hasScaleY > 1) {
            //当前的平移变化
            translateX = 0;
            translateY = 0;
            isDragging = true;
        }
    }

    /**
     * Same condition the drag-start callbacks and the drag-target lookups use.
     */
    @Override
    public boolean isDragEnable() {
        return hasScaleX > 1 || hasScaleY > 1;
    }

    /**
     * Moves the tip button horizontally by the finger's x delta and makes the chosen point
     * whichever laid-out point's shape spans the finger's x. If several do, the last one scanned
     * keeps CHOSEN and each earlier one goes back to DEFAULT.
     */
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        double stepX = mouseNow.getX() - mouseStart.getX();
        IFChartRect rect;
        IFDataSeries dataSeries;
        IFDataPoint dataPoint;
        for (int i = 0; i < getSeriesSize(); i++) {
            dataSeries = getSeries(i);
            if(IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                continue;
            }
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                dataPoint = dataSeries.getDataPoint(j);
                if(dataPoint != null && dataPoint.getShape() !=null){
                    rect = dataPoint.getShape().getBounds2D();
                    if(rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()){
                        if(chooseDataPoint != null){
                            chooseDataPoint.setAnimationType(IFAnimationType.DEFAULT);
                        }
                        this.chooseDataPoint = dataPoint;
                        chooseDataPoint.setAnimationType(IFAnimationType.CHOSEN);
                    }
                }
            }
        }
        draggingTipButton.makeSure4Drag(stepX, 0);
    }

    public void alignDataTip(int series, int category) {
        //do nothing
    }

    /**
     * 数据系列拖放到某个系列上， 返回该系列的索引值
     * @param mousePos 鼠标位置
     * @return 当前要合并的系列的索引
     */
    private int combineSeriesIndex(IFPoint2D mousePos) {
        // Transparent series and those excluded from layout are skipped. A point shape containing
        // the position sets the result but scanning continues, so a later series with a matching
        // point replaces it; a series' own shape is tested only while no point has matched yet,
        // and a hit there ends the search.
        int seriesToCombine = -1;
        for (int seriesIndex = 0; seriesIndex < this.getSeriesSize(); seriesIndex++) {
            IFDataSeries series = this.getSeries(seriesIndex);
            if(series == null ||
                    series.getPaintState() == IFChartPaintStateType.TRANSPARENT ||
                    IFChartPaintStateType.notCalculateLayout(series.getPaintState())){
                continue;
            }
            int index = 0;
            for (; index < series.getDataPointCount(); index++) {
                IFShape shape = series.getDataPoint(index).getShape();
                if(shape!=null && shape.isContains(mousePos)){
                    seriesToCombine  = seriesIndex;
                    break;
                }
            }
            if(series.getShape() != null && seriesToCombine == -1){
                IFShape seriesShape = series.getShape();
                if(seriesShape.isContains(mousePos)){
                    seriesToCombine  = seriesIndex;
                    break;
                }
            }
        }
        return seriesToCombine;
    }

    /**
     * Three outcomes: dropped on another series, the dragged one is merged into it and hidden;
     * dropped outside the inner area, it is only hidden; dropped elsewhere, it is shown again
     * without relayout. The first two also clear the tip when it pointed at the dragged or the
     * last series, and show the restore button.
     */
    public void onSeriesDragEnd(IFDataSeries series, IFPoint2D mousePos, IFChartGlyph event) {
        int seriesIndex = combineSeriesIndex(mousePos);
        /*绘制区域四周各留GAP_PER*/
        double wGap = bounds.getWidth() * GAP_PER;
        double hGap = bounds.getHeight() * GAP_PER;
        IFChartRect rect = new IFChartRect(bounds.getX() + wGap, bounds.getY() + hGap, bounds.getWidth() - 2 * wGap, bounds.getHeight() - 2 * hGap);
        if(seriesIndex != -1){
            if(dataTip != null && (dataTip.getSeriesNum() == series.getSeriesIndex() || dataTip.getSeriesNum() == getSeriesSize() -1)){
                dataTip = null;
            }
            // Merging comes before hiding, tooltip rebuild and the layout refresh, so the target
            // already holds the data when axes are recalculated.
            getSeries(seriesIndex).addDataSeries(series);
            series.setPaintState(IFChartPaintStateType.UNENABLE);//把拖动的系列隐藏
            createHotTooltip(hotTooltipStyle);
            event.refreshLegendLabelAfterSeriesDrag(series);
            initRestorePosition(event);

            event.refreshLayoutAndChangeAxis();
        } else if(!rect.isContains(mousePos)){
            if(dataTip != null && (dataTip.getSeriesNum() == series.getSeriesIndex() || dataTip.getSeriesNum() == getSeriesSize() -1)){
                dataTip = null;
            }
            series.setPaintState(IFChartPaintStateType.UNENABLE);//把拖动的系列隐藏
            event.refreshLegendLabelAfterSeriesDrag(series);
            initRestorePosition(event);
            event.refreshLayoutAndChangeAxis();
        } else {
            //不放到数据系列上
            series.setPaintState(IFChartPaintStateType.ENABLE);
            event.refreshNoLayoutNoChangeAxis();
        }
    }

    /**
     * Places the restore button at the top-right corner of the plot bounds, truncated to whole
     * pixels.
     */
    protected void initRestorePosition(IFChartGlyph event) {
        event.initChartRestoreButton((int)(getBounds().getX()+getBounds().getWidth()), (int)getBounds().getY());
    }

    public void resetEvent() {
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                dataSeries.resetEvent();
            }
        }
    }

    /**
     * Runs at the start of each onSeriesDrag step, so only the series currently under the finger
     * stays marked.
     */
    public void resetDragTo() {
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            IFDataSeries dataSeries = getSeries(i);
            if (dataSeries != null) {
                dataSeries.resetDragTo();
            }
        }
    }

    /**
     * Without isLog the minimum starts at 0 and so is never above 0: values 5 and 8 give 0. With
     * isLog only values strictly between 0 and 1 count; if none exist the start value
     * Double.MAX_VALUE becomes 1, so 5 and 8 give 1 while 5, 0.2 and 0.5 give 0.2.
     */
    public double getMinValueFromData(boolean isLog, IFChartAxisPosition leftOrRight) {
        double minValue = 0;
        if(isLog){
            minValue = Double.MAX_VALUE;
        }
        for (int i = 0, len = getCategoryCount(); i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if(dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
                    continue;
                }
                IFDataPoint number = dataSeries.getDataPoint(i);
                if(number.isValueIsNull()){
                    continue;
                }
                double value = number.getValue();
                if(isLog){
                    if(value < minValue && value < 1 && value > 0){
                        minValue = value;
                    }
                } else {
                    if(value < minValue){
                        minValue = value;
                    }
                }
            }
        }
        if(minValue == Double.MAX_VALUE) {
            minValue = 1;
        }
        return minValue;
    }

    public void doLayout(IFDataSheetGlyph glyph) {

    }


    /**
     * 后续的绘制区的布局需要在dataTip下方,否则数据标签会画入dataTip区域
     *
     * @param chartBounds 绘制边框
     */
    public void dataTipInfoDoLayout(IFChartRect chartBounds) {
        // Reserves the tip strip at the top of chartBounds and shrinks chartBounds by its height.
        // The strip is 6 narrower than the chart; its height is the font size plus two 6dp
        // paddings for one line, or twice the font size plus three paddings for two lines.
        if (showDataTipInfo) {
            dealDataTipLabelSingle();
            double infoSize;
            if (isDataTipLableSingle) {
                infoSize = getDataTipInfoSingleSize();
            } else {
                infoSize = getDataTipInfoDoubleSize();
            }
            chooseTipRect.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth() - 6, infoSize);
            chartBounds.setRect(chartBounds.getX(), chartBounds.getY() + infoSize, chartBounds.getWidth(), chartBounds.getHeight() - infoSize);
        }
    }

    /**
     * 判断dataTip是单行还是双行
     */
    protected void dealDataTipLabelSingle() {
        // Stops at the first point with a non-empty category name; a series with no points
        // contributes nothing.
        boolean hasCate = false;
        IFDataSeries dataSeries;
        IFDataPoint dataPoint;
        for (int i = 0; i < getSeriesSize(); i++) {

            dataSeries = getSeries(i);
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint != null && !dataPoint.getCategoryName().isEmpty()) {
                    hasCate = true;
                    break;
                }
            }
            if (hasCate) {
                break;
            }
        }
        isDataTipLableSingle = !hasCate;
    }

    /**
     * 设置提示数据
     */
    protected void setChooseTipRect() {
        // Re-applies the height matching isDataTipLableSingle while keeping the strip's position
        // and width.
        if (!isDataTipLableSingle) {
            chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), getDataTipInfoDoubleSize());
        } else {
            chooseTipRect.setRect(chooseTipRect.getX(), chooseTipRect.getY(), chooseTipRect.getWidth(), getDataTipInfoSingleSize());
        }

    }


    /**
     * Converts a screen position to plot coordinates by removing the committed pan: with an offset
     * of (-50, 20), the touch (100, 100) maps to (150, 80). The in-progress drag offset is not
     * included.
     */
    public IFPoint2D getTranslatePoint(IFPoint2D mousePos) {
        return new IFPoint2D(mousePos.getX() - hasTransX, mousePos.getY() - hasTransY);
    }

    /**
     * Hit-tests series in draw-sequence order at the panned position and returns the first series
     * the event reports a hit for, telling the chart delegate about the long press when the hit
     * object is a data point; returns null when nothing is hit.
     */
    public IFDataSeries findLongPressOnGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();
        final IFPoint2D newMouse = getTranslatePoint(mousePos);
        int len = getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries series = getSeries(seq[i]);
            if (series == null) {
                continue;
            }
            IFChartHandler chartHandler =  series.findOnMoveGlyph(newMouse, event);

            if (event.isHasFound()) {
                if(chartHandler instanceof IFDataPoint && event.getChartDelegate() != null){
                    event.getChartDelegate().onLongPress((IFDataPoint) chartHandler);
                }
                return series;
            }
        }
        return null;
    }

    /**
     * Lookup order: series first, at the panned position; then the tip button and the chosen
     * point's tip text, at the raw position; then the plot itself with the nearest-point hook when
     * the raw position is inside the bounds. Each stage returns as soon as the event reports a
     * hit.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();
        final IFPoint2D newMouse = getTranslatePoint(mousePos);
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
        	IFDataSeries dataSeries = getSeries(seq[i]);
            if (dataSeries == null) {
                continue;
            }
            dataSeries.findOnMoveGlyph(newMouse, event);
            if (event.isHasFound()) {
                return;
            }
        }
        
        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if(chooseDataPoint != null){
                chooseDataPoint.findOnMoveDataTips(mousePos, event, chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if(event.isHasFound()){
                return;
            }
        }
        if (bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            findNearestDataPoint(mousePos, event);
        }
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
        if (hasScaleY > 1 || hasScaleX > 1) {
            event.setDragTarget(this);
        }
    }

    /**
     * When not zoomed, the event glyph itself is made the drag target instead of this plot.
     */
    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {
        if (hasScaleY > 1 || hasScaleX > 1) {
            event.setDragTarget(this);
        } else {
			event.setDragTarget(event);
        }
    }

    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
    }

    public IFDataPoint getChooseDataPoint() {
        return chooseDataPoint;
    }
    /**
     * 以系列分色，返回颜色RGB数组，数组x是系列索引
     *
     * @return 系列的颜色数组
     */
    public int[] createColors4Series() {
        // One fill colour per series from the plot fill style; getDataPointBackgroundColor uses it
        // when there are several series.
        return IFChartUtils.createFillColorArray(getPlotFillStyle(), getSeriesSize());
    }

    /**
     * 以横坐标分色，返回颜色RGB数组
     *
     * @return 同一个系列内的颜色数组
     */
    public int[] createColors4Cate() {
        // One fill colour per category, used when a single series is coloured point by point.
        return IFChartUtils.createFillColorArray(getPlotFillStyle(), getCategoryCount());
    }

    /**
     * Created lazily; on first use the plot itself is registered as the animated shape, and
     * dealDataTip4Point later swaps in the chosen point's animation object.
     */
    public IFAnimationValueSetter getAnimationsShapes() {
        if (shapeSetter == null) {
            shapeSetter = new IFAnimationValueSetter();
            shapeSetter.clearShapes();
            shapeSetter.addShapes(this);
        }
        return shapeSetter;
    }

    /**
     * 重置所有数据系列的动画对象的Shape
     */
    public void clearShapes() {
        IFDataSeries dataSeries;
        for (int i = 0, seriesCount = getSeriesSize(); i < seriesCount; i++) {
            dataSeries = getSeries(i);
            if (dataSeries != null) {
                dataSeries.clearShapes();
            }
        }
    }

    public IFChartRect getChooseTipRect() {
        return chooseTipRect;
    }


    /**
     * 多子图情况下，获取每一个图距离上方的的高度
     *
     * @return 距离上方的的高度
     */
    public double getPreGap4AxisTopUnit() {
        return 0;
    }

    /**
     * 多子图情况下，获取每一个图距离右边的宽度
     *
     * @return 距离右边的宽度
     */
    public double getPreGap4AxisRightUnit() {
        return 0;
    }


    public double getPreLeft4DataSheet() {
        return 0;
    }

    /**
     * @return 点 x 是否不在绘图边框中
     */
    protected boolean isDataPointXNotInPlotBounds(float dataPointPosX) {
        // Allows one pixel of slack on each side: for bounds at x 10 with width 100, positions 9
        // through 111 count as inside.
        IFChartRect bounds = getBounds();
        return (dataPointPosX < bounds.getX() - 1) || (dataPointPosX > bounds.getX() + bounds.getWidth() + 1);
    }

    /**
     * 按标签位置排列数据点并计算标签位置
     */
    protected void dealLabelBoundsInOrder() {
        // Collects points with label bounds, sorts them, then places each label; nothing runs when
        // no label has bounds.
        List disOrderList = calculateOrderList();
        if (disOrderList.size() > 0) {
            List orderList = dealDataPointOrder(disOrderList);
            calculateDataPointLabelBounds(orderList);
        }
    }


    /**
     * 获取数据点排序List
     *
     * @return disOrderList 数据点排序List
     */
    private List calculateOrderList() {
        // Gathers points with label bounds, series by series and category by category. Above
        // MAX_LABEL_NUM it keeps every count-th point, count being the size divided by 50, and
        // clears the bounds of the others so they are not drawn: 120 labels give count 2, keeping
        // 60 and hiding 60.
        List disOrderList = new ArrayList();
        IFDataPoint dataPoint;
        IFDataSeries dataSeries;
        for (int i = 0; i < getSeriesSize(); i++) {
            for (int j = 0; j < getCategoryCount(); j++) {
                dataSeries = getSeries(i);
                if (dataSeries != null) {
                    dataPoint = dataSeries.getDataPoint(j);
                    if (dataPoint.getDataLabel() != null) {
                        if (dataPoint.getDataLabel().getBounds() != null) {
                            disOrderList.add(dataPoint);
                        }
                    }
                }
            }
        }
        int allowMaxSizeLabel = MAX_LABEL_NUM;
        List list ;
        if (disOrderList.size() > allowMaxSizeLabel) {
            list = new ArrayList();
            int count = disOrderList.size() / allowMaxSizeLabel;
            for (int i = 0; i < disOrderList.size(); i++) {
                if (i % count == 0) {
                    list.add(disOrderList.get(i));
                } else {
                    IFDataPoint point = (IFDataPoint) disOrderList.get(i);
                    point.getDataLabel().setBounds(null);
                }
            }
        } else {
            list = disOrderList;
        }
        return list;
    }

    /**
     * Moves the tip to the next category of the given series that has a drawn shape, wrapping
     * around: with 4 points and categoryNum 3 the first candidate is 0. Hidden series are ignored,
     * and a series with one point or none jumps straight to category 0.
     */
    public void onDataTipCategoryClick( int seriesNum,int categoryNum, IFChartGlyph event) {
        if (getCategoryCount() > 0) {
            if(IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState())){
                return;
            }
            IFDataSeries series = getSeries(seriesNum);
            if (series != null) {
                int count = series.getDataPointCount();
                if(count <=1){
                    this.dealDataTip(seriesNum, 0,event);
                    return;
                }
                do {
                    categoryNum++;
                    categoryNum %= count;
                } while (series.getDataPoint(categoryNum) == null || series.getDataPoint(categoryNum).getShape() == null);
                this.dealDataTip(seriesNum, categoryNum,event);
            }
        }
    }



    /**
     * Counts laid-out series, then advances seriesNum cyclically modulo that count for at most
     * that many steps. A candidate is accepted when it is laid out and either the requested
     * category has a shape or some other category does, in which case the category switches to the
     * first drawn one. With 3 laid-out series and seriesNum 2 the first candidate is 0; the last
     * candidate is used when none was accepted.
     */
    public void onDataTipSeriesClick(int seriesNum,int categoryNum, IFChartGlyph event) {
        int size = getSeriesSize();
        int i;
        for(i=0;i<getSeriesSize();i++){
            if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())){
                size --;
            }
        }

        if (size > 0) {
            boolean hasFound = false;
            for (i = 0; i < size; i++) {
                seriesNum++;
                seriesNum %= size;
                if(!IFChartPaintStateType.notCalculateLayout(getSeries(seriesNum).getPaintState())){
                    IFDataSeries series = getSeries(seriesNum);
                    //当前系列的数据点不显示，遍历该系列其他数据点
                    if(series.getDataPoint(categoryNum).getShape() == null){
                        int cateCount =  series.getDataPointCount();
                        for(int cate=0;cate <cateCount;cate++){
                            if(series.getDataPoint(cate).getShape() != null){
                                categoryNum = cate;
                                hasFound = true;
                                break;
                            }
                        }
                    }else{
                        hasFound = true;
                    }
                }
                if(hasFound){
                    break;
                }
            }

            this.dealDataTip( seriesNum,categoryNum,event);
        }

    }

    /**
     * The three-argument form does not read the event, so passing null changes nothing.
     */
    public void dealDataTip(int seriesNum,int categoryNum) {
        dealDataTip(seriesNum, categoryNum,null);
    }

    /**
     * Records the new position on dataTip, then updates the series and point highlighting; the
     * series hook does nothing in this class.
     */
    public void dealDataTip(int seriesNum,int categoryNum, IFChartGlyph event) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        dealDataTip4Series(seriesNum,IFAnimationType.CHOSEN,IFAnimationType.NONE);
        dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN,IFAnimationType.NONE);
    }

    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType){
    }

    /**
     * Switches the highlight: the previous point, when it has a draw implementation, returns to
     * normalType with its animation factor reset to 1; the tip button takes the new point's centre
     * x and colour; the new point becomes chosen with chosenType. The animation setter is then
     * emptied and given only the new point's animation object, and the button is reset. Nothing
     * happens without a tip, a point or a button.
     */
    protected void dealDataTip4Point(int seriesNum,int categoryNum, IFAnimationType chosenType, IFAnimationType normalType) {
        if(dataTip == null ){
            return;
        }
        IFDataPoint dataPoint = getSeries(seriesNum).getDataPoint(categoryNum);

        IFDataTipButton dataTipButton = dataTip.getDataTipButton();
        if (dataPoint != null && dataTipButton != null) {
            //恢复上一个的显示
            if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
                chooseDataPoint.setAnimationType(normalType);
                if(chooseDataPoint.getAnimationObject() != null){
                    chooseDataPoint.getAnimationObject().setFactor(1);
                }
            }
            setDataTipButtonAttr(dataPoint, dataTipButton);
            this.chooseDataPoint = dataPoint;
            dataPoint.setAnimationType(chosenType);


            getAnimationsShapes().clearShapes();

            if (dataPoint.getAnimationObject() != null) {
                getAnimationsShapes().addShapes(dataPoint.getAnimationObject());
            }
            dataTipButton.reset();

        }
    }

    /**
     * A fresh IFFont built from the x-axis or default font is set on the tooltip text attribute
     * each time the tip is drawn.
     */
    protected void setDataTipInfoAttr() {
        //推荐使用新建的font
        IFFont hotFont = new IFFont(getDataTipInfoFont());
        hotTooltipStyle.getTextAttr().setFont(hotFont);
    }
    /**
     * The button keeps its old centre when the point has no shape, while its colour always follows
     * the point.
     */
    protected void setDataTipButtonAttr(IFDataPoint dataPoint,IFDataTipButton dataTipButton){
        if(dataPoint.getShape() != null){
            dataTipButton.setCenterX(dataPoint.getShape().getBounds2D().getCenterX());
        }
        dataTipButton.setColor(getDataPointBackgroundColor(dataPoint));
    }


    /**
     * Resolves the point's fill through the conditions: a single series is coloured per category,
     * several series per series. Blue is returned when the resolved attribute has no series
     * background.
     */
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        int resultColor = Color.BLUE;
        IFChartAttrBackground attrBackground;
        if (getSeriesSize() == 1) {
            attrBackground = (IFChartAttrBackground) conditionCollection.getConditionAttrForSingleSeries(new IFChartAttrBackground(), dataPoint, createColors4Cate());
        } else {
            attrBackground = (IFChartAttrBackground) conditionCollection.getDataSeriesCondition(new IFChartAttrBackground(), dataPoint, createColors4Series());
        }
        if (attrBackground.getSeriesBackground() != null) {
            resultColor = attrBackground.getSeriesBackground().getColor();
        }
        return resultColor;
    }

    /**
     * Line variant: the colour comes from the series colour attribute, with per-series default
     * colours.
     */
    protected int getDataPointBackgroundColor4Line(IFDataPoint dataPoint) {
        IFChartAttrColor attrBackground = (IFChartAttrColor) getConditionCollection().getDataSeriesCondition(new IFChartAttrColor(), dataPoint, createColors4Series());
        return attrBackground.getSeriesColor();
    }

    /**
     * 设置数据标签的位置
     */
    protected void dealDataPointLabel(IFDataPoint dataPoint) {
        // Builds a label's bounds from its preferred size, the point's shape bounds and the
        // conditional position, using the position helper and, for negative values,
        // dealDataPointLabelBoundsWithNegative. Labels that cannot be placed get null bounds,
        // which later steps treat as not drawn.
        IFChartTextGlyph labelGlyph = dataPoint.getDataLabel();
        if (labelGlyph != null) {
            if (notDealDataPointLabel(dataPoint, labelGlyph)) {
                labelGlyph.setBounds(null);
            } else {
                IFChartDimension labelPreDim = labelGlyph.preferredDimension();
                IFChartRect dataPointRect = dataPoint.getShape().getBounds2D();
                IFChartAttrContents attrPosition = (IFChartAttrContents) getConditionCollection().getDataSeriesCondition(new IFChartAttrContents(), dataPoint, null);
                IFPosition position = attrPosition.getPosition();
                IFChartRect bounds = getDataPointLabelBoundsWithPosition(labelPreDim, dataPointRect, position);
                if (dataPoint.getValue() < 0) {
                    bounds = dealDataPointLabelBoundsWithNegative(labelPreDim, dataPointRect, position, bounds);
                }
                labelGlyph.setBounds(bounds);
            }

        }


    }

    /**
     * 重叠问题，需要区分正负值来进行调整位置
     */
    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position, IFChartRect bounds) {
        return bounds;
    }

    /**
     * 返回false进行数据标签的绘制
     */
    protected boolean notDealDataPointLabel(IFDataPoint dataPoint, IFChartTextGlyph labelGlyph) {
        // No shape, no label, no shape bounds, a hidden label or blank text each mean the label is
        // skipped.
        return dataPoint.getShape() == null || labelGlyph == null || dataPoint.getShape().getBounds2D() == null || !labelGlyph.isVisible() || IFStringUtils.isBlank(labelGlyph.getText());
    }

    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        // Places nothing here, so dealDataPointLabel stores null bounds unless a subclass
        // overrides this.
        return null;
    }

    /**
     * Centres the label horizontally on the point and puts it 2 above the point's top: point rect
     * (100, 50, 10, 10) and a 30 by 12 label give (90, 36, 30, 12).
     */
    protected IFChartRect getDataPointLabelBoundsWithPosition4Line(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        double gap2Top = 2;
        double labelY;
        double labelX = dataPointRect.getX() + (dataPointRect.getWidth() - labelPreDim.getWidth()) / 2;
        /*线图上的标签是在点上方*/
        labelY = dataPointRect.getY() - labelPreDim.getHeight() - gap2Top;
        return new IFChartRect(labelX, labelY, labelPreDim.getWidth(), labelPreDim.getHeight());
    }

    /**
     * 趋势线
     */
    protected void trendLineFitting(double[] xVal, double[] yVal, IFDataSeries dataSeries) {
        // Rebuilds the series' trend lines: old glyphs are removed, then one glyph per configured
        // trend line is fitted to xVal/yVal and shaped against a copy of the current plot bounds.
        // Without a trend-line condition the series ends up with none.
        dataSeries.clearTrendLineGlyph();
        IFChartAttrTrendLine attrTrendLine = (IFChartAttrTrendLine) getConditionCollection().getDataSeriesCondition(new IFChartAttrTrendLine(), dataSeries, null);
        if (attrTrendLine != null) {
            IFTrendLine trendLine;
            IFTrendLineGlyph newTrendLine;
            for (int i = 0, len = attrTrendLine.size(); i < len; i++) {
                trendLine = attrTrendLine.get(i);
                //方程转换
                newTrendLine = createTrendLineGlyph(trendLine);
                newTrendLine.fitting(xVal, yVal);
                newTrendLine.drawShape(new IFChartRect(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight()));
                dataSeries.addTrendLineGlyph(newTrendLine);
            }
        }
    }

    /**
     * Copies equation, square, moving-average setting and line style into a new glyph.
     */
    private IFTrendLineGlyph createTrendLineGlyph(IFTrendLine trendLine) {
        IFTrendLineGlyph newTrendLine = new IFTrendLineGlyph();
        newTrendLine.setEquation(trendLine.getEquation());
        newTrendLine.setSquare(trendLine.getSquare());
        newTrendLine.setAverage(trendLine.getMoveAverage());
        newTrendLine.setLineStyleInfo(trendLine.getLineStyleInfo());
        return newTrendLine;
    }

    /**
     * 对数据点进行一个有序的排列（按y轴和x轴）
     *
     * @param disorderList 数据点
     * @return 排列后的数据点List
     */
    private List dealDataPointOrder(List disorderList) {
        // Selection sort: each pass scans the remaining points for the label with the largest y,
        // ties going to the larger x, removes it from disorderList and appends it, so labels lower
        // on screen come first and, within a row, the rightmost first. disorderList is emptied. A
        // point without label bounds is never picked over another, but when it heads the list it
        // is taken as it is.
        List resultOrderDataPoint = new ArrayList();
        IFDataPoint tmpDataPoint;
        for (int i = 0, len = disorderList.size(); i < len; i++) {
            tmpDataPoint = (IFDataPoint) disorderList.get(0);
            for (int k = 0; k < disorderList.size(); k++) {
                IFDataPoint dataPoint = (IFDataPoint) disorderList.get(k);
                if (dataPoint.getDataLabel() == null || dataPoint.getDataLabel().getBounds() == null) {
                    continue;
                }
                IFChartRect labelBounds = dataPoint.getDataLabel().getBounds();
                if (tmpDataPoint.getDataLabel() == null || tmpDataPoint.getDataLabel().getBounds() == null) {
                    continue;
                }
                IFChartRect tmpBounds = tmpDataPoint.getDataLabel().getBounds();
                double tmpX = tmpBounds.getX(), tmpY = tmpBounds.getY();
                double x = labelBounds.getX(), y = labelBounds.getY();
                if (y > tmpY) {
                    tmpDataPoint = dataPoint;
                } else if (tmpY == y && tmpX < x) {
                    tmpDataPoint = dataPoint;
                }
            }
            disorderList.remove(tmpDataPoint);
            resultOrderDataPoint.add(tmpDataPoint);
        }
        return resultOrderDataPoint;
    }


    /**
     * 提交计算数据点位置
     *
     * @param orderList 数据点顺序List
     */
    private void calculateDataPointLabelBounds(List orderList) {
        // Places labels in sorted order against a growing set of occupied rectangles. A label
        // overlapping one already placed is dropped; a label leaving the plot is pushed back in
        // edge by edge and kept only if it then fits without overlap. A second pass removes labels
        // whose top-left ended up beyond OUT_BOUNDS.
        IFDataPoint dataPoint;
        IFChartRect labelBounds;
        IFChartRect plotBounds = getBounds();

        IFBoundsManager labelsPath = new IFBoundsManager();

        for (int i = 0, size = orderList.size(); i < size; i++) {
            dataPoint = (IFDataPoint) orderList.get(i);
            if (dataPoint.getDataLabel() == null) {
                continue;
            }
            labelBounds = dataPoint.getDataLabel().getBounds();
            /*数据点没有图形时，标签不需叠加重置*/
            if (dataPoint.getShape() != null) {
                // When the label is free, resetCoverLabelBounds records a copy 2 wider in the path
                // and returns it, so from here on the label kept is that widened copy.
                labelBounds = resetCoverLabelBounds(labelsPath, labelBounds);
            }
            /*标签位置或数据点图形为空时不画*/
            if (labelBounds == null || dataPoint.getShape() == null) {
                dataPoint.getDataLabel().setBounds(null);
                continue;
            }

            // Each nudge rebuilds the path from the labels before index i, which also drops the
            // copy recorded above, so isBoundsInPath compares only against earlier labels.
            if (!plotBounds.contains(labelBounds)) {
                reduceY(labelBounds, plotBounds, orderList, i, labelsPath);
                increaseX(labelBounds, plotBounds, orderList, i, labelsPath);
                reduceX(labelBounds, plotBounds, orderList, i, labelsPath);
                increaseY(labelBounds, plotBounds, orderList, i, labelsPath);

                if (isBoundsInPath(labelsPath, labelBounds, plotBounds)) {
                    labelsPath.addBounds(labelBounds);
                    dataPoint.getDataLabel().setBounds(labelBounds);
                } else {
                    dataPoint.getDataLabel().setBounds(null);
                }
            } else {
                dataPoint.getDataLabel().setBounds(labelBounds);
            }
        }
        /*对标签的左上不在绘图区的进行过滤*/
        for (int i = 0, size = orderList.size(); i < size; i++) {
            // A label nudged to x -5 is removed, one at x -2 is kept.
            dataPoint = (IFDataPoint) orderList.get(i);
            if (dataPoint.getDataLabel() == null) {
                continue;
            }
            labelBounds = dataPoint.getDataLabel().getBounds();
            if (labelBounds == null || labelBounds.getX() < OUT_BOUNDS || labelBounds.getY() < OUT_BOUNDS) {
                dataPoint.getDataLabel().setBounds(null);
            }
        }
    }

    /**
     * Accepted only when the label touches no recorded rectangle and lies fully inside the plot.
     */
    private boolean isBoundsInPath(IFBoundsManager labelsPath, IFChartRect labelBounds, IFChartRect plotBounds) {
        return !labelsPath.isInteract(labelBounds) && plotBounds.contains(labelBounds);
    }

    /**
     * Steps up one pixel at a time until the bottom edge is inside: a bottom edge at 310 against a
     * plot bottom of 300 takes 10 steps.
     */
    private void reduceY(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int i, IFBoundsManager labelsPath) {
        /*向上移动，直到底部不超出绘图区*/
        while (labelBounds.getY() + labelBounds.getHeight() > plotBounds.getY() + plotBounds.getHeight()) {
            labelBounds.setRect(labelBounds.getX(), labelBounds.getY() - 1, labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, i, labelsPath, labelBounds, 0, -1);
        reAddLabelPath(labelsPath, orderList, i);
    }

    /**
     * Steps right one pixel at a time until the left edge is no longer left of the plot.
     */
    private void increaseX(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int i, IFBoundsManager labelsPath) {
        /*向右移动，直到左边不超出绘图区*/
        while (labelBounds.getX() < plotBounds.getX()) {
            labelBounds.setRect(1 + labelBounds.getX(), labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, i, labelsPath, labelBounds, +1, 0);
        reAddLabelPath(labelsPath, orderList, i);
    }

    /**
     * Steps left one pixel at a time until the right edge is no longer past the plot's right edge.
     */
    private void reduceX(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int i, IFBoundsManager labelsPath) {
        /*向左移动，直到右边不超出绘图区*/
        while (labelBounds.getX() + labelBounds.getWidth() > plotBounds.getX() + plotBounds.getWidth()) {
            labelBounds.setRect(labelBounds.getX() - 1, labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, i, labelsPath, labelBounds, -1, 0);
        reAddLabelPath(labelsPath, orderList, i);
    }

    /**
     * Steps down one pixel at a time until the top edge is no longer above the plot.
     */
    private void increaseY(IFChartRect labelBounds, IFChartRect plotBounds, List orderList, int i, IFBoundsManager labelsPath) {
        /*向下移动，直到顶部不超出绘图区*/
        while (labelBounds.getY() < plotBounds.getY()) {
            labelBounds.setRect(labelBounds.getX(), 1 + labelBounds.getY(), labelBounds.getWidth(), labelBounds.getHeight());
        }
        dealBoundsIntersects(orderList, i, labelsPath, labelBounds, 0, 1);
        reAddLabelPath(labelsPath, orderList, i);
    }

    /**
     * 处理标签交叉问题
     *
     * @param orderList      数据点顺序List
     * @param orderListIndex 数据点顺序List索引
     * @param path           节点无重复路径
     * @param labelBounds    当前节点标签位置
     * @param leftOffset     往左多偏移几位
     * @param topOffset      往上多偏移几位
     */
    private void dealBoundsIntersects(List orderList, int orderListIndex, IFBoundsManager path, IFChartRect labelBounds, double leftOffset, double topOffset) {
        List intersectsPointList = new ArrayList();
        if (orderListIndex > 0) {
            while (path.isInteract(labelBounds)) {
                labelBounds = null;
            }
        }
    }

    /**
     * 当前Label是否与数据点label交叉
     */
    private boolean isLabelIntersectWithDataPointLabel(IFDataPoint tmpDataPoint, IFChartRect labelBounds, double leftOffset, double topOffset) {
        // Reports whether the two rectangles overlapped at the start, and pushes the other point's
        // label by the offsets, writing the moved bounds back, until they no longer overlap; the
        // offsets must not both be 0, or the loop cannot end while they overlap.
        IFChartRect tmpBounds = tmpDataPoint.getDataLabel().getBounds();
        boolean isIntersect = false;
        if (IFBaseChartUtils.rectangleOverlapped(labelBounds, tmpBounds)) {
            isIntersect = true;
        }
        while (IFBaseChartUtils.rectangleOverlapped(labelBounds, tmpBounds)) {
            tmpBounds.setRect(tmpBounds.getX() + leftOffset,
                    tmpBounds.getY() + topOffset,
                    tmpBounds.getWidth(), tmpBounds.getHeight());
            tmpDataPoint.getDataLabel().setBounds(tmpBounds);
        }
        return isIntersect;
    }


    /**
     * Rebuilds the path from the bounds of the labels placed before orderListIndex, skipping
     * points without label bounds.
     */
    private void reAddLabelPath(IFBoundsManager labelsPath, List orderList, int orderListIndex) {
        labelsPath.clearBounds();
        IFDataPoint nPoint;
        for (int tmp = 0; tmp < orderListIndex; tmp++) {
            nPoint = (IFDataPoint) orderList.get(tmp);
            if (nPoint != null && nPoint.getDataLabel() != null && nPoint.getDataLabel().getBounds() != null) {
                labelsPath.addBounds(nPoint.getDataLabel().getBounds());
            }
        }
    }

    /**
     * 当前label与交叉数据点标签
     *
     * @param intersectsPointList 交叉数据点List
     * @param orderList           数据点顺序List
     * @param path                节点无重复路径
     * @param leftOffset          往左多偏移几位
     * @param topOffset           往上多偏移几位
     */
    private void dealOverlapping(List intersectsPointList, List<IFDataPoint> orderList, IFBoundsManager path, double leftOffset, double topOffset) {
        // For each intersecting point, runs the intersection handling at every position in
        // orderList where that point is found.
        IFDataPoint tmpPoint;
        IFChartRect tBounds;
        for (int test = 0; test < intersectsPointList.size(); test++) {
            tmpPoint = (IFDataPoint) intersectsPointList.get(test);
            tBounds = tmpPoint.getDataLabel().getBounds();
            for (int index = 0; index < orderList.size(); index++) {
                if (tmpPoint != null && IFComparatorUtils.equals(tmpPoint, orderList.get(index))) {
                    dealBoundsIntersects(orderList, index, path, tBounds, leftOffset, topOffset);
                }
            }
        }
    }

    /**
     * 检查覆盖标签，与已有标签重叠时返回null，否则加宽后加入路径
     *
     * @param path   标签路径
     * @param bounds 当前标签位置
     * @return 加入路径的标签位置，重叠时为null
     */
    protected IFChartRect resetCoverLabelBounds(IFBoundsManager path, IFChartRect bounds) {
        // Returns null when the input is null or overlaps a recorded rectangle; otherwise records
        // and returns a copy 2 wider, so later overlap tests keep that margin on the right.
        IFChartRect oldBounds = null;
        if (bounds == null || path.isInteract(bounds)) {
            return oldBounds;
        }
        oldBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
        path.addBounds(oldBounds);
        return oldBounds;
    }


    /**
     * 标签上有很多层，有一些层是放不下，有的需要左右移动，有的则需要上下移动
     */
    protected IFChartRect avoidCoverLabelBounds(IFBoundsManager path, IFChartRect bounds) {
        // Probes a 1 by 1 square at each corner against the path and chooses shift directions from
        // the colliding corners; whileTmp moves the label in place one unit per step. Diagonal and
        // sideways shifts are capped by the width, vertical ones by the height. Single-corner and
        // opposite-corner cases try several directions in turn, starting again from the original
        // position when a try leaves it overlapping. The result is a copy 2 wider added to the
        // path, or null while it still overlaps.
        IFChartRect resultBounds = null;

        if (bounds == null) {
            return resultBounds;
        }
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        boolean isLeftTop, isRightTop, isLeftBottom, isRightBottom;
        IFChartRect leftTop = new IFChartRect(x, y, 1, 1);
        IFChartRect rightTop = new IFChartRect(x + width - 1, y, 1, 1);
        IFChartRect leftBottom = new IFChartRect(x, y + height - 1, 1, 1);
        IFChartRect rightBottom = new IFChartRect(x + width - 1, y + height - 1, 1, 1);

        isLeftTop = checkLeftTop(path, leftTop);
        isRightTop = checkRightTop(path, rightTop);
        isLeftBottom = checkLeftBottom(path, leftBottom);
        isRightBottom = checkRightBottom(path, rightBottom);

        // With no colliding corner but an overlapping label (a recorded rectangle inside its
        // edges) it first moves down; none of the later corner cases match, so the final check
        // decides.
        if (withoutAnyCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左上、右上、左下、右下都无交叉
             */
            if(!path.isInteract(bounds)){
                resultBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
                path.addBounds(resultBounds);
                return resultBounds;
            }else{
                whileTmp(path, bounds, 0, 1, height);
            }

        }
        if (withoutLeftTopCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左上无交叉，其余有交叉
             */
            whileTmp(path, bounds, -1, -1, width);

        } else if (withoutRightTopCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 右上无交叉，其余有交叉
             */
            whileTmp(path, bounds, 1, -1, width);

        } else if (withoutLeftBottomCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左下无交叉，其余有交叉
             */
            whileTmp(path, bounds, -1, 1, width);

        } else if (withoutRightBottomCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 右下无交叉，其余有交叉
             */
            whileTmp(path, bounds, 1, 1, width);

        } else if (withLeftAndRightBottom(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左下、右下有交叉，其余无交叉
             */
            whileTmp(path, bounds, 0, -1, height);

        } else if (withLeftBottomAndTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左下、左上有交叉，其余无交叉
             */
            whileTmp(path, bounds, 1, 0, width);

        } else if (withAllCorner(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 四个角都有交叉 往下移动
             */
            whileTmp(path, bounds, 0, 1, height);

        }else if (withLeftAndRightTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 左上右上有交叉 往下移动
             */
            whileTmp(path, bounds, 0, 1, height);

        }else if (withRightBottomAndTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)) {
            /**
             * 右上右下有交叉，往左移动
             */
            whileTmp(path, bounds, -1, 0, width);

        }else if(withLeftTopOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 左上有交叉 其余无 复杂处理
             */
            whileTmp(path, bounds, 1, 0, width);
            // Three tries for a top-left collision: right, then down, then diagonally down-right.
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 0, 1, height);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 1, 1, width);

        }else if(withRightTopOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 右上有交叉 其余无 复杂处理
             */
            whileTmp(path, bounds, -1, 0, width);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 0, 1, height);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, -1, 1, width);

        }else if(withLeftBottomOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 左下有交叉 其余无 复杂处理
             */
            whileTmp(path, bounds, 0, -1, height);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 1, 0, width);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 1, -1, width);

        }else if(withRightBottomOnly(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 右下有交叉 其余无 复杂处理
             */
            whileTmp(path, bounds, -1, 0, width);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 0, -1, height);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, -1, -1, width);

        }else if(withLeftTopRightBottom(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 左上与右下有交叉，先往左下移动，再往右上移动
             */
            whileTmp(path, bounds, -1, 1, width);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 1, -1, width);


        }else if(withLeftBottomRightTop(isLeftTop, isRightTop, isLeftBottom, isRightBottom)){
            /**
             * 左下与右上有交叉，先往左上移动，再往右下移动
             */
            whileTmp(path, bounds, -1, -1, width);
            if(path.isInteract(bounds)){
                bounds = new IFChartRect(x,y,width,height);
            }
            whileTmp(path, bounds, 1, 1, width);

        }

        if(!path.isInteract(bounds)){
            resultBounds = new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth() + 2, bounds.getHeight());
            path.addBounds(resultBounds);
        }
        return resultBounds;
    }


    /**
     * 左上是否有交叉
     */
    private boolean checkLeftTop(IFBoundsManager path, IFChartRect leftTop) {
        return path.isInteract(leftTop);
    }

    /**
     * 右上是否有交叉
     */
    private boolean checkRightTop(IFBoundsManager path, IFChartRect rightTop) {
        return path.isInteract(rightTop);
    }

    /**
     * 左下是否有交叉
     */
    private boolean checkLeftBottom(IFBoundsManager path, IFChartRect leftBottom) {
        return path.isInteract(leftBottom);
    }

    /**
     * 右下是否有交叉
     */
    private boolean checkRightBottom(IFBoundsManager path, IFChartRect rightBottom) {
        return path.isInteract(rightBottom);
    }


    /**
     * 移动直到无交叉，最多移动tmpBreak次
     */
    private void whileTmp(IFBoundsManager path, IFChartRect bounds, double tmpX, double tmpY, double tmpBreak) {
        // Stops as soon as the rectangle is free or after tmpBreak + 1 steps: with tmpBreak 20 the
        // rectangle moves at most 21 units along each moving axis.
        double tmp =0d;
        while(path.isInteract(bounds)){
            bounds.setRect(bounds.getX() + tmpX, bounds.getY() + tmpY, bounds.getWidth(), bounds.getHeight());
            ++tmp;
            if(tmp > tmpBreak) break;
        }
    }

    /**
     * 左上，右上，左下，右下都无交叉
     */
    private boolean withoutAnyCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        // Each predicate from here on matches exactly one combination of the four corner flags.
        return !isLeftTop && !isRightTop && !isLeftBottom && !isRightBottom;
    }

    /**
     * 左上无交叉，其他有交叉
     */
    private boolean withoutLeftTopCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && isLeftBottom && isRightBottom;
    }

    /**
     * 右上无交叉，其他有交叉
     */
    private boolean withoutRightTopCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && isLeftBottom && isRightBottom;
    }

    /**
     * 左下无交叉，其他有交叉
     */
    private boolean withoutLeftBottomCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && !isLeftBottom && isRightBottom;
    }

    /**
     * 右下无交叉，其他有交叉
     */
    private boolean withoutRightBottomCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && isLeftBottom && !isRightBottom;
    }

    /**
     * 左下，右下有交叉，其他无交叉
     */
    private boolean withLeftAndRightBottom(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && isLeftBottom && isRightBottom;
    }

    /**
     * 左上，左下有交叉，其他无交叉
     */
    private boolean withLeftBottomAndTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && isLeftBottom && !isRightBottom;
    }

    /**
     * 左上，右上，左下，右下有交叉
     */
    private boolean withAllCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && isLeftBottom && isRightBottom;
    }

    /**
     * 左上，右上有交叉，其他无交叉
     */
    private boolean withLeftAndRightTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && isRightTop && !isLeftBottom && !isRightBottom;
    }

    /**
     * 右上右下有交叉，其他无交叉
     */
    private boolean withRightBottomAndTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && !isLeftBottom && isRightBottom;
    }


    /**
     * 左上单独有交叉
     */
    private boolean withLeftTopOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && !isLeftBottom && !isRightBottom;
    }


    /**
     * 右上单独有交叉
     */
    private boolean withRightTopOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && !isLeftBottom && !isRightBottom;
    }

    /**
     * 左下单独有交叉
     */
    private boolean withLeftBottomOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && isLeftBottom && !isRightBottom;
    }

    /**
     * 右下单独有交叉
     */
    private boolean withRightBottomOnly(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && !isRightTop && !isLeftBottom && isRightBottom;
    }

    /**
     * 左上与右下有交叉
     */
    private boolean withLeftTopRightBottom(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return isLeftTop && !isRightTop && !isLeftBottom && isRightBottom;
    }

    /**
     * 右上与左下有交叉
     */
    private boolean withLeftBottomRightTop(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBottom) {
        return !isLeftTop && isRightTop && isLeftBottom && !isRightBottom;
    }



    public int getUnitLength() {
        return 0;
    }


    /**
     * In this class the axis getters return null and the setters ignore their value, which keeps
     * the drag bar from drawing and makes the tip font fall back to the default.
     */
    public IFAxisGlyph getxAxisGlyph() {
        return null;
    }

    public IFAxisGlyph getSecondAxisGlyph() {
        return null;
    }

    public void setxAxisGlyph(IFAxisGlyph xAxisGlyph) {
        // do nothing
    }

    public void setyAxisGlyph(IFAxisGlyph yAxisGlyph) {
        // do nothing
    }




    public IFAxisGlyph getyAxisGlyph() {
        return null;
    }

    public IFDataTip getDataTip() {
        return dataTip;
    }

    /**
     * Unzoomed plot area: draw clips to it and zoom bounds, pan limits and the drag bar are
     * measured from it, so it must be set before a pan drag starts.
     */
    public void setPlotZeroBounds(IFChartRect newBounds) {
        this.plotZeroBounds = newBounds;
    }

    public IFChartRect getPlotZeroBounds() {
        return plotZeroBounds;
    }

    /**
     * Re-applies the bounds, passing the stored scale factors as the gesture factors.
     */
    public void changePlotBoundsWithHasScale() {
        changePlotBoundsWhenScale(hasScaleX, hasScaleY);
    }

    /**
     * Computes a tentative scale from the stored one without storing it: factors above 1 add
     * (factor − 1), factors below 1 subtract (1/factor − 1), and the result is clamped to 1..5.
     * From 1.5, a factor 1.2 gives 1.7 and 0.8 gives 1.25. The new bounds keep the unzoomed
     * bottom-left corner: unzoomed (10, 20, 100, 50) at scale 1 across and 2 up becomes (10, -30,
     * 100, 100).
     */
    public void changePlotBoundsWhenScale(float xx,float yy){
        if(plotZeroBounds ==null) {
            return;
        }
        float tmpX = hasScaleX;
        float tmpY = hasScaleY;
        if(xx > 1 || yy >1){
            if(xx > 1){
                tmpX += xx - 1;
            }
            if(yy >1){
                tmpY += yy - 1;
            }
        }else if(xx < 1 || yy < 1){
            if(xx < 1){
                tmpX -= (1 / xx - 1);
            }
            if(yy < 1){
                tmpY -= (1 / yy - 1);
            }
        }

        tmpX = Math.max(MIN_SCALE,tmpX);
        tmpX = Math.min(MAX_SCALE,tmpX);

        tmpY = Math.max(MIN_SCALE,tmpY);
        tmpY = Math.min(MAX_SCALE,tmpY);

        // Back at 1 on both axes there is no extra area to pan over, so the committed pan is
        // cleared.
        if(tmpX ==1 && tmpY ==1){
            hasTransX = hasTransY = 0;
        }

        double newWidth = plotZeroBounds.getWidth() * tmpX;
        double newHeight = plotZeroBounds.getHeight() * tmpY;
        double ox = plotZeroBounds.getX(), oy = plotZeroBounds.getY() + plotZeroBounds.getHeight();
        double newX = ox;
        double newY = (oy - newHeight);
        setBounds(new IFChartRect(newX, newY, newWidth, newHeight));
    }

    /**
     * Commits a gesture into the stored scale with the same additive rule and clamping: from 1.5,
     * a factor 0.5 subtracts 1, giving 0.5, which is clamped to 1. When either factor exceeds 1, a
     * factor other than 1 on the other axis is added as (factor − 1) even when below 1.
     */
    public void changeHasScale(float xx, float yy) {
        if(xx >1 || yy > 1){
            if(xx !=1){
                hasScaleX  += xx -1;
            }
            if(yy != 1){
                hasScaleY += yy -1;
            }
        }else if(xx <1 || yy <1){
            if(xx != 1){
                hasScaleX -= (1 / xx - 1);
            }
            if(yy != 1){
                hasScaleY -= (1 / yy - 1);
            }
        }

        hasScaleX = Math.max(MIN_SCALE, hasScaleX);
        hasScaleX = Math.min(MAX_SCALE, hasScaleX);

        hasScaleY = Math.max(MIN_SCALE, hasScaleY);
        hasScaleY = Math.min(MAX_SCALE, hasScaleY);

        if(hasScaleX ==1 && hasScaleY ==1){
            hasTransX = hasTransY = 0;
        }
    }

    /**
     * Keeps the data tip on a laid-out series: when the current index is -1 or hidden, it steps
     * forward cyclically over all series to the next laid-out one, giving up if none is laid out.
     * With series hidden, shown, shown and index -1 it lands on 1. The tip then moves to that
     * series, keeping its category, when tips are supported.
     */
    public void changeCurrentSeries() {
        IFDataSeries dataSeries  = getSeries(seriesIndex);
        if(seriesIndex < 0
                || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())){
            int size = getSeriesSize();
            for(int i=0;i<getSeriesSize();i++){
                if(IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())){
                    size --;
                }
            }
            if(size <=0) return;
            do{
                seriesIndex++;
                seriesIndex %= getSeriesSize();
            }while (IFChartPaintStateType.notCalculateLayout(getSeries(seriesIndex).getPaintState()));

        }
        if(isSupportDataTip() && dataTip != null){
            dealDataTip(seriesIndex,dataTip.getCategoryNum());
        }
    }

    /**
     * @param show 若需要踩点的显示，则为true, 否则为false
     */
    public void setShowDataTip(boolean show) {
        // Also passes the flag to the x axis when one exists.
        showDataTip = show;
        IFAxisGlyph xAxisGlyph = getxAxisGlyph();
        if(xAxisGlyph != null) {
            xAxisGlyph.setSupportDataTip(show);
        }
    }

    public boolean isShowDataTip(){
        return showDataTip;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public boolean isRotating() {
        return isRotating;
    }

    public void resetDataTip() {
        if(dataTip != null){
            dataTip.getDataTipButton().reset();
        }
    }

    /**
     * Subclasses lay out series shapes and axes here.
     */
    public abstract void layoutDataSeriesGlyph();
    public abstract void layoutAxisGlyph();

    /**
     * Tip text uses the x-axis font when the axis and its text attribute exist, otherwise a
     * default text attribute's font; the strip heights below derive from this size.
     */
    public IFFont getDataTipInfoFont() {
        IFChartTextAttr textAttr = null;
        if(getxAxisGlyph()!=null&&getxAxisGlyph().getTextAttr()!=null){
            textAttr = getxAxisGlyph().getTextAttr();
        }
        if(textAttr==null){
            textAttr = new IFChartTextAttr();
        }
        return textAttr.getFont();
    }

    public double getDataTipInfoDoubleSize() {
        // Two lines: with a 12 px font and p standing for dip2px4Chart(6), the height is 24 + 3p.
        return getDataTipInfoFont().getSize() * 2 + IFHelper.dip2px4Chart(6f) * 3;
    }

    public double getDataTipInfoSingleSize() {
        // One line: the font size plus 2p, e.g. 12 + 2p for a 12 px font.
        return getDataTipInfoFont().getSize() + IFHelper.dip2px4Chart(6f) * 2;
    }

    /**
     * Returns the list itself, so changes made through it affect the plot directly.
     */
    public List<IFDataSeries> getSeriesArray() {
        return seriesArray;
    }

    public boolean isSvgMap() {
        return false;
    }

    public void setShowDataTipInfo(boolean showDataTipInfo) {
        this.showDataTipInfo = showDataTipInfo;
    }

    public void initLegendItems(IFLegendGlyph legendGlyph) {
        // Builds one legend item per series with a line marker and black colours, recording the
        // series index on it; slots for null series stay null. initLegendItemColors can later
        // replace the colours.
        int count = getSeriesSize();
        IFLegendItem[] items = new IFLegendItem[count];
        for (int i = 0; i < count; i++) {
            IFDataSeries series = getSeries(i);
            if(series != null){
                int color = Color.BLACK;
                IFLegendItem item = new IFLegendItem(series.getSeriesName(), new IFLineMarkerIcon(), color, color);
                items[i] = item;
                item.setSeriesIndex(i);
            }
        }
        if(legendGlyph != null){
            legendGlyph.setItems(items);
        }
    }


    public void initLegendItemColors(IFLegendGlyph legendGlyph) {
        // Copies each series' background colour into the legend item at the same index, or the
        // first point's colour when the series has no draw implementation; series beyond the
        // legend array's length are skipped.
        if(legendGlyph != null){
            IFLegendItem[] items = legendGlyph.getItems();
            int count = getSeriesSize();
            for (int i = 0; i < count; i++) {
                IFDataSeries series = getSeries(i);
                if(series != null && i < items.length){
                    if(series.getDrawImpl() != null){
                        items[i].synchronizeLegendColorWithSeries(series.getDrawImpl().getBackgroundColor());
                    } else {
                        IFDataPoint point = series.getDataPoint(0);
                        if(point != null && point.getDrawImpl() != null){
                            items[i].synchronizeLegendColorWithSeries(point.getDrawImpl().getBackgroundColor());
                        }
                    }
                }
            }
        }
    }
}
