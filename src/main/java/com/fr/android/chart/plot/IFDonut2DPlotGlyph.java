/*
 * Donut plot built on the pie plot. Each arc the pie computes has an inner-radius fraction
 * applied. getSubType reports a fixed code.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartArc2D;

import org.json.JSONObject;

/**
 * 圆环图: 和饼图一样分扇区, 但中间空出一个圆. JSON: "innerRadiusPercent"(内圆半径占外圆的百分比,
 * 默认50)
 */
public class IFDonut2DPlotGlyph extends IFPiePlotGlyph {
    private static final double DEFAULT_INNER_PERCENT = 50;
    private static final double HUNDRED = 100;
    private static final int SUB_TYPE_DONUT = 2;

    /**
     * Stored as a fraction: the default 50 becomes 0.5.
     */
    private double innerPercent = DEFAULT_INNER_PERCENT / HUNDRED;

    public IFDonut2DPlotGlyph(JSONObject options, IFChartGlyph event) {
        super(options, event);
        if (options != null) {
            // Example: 30 gives 0.3, and a missing key gives 0.5. There is no range check, so the
            // value is passed on as given.
            innerPercent = options.optDouble("innerRadiusPercent", DEFAULT_INNER_PERCENT) / HUNDRED;
        }
    }

    public String getPlotGlyphType() {
        return "Donut2DPlotGlyph";
    }

    /**
     * 饼图的立体、渐变等风格只适用于整块扇形, 圆环不套用
     */
    @Override
    public int getSubType() {
        return SUB_TYPE_DONUT;
    }

    @Override
    protected IFChartArc2D getDataPointShape(IFPoint2D centerPoint, double seriesStartAngle, double radius, int seriesIndex, int categoryIndex) {
        IFChartArc2D shape = super.getDataPointShape(centerPoint, seriesStartAngle, radius, seriesIndex, categoryIndex);
        // Applied to every point's arc after the pie has set its center, angles and radius.
        shape.setInnerPercent(innerPercent);
        return shape;
    }
}
