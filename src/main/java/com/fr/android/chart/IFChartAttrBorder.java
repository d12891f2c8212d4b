/*
 * Reads a series border from JSON: its line style, its color and whether the corners are round.
 * The defaults are no line, color 0 and square corners.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 系列边框属性: border line style and color; "isRoundBorder" rounds the corners.
 */
public class IFChartAttrBorder implements IFDataSeriesCondition {
    private IFLine borderStyle = IFLine.NONE;
    /**
     * 0 stands for no color until the JSON supplies one.
     */
    private int borderColor = 0;
    private boolean isRoundBorder = false;

    public IFChartAttrBorder() {
    }

    public IFChartAttrBorder(JSONObject options) {
        if (options != null) {
            // A missing key passes 0 to IFLine.parse, so that code picks the style.
            this.borderStyle = IFLine.parse(options.optInt("borderStyle"));
            this.borderColor = IFHelper.rgb2Color(options.optString("borderColor"));
            // False when the key is missing.
            this.isRoundBorder = options.optBoolean("isRoundBorder");
        }
    }

    public IFLine getBorderStyle() {
        return borderStyle;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public boolean isRoundBorder() {
        return isRoundBorder;
    }
}
