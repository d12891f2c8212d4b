/*
 * Lays out and hit-tests an area chart on a category plot. layoutDataSeriesGlyph turns each series
 * into three paths: a top outline, a filled area and a scratch path used for curved series. Each
 * path is built from axis coordinates that stack each series on the sum of the series below it.
 * For every visible category the top edge is traced forward at the stacked value, then the lower
 * edge is traced backward along the baseline kept in pre_value, and both paths are closed. Each
 * point also gets a circular hit shape, a square marker and a label. getDrawSequence sets the
 * order in which series are drawn, and findOnMoveGlyph reuses that order for its hit search.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFBackground;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrCurveLine;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFChartAttrMarkerType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFConditionAttr;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.core.IFAreaHighLightChartStyle;
import com.fr.android.chart.core.IFAreaPlane3DStyle;
import com.fr.android.chart.core.IFAreaTopDownShadeStyle;
import com.fr.android.chart.core.IFAreaTransparentChartStyle;
import com.fr.android.chart.core.IFChartStyle;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

public class IFAreaPlotGlyph extends IFCategoryPlotGlyph {
    //marker的半径
    private final static double MARKERRAD = 5;
    //面积的透明度
    private static final int ALPHA = 127;
    /**
     * Plot-wide curve default; a per-series condition can override it through isCurve(series).
     */
    private boolean isCurve = false;

    public IFAreaPlotGlyph() {
        //面积类不支持
        this.getxAxisGlyph().setDrawBetweenTick(false);
    }

    public IFAreaPlotGlyph(JSONObject json, IFChartGlyph glyph) {
        super(json);
        // With null JSON the flag stays false, and optBoolean also yields false when the "isCurve"
        // key is absent.
        if (json != null) {
            this.isCurve = json.optBoolean("isCurve");
        }
    }

    public boolean isCurve(IFDataSeries series) {
        // The lookup is seeded with the plot default, and when no condition matches the series the
        // plot-wide flag is returned.
        IFDataSeriesCondition attr = this.getConditionCollection().getDataSeriesCondition(new IFChartAttrCurveLine(isCurve), series, null);
        return attr == null ? isCurve : ((IFChartAttrCurveLine) attr).isCurve();
    }

    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    /**
     * Lays out all series first and resolves label bounds only afterwards, so labels are placed
     * once every path and marker exists.
     */
    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < getSeriesSize(); i++) {
            try {
                dealAreaShape4PlotGlyph((IFDataSeries4Area) getSeries(i), this, getxAxisGlyph(), getSeriesAxisGlyph(i));
            } catch (Exception ex) {
                // If the cast fails or layout throws, the series is wrapped in a new
                // IFDataSeries4Area and stored back at the same index, so later casts succeed;
                // layout is retried once, and a second failure propagates.
                IFDataSeries4Area series4 = new IFDataSeries4Area(getSeries(i));
                getSeriesArray().remove(i);
                getSeriesArray().add(i, series4);
                dealAreaShape4PlotGlyph(series4, this, getxAxisGlyph(), getSeriesAxisGlyph(i));
            }
        }
        dealLabelBoundsInOrder();
    }

    public void dealAreaShape4PlotGlyph(IFDataSeries4Area dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFAxisGlyph xaxis, IFAxisGlyph yaxis) {
        // Series whose paint state skips layout keep their earlier shapes untouched.
        if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            IFChartGeneralPath toPPathLine = new IFChartGeneralPath();
            toPPathLine.setActionPlot(IFChartActionPlot.TOPFOLDLINE);
            IFLineStyleInfo topInfo = new IFLineStyleInfo();
            // The outline is registered as the series' fold line while topInfo is still empty; its
            // colour and width are filled in by dealLineStyle below.
            fillLineStyleInfo(dataSeries, toPPathLine, topInfo);
            getAnimationsShapes().addShapes(toPPathLine);
            IFChartGeneralPath areaPaths = new IFChartGeneralPath();
            IFChartGeneralPath curvePaths = new IFChartGeneralPath();
            areaPaths.setActionPlot(IFChartActionPlot.AREA);
            curvePaths.setActionPlot(IFChartActionPlot.AREA);
            areaPaths.setLastShape(dataSeries.getShape() == null ? null : (IFChartGeneralPath) dataSeries.getShape());
            IFShapeGlyph sg = new IFShapeGlyph(areaPaths);
            shapeSetter.addShapes(areaPaths);
            dataSeries.setDrawImpl(sg);
            // Conditions must be applied before dealLineStyle, because the outline colour is
            // copied from the background they set.
            sg.getGeneralInfo().dealCondition(getConditionCollection(), dataSeries, createColors4Series());
            sg.setAlpha(ALPHA);
            dealLineStyle(sg, topInfo);
            dealPath4DataSeries(dataSeries, categoryPlotGlyph, xaxis, yaxis, toPPathLine, curvePaths, areaPaths);
            refreshDataTip();
        }
    }

    /**
     * 为面积图数据系列添加Style
     */
    private void addChartStyle4DataSeries(IFPlotStyleType plotStyle, IFDataSeries4Area dataSeries, IFShapeGlyph shapeGlyph, IFChartGeneralPath areaPath) {
        // Only plain colour backgrounds get a style; any other background leaves the series and
        // glyph unchanged.
        if (shapeGlyph.getBackground() instanceof IFColorBackground) {
            int seriesColor = ((IFColorBackground) shapeGlyph.getBackground()).getColor();
            IFChartStyle dataSeriesStyle = null;
            boolean axisReversed = getyAxisGlyph().isAxisReversed();
            if (plotStyle == IFPlotStyleType.STYLE_3D) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                // The 3D style hides the top outline, while the outer, shade and transparent
                // styles draw it thick in the series colour.
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.NONE));
                dataSeries.getTopFoldLine().setLineStyleInfo(info);
                dataSeriesStyle = new IFAreaPlane3DStyle(seriesColor, true, areaPath, axisReversed);
            } else if (plotStyle == IFPlotStyleType.STYLE_OUTER) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                dataSeries.getTopFoldLine().setLineStyleInfo(info);
                dataSeriesStyle = new IFAreaHighLightChartStyle(seriesColor, true, areaPath, axisReversed);
            } else if (plotStyle == IFPlotStyleType.STYLE_SHADE) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                dataSeries.getTopFoldLine().setLineStyleInfo(info);
                dataSeriesStyle = new IFAreaTopDownShadeStyle(seriesColor, true, areaPath, axisReversed);
            } else if (plotStyle == IFPlotStyleType.STYLE_TRANSPARENT) {
                IFLineStyleInfo info = new IFLineStyleInfo();
                info.setAttrLineColor(new IFChartAttrColor(seriesColor));
                info.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
                dataSeries.getTopFoldLine().setLineStyleInfo(info);
                // Unlike the other three styles, the transparent style is built without the
                // axis-reversed flag.
                dataSeriesStyle = new IFAreaTransparentChartStyle(seriesColor, true, areaPath);
            }
            if (dataSeriesStyle != null) {
                dataSeries.setDataSeriesStyle(dataSeriesStyle);
                shapeGlyph.setStyle(dataSeries.getDataSeriesStyle());
            }
        }
    }

    private void fillLineStyleInfo(IFDataSeries4Area dataSeries, IFChartGeneralPath toPPathLine, IFLineStyleInfo topInfo) {
        // The fold line wraps the same path object that is later filled with points, so later path
        // edits show up in the series' top line.
        IFChartFoldLine foldLine = new IFChartFoldLine(toPPathLine);
        dataSeries.setTopFoldLine(foldLine);
        foldLine.setLineStyleInfo(topInfo);
    }

    private void dealLineStyle(IFShapeGlyph sg, IFLineStyleInfo topInfo) {
        // Fallback outline colour, used when the area's background is not a plain colour.
        int lineColor = 0xff0000ff;
        IFBackground background = sg.getBackground();
        if (background instanceof IFColorBackground) {
            lineColor = ((IFColorBackground) background).getColor();
        }
        topInfo.setAttrLineColor(new IFChartAttrColor(lineColor));
        topInfo.setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THICK));
    }

    private void dealPath4DataSeries(IFDataSeries dataSeries, IFCategoryPlotGlyph categoryPlotGlyph, IFAxisGlyph xaxis, IFAxisGlyph yaxis, IFChartGeneralPath toPPathLine, IFChartGeneralPath curvePaths, IFChartGeneralPath areaPaths) {
        // One baseline y per category. Entries for categories skipped as off-plot stay 0, but the
        // backward pass skips the same categories, so those entries are never read.
        double[] pre_value = new double[dataSeries.getDataPointCount()];
        double crossValue = yaxis.getCrossValue();
        float zeroPointY = (float) yaxis.getPoint2D(crossValue).getY();
        for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
            // The value comes from the plot, which may turn it into a percentage, rather than
            // straight from the data point.
            double value = categoryPlotGlyph.getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
            float point_x = (float) xaxis.getPoint2D(xaxis.getTickIndex4Value(categoryIndex)).getX();
            if (isDataPointXNotInPlotBounds(point_x)) {
                continue;
            }
            double pre_sum = categoryPlotGlyph.getPreSum4Area(dataSeries.getSeriesIndex(), categoryIndex);
            // Top edge at the sum of the lower series plus this value, baseline at the lower
            // series' sum kept inside the axis bounds. For example, a lower sum of 30 and a value
            // of 20 put the top at axis value 50 and the baseline at 30.
            float point_y = (float) yaxis.getPoint2D(pre_sum + value).getY();
            pre_value[categoryIndex] = (float) yaxis.getPointInBounds(pre_sum).getY();
            //点的坐标编辑好以后对路径操作
            movePathWithEveryDataPoint(curvePaths, toPPathLine, areaPaths, categoryIndex, point_x, point_y, dataSeries);
            // The arc's origin is offset by 3 in both directions to match its size of 6, so the
            // full 360-degree hit shape is centred on the point.
            dataPoint.setShape(new IFChartArc2D(point_x - 3.0f, point_y - 3.0f, 6.0f, 0f, 360f, true));
            initMarkerGlyph(dataPoint, point_x, point_y);
            dealDataPointLabel(dataPoint);
        }
        // Curved series have so far collected their top edge only in curvePaths; it must be moved
        // into the outline and area before the baseline is appended.
        completionCurve(curvePaths, toPPathLine, areaPaths, dataSeries);
        areaAndCurvePathMove(dataSeries, curvePaths, toPPathLine, areaPaths, xaxis, pre_value, zeroPointY);


    }

    private void initMarkerGlyph(IFDataPoint dataPoint, float point_x, float point_y) {
        // Ensures a default marker type exists before dealCondition4Line reads the conditions for
        // the new marker.
        this.checkComMarker();
        IFMarkerGlyph markerGlyph = new IFMarkerGlyph();
        markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
        markerGlyph.setShape(new IFChartRect(point_x - MARKERRAD, (point_y - MARKERRAD), MARKERRAD * 2, MARKERRAD * 2));
        getAnimationsShapes().addShapes(markerGlyph.getAnimationObject());
        dataPoint.setDrawImpl(markerGlyph);
    }


    /**
     * 获取datapoint的背景颜色
     */
    protected int getDataPointBackgroundColor(IFDataPoint datapoint) {

        // Area points take their colour by the line-chart rule rather than the area fill rule.
        return getDataPointBackgroundColor4Line(datapoint);
    }

    private void checkComMarker() {
        IFConditionCollection cc = this.getConditionCollection();
        IFConditionAttr attrList = cc.getDefaultAttr();
        IFDataSeriesCondition attr = attrList.isContains(new IFChartAttrMarkerType());
        // The marker type is added only when none is present, so the per-point calls add it at
        // most once.
        if (attr == null) {
            attrList.addDataSeriesCondition(new IFChartAttrMarkerType("NullMarker"));
        }

    }

    /**
     * 每个datapoint要在曲线图，面积图上先绘制成path，再对曲线线，和面积图的点进行移动
     */
    private void movePathWithEveryDataPoint(IFChartGeneralPath curvePaths, IFChartGeneralPath toPPathLine, IFChartGeneralPath areaPaths, int categoryIndex, float point_x, float point_y, IFDataSeries dataSeries) {
        if (isCurve(dataSeries)) {
            // A subpath starts on an empty path or at category 0. If categories 0 and 1 lie off
            // the plot, category 2 still starts the path because the path is still empty.
            if (curvePaths.isEmpty() || !(categoryIndex != 0)) {
                curvePaths.moveTo(point_x, point_y);
            } else {
                // Curved series put points only in the scratch path; the outline and area paths
                // stay empty until completionCurve.
                curvePaths.lineTo(point_x, point_y);
            }
        } else {
            if (toPPathLine.isEmpty() || !(categoryIndex != 0)) {
                toPPathLine.moveTo(point_x, point_y);
            } else {
                toPPathLine.lineTo(point_x, point_y);
            }
            if (areaPaths.isEmpty() || !(categoryIndex != 0)) {
                areaPaths.moveTo(point_x, point_y);
            } else {
                areaPaths.lineTo(point_x, point_y);
            }
        }
    }

    private void completionCurve(IFChartGeneralPath curvePaths, IFChartGeneralPath toPPathLine, IFChartGeneralPath areaPaths, IFDataSeries dataSeries) {
        if (isCurve(dataSeries)) {
            // Hands the points collected in curvePaths to curveTo for both the outline and the
            // area, then resets the scratch path so it can collect the baseline.
            IFBaseChartUtils.curveTo(toPPathLine, curvePaths);
            IFBaseChartUtils.curveTo(areaPaths, curvePaths);
            curvePaths.reset();
        }
    }

    /**
     * 面积，曲线图的线条填补和移动
     */
    private void areaAndCurvePathMove(IFDataSeries dataSeries, IFChartGeneralPath curvePaths, IFChartGeneralPath topPathLine, IFChartGeneralPath areaPaths, IFAxisGlyph xaxis, double[] pre_value, float zeroPointY) {
        pathMoveWithStacked(curvePaths, topPathLine, areaPaths, xaxis, pre_value, dataSeries);
        // Closing both paths after the backward pass also turns the outline into a loop around the
        // whole area, not just its top edge.
        areaPaths.closePath();
        topPathLine.closePath();
    }


    private void pathMoveWithStacked(IFChartGeneralPath curvePaths, IFChartGeneralPath topPathLine, IFChartGeneralPath areaPaths, IFAxisGlyph xaxis, double[] pre_value, IFDataSeries dataSeries) {
        boolean isCurveLine = isCurve(dataSeries);
        // Walks categories from last to first. With three visible categories the top edge runs x0,
        // x1, x2, the baseline runs x2, x1, x0, and closePath then joins x0's baseline back to
        // x0's top.
        for (int i = pre_value.length - 1; i >= 0; i--) {
            float point_x = (float) xaxis.getPoint2D(xaxis.getTickIndex4Value(i)).getX();
            if (isDataPointXNotInPlotBounds(point_x)) {
                continue;
            }
            if (isCurveLine) {
                if (curvePaths.isEmpty()) {
                    // The first visible baseline point starts the scratch path, which was reset
                    // after the top edge was converted.
                    curvePaths.moveTo(point_x, (float) pre_value[i]);
                } else {
                    curvePaths.lineTo(point_x, (float) pre_value[i]);
                }
            } else {
                // Continues straight from the last top point, which gives a vertical edge at the
                // last visible category.
                areaPaths.lineTo(point_x, (float) pre_value[i]);
                topPathLine.lineTo(point_x, (float) pre_value[i]);
            }
        }
        if (isCurveLine) {
            IFBaseChartUtils.curveTo(areaPaths, curvePaths);
            IFBaseChartUtils.curveTo(topPathLine, curvePaths);
            curvePaths.reset();
        }
    }

    /**
     * 获取dataPointLabel的bounds
     */
    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        // Labels are positioned by the line-chart rule around each point's rectangle.
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    /**
     * 要求最上面的图显示在上面
     */
    public int[] getDrawSequence() {
        int[] seq;
        // When stacked, series are in reverse index order; three series give [2, 1, 0].
        if (isStacked()) {
            int seriesSize = getSeriesSize();
            seq = new int[seriesSize];
            for (int i = 0; i < getSeriesSize(); i++) {
                seq[i] = seriesSize - i - 1;
            }
        } else {
            //按照各系列数据点的最大绝对值排序,值大的先绘制
            Integer[] order = new Integer[getSeriesSize()];
            final double[] value = new double[getSeriesSize()];
            for (int i = 0; i < getSeriesSize(); i++) {
                order[i] = new Integer(i);
                // -1 marks a series with no non-null values, so it sorts after any series that has
                // a value, even a value of 0.
                value[i] = -1;
                IFDataSeries dataSeries = getSeries(i);
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    if (!dataSeries.getDataPoint(j).isValueIsNull() && Math.abs(dataSeries.getDataPoint(j).getValue()) > value[i]) {
                        value[i] = Math.abs(dataSeries.getDataPoint(j).getValue());
                    }
                }
            }
            // Sorts by maximum absolute value, largest first. Ties compare as 0, and Arrays.sort
            // on objects is stable, so tied series keep index order. Values [4, 9, -1] give [1, 0,
            // 2].
            Arrays.sort(order, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Integer i1 = (Integer) o1;
                    Integer i2 = (Integer) o2;
                    return value[i1.intValue()] > value[i2.intValue()] ? -1 : (value[i1.intValue()] < value[i2.intValue()] ? 1 : 0);
                }
            });
            seq = new int[order.length];
            for (int i = 0; i < order.length; i++) {
                seq[i] = order[i];
            }
        }
        return seq;
    }


    @Override
    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType) {
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        // Returns with no change for a negative index or for a series that skips layout.
        if (seriesNum < 0 || (IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState()))) {
            return;
        }
        // Clears the highlight on the previously chosen series' outline before this series'
        // outline takes the chosen type.
        if (chooseDataPoint != null) {
            IFChartFoldLine foldLine = ((IFDataSeries4Area) getSeries(chooseDataPoint.getSeriesIndex())).getTopFoldLine();
            if (foldLine != null && foldLine.getAnimationType() == chosenType) {
                foldLine.setAnimationType(normalType);
            }
        }
        IFChartFoldLine foldLine = ((IFDataSeries4Area) dataSeries).getTopFoldLine();
        if (foldLine != null && foldLine.getAnimationType() != chosenType) {
            foldLine.setAnimationType(chosenType);
        }
    }

    public void createDataTip() {
        super.createDataTip();
        // The tip button draws a line as tall as the plot bounds.
        dataTip.getDataTipButton().setHasLine(true);
        dataTip.getDataTipButton().setLineLength(getBounds().getHeight());
    }

    @Override
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        int[] seq = getDrawSequence();
        // Series are tested with the translated point, while the nearest-point search, the data
        // tip and the bounds check use the raw mouse position.
        IFPoint2D newMouse = getTranslatePoint(mousePos);
        if (bounds.isContains(mousePos)) {
            this.findNearestDataPoint(mousePos, event);
            if (event.isHasFound()) {
                return;
            }
        }
        // Series are tried in draw-sequence order, and the search stops at the first hit reported
        // by the event.
        for (int i = 0, len = getSeriesSize(); i < len; i++) {
            IFDataSeries dataSeries = this.getSeries(seq[i]);
            if (dataSeries != null) {
                dataSeries.findOnMoveGlyph(newMouse, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }
        if (dataTip != null) {
            dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (this.chooseDataPoint != null) {
                this.chooseDataPoint.findOnMoveDataTips(mousePos, event, this.chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }
        // If nothing else matched inside the bounds, the plot itself becomes the found glyph.
        if (bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
        }
    }


}
