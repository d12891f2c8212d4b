/*
 * Draws a radar chart: each category gets a sector of a radar axis, and each series becomes a
 * closed polygon with a marker at every point. refreshAxisGlyph sets per-category min and max
 * values on the axis. layoutAxisGlyph then sizes the axis inside the plot bounds, and
 * layoutDataSeriesGlyph maps values to points through the axis. Draw rotates the canvas by
 * rotateAngle while a rotation gesture is active. The rotation handlers share isRotating and
 * rotateAngle to pick the category that sits at a fixed angle, and onRotateEnd opens the data tip
 * for it.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFRadarAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Radar;
import com.fr.android.ifbase.IFFont;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFRadarPlotGlyph extends IFPlotGlyph {

    /**
     * Degrees in a full circle, used to wrap rotation and sector angles into range.
     */
    private static final double CIR_ANGLE = 360;

    /**
     * Half the side of each marker square, so a marker is a 10 by 10 rectangle centred on its
     * point.
     */
    private static final double MARKER_SIZE = 5;

    /**
     * Target angle in degrees: during rotation, the category whose sector contains it is the one
     * chosen.
     */
    private static final double ANGLE = 90;

    /**
     * When true, dealFolderLine wraps each series polygon in a filled shape glyph.
     */
    private boolean isFilled = false;

    private IFRadarAxisGlyph radarAxisGlyph; //径向坐标

    /**
     * A value of 0 means no interval background is painted.
     */
    private int intervalColor = 0; // 间隔颜色

    private static final double PREHEI = 20;

    /**
     * Set by onRotate after wrapping, so it lies in (-360, 360); draw and the sector tests in the
     * rotate handlers subtract it.
     */
    private double rotateAngle = 0;

    /**
     * Font size of a default IFFont, set in layoutAxisGlyph, reserved above and below the axis and
     * used to place the data tip button.
     */
    private double preHeight4Label = 0;

    public IFRadarPlotGlyph() {
        radarAxisGlyph = new IFRadarAxisGlyph();
    }


    public IFRadarPlotGlyph(JSONObject json, IFChartGlyph chartGlyph) {
        super(json);
        radarAxisGlyph = new IFRadarAxisGlyph(json.optJSONObject("radarAxisGlyph"));
        // optBoolean yields false when the key is absent, leaving the polygon unfilled.
        isFilled = json.optBoolean("isFilled");
        intervalColor = IFHelper.rgb2Color(json.optString("intervalColor"));
    }

    /**
     * 绘制plot图，包括坐标轴,数据线
     *
     * @param canvas 画布
     * @param paint  画笔
     */
    public void draw(Canvas canvas, Paint paint) {
        // Rotating around the plot centre turns the grid, axis and series together; the same
        // rotation is undone before the data tip is drawn.
        if (isRotating) {
            canvas.rotate((float)rotateAngle, (float)getBounds().getCenterX(), (float) getBounds().getCenterY());
        }
        drawInfo(canvas, paint);

        //坐标轴
        if (radarAxisGlyph != null) {
            radarAxisGlyph.draw(canvas, paint);
        }
        //绘制数据
        super.draw(canvas, paint);

        if (isRotating) {
            canvas.rotate((float)-rotateAngle, (float)getBounds().getCenterX(), (float) getBounds().getCenterY());
        }

        // The tip is drawn after the canvas rotation is reversed, so it keeps its unrotated
        // orientation.
        if (isSupportDataTip() && dataTip != null) {
            dataTip.draw(canvas, paint);
        }
    }

    public void drawInfo(Canvas canvas, Paint paint) {
        paint(canvas, paint);
        //坐标轴框
        if(radarAxisGlyph != null){
            radarAxisGlyph.drawAxisGrid(canvas, paint);
            // The interval background is only painted when a non-zero colour was read.
            if(intervalColor != 0){
                radarAxisGlyph.paintRadarBackground(canvas, paint, intervalColor);
            }
        }
    }


    public IFRadarAxisGlyph getRadarAxisGlyph() {
        return radarAxisGlyph;
    }

    public boolean isFilled() {
        return isFilled;
    }

    /**
     * 刷新坐标系的数据，目前没修改坐标轴起始值
     */
    public void refreshAxisGlyph() {
        // The overall range from the left-axis data is set first, because the shared-range branch
        // below copies the axis's resulting min and max to every category.
        radarAxisGlyph.initMinMaxValue(getMinValueFromData(radarAxisGlyph.isLog(), IFChartAxisPosition.AXIS_LEFT),
                getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT));
        double[] max = new double[getCategoryCount()];
        double[] min = new double[getCategoryCount()];
        // Either every category shares the axis range, or each category is scaled by the data
        // found in it alone.
        if (radarAxisGlyph.isAllMaxMin()) {
            for (int i = 0; i < getCategoryCount(); i++) { //radar标签的数量
                min[i] = radarAxisGlyph.getMinValue();
                max[i] = radarAxisGlyph.getMaxValue();
            }
        } else {
            for (int i = 0; i < getCategoryCount(); i++) {
                min[i] = _getMinValueFromaCateData(i);
                max[i] = _getMaxValueFromCateData(i);
                // Keeps every range non-empty: min 5 and max 5 give max 15; a category with no
                // valid data gets min 1 and max 0, which becomes max 10.
                if (max[i] <= min[i]) {
                    max[i] += 10;
                }
            }
        }
        radarAxisGlyph.setRadarMax(max);
        radarAxisGlyph.setRadarMin(min);
    }

    //获取雷达图的每个类别下，所有数据系列数据点中的最小值
    private double _getMinValueFromaCateData(int cateogry) {
        // Stays at Double.MAX_VALUE when no point qualifies, and is then replaced by 1 below.
        double minValue = Double.MAX_VALUE;
        int len = getCategoryCount();
        // Point indexes are walked up to the category count, and a point only counts when its own
        // category index matches the requested one.
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint number = dataSeries.getDataPoint(i);
                if (!number.isValueIsNull() && number.getCategoryIndex() == cateogry) {
                    double value = number.getValue();
                    if (value < minValue) {
                        minValue = value;
                    }
                }
            }
        }
        if (minValue == Double.MAX_VALUE) {
            minValue = 1;
        }
        return minValue;
    }

    //获取雷达图的每个类别下，所有数据系列数据点中的最大值
    private double _getMaxValueFromCateData(int cateogry) {
        // Starting at 0 means the result is never negative; a category whose values are all
        // negative reports 0.
        double maxValue = 0;
        int len = getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries dataSeries = getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }
                IFDataPoint number = dataSeries.getDataPoint(i);
                if (!number.isValueIsNull() && number.getCategoryIndex() == cateogry) {
                    double value = number.getValue();
                    if (value > maxValue) {
                        maxValue = value;
                    }
                }
            }
        }
        return maxValue;
    }

    /**
     * 布局坐标系1，布局轴的形状，生成形状对象
     */
    @Override
    public void layoutAxisGlyph() {
        IFChartRect plotBounds = this.getBounds();
        //为数据提示预留顶部高度
        float dataTipTopHeight = IFHelper.calculateSize(46);
        if (isSupportDataTip()) {
            plotBounds.setRect(plotBounds.getX(), plotBounds.getY() + dataTipTopHeight, plotBounds.getWidth(), plotBounds.getHeight() - dataTipTopHeight);
        }
        IFFont systemFont = new IFFont();
        preHeight4Label = systemFont.getSize();

        radarAxisGlyph.dealPlotBoundsWithAxisLabel(plotBounds);
        //上下各预留一个标签高度
        IFChartRect initAxisBoundsInPlotPosition = new IFChartRect(plotBounds.getX(), plotBounds.getY() + preHeight4Label,
                plotBounds.getWidth(), plotBounds.getHeight() - preHeight4Label * 2);
        // The axis rectangle is the plot bounds inset by one label height at top and bottom; for
        // example, height 400 with a label of 20 gives y + 20 and height 360.
        radarAxisGlyph.init(initAxisBoundsInPlotPosition); //确定坐标轴的原点
        radarAxisGlyph.calculateAxisLengthUnit(); //确定坐标轴的长度
        radarAxisGlyph.setPlotZeroBounds(getPlotZeroBounds());

        // The plot bounds move down by half a label height and shrink by the same amount, so their
        // bottom edge stays where it was.
        IFChartRect initPlotBoundsInChartPosition = new IFChartRect(plotBounds.getX(), plotBounds.getY() + preHeight4Label / 2, plotBounds.getWidth(), plotBounds.getHeight()
                - preHeight4Label / 2);
        setBounds(initPlotBoundsInChartPosition);
    }

    /**
     * Returns true for any non-null series that is not UNENABLE. UNENABLE series have their series
     * and point draw impls cleared so nothing from an earlier layout is painted.
     */
    private boolean checkDataPoint(IFDataSeries dataSeries) {
        if (dataSeries != null) {
            if (dataSeries.getPaintState() == IFChartPaintStateType.UNENABLE) {
                dataSeries.setDrawImpl(null);
                for (int categoryIndex = 0, cateLength = dataSeries.getDataPointCount(); categoryIndex < cateLength; categoryIndex++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                    dataPoint.setDrawImpl(null);
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 布局数据图包括数据点，数据点标签和连线
     * 布局的时候通过axis的getPointInBounds来获取这个点在相应坐标系的位置
     */
    @Override
    public void layoutDataSeriesGlyph() {
        for (int seriesIndex = 0, seriesSize = getSeriesSize(); seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries dataSeries = getSeries(seriesIndex);
            if (!checkDataPoint(dataSeries)) {
                continue;
            }
            // A series that is disappearing still gets a path, without markers or labels, so the
            // disappear animation has a shape. Its state then becomes DISAPPEARING.
            boolean isDisappear = IFChartPaintStateType.isDisappear(dataSeries.getPaintState());
            if (isDisappear) {
                dataSeries.setDrawImpl(null);
                for (int categoryIndex = 0, cateLength = dataSeries.getDataPointCount(); categoryIndex < cateLength; categoryIndex++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                    dataPoint.setDrawImpl(null);
                }
                //设置显示状态由消失变为正在消失
                dataSeries.setPaintState(IFChartPaintStateType.DISAPPEARING);
            }
            //重置折线的路径
            IFChartGeneralPath linePath = new IFChartGeneralPath();
            //一行数据组成折线
            for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
                double value = dataPoint.getValue();
                // For a null value, the break mode draws the vertex at the axis origin; otherwise
                // the point is skipped and its neighbours are joined directly.
                IFPoint2D point = getRadarAxisGlyph().getPointInBounds(categoryIndex, value);
                if (dataPoint.isValueIsNull()) {
                    if (isNullValueBreak()) {
                        point= this.radarAxisGlyph.getOrigin();
                    } else {
                        continue;
                    }
                }
                recallLabelPath(linePath, point, dataPoint, categoryIndex, isDisappear);
            }
            //动画的时候需要使用上一次的图形
            linePath.setLastShape((IFChartGeneralPath) dataSeries.getShape());
            //如果是消失状态，有上一次图形则播放消失动画，否则清空路径
            if (isDisappear) {
                // The disappear animation plays once, only when a previous shape exists; clearing
                // hasLastShape prevents it from playing again.
                if (dataSeries.hasLastShape()) {
                    linePath.setActionPlot(IFChartActionPlot.RADAR_DISAPPEAR);
                    dataSeries.setHasLastShape(false);
                } else {
                    linePath.reset();
                }
            } else {
                linePath.setActionPlot(IFChartActionPlot.RADAR);
                dataSeries.setHasLastShape(true);
            }
            // Closing the path joins the last category back to the first, forming the polygon.
            linePath.closePath();
            //增加到数据点集合，坐标系改变之时为刷新此集合中的值
            getAnimationsShapes().addShapes(linePath);
            //设置线路圆心位置
            linePath.setCenterPoint(radarAxisGlyph.getOrigin());
            //将折线设置为数据系列的drawImpl
            dealFolderLine(linePath, dataSeries);

        }
        // The tip button is repositioned only after every series has been laid out, and labels are
        // arranged last.
        refreshDataTip();
        dealLabelBoundsInOrder();
    }

    /**
     * 回收Label位置矩形,在Label添加进路径
     * 如果是消除,则不需要计算Label了
     */
    private void recallLabelPath(IFChartGeneralPath linePath, IFPoint2D point, IFDataPoint dataPoint, int categoryIndex, boolean isDisappear) {
        // Category 0 starts the subpath and each later category draws a line to its point.
        if (categoryIndex == 0) {
            linePath.moveTo((float) point.getX(), (float) point.getY());
        } else {
            linePath.lineTo((float) point.getX(), (float) point.getY());
        }
        if (!isDisappear) { //如果是消失的图则不需要计算label,
            //每个数据点的形状,由于marker图形比较特殊,因此要独立属性
            IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
            dataPoint.setDrawImpl(markerGlyph);
            // Example: a point at (100, 50) gives a marker rectangle of (95, 45, 10, 10).
            markerGlyph.setShape(new IFChartRect(point.getX() - MARKER_SIZE, point.getY() - MARKER_SIZE, MARKER_SIZE * 2, MARKER_SIZE * 2));
            //需要特殊处理时,marker图形
            markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
            if (markerGlyph.getMarker() != null) {
                getAnimationsShapes().addShapes(markerGlyph.getMarker());
            }
            dealDataPointLabel(dataPoint);
        }
    }

    /**
     * 使用折线图数据点的默认颜色
     */
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    /**
     * 将需要套用的条件样式套用至图形
     */
    private void dealFolderLine(IFChartGeneralPath linePath, IFDataSeries dataSeries) {
        // The fold line is the series draw impl unless the plot is filled. In that case a shape
        // glyph holding the fold line replaces it, using the series line colour and alpha.
        IFChartFoldLine foldLine = new IFChartFoldLine(linePath);
        dataSeries.setDrawImpl(foldLine);
        IFLineStyleInfo lineInfo = foldLine.getLineStyleInfo();
        //数据系列条件
        getConditionCollection().dealLineStyleInfo(lineInfo, dataSeries, createColors4Cate());
        if (isFilled()) {
            IFShapeGlyph shapeGlyph = new IFShapeGlyph(linePath);
            IFColorBackground background = IFColorBackground.getInstance(lineInfo.getAttrLineColor().getSeriesColor());
            shapeGlyph.setBackground(background);
            shapeGlyph.setAlpha(lineInfo.getSeriesAttrAlpha().getAlpha());
            shapeGlyph.setFoldLine(foldLine);
            dataSeries.setDrawImpl(shapeGlyph);
        }
    }


    /**
     * 在DataPointRect位置position处获取指定label宽高的预留空间
     *
     * @param labelPreDim  预测的标签的尺寸
     * @param dataPointRect 数据点的位置 在plot画布中的位置
     * @param position     标签的position
     * @return 返回距离数据点的位置和动态预测的标签的宽高尺寸
     */
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    public void refreshDataTip() {
        if (dataTip == null) {
            initDataTip();
        }
        // The button is centred above the axis circle: the plot centre y, minus the axis length,
        // minus 31 scaled units, minus 1.5 label heights.
        dataTip.getDataTipButton().setCenter(new IFPoint2D(getBounds().getCenterX(), getBounds().getCenterY() - getRadarAxisGlyph().getAxisLength() - IFHelper.calculateSize(31) - preHeight4Label * 3 / 2));
        setChooseTipRect();
    }

    public void initDataTip() {
        if (dataTip == null) {
            dataTip = new IFDataTip4Radar();
        }
        // m becomes the first series whose state allows layout and has a non-null point. n ends as
        // the index of that series' last null point, or 0 when it has none. If every series is
        // skipped, both stay 0.
        int m = 0;
        int n = 0;
        boolean isFound = false;
        for (int i = 0; i < getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                continue;
            }
            m = i;
            for (int j = 0; j < this.getSeries(i).getDataPointCount(); j++) {
                if (this.getSeries(i).getDataPoint(j) == null) {
                    n = j;
                } else {
                    isFound = true;
                }
            }
            if (isFound) {
                break;
            }
        }
        this.dealDataTip(m, n);
    }

    /**
     * Records the chosen series and category on the tip, the plot and the axis, then lays out the
     * series again before marking that series and point as chosen.
     */
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph chartGlyph) {
        dataTip.setSeriesNum(seriesNum);
        dataTip.setCategoryNum(categoryNum);
        this.seriesIndex = seriesNum;
        this.categoryIndex = categoryNum;
        this.radarAxisGlyph.setCategoryNum(categoryNum);
        layoutDataSeriesGlyph();
        dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
        dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.NONE);
    }

    public boolean isSupportDataTip() {
        return showDataTip;
    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {
        // A rotation only starts when the touch falls inside the full circle of axis-length radius
        // around the plot centre; isRotating then stays true until onRotateEnd.
        if (!isRotating) {  //只有点击的范围区域才可以使其被选中
            IFChartArc2D arc = new IFChartArc2D(this.getBounds().getCenterX(), this.getBounds().getCenterY(),
                    this.getRadarAxisGlyph().getAxisLength(), 0, CIR_ANGLE,false);
            isRotating = arc.isContains(mousePos);
        }
        this.radarAxisGlyph.setRotating(true);
    }

    @Override
    public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
        if (isRotating) {
            final double x = getBounds().getCenterX();
            final double y = getBounds().getCenterY();

            // The angle is measured between the start and current touch vectors relative to the
            // plot centre, then wrapped by the modulo.
            rotateAngle = IFBaseChartUtils.getRotateAngle(mouseStartPos.getX() - x, mouseStartPos.getY() - y,
                    mousePos.getX() - x, mousePos.getY() - y);
            rotateAngle = rotateAngle % CIR_ANGLE;

            for (int j =0; j < getCategoryCount(); j++) {
                // Each category's start angle, minus the rotation, is wrapped into [0, 360). For
                // example, start 60 with a 72-degree sector gives end 132, which contains 90. A
                // sector crossing 360 is tested against 450 instead.
                double start = (radarAxisGlyph.getStartAngle(j) - rotateAngle) % CIR_ANGLE;
                if (start < 0) {
                    start = start + CIR_ANGLE;
                }
                double end = start + radarAxisGlyph.getAngle();
                double startAngle = ANGLE;
                if (end > CIR_ANGLE) {
                    startAngle = startAngle + CIR_ANGLE;
                }
                if (start < startAngle && startAngle < end) {
                    // The chosen point comes from the series already selected in seriesIndex.
                    chooseDataPoint = getSeries(seriesIndex).getDataPoint(j);
                    break;
                }
            }
            // Repaints during the drag without a new layout.
            event.refreshNoLayoutNoChangeAxis();
            event.setDisTouchMove(true);
        }
    }

    /**
     * Uses the same sector test as onRotate, but commits the choice through dealDataTip. It then
     * clears the rotation flags and refreshes with a full layout.
     */
    public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph event) {
        for (int j =0; j < getCategoryCount(); j++) {
            double start = (radarAxisGlyph.getStartAngle(j) - rotateAngle) % CIR_ANGLE;
            if (start < 0) {
                start = start + CIR_ANGLE;
            }
            double end = start + radarAxisGlyph.getAngle();
            double startAngle = ANGLE;
            if (end > CIR_ANGLE) {
                startAngle = startAngle + CIR_ANGLE;
            }
            if (start < startAngle && startAngle < end) {
                dealDataTip(seriesIndex, j);
                break;
            }
        }
        isRotating = false;
        this.radarAxisGlyph.setRotating(false);
        event.refreshLayoutAndChangeAxis();
    }




    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph chartGlyph) {
        if (isRotating) {
            // While rotating, a move is passed to the chart's plot rotation rather than the base
            // move handling.
            chartGlyph.getPlotGlyph().onRotate(mouseStart, mouseNow, chartGlyph);
            chartGlyph.refreshNoLayoutNoChangeAxis();
        } else {
            super.doOnMove(mouseStart, mouseNow, chartGlyph);
        }
    }

    @Override
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event){
        // The data tip button and the chosen point's tip handlers are checked first; if either
        // found a target, the plot search is skipped.
        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (chooseDataPoint != null) {
                chooseDataPoint.findOnMoveDataTips(mousePos, event, this.chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }
        // Otherwise a touch inside the bounds selects the plot itself and then its nearest data
        // point.
        if (this.bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            findNearestDataPoint(mousePos, event);
        }
    }


    protected void findNearestDataPoint(IFPoint2D mousePos, IFChartGlyph event) {
        double minLength = Double.MAX_VALUE;
        int m = -1;
        int n = -1;
        for (int seriesIndex = 0, seriesSize = this.getSeriesSize(); seriesIndex < seriesSize; seriesIndex++) {
            IFDataSeries series = this.getSeries(seriesIndex);
            if(series == null || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int categoryIndex = 0, cateCount = series.getDataPointCount(); categoryIndex < cateCount; categoryIndex++) {
                IFDataPoint dataPoint = series.getDataPoint(categoryIndex);
                if (dataPoint == null || dataPoint.getShape() == null) {
                    continue;
                }
                double x = dataPoint.getShape().getBounds2D().getCenterX();
                double y = dataPoint.getShape().getBounds2D().getCenterY();
                // This is a squared distance, which is enough for comparison. Because the test is
                // strictly less-than, the earlier point wins a tie.
                double len = Math.abs(Math.pow((mousePos.getX() - x), 2) + Math.pow((mousePos.getY() - y), 2));
                if (len < minLength) {
                    minLength = len;
                    m = seriesIndex;
                    n = categoryIndex;
                }
            }
        }
        // Both stay -1 when no laid-out series has a point with a shape, so nothing is chosen.
        if (m >= 0 && n >= 0) {
            event.findWithGlyph(this.getSeries(m).getDataPoint(n));
            if (event.getChartDelegate() != null) {
                event.getChartDelegate().oneChooseDataPoint(this.getSeries(m).getDataPoint(n));
            }
        }
    }

    @Override
    public boolean isSupportZoom(){
        // Zoom gestures are not supported on radar plots.
        return false;
    }
}
