/*
 * Lays out a bar plot whose bars are projected cubes. layoutAxisGlyph first shrinks the plot
 * bounds for depth and projection and builds the base, and only then lays out the axes.
 * layoutDataSeriesGlyph uses the same slot scheme as the flat plot. It takes each flat bar rect as
 * the front face of an IFCubic and extrudes it by a depth computed once for the whole plot. It
 * also gives the cube the projection, orientation, sign and axis-reversal flags. deepBase is held
 * here but set only from outside through set3DDeepBase. The label overrides here handle just two
 * cases: inside or center, and everything else.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * 3D柱形图: 柱子是按投影画出的长方体, 绘图区下面有一块3D底座. JSON: "projection"(见IFProjection),
 * "deep"(进深, -1或没有时由绘图区高度算出)
 */
public class IFBar3DPlotGlyph extends IFBarPlotGlyph implements IFPlot3DGlyph {
    private static final double LABEL_GAP = 2;

    /**
     * When options are given, this default is replaced by an IFProjection built from "projection",
     * even if that key is absent.
     */
    private IFProjection projection = new IFProjection();
    /**
     * Stays -1 when "deep" is missing.
     */
    private int deep = -1;
    /**
     * 0 until set3DDeepBase is called.
     */
    private int deepBase;

    public IFBar3DPlotGlyph(JSONObject options, IFChartGlyph chartGlyph) {
        super(options);
        if (options != null) {
            projection = new IFProjection(options.optJSONObject("projection"));
            deep = options.optInt("deep", -1);
        }
    }

    public String getPlotGlyphType() {
        return "Bar3DPlotGlyph";
    }

    @Override
    public IFProjection getProjection() {
        return projection;
    }

    @Override
    public int getDeep() {
        return deep;
    }

    @Override
    public int getDeepBase() {
        return deepBase;
    }

    @Override
    public void set3DDeepBase(int deepBase) {
        this.deepBase = deepBase;
    }

    /**
     * 先按进深和投影缩小绘图区、造出底座, 再布局坐标轴
     */
    @Override
    public void layoutAxisGlyph() {
        // Must come first so the axes are laid out in the reduced area rather than the full plot
        // bounds.
        resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();
        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph());
    }

    @Override
    public void layoutDataSeriesGlyph() {
        int barNumber = IFBar2DPlotGlyph.getBarNumber(this);
        int barIndex = 0;
        // One depth for the whole plot, so every cube has the same depth.
        int cubicDeep = get3DDeep(this);
        // Colors are computed once for the whole plot, not once per series as in the flat plot's
        // dealShape4Bar.
        int[] colors = createColors4Series();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries series = getSeries(i);
            if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
                continue;
            }
            IFBarDataWithAxisGlyph data = new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(i), barNumber, isStacked() ? 0 : barIndex);
            for (int j = 0; j < series.getDataPointCount(); j++) {
                IFDataPoint dataPoint = series.getDataPoint(j);
                if (dataPoint.isValueIsNull()) {
                    dataPoint.setDrawImpl(null);
                    continue;
                }
                // The flat bar rect becomes the cube's front face at z = 0, and cubicDeep is its
                // extent along z.
                IFChartRect rect = getBarShape(series, this, j, data);
                IFCubic cubic = new IFCubic();
                cubic.setCubic(rect.getX(), rect.getY(), 0, rect.getWidth(), rect.getHeight(), cubicDeep);
                cubic.setProjection(projection);
                cubic.setHorizontal(isHorizontal());
                // Only a strictly negative value sets the flag; zero counts as non-negative.
                cubic.setNegativeValue(dataPoint.getValue() < 0);
                cubic.setAxisReversed(getyAxisGlyph().isAxisReversed());
                cubic.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, colors);
                getAnimationsShapes().addShapes(cubic);
                dataPoint.setDrawImpl(cubic);
                dealDataPointLabel(dataPoint);
            }
            barIndex++;
        }
        dealLabelBoundsInOrder();
        refreshDataTip();
    }

    /**
     * 先画底座, 再画背景和网格线
     */
    @Override
    public void drawInfo(Canvas canvas, Paint paint) {
        // Reversing these two calls would paint the base over the background and grid.
        draw3DInfo(canvas, paint);
        drawBackgroundGrid(canvas, paint);
    }

    @Override
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double y = rect.getY() + (rect.getHeight() - dim.getHeight()) / 2;
        // Only INSIDE and CENTER are centered; every other position, including axis-side ones,
        // goes LABEL_GAP right of the bar.
        double x = position == IFPosition.INSIDE || position == IFPosition.CENTER
                ? rect.getX() + (rect.getWidth() - dim.getWidth()) / 2 : rect.getX() + rect.getWidth() + LABEL_GAP;
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }

    @Override
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension dim, IFChartRect rect, IFPosition position) {
        double x = rect.getX() + (rect.getWidth() - dim.getWidth()) / 2;
        // Only INSIDE and CENTER are centered; every other position goes above the bar with its
        // bottom LABEL_GAP over the top edge.
        double y = position == IFPosition.INSIDE || position == IFPosition.CENTER
                ? rect.getY() + (rect.getHeight() - dim.getHeight()) / 2 : rect.getY() - dim.getHeight() - LABEL_GAP;
        return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
    }
}
