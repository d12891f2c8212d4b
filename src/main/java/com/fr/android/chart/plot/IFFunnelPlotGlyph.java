/*
 * Lays out a funnel plot with no axes. The bounds are split into equal-width columns, one per
 * category. Within a column, the visible non-null points are sorted by absolute value and stacked
 * as equal-height trapezoids. Each layer's width is scaled against the largest absolute value in
 * that column. Each layer gets an IFShapeGlyph, conditions and a label. Label bounds are resolved
 * once, after all categories are done.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 漏斗图: 每个分类一个漏斗, 各系列是漏斗的一层, 按值从大到小自上而下排; 每层是上宽下窄的梯形,
 * 上边宽度与它的值成比例, 下边接下一层的上边.
 */
public class IFFunnelPlotGlyph extends IFPlotGlyph {
    /**
     * Taken off each layer's bottom to leave a vertical gap before the next layer.
     */
    private static final double LAYER_GAP = 2;
    private static final double LABEL_GAP = 4;
    /**
     * The last layer has no layer below it, so its bottom edge is 20% of its top edge.
     */
    private static final double BOTTOM_PERCENT = 0.2;
    /**
     * The widest layer fills 80% of its column.
     */
    private static final double WIDTH_PERCENT = 0.8;

    public IFFunnelPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
    }

    public String getPlotGlyphType() {
        return "FunnelPlotGlyph";
    }

    /**
     * 漏斗图没有坐标轴
     */
    @Override
    public void layoutAxisGlyph() {
    }

    @Override
    public void layoutDataSeriesGlyph() {
        int categoryCount = getCategoryCount();
        // With no categories or no bounds nothing is laid out, and existing draw implementations
        // are left as they are.
        if (categoryCount == 0 || getBounds() == null) {
            return;
        }
        // Example: bounds 300 wide with 3 categories give columns of 100. Category 1 is centered
        // at x+150, with a maximum layer width of 80.
        double eachWidth = getBounds().getWidth() / categoryCount;
        int[] colors = createColors4Series();
        for (int categoryIndex = 0; categoryIndex < categoryCount; categoryIndex++) {
            List<IFDataPoint> layers = getLayers(categoryIndex);
            if (layers.isEmpty()) {
                continue;
            }
            // After the descending sort, the first layer holds the largest absolute value.
            double maxValue = Math.abs(layers.get(0).getValue());
            double centerX = getBounds().getX() + eachWidth * categoryIndex + eachWidth / 2;
            double maxWidth = eachWidth * WIDTH_PERCENT;
            // Example: height 200 with 4 layers gives 50 per layer, drawn 48 tall after the gap.
            double layerHeight = getBounds().getHeight() / layers.size();
            for (int i = 0; i < layers.size(); i++) {
                IFDataPoint dataPoint = layers.get(i);
                double topWidth = getLayerWidth(dataPoint, maxValue, maxWidth);
                // Example: values 100 and 50 with maxWidth 80. Layer 0 runs from 80 down to 40;
                // layer 1 runs from 40 down to 8.
                double bottomWidth = i + 1 < layers.size() ? getLayerWidth(layers.get(i + 1), maxValue, maxWidth) : topWidth * BOTTOM_PERCENT;
                double top = getBounds().getY() + layerHeight * i;
                double bottom = top + layerHeight - LAYER_GAP;
                IFChartGeneralPath path = new IFChartGeneralPath();
                path.setActionPlot(IFChartActionPlot.NONE);
                path.moveTo((float) (centerX - topWidth / 2), (float) top);
                path.lineTo((float) (centerX + topWidth / 2), (float) top);
                path.lineTo((float) (centerX + bottomWidth / 2), (float) bottom);
                path.lineTo((float) (centerX - bottomWidth / 2), (float) bottom);
                path.closePath();
                IFShapeGlyph shapeGlyph = new IFShapeGlyph(path);
                shapeGlyph.dealCondition(getConditionCollection(), dataPoint, colors);
                dataPoint.setDrawImpl(shapeGlyph);
                dealDataPointLabel(dataPoint);
            }
        }
        dealLabelBoundsInOrder();
    }

    private double getLayerWidth(IFDataPoint dataPoint, double maxValue, double maxWidth) {
        // When every value is zero, each layer takes the full width, which also avoids dividing by
        // zero.
        return maxValue == 0 ? maxWidth : maxWidth * Math.abs(dataPoint.getValue()) / maxValue;
    }

    /**
     * 一个分类中显示的、有值的点, 按值的大小从大到小
     */
    private List<IFDataPoint> getLayers(int categoryIndex) {
        List<IFDataPoint> layers = new ArrayList<IFDataPoint>();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            IFDataPoint dataPoint = series.getDataPoint(categoryIndex);
            // Hidden series and null values lose any earlier draw implementation, so they are not
            // drawn.
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState()) || dataPoint.isValueIsNull()) {
                dataPoint.setDrawImpl(null);
                continue;
            }
            layers.add(dataPoint);
        }
        // Sorted by absolute value, largest first. Collections.sort is stable, so equal values
        // keep series order.
        Collections.sort(layers, new Comparator<IFDataPoint>() {
            public int compare(IFDataPoint p1, IFDataPoint p2) {
                return Double.compare(Math.abs(p2.getValue()), Math.abs(p1.getValue()));
            }
        });
        return layers;
    }

    /**
     * 标签默认在层的中间, 外面的放在层的右边
     */
    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double y = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
        // Only OUTSIDE moves the label, to LABEL_GAP right of the layer. Example: rect x=100, w=80
        // gives x=184; any other position centers it.
        double x = position == IFPosition.OUTSIDE
                ? rect.getX() + rect.getWidth() + LABEL_GAP : rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }
}
