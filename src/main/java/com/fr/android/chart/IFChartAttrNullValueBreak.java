/*
 * Records whether a null value breaks a series line, taken from the constructor or from
 * "isNullValueBreak" in JSON.
 */
package com.fr.android.chart;

import org.json.JSONObject;

/**
 * 空值是否断开折线
 */
public class IFChartAttrNullValueBreak implements IFDataSeriesCondition {
    private boolean isNullValueBreak = false;

    public IFChartAttrNullValueBreak() {
    }

    public IFChartAttrNullValueBreak(boolean isNullValueBreak) {
        this.isNullValueBreak = isNullValueBreak;
    }

    public IFChartAttrNullValueBreak(JSONObject options) {
        if (options != null) {
            // False when the key is missing, so the line stays unbroken by default.
            this.isNullValueBreak = options.optBoolean("isNullValueBreak");
        }
    }

    public boolean isNullValueBreak() {
        return isNullValueBreak;
    }
}
