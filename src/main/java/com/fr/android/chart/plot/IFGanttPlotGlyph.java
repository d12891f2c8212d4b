/*
 * Gantt chart plot that lays each task row out as a faded plan bar, an optional progress bar in
 * the full series colour over the plan range, and optional markers at the real start and end
 * dates. layoutDataPoint4Gantt drives the per-row work: it resolves the row's colour and alpha
 * from the condition collection and builds the plan rectangle. It then passes that rectangle to
 * the marker helpers so they share its height and vertical position. Every bar and marker is also
 * added to the animation shape set. Axis layout and refresh do nothing here, and drawing goes
 * through drawWhenPlotToDevelop.
 */
package com.fr.android.chart.plot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFChartAttrAlpha;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFDateAxisGlyph;
import com.fr.android.chart.base.IFBaseChartUtils;
import com.fr.android.chart.legend.marker.IFDiamondFilledMarker;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFTriangleFilledMarker;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Gantt;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.tools.IFImageTools;

import java.util.Date;

import org.json.JSONObject;

public class IFGanttPlotGlyph extends IFRectanglePlotGlyph {
    /**
     * Divisor applied to the plan bar height for marker size and left offset; a 40-pixel bar gives
     * markers of size 10 shifted 10 pixels left of the date position.
     */
    private static final double MARKERSCALE = 4.0;
    /**
     * Built in the constructor from the options' "src" string; when it is non-null,
     * layoutDataSeriesGlyph returns at once.
     */
    private Bitmap errorImage;
    private String errorToopTip; //错误图片中的toopTip
    /**
     * Alpha passed to setAlpha for every plan bar, whatever the row's alpha condition says.
     */
    private static final int PLAN_UI = 204;//Gantt计划的ui样式

