/*
 * Lays out a flat bar plot. layoutDataSeriesGlyph walks the series and skips any whose paint state
 * rules out layout. For each remaining series it builds an IFBarDataWithAxisGlyph holding the slot
 * count and the series' slot. dealShape4Bar then turns every non-null point into an IFChartRect
 * wrapped in an IFShapeGlyph, with conditions, animation and a label attached. Label bounds are
 * resolved and the data tip refreshed only after all series are done. getBarNumber is static so
 * the 3D plot can share it. The label overrides place each label against its bar by position, and
 * move outside labels when the value is negative.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 柱形图(isHorizontal时为条形图): 每个数据点一根柱子, 高度随值变化; 堆积时同一分类的柱子叠在一起
 */
public class IFBar2DPlotGlyph extends IFBarPlotGlyph {
    /**
     * Space between a bar's edge and its label, in the same units as the rect coordinates.
     */
    private static final double LABEL_GAP = 2;

    public IFBar2DPlotGlyph() {
        super();
    }

    public IFBar2DPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
    }

    public String getPlotGlyphType() {
        return "Bar2DPlotGlyph";
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // Computed once before the loop, so every series divides a category into the same number
        // of slots.
        int barNumber = getBarNumber(this);
        int barIndex = 0;
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            // A hidden series is skipped before barIndex advances, so visible series get
            // consecutive slots. Example: series 0 visible, 1 hidden, 2 visible gives slots 0 and
            // 1 of a barNumber of 2.
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            // When stacked, every series gets slot 0 of a single slot, so the bars of a category
            // share one position.
            dealShape4Bar(series, this, new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(i), barNumber, isStacked() ? 0 : barIndex));
            barIndex++;
        }
        // Runs once, after every series has its shapes and labels.
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * 每个分类的柱位数: 堆积时只有一个, 否则每个显示的系列占一个
     */
    static int getBarNumber(IFBarPlotGlyph plotGlyph) {
        // Stacked plots always use one slot, whatever the series count.
        if (plotGlyph.isStacked()) {
            return 1;
        }
        int visibleCount = 0;
        for (int i = 0; i < plotGlyph.getSeriesSize(); i++) {
            if (!IFChartPaintStateType.notCalculateLayout(plotGlyph.getSeries(i).getPaintState())) {
                visibleCount++;
            }
        }
        // Never returns 0: with every series hidden it still reports one slot.
        return Math.max(visibleCount, 1);
    }

    /**
     * 给系列的每个数据点算出柱子; plotGlyph是系列所在的图(自定义图里不是本图), 条件属性、颜色、动画
     * 和标签都取自它
     */
    public void dealShape4Bar(IFDataSeries dataSeries, IFCategoryPlotGlyph plotGlyph, IFBarDataWithAxisGlyph data) {
        if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            return;
        }
        // A custom chart passes its own plot here. That plot's axes are copied onto this one and
        // stay set after the method returns, so getBarShape works against the host's axes.
        if (plotGlyph != this) {
            setxAxisGlyph(plotGlyph.getxAxisGlyph());
            setyAxisGlyph(plotGlyph.getyAxisGlyph());
        }
        // Colors come from the host plot and are computed once per series.
        int[] colors = plotGlyph.createColors4Series();
        for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
            IFDataPoint dataPoint = dataSeries.getDataPoint(i);
            // A null-valued point loses any draw implementation from an earlier layout, so nothing
            // is drawn for it.
            if (dataPoint.isValueIsNull()) {
                dataPoint.setDrawImpl(null);
                continue;
            }
            IFChartRect rect = getBarShape(dataSeries, plotGlyph, i, data);
            // If the point already had a rect from a previous layout, it is handed to the new rect
            // through setLastShape.
            if (dataPoint.getShape() instanceof IFChartRect) {
                rect.setLastShape(dataPoint.getShape());
            }
            IFShapeGlyph shapeGlyph = new IFShapeGlyph(rect);
            shapeGlyph.dealCondition(plotGlyph.getConditionCollection(), dataPoint, colors);
            plotGlyph.getAnimationsShapes().addShapes(rect);
            dataPoint.setDrawImpl(shapeGlyph);
            plotGlyph.dealDataPointLabel(dataPoint);
        }
    }

    /**
     * 条形图的标签: 外面的在柱子右边, 里面的在柱子中间, 靠轴的在柱子左端
     */
    @Override
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        // Example: bar x=10, y=20, w=100, h=30 with a 40x10 label. y = 20+(30-10)/2 = 30. Inside
        // gives x = 10+(100-40)/2 = 40, axis-side gives x = 12, and any other position gives x =
        // 10+100+2 = 112.
        double y = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
        double x;
        if (position == IFPosition.INSIDE || position == IFPosition.CENTER) {
            x = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
        } else if (position == IFPosition.AXISINSIDE || position == IFPosition.LEFT) {
            x = rect.getX() + LABEL_GAP;
        } else {
            x = rect.getX() + rect.getWidth() + LABEL_GAP;
        }
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }

    /**
     * 柱形图的标签: 外面的在柱子上方, 里面的在柱子中间, 靠轴的在柱子底端
     */
    @Override
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        // Example: bar x=10, y=50, w=20, h=100 with a 16x10 label. x = 10+(20-16)/2 = 12. Inside
        // gives y = 50+45 = 95, bottom gives y = 50+100-10-2 = 138, and any other position gives y
        // = 50-10-2 = 38.
        double x = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
        double y;
        if (position == IFPosition.INSIDE || position == IFPosition.CENTER) {
            y = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
        } else if (position == IFPosition.AXISINSIDE || position == IFPosition.BOTTOM) {
            y = rect.getY() + rect.getHeight() - dim.getHeight() - LABEL_GAP;
        } else {
            y = rect.getY() - dim.getHeight() - LABEL_GAP;
        }
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }

    /**
     * 负值的柱子朝另一边长, 外面的标签也放到另一端
     */
    @Override
    protected IFChartRect dealDataPointLabelBoundsWithNegative(IFChartDimension dim, IFChartRect rect, IFPosition position, IFChartRect bounds) {
        // Only OUTSIDE, TOP and RIGHT labels are moved; every other position, and a null bounds,
        // is returned unchanged.
        if (bounds == null || (position != IFPosition.OUTSIDE && position != IFPosition.TOP && position != IFPosition.RIGHT)) {
            return bounds;
        }
        if (isHorizontal()) {
            // The label's right edge sits LABEL_GAP left of the bar's left edge, keeping the y
            // already computed. Example: bar x=50 with a label 30 wide gives x = 50-30-2 = 18.
            return new IFChartRect(rect.getX() - dim.getWidth() - LABEL_GAP, bounds.getY(), dim.getWidth(), dim.getHeight());
        }
        // Keeps the computed x and puts the label LABEL_GAP below the bar's bottom edge.
        return new IFChartRect(bounds.getX(), rect.getY() + rect.getHeight() + LABEL_GAP, dim.getWidth(), dim.getHeight());
    }
}
