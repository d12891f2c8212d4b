/*
 * Null options give an empty type and a plain IFDataSeries built from null. Both names must match
 * exactly, including case.
 */
package com.fr.android.chart.plot;

import org.json.JSONObject;

/**
 * 按"dataSeriesType"造系列: DataSeries4Area(前面可带IF)是面积图的系列, 其余是普通系列
 */
public class IFChartDataSeriesFactory {

    public static IFDataSeries createDataSeries(JSONObject options) {
        String type = options == null ? "" : options.optString("dataSeriesType");
        if ("DataSeries4Area".equals(type) || "IFDataSeries4Area".equals(type)) {
            return new IFDataSeries4Area(options);
        }
        return new IFDataSeries(options);
    }
}
