/*
 * Holds one tooltip row of a map area read from JSON: a title, the value as raw text, and a
 * percentage; a null object leaves empty strings and 0.
 */
package com.fr.android.chart.plot;

import org.json.JSONObject;

/**
 * 地图区域的一项值: 标题、值(原文和数值)和百分比. JSON: "title", "value", "percentValue"
 */
public class IFMapTitleValue {
    private String title = "";
    private String stringValue = "";
    private double percentValue;

    public IFMapTitleValue(JSONObject options) {
        if (options != null) {
            title = options.optString("title");
            stringValue = options.optString("value");
            percentValue = options.optDouble("percentValue", 0);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * 值的数值, 不是数时为0
     */
    public double getValue() {
        try {
            // Parsed again on each call; "12.5" gives 12.5, while an empty or non-numeric text
            // such as "n/a" falls back to 0.
            return Double.parseDouble(stringValue);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getPercentValue() {
        return percentValue;
    }
}
