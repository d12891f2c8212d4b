/*
 * Holds a series' own color, which can come from the constructor, a setter or the "seriesColor"
 * string in JSON.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 系列颜色属性. 0 means no color of its own.
 */
public class IFChartAttrColor implements IFDataSeriesCondition {
    private int seriesColor = 0;

    public IFChartAttrColor() {
    }

    public IFChartAttrColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }

    public IFChartAttrColor(JSONObject options) {
        if (options != null) {
            // A missing key passes an empty string to IFHelper.rgb2Color, and whatever it returns
            // becomes the color.
            this.seriesColor = IFHelper.rgb2Color(options.optString("seriesColor"));
        }
    }

    public int getSeriesColor() {
        return seriesColor;
    }

    public void setSeriesColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }
}
