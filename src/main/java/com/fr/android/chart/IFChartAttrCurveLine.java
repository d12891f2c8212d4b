/*
 * Records whether a series line is drawn as a curve, taken from the constructor or from "isCurve"
 * in JSON.
 */
package com.fr.android.chart;

import org.json.JSONObject;

/**
 * 是否以曲线绘制折线
 */
public class IFChartAttrCurveLine implements IFDataSeriesCondition {
    private boolean isCurve = false;

    public IFChartAttrCurveLine() {
    }

    public IFChartAttrCurveLine(boolean isCurve) {
        this.isCurve = isCurve;
    }

    public IFChartAttrCurveLine(JSONObject options) {
        if (options != null) {
            // False when the key is missing.
            this.isCurve = options.optBoolean("isCurve");
        }
    }

    public boolean isCurve() {
        return isCurve;
    }
}
