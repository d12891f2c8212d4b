/*
 * Line chart plot that turns each series into a path of points, with one marker and one label per
 * drawn data point. layoutDataSeriesGlyph walks the series, and for each one dealLine4PlotGlyph
 * builds a straight path and a curve path, fills them point by point, then finishes whichever the
 * series' curve setting picks. The isStartPoint field is shared across that walk: it is set at the
 * start of each series and after a null value that breaks the line, and tells the point step to
 * open a new segment. After all series, labels are placed and the data tip is refreshed.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrCurveLine;
import com.fr.android.chart.IFChartAttrNullValueBreak;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFLinePlotGlyph extends IFCategoryPlotGlyph {


    /**
     * Plot-wide curve flag; a series-level IFChartAttrCurveLine condition overrides it in
     * isCurve(series).
     */
    private boolean isCurve = false;//是否是曲线
    private static final double MARKERRAD = 5;//点标示的半径
    /**
     * True while the next drawn point must open a new segment with moveTo instead of joining the
     * previous point.
     */
    private boolean isStartPoint = true;


    public IFLinePlotGlyph() {

    }

    public IFLinePlotGlyph(JSONObject jo, IFChartGlyph chartGlyph) {
        super(jo);

        if (jo != null){
            isCurve = jo.optBoolean("isCurve");
        }
    }

    public void setCurve(boolean b) {
        isCurve = b;
    }

    /**
     * The condition lookup is seeded with the plot-wide flag; a null result falls back to that
     * same flag.
     */
    public boolean isCurve(IFDataSeries series) {
        IFDataSeriesCondition attr = this.getConditionCollection().getDataSeriesCondition(new IFChartAttrCurveLine(isCurve), series, null);
        if (attr != null) {
            return ((IFChartAttrCurveLine) attr).isCurve();
        } else {
            return isCurve;
        }
    }

    /**
     * Same lookup as isCurve, for whether null values split the line; the plot-wide value is the
     * fallback.
     */
    public boolean isNullValueBreak(IFDataSeries series) {
        IFDataSeriesCondition attr = this.getConditionCollection().getDataSeriesCondition(new IFChartAttrNullValueBreak(isNullValueBreak), series, null);
        if (attr != null) {
            return ((IFChartAttrNullValueBreak) attr).isNullValueBreak();
        } else {
            return isNullValueBreak();
        }
    }

    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < this.getSeriesSize(); i++) {
            this.dealLine4PlotGlyph(this.getSeries(i), this, this.getxAxisGlyph(), this.getSeriesAxisGlyph(i));
        }

        this.dealLabelBoundsInOrder();
        this.refreshDataTip();
    }

    public void dealLine4PlotGlyph(final IFDataSeries series, final IFCategoryPlotGlyph plotGlyph, final IFAxisGlyph xAxisGlyph, final IFAxisGlyph yAxisGlyph) {
        // A missing series, or one whose paint state says layout need not be calculated, gets no
        // path, markers or labels.
        if (series == null || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
            return;
        }

        IFChartGeneralPath linePath = new IFChartGeneralPath(), curvePath = new IFChartGeneralPath();
        linePath.setActionPlot(IFChartActionPlot.LINE);
        curvePath.setActionPlot(IFChartActionPlot.LINE);
        // Only the straight path is told whether the x axis is reversed.
        linePath.setAxisReversed(this.getxAxisGlyph().isAxisReversed());


        dealLine4AllSeries(series, plotGlyph, xAxisGlyph, yAxisGlyph, linePath, curvePath);

        if (isCurve(series)) {
            dealCurveLinePath(linePath, curvePath, series);
        } else {
            dealCommonLinePath(linePath, series);
        }
    }

    private void dealLine4AllSeries(IFDataSeries series, IFCategoryPlotGlyph plotGlyph, IFAxisGlyph xAxisGlyph, IFAxisGlyph yAxisGlyph,
                                    IFChartGeneralPath linePath, IFChartGeneralPath curvePath){
        // The arrays are sized by the non-null point count, since null points never reach them.
        int lineDataCount = this.calculateLineDataCount(series);

        double xVal[] = new double[lineDataCount], yVal[] = new double[lineDataCount];

        int lineIndex = 0;
        this.isStartPoint = true;//每条线的起点为true
        for (int i = 0; i < series.getDataPointCount(); ++i) {
            IFDataPoint dataPoint = series.getDataPoint(i);
            // A null point adds nothing; if nulls break the line, the next drawn point starts a
            // new segment, otherwise the line joins across the gap.
            if (dataPoint.isValueIsNull()){//若数据为空，则跳过该点
                if(this.isNullValueBreak(series)){//若空值是中断的，
                    this.isStartPoint = true;
                }
                continue;

            }
            double pecentVal = plotGlyph.getDataPointPercentValue(series.getSeriesIndex(), i);
            // The +0.5 centres category i in its slot, halfway between tick i and the next tick.
            float point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(i) + 0.5).getX();
            // Points whose x lies outside the plot area are dropped entirely and do not break the
            // line.
            if (isDataPointXNotInPlotBounds(point_x)){
                continue;
            }
            float point_y = calculatePoint_y(series, plotGlyph, yAxisGlyph, pecentVal, i);
            xVal[lineIndex] = point_x;
            yVal[lineIndex] = point_y;
            lineIndex++;

            dealLinePoint4EveryDataPoint(linePath,curvePath,point_x,point_y,series);//依次将每个点存入到path
            initMarkerGlyph(dataPoint, point_x, point_y);

            this.dealDataPointLabel(dataPoint);
        }

        // The drawn points feed trend line fitting for this series.
        this.trendLineFitting(xVal,yVal, series);
    }


    private void dealLinePoint4EveryDataPoint(IFChartGeneralPath linePath, IFChartGeneralPath curvePath, float point_x, float point_y, IFDataSeries series){
        // In curve mode the current segment's points collect in curvePath; when a new segment
        // opens, the previous one held in curvePath is passed with linePath to curveTo before
        // curvePath is cleared and restarted, so segments never join.
        if(isCurve(series)){//若是曲线，存到curvePath中
            if(this.isStartPoint){
                IFBaseChartUtils.curveTo(linePath,curvePath);//path中原来可能有标记线用的点，也可能有上次保存的点
                curvePath.reset();
                curvePath.moveTo(point_x, point_y);
                linePath.moveTo(point_x, point_y);

                this.isStartPoint = false;
            } else {
                curvePath.lineTo(point_x, point_y);
            }
        } else {
            if(this.isStartPoint){
                linePath.moveTo(point_x, point_y);
                this.isStartPoint = false;
            } else {
                linePath.lineTo(point_x, point_y);
            }
        }
    }

    /**
     * Counts every point whose value is not null, including ones later dropped for lying outside
     * the plot.
     */
    private int calculateLineDataCount(IFDataSeries series){
        int lineDataCount = 0;
        for(int j = 0; j < series.getDataPointCount(); ++j){
            if (!series.getDataPoint(j).isValueIsNull()){
                lineDataCount++;
            }
        }

        return lineDataCount;
    }


    private float calculatePoint_y(IFDataSeries series, IFCategoryPlotGlyph plotGlyph, IFAxisGlyph yAxisGlyph, double pecentVal, int index){
        float point_y;
        // Without a y axis every point sits at y 0.
        if (yAxisGlyph == null){
            point_y = 0;
        } else{
            point_y = (float) yAxisGlyph.getPoint2D(pecentVal).getY();
        }
        return point_y;
    }



    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension preLabelDims, IFChartRect dataPointRect, IFPosition postion) {
        return getDataPointLabelBoundsWithPosition4Line(preLabelDims, dataPointRect, postion);
    }


    /**
     * The marker box is centred on the point with side 2 * MARKERRAD, so a point at (100, 50) gets
     * the rect (95, 45, 10, 10); colours and style come from the line conditions for this data
     * point.
     */
    private void initMarkerGlyph(IFDataPoint dp, float point_x, float point_y) {
        IFMarkerGlyph imp = new IFMarkerGlyph();
        imp.dealCondition4Line(this.getConditionCollection(), dp, this.createColors4Series());
        imp.setShape(new IFChartRect(point_x - MARKERRAD, point_y - MARKERRAD, MARKERRAD * 2, MARKERRAD * 2));
        this.getAnimationsShapes().addShapes(imp.getAnimationObject());
        dp.setDrawImpl(imp);
    }


    protected int getDataPointBackgroundColor(IFDataPoint dp) {
        return this.getDataPointBackgroundColor4Line(dp);
    }

    /**
     * The tip button also gets a line as long as the y axis.
     */
    @Override
    public void createDataTip() {
        super.createDataTip();
        this.dataTip.getDataTipButton().setHasLine(true);
        this.dataTip.getDataTipButton().setLineLength(this.getyAxisGlyph().getAxisLength());
    }

    /**
     * Moves the highlight to series seriesNum: the series of the previously chosen data point goes
     * from to back to origin, then the new series is set to to, each only when not already in that
     * state.
     */
    @Override
    protected void dealDataTip4Series(int seriesNum,
                                      IFAnimationType to, IFAnimationType origin) {
        IFDataSeries series = getSeries(seriesNum);
        if( series == null || IFChartPaintStateType.notCalculateLayout(series.getPaintState()) ){
            return;
        }
        if( this.chooseDataPoint != null ){
            IFGlyph glyph = this.getSeries(this.chooseDataPoint.getSeriesIndex()).getDrawImpl();
            if( glyph != null && glyph.getAnimationType() == to ){
                glyph.setAnimationType(origin);
            }
        }
        IFGlyph glyph = this.getSeries(seriesNum).getDrawImpl();
        if( glyph != null && glyph.getAnimationType() != to ){
            glyph.setAnimationType(to);
        }
    }
}
