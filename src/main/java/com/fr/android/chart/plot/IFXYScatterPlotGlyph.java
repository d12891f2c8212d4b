/*
 * Lays out a scatter chart in which each non-null point is placed by its own x value on the x axis
 * and by its value on its series' axis, and is drawn as a square marker. The points of a series
 * are also joined into a path in data order, which becomes the series' fold line only when the
 * series has a line style. refreshAxisGlyph sets both axis ranges from the data with a margin tied
 * to the marker size, and the pixel positions are passed on to trend line fitting.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartAxisPosition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Bubble;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 散点图: 两个轴都是值轴, 每个点按自己的x值和y值画一个标记; 系列设了线型时按顺序连线.
 * JSON: "markerSize"(标记的半边长, 默认5)
 */
public class IFXYScatterPlotGlyph extends IFRectanglePlotGlyph {
    /**
     * Half the marker's side; getMarkerSize doubles it.
     */
    private static final double DEFAULT_MARKER_RADIUS = 5;
    // 坐标轴两头各留出范围的这一份, 边上的点不被切掉
    private static final double AXIS_PADDING = 500D;

    private double markerRadius = DEFAULT_MARKER_RADIUS;

    public IFXYScatterPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
        if (options != null) {
            // Read as the half side, so markerSize 5 draws a 10 by 10 marker.
            markerRadius = options.optDouble("markerSize", DEFAULT_MARKER_RADIUS);
        }
    }

    public String getPlotGlyphType() {
        return "XYScatterPlotGlyph";
    }

    @Override
    public double getMarkerSize() {
        return markerRadius * 2;
    }

    @Override
    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            // Each series uses its own value axis, so series on different axes are positioned
            // independently.
            dealScatter4Series(series, getxAxisGlyph(), getSeriesAxisGlyph(i));
        }
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    private void dealScatter4Series(IFDataSeries series, IFAxisGlyph xAxis, IFAxisGlyph yAxis) {
        int count = 0;
        // Counting first sizes the coordinate arrays exactly, with no empty slots for null points.
        for (int j = 0; j < series.getDataPointCount(); j++) {
            if (!series.getDataPoint(j).isValueIsNull()) {
                count++;
            }
        }
        double[] xVal = new double[count];
        double[] yVal = new double[count];
        IFChartGeneralPath linePath = new IFChartGeneralPath();
        linePath.setActionPlot(IFChartActionPlot.LINE);
        int index = 0;
        for (int j = 0; j < series.getDataPointCount(); j++) {
            IFDataPoint dataPoint = series.getDataPoint(j);
            if (dataPoint.isValueIsNull()) {
                dataPoint.setDrawImpl(null);
                continue;
            }
            float x = (float) xAxis.getPoint2D(dataPoint.getX()).getX();
            // Without a value axis, the point sits on the top edge of the plot bounds.
            float y = yAxis == null ? (float) getBounds().getY() : (float) yAxis.getPoint2D(dataPoint.getValue()).getY();
            xVal[index] = x;
            yVal[index] = y;
            // The first present point starts the path and later ones extend it, so null points are
            // skipped over instead of breaking the line.
            if (index == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
            index++;
            IFMarkerGlyph marker = new IFMarkerGlyph();
            marker.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
            // The marker is a square centered on the point, reaching markerRadius out on each
            // side.
            marker.setShape(new IFChartRect(x - markerRadius, y - markerRadius, markerRadius * 2, markerRadius * 2));
            getAnimationsShapes().addShapes(marker.getAnimationObject());
            dataPoint.setDrawImpl(marker);
            dealDataPointLabel(dataPoint);
        }
        // 系列设了线型才连线
        IFChartAttrLineStyle lineStyle = (IFChartAttrLineStyle) getConditionCollection().getDataSeriesCondition(new IFChartAttrLineStyle(IFLine.NONE), series, null);
        // A line needs at least two points; otherwise the series draws nothing of its own.
        if (index > 1 && lineStyle.getLineStyle() != IFLine.NONE) {
            IFChartFoldLine foldLine = new IFChartFoldLine(linePath);
            getConditionCollection().dealLineStyleInfo(foldLine.getLineStyleInfo(), series, createColors4Series());
            getAnimationsShapes().addShapes(linePath);
            series.setDrawImpl(foldLine);
        } else {
            series.setDrawImpl(null);
        }
        // The arrays hold screen coordinates, not data values, so the trend line is fitted in
        // pixel space.
        trendLineFitting(xVal, yVal, series);
    }

    /**
     * 横轴按各点的x值, 纵轴按值, 两头各留一点余地
     */
    @Override
    public void refreshAxisGlyph() {
        // Both bounds start at 0, so the x range always includes 0; e.g. x values from 10 to 90
        // give 0 to 90.
        double minX = 0;
        double maxX = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint dataPoint = series.getDataPoint(j);
                if (!dataPoint.isValueIsNull()) {
                    minX = Math.min(minX, dataPoint.getX());
                    maxX = Math.max(maxX, dataPoint.getX());
                }
            }
        }
        // The margin is the range times the marker size divided by 500; with a range of 90 and a
        // marker size of 10 it is 1.8, giving an axis from -1.8 to 91.8.
        double move = (maxX - minX) * getMarkerSize() / AXIS_PADDING;
        getxAxisGlyph().resetOldMinMax();
        getxAxisGlyph().initMinMaxValue(minX - move, maxX + move);
        getyAxisGlyph().resetOldMinMax();
        // The y range is requested for the left axis position only.
        double minY = getMinValueFromData(getyAxisGlyph().isLog(), IFChartAxisPosition.AXIS_LEFT);
        double maxY = getMaxValueFromData(IFChartAxisPosition.AXIS_LEFT);
        move = (maxY - minY) * getMarkerSize() / AXIS_PADDING;
        // On a log axis the lower margin is dropped when subtracting it would reach 0 or below,
        // and the unpadded minimum is used instead.
        getyAxisGlyph().initMinMaxValue(getyAxisGlyph().isLog() && minY - move <= 0 ? minY : minY - move, maxY + move);
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension labelPreDim, IFChartRect dataPointRect, IFPosition position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    @Override
    protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
        return getDataPointBackgroundColor4Line(dataPoint);
    }

    @Override
    public void createDataTip() {
        // Tips use the bubble-chart tip type.
        dataTip = new IFDataTip4Bubble();
    }

    @Override
    public boolean isSupportDataTip() {
        // Support follows the showDataTip flag alone.
        return showDataTip;
    }
}
