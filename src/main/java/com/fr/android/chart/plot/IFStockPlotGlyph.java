/*
 * Lays out a candlestick chart from the first four series, read as open, high, low and close. For
 * every category whose four values are all present, it builds a thin high-low line attached to the
 * high point and a body rectangle attached to the close point, both colored by whether the close
 * reached the open. Series and points lose their previous drawing first, so a skipped category
 * draws nothing. Only the close point gets a data label, placed by the override below.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 股价图(K线): 系列依次是开盘、最高、最低、收盘价. 每个分类画一条从最低到最高的影线和一根从开盘到
 * 收盘的实体, 收盘不低于开盘时用上涨色, 否则用下跌色. JSON: "upColor", "downColor"("rgb(r,g,b)")
 */
public class IFStockPlotGlyph extends IFCategoryPlotGlyph {
    private static final int OPEN = 0;
    private static final int HIGH = 1;
    private static final int LOW = 2;
    private static final int CLOSE = 3;
    private static final int ROLE_COUNT = 4;
    private static final double BODY_PERCENT = 0.5;
    private static final double LABEL_GAP = 2;
    private static final int DEFAULT_UP_COLOR = 0xffe0474c;
    private static final int DEFAULT_DOWN_COLOR = 0xff2eab5c;

    private int upColor = DEFAULT_UP_COLOR;
    private int downColor = DEFAULT_DOWN_COLOR;

    public IFStockPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
        if (options != null) {
            upColor = readColor(options.optString("upColor"), DEFAULT_UP_COLOR);
            downColor = readColor(options.optString("downColor"), DEFAULT_DOWN_COLOR);
        }
    }

    private static int readColor(String rgb, int defaultColor) {
        // A null or empty string keeps the default color; any other text goes to rgb2Color.
        return rgb == null || rgb.length() == 0 ? defaultColor : IFHelper.rgb2Color(rgb);
    }

    public String getPlotGlyphType() {
        return "StockPlotGlyph";
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // With fewer than four series, nothing is laid out.
        if (getSeriesSize() < ROLE_COUNT) {
            return;
        }
        IFAxisGlyph xAxis = getxAxisGlyph();
        IFAxisGlyph yAxis = getyAxisGlyph();
        IFDataSeries[] series = new IFDataSeries[ROLE_COUNT];
        for (int i = 0; i < ROLE_COUNT; i++) {
            // Series beyond the fourth are not read.
            series[i] = getSeries(i);
            // 影线和实体都画在数据点上, 系列本身不画
            series[i].setDrawImpl(null);
        }
        // Visibility follows the close series only: hiding it hides every candle, while hiding
        // open, high or low alone does not.
        boolean hidden = IFChartPaintStateType.notCalculateLayout(series[CLOSE].getPaintState());
        for (int c = 0; c < getCategoryCount(); c++) {
            IFDataPoint[] points = new IFDataPoint[ROLE_COUNT];
            boolean hasNull = false;
            for (int i = 0; i < ROLE_COUNT; i++) {
                points[i] = series[i].getDataPoint(c);
                // Cleared before the null check, so a category with any missing value is left with
                // nothing to draw.
                points[i].setDrawImpl(null);
                hasNull = hasNull || points[i].isValueIsNull();
            }
            if (hasNull || hidden) {
                continue;
            }
            double open = points[OPEN].getValue();
            double close = points[CLOSE].getValue();
            // An open equal to the close counts as rising and takes upColor.
            int color = close >= open ? upColor : downColor;
            // Adding 0.5 to the tick index moves to the middle of the category band, where both
            // the line and the body are centered.
            double centerX = xAxis.getPoint2D(xAxis.getTickIndex4Value(c) + 0.5).getX();

            IFChartGeneralPath highLow = new IFChartGeneralPath();
            highLow.setActionPlot(IFChartActionPlot.HIGHLOWLINE);
            highLow.moveTo((float) centerX, (float) yAxis.getPoint2D(points[HIGH].getValue()).getY());
            highLow.lineTo((float) centerX, (float) yAxis.getPoint2D(points[LOW].getValue()).getY());
            highLow.setAxisReversed(yAxis.isAxisReversed());
            IFChartFoldLine line = new IFChartFoldLine(highLow);
            line.getLineStyleInfo().setAttrLineColor(new IFChartAttrColor(color));
            line.getLineStyleInfo().setAttrLineStyle(new IFChartAttrLineStyle(IFLine.THIN));
            getAnimationsShapes().addShapes(highLow);
            // The line is attached to the high point, so that point draws the wick and the low
            // point draws nothing.
            points[HIGH].setDrawImpl(line);

            // The body takes half of one category's width; e.g. a unit length of 40 gives a body
            // 20 wide, centered at centerX.
            double bodyWidth = xAxis.getUnitLen() * BODY_PERCENT;
            double openY = yAxis.getPoint2D(open).getY();
            double closeY = yAxis.getPoint2D(close).getY();
            // The top is the smaller screen y of open and close, and the height is at least 1 so
            // an open equal to the close still shows; e.g. openY 120 and closeY 80 give y 80 and
            // height 40.
            IFChartRect body = new IFChartRect(centerX - bodyWidth / 2, Math.min(openY, closeY), bodyWidth, Math.max(Math.abs(openY - closeY), 1));
            body.setNegativeValue(close < open);
            body.setAxisReversed(yAxis.isAxisReversed());
            IFShapeGlyph bodyGlyph = new IFShapeGlyph(body);
            bodyGlyph.setBackground(IFColorBackground.getInstance(color));
            getAnimationsShapes().addShapes(body);
            points[CLOSE].setDrawImpl(bodyGlyph);
            // Only the close point gets a label, placed against the body rectangle.
            dealDataPointLabel(points[CLOSE]);
        }
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * 收盘价的标签在实体上方, 里面的在实体中间
     */
    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        // The label is centered horizontally on the body in every position.
        double x = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
        // Inside or center positions center the label vertically; any other position puts it above
        // the body with a LABEL_GAP margin, e.g. a body top of 80 and a label height of 12 give y
        // 66.
        double y = position == IFPosition.INSIDE || position == IFPosition.CENTER
                ? rect.getY() + (rect.getHeight() - dim.getHeight()) / 2 : rect.getY() - dim.getHeight() - LABEL_GAP;
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }
}
