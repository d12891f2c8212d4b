/*
 * Holds the axis, left or right, that a series is plotted against, read from "axisPosition".
 * Without options it stays on the left axis.
 */
package com.fr.android.chart;

import com.fr.android.chart.base.IFChartAxisPosition;

import org.json.JSONObject;

/**
 * 系列所在的坐标轴(左轴或右轴)
 */
public class IFChartAttrAxisPosition implements IFDataSeriesCondition {
    private IFChartAxisPosition axisPosition = IFChartAxisPosition.AXIS_LEFT;

    public IFChartAttrAxisPosition() {
    }

    public IFChartAttrAxisPosition(JSONObject options) {
        if (options != null) {
            // A missing key gives an empty string, and IFChartAxisPosition.parse decides which
            // position that maps to.
            this.axisPosition = IFChartAxisPosition.parse(options.optString("axisPosition"));
        }
    }

    public IFChartAxisPosition getAxisPosition() {
        return axisPosition;
    }
}