    /**
     * Sets the passed chart glyph's legend to null, then reads the error image and tooltip from
     * the options; with null options both stay null.
     */
    public IFGanttPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options);

        if (event != null){
            event.setLegendGlyph(null);
        }

        if(options != null){
            errorImage = IFImageTools.createBitmapWithString(options.optString("src"));
            errorToopTip = options.optString("errorToopTip");
        }
    }

    public void setErrorImage(Bitmap errorImage) {
        this.errorImage = errorImage;
    }

    public Bitmap getErrorImage() {
        return this.errorImage;
    }

    public void setErrorToopTip(String tip) {
        this.errorToopTip = tip;
    }

    public String getErrorToopTip() {
        return this.errorToopTip;
    }

    public String getPlotGlyphType() {
        return "GanttPlotGlyph";
    }

    @Override
    public void layoutAxisGlyph() {

    }

    @Override
    public void layoutDataSeriesGlyph() {
        if (errorImage != null) {
            return;
        }
    }

    /**
     * The plan rectangle must be built first because both real-date markers take their height and
     * y position from it. The colour condition result is shared: the plan bar uses a desaturated
     * copy, the progress bar the colour as is.
     */
    private void layoutDataPoint4Gantt(IFBar2DPlotGlyph barPlotGlyph, IFDataPoint4Gantt dataPoint) {//该dataPoint实际上是data的一行，即一个目标的所有信息。因为有计划、真实的开始和结束时期。
        IFChartAttrColor chartAttrColor = (IFChartAttrColor) getConditionCollection().getDataSeriesCondition(new IFChartAttrColor(),dataPoint, createColors4Series());
        IFChartAttrAlpha alpha = (IFChartAttrAlpha)getConditionCollection().getDataSeriesCondition(new IFChartAttrAlpha(), dataPoint, null);
        IFChartRect planRect = barPlotGlyph.getBarShape4GanttPlot(dataPoint.getPlanStart(), dataPoint.getPlanEnd(), dataPoint.getCategoryIndex(), getyAxisGlyph(), getxAxisGlyph(), this.getSeriesSize(), dataPoint.getSeriesIndex());//计划的Shape
        IFShapeGlyph planGlyph = new IFShapeGlyph(planRect);//计划的Glyph
        planGlyph.setBackground(IFColorBackground.getInstance(IFBaseChartUtils.saturationDown(chartAttrColor.getSeriesColor()))); //计划的颜色是饱和度降低的系列色
        planRect.setHorizontal4Bounds(true);
        this.getAnimationsShapes().addShapes(planRect);
        planGlyph.setAlpha(PLAN_UI);
        dataPoint.setPlanImpl(planGlyph);
        dealProgress4DataPoint(barPlotGlyph, dataPoint, chartAttrColor, alpha);//计算真实的有完成率的Shapes，设置给dataPoint的ProgressImpl属性
        dealRealStart4DataPoint(dataPoint, planRect, alpha);//计算真实开始时间marker的Shapes，并设置给dataPoint的RealStartImpl属性
        dealRealEnd4DataPoint(dataPoint, planRect, alpha);//计算真实结束时间marker的Shapes，并设置给dataPoint的RealEndImpl属性
    }

    @Override
    public void refreshAxisGlyph() {

    }


    /**
     * Skipped when progress is negative. The bar runs from planStart to planStart + (planEnd -
     * planStart) * progress, so planStart 100, planEnd 200 and progress 0.25 end it at 125. It
     * uses the same category and series slot as the plan bar, so it covers the plan's left part.
     */
    private void dealProgress4DataPoint(IFBar2DPlotGlyph barPlotGlyph, IFDataPoint4Gantt dataPoint, IFChartAttrColor paintColor, IFChartAttrAlpha alpha) {
        if (dataPoint.getProgress() >= 0) {
            IFChartRect realRect = barPlotGlyph.getBarShape4GanttPlot(dataPoint.getPlanStart(), dataPoint.getPlanStart() + (dataPoint.getPlanEnd() - dataPoint.getPlanStart()) * dataPoint.getProgress(), dataPoint.getCategoryIndex(), getyAxisGlyph(), getxAxisGlyph(), this.getSeriesSize(), dataPoint.getSeriesIndex());
            realRect.setHorizontal4Bounds(true);
            this.getAnimationsShapes().addShapes(realRect);
            IFShapeGlyph realGlyph = new IFShapeGlyph(realRect);
            realGlyph.setBackground(IFColorBackground.getInstance(paintColor.getSeriesColor()));
            realGlyph.setAlpha(alpha.getAlpha());
            dataPoint.setProgressImpl(realGlyph);
        }
    }

    /**
     * Skipped when the real start is negative. The timestamp becomes a Date, then an axis value by
     * the date axis' main type, so the x axis must be an IFDateAxisGlyph or the cast throws.
     */
    private void dealRealStart4DataPoint(IFDataPoint4Gantt dataPoint, IFChartRect planRect, IFChartAttrAlpha alpha) {
        if (dataPoint.getRealStart() >= 0) {
            Date startDay = IFBaseChartUtils.long2Date((long) dataPoint.getRealStart(), 6);
            double startDayNum = IFBaseChartUtils.date2Int(startDay, ((IFDateAxisGlyph) getxAxisGlyph()).getMainType());
            double realStartX = getxAxisGlyph().getPoint2D(startDayNum).getX();
            double planHeight = planRect.getHeight();
            IFMarker markerShape = new IFTriangleFilledMarker();
            markerShape.setSize(planHeight / MARKERSCALE);
            markerShape.setBackground(IFColorBackground.getInstance(Color.BLACK));
            IFMarkerGlyph startPoint = new IFMarkerGlyph(markerShape, Color.BLACK);
            // The marker box is square with side half the plan height and sits in the bar's lower
            // half: height 40 at y 200 and date x 300 gives x 290 to 310 and y 220 to 240.
            startPoint.setShape(new IFChartRect(realStartX - planHeight / MARKERSCALE, planRect.getY() + planHeight / 2, planHeight / 2, planHeight / 2));
            this.getAnimationsShapes().addShapes(markerShape);
            startPoint.setAlpha(alpha.getAlpha());
            dataPoint.setRealStartImpl(startPoint);
        }
    }

    /**
     * Same steps as the real start marker but with a diamond marker, one fixed rgb colour for fill
     * and outline, and the real end date; a negative real end adds no marker.
     */
    private void dealRealEnd4DataPoint(IFDataPoint4Gantt dataPoint, IFChartRect planRect, IFChartAttrAlpha alpha) {
        if (dataPoint.getRealEnd() >= 0) {
            Date endDay = IFBaseChartUtils.long2Date((long) dataPoint.getRealEnd(), 6);
            double endDayNum = IFBaseChartUtils.date2Int(endDay, ((IFDateAxisGlyph) getxAxisGlyph()).getMainType());
            double realEndX = getxAxisGlyph().getPoint2D(endDayNum).getX();
            double planHeight = planRect.getHeight();
            IFMarker realEndShape = new IFDiamondFilledMarker();
            realEndShape.setSize(planHeight / MARKERSCALE);
            realEndShape.setBackground(IFColorBackground.getInstance(Color.rgb(122, 225, 108)));
            IFMarkerGlyph endPoint = new IFMarkerGlyph(realEndShape, Color.rgb(122, 225, 108));
            endPoint.setShape(new IFChartRect(realEndX - planHeight / MARKERSCALE, planRect.getY() + planHeight / 2, planHeight / 2, planHeight / 2));
            this.getAnimationsShapes().addShapes(realEndShape);
            endPoint.setAlpha(alpha.getAlpha());
            dataPoint.setRealEndImpl(endPoint);
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        drawWhenPlotToDevelop(canvas, paint);
    }
}
