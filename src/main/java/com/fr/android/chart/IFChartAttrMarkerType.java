/*
 * Holds the name of a series' data point marker, which can come from the constructor or from
 * "markerType" in JSON.
 */
package com.fr.android.chart;

import org.json.JSONObject;

/**
 * 数据点标记类型, by name (e.g. "NullMarker" for no marker).
 */
public class IFChartAttrMarkerType implements IFDataSeriesCondition {
    private String markerType = "";

    public IFChartAttrMarkerType() {
    }

    public IFChartAttrMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public IFChartAttrMarkerType(JSONObject options) {
        if (options != null) {
            // A missing key gives an empty string, not null.
            this.markerType = options.optString("markerType");
        }
    }

    public String getMarkerType() {
        return markerType;
    }
}
