/*
 * Holds the line style of a series, which can come from the constructor, a setter or "lineStyle"
 * in JSON.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 线型属性
 */
public class IFChartAttrLineStyle implements IFDataSeriesCondition {
    /**
     * THIN holds only when no JSON is given. With JSON, a missing key passes 0 to IFLine.parse
     * instead.
     */
    private IFLine lineStyle = IFLine.THIN;

    public IFChartAttrLineStyle() {
    }

    public IFChartAttrLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }

    public IFChartAttrLineStyle(JSONObject options) {
        if (options != null) {
            this.lineStyle = IFLine.parse(options.optInt("lineStyle"));
        }
    }

    public IFLine getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(IFLine lineStyle) {
        this.lineStyle = lineStyle;
    }
}
