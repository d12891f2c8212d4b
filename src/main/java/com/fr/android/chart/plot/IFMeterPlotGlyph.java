/*
 * Lays out a meter chart: counts the non-null data points of the series that take part in layout,
 * divides the plot bounds into a near-square grid, and fills the cells in series-then-point order
 * with one IFMeterNormal each. Each meter becomes its data point's draw implementation and joins
 * the animation shapes, while points with no value get nothing to draw. The meter style JSON is
 * kept raw and parsed again for each meter.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * 仪表盘图: 每个有值的数据点一个表盘(指针指着它的值, 标题是分类名), 表盘在绘图区内排成网格.
 * JSON: "meterStyle"(见IFMeterStyle)
 */
public class IFMeterPlotGlyph extends IFPlotGlyph {
    private static final double METER_GAP = 4;

    private JSONObject meterStyleJo;

    public IFMeterPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
        if (options != null) {
            meterStyleJo = options.optJSONObject("meterStyle");
        }
    }

    public String getPlotGlyphType() {
        return "MeterPlotGlyph";
    }

    /**
     * 仪表盘没有坐标轴
     */
    @Override
    public void layoutAxisGlyph() {
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // The first pass only counts cells; the second pass must skip exactly the same series and
        // points so that index stays below count.
        int count = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                if (!series.getDataPoint(j).isValueIsNull()) {
                    count++;
                }
            }
        }
        // With no values or no bounds, nothing is laid out.
        if (count == 0 || getBounds() == null) {
            return;
        }
        // Columns are the rounded-up square root of the count and rows cover the rest; e.g. 5
        // meters give 3 columns and 2 rows, leaving one cell empty.
        int columns = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil((double) count / columns);
        double w = getBounds().getWidth() / columns;
        double h = getBounds().getHeight() / rows;
        int index = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint dataPoint = series.getDataPoint(j);
                if (dataPoint.isValueIsNull()) {
                    dataPoint.setDrawImpl(null);
                    continue;
                }
                // 每个表盘有自己的样式, 自动模式下的范围随它的值而定
                IFMeterStyle style = new IFMeterStyle(meterStyleJo);
                IFChartTextGlyph title = new IFChartTextGlyph(dataPoint.getCategoryName(), style.getTitleTextAttr());
                IFMeter meter = new IFMeterNormal(title, dataPoint.getValue(), style);
                // Cells fill left to right, then down: with 3 columns, index 4 sits in column 1 of
                // row 1.
                double x = getBounds().getX() + (index % columns) * w;
                double y = getBounds().getY() + (index / columns) * h;
                // Each meter is inset by METER_GAP on all four sides, so neighboring meters stay
                // 2*METER_GAP apart; a cell narrower than that gives a negative size.
                meter.setBounds(new IFChartRect(x + METER_GAP, y + METER_GAP, w - METER_GAP * 2, h - METER_GAP * 2));
                getAnimationsShapes().addShapes(meter);
                dataPoint.setDrawImpl(meter);
                // 表盘自己画值, 不再画数据标签
                if (dataPoint.getDataLabel() != null) {
                    dataPoint.getDataLabel().setBounds(null);
                }
                index++;
            }
        }
    }
}
