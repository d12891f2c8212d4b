/*
 * Describes one colored band of a meter, built either from a name and bounds or from JSON; the
 * bounds stay as Number and may be null, and the Result getters turn them into doubles, with 0 for
 * null.
 */
package com.fr.android.chart.plot;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 仪表盘上的一个分区: 名字、起止值和颜色
 */
public class IFMeterInterval {
    private String name;
    private Number beginValue;
    private Number endValue;
    private int backgroundColor;

    /**
     * Leaves backgroundColor at 0 until setBackgroundColor is called.
     */
    public IFMeterInterval(String name, Number beginValue, Number endValue) {
        this.name = name;
        this.beginValue = beginValue;
        this.endValue = endValue;
    }

    /**
     * JSON: "name", "beginValue", "endValue", "backgroundColor"("rgb(r,g,b)"); 没有的起止值为null
     */
    public IFMeterInterval(JSONObject options) {
        this.name = options.optString("name");
        // The key must be present, not JSON null and not empty to make a BigDecimal; text that is
        // not a number makes the BigDecimal constructor throw NumberFormatException.
        this.beginValue = !options.isNull("beginValue") && options.optString("beginValue").length() > 0 ? new BigDecimal(options.optString("beginValue")) : null;
        this.endValue = !options.isNull("endValue") && options.optString("endValue").length() > 0 ? new BigDecimal(options.optString("endValue")) : null;
        this.backgroundColor = IFHelper.rgb2Color(options.optString("backgroundColor"));
    }

    public Number getBeginValue() {
        return beginValue;
    }

    public Number getEndValue() {
        return endValue;
    }

    public double getStartValueResult() {
        // A missing bound reads as 0, so an interval with neither bound spans 0 to 0.
        return beginValue == null ? 0 : beginValue.doubleValue();
    }

    public double getEndValueResult() {
        return endValue == null ? 0 : endValue.doubleValue();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
