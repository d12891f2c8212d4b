/*
 * Reads the trend lines of a series from the "trendLineList" array and gives indexed access to
 * them through size and get.
 */
package com.fr.android.chart;

import com.fr.android.chart.base.IFTrendLine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列的趋势线列表, from the JSON array "trendLineList".
 */
public class IFChartAttrTrendLine implements IFDataSeriesCondition {
    private List<IFTrendLine> trendLineList = new ArrayList<IFTrendLine>();

    public IFChartAttrTrendLine() {
    }

    public IFChartAttrTrendLine(JSONObject options) {
        if (options != null) {
            JSONArray list = options.optJSONArray("trendLineList");
            // A missing array or a non-array value leaves the list empty.
            for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
                // An element that is not an object passes null to the IFTrendLine constructor.
                trendLineList.add(new IFTrendLine(list.optJSONObject(i)));
            }
        }
    }

    public int size() {
        return trendLineList.size();
    }

    /**
     * Valid indexes run from 0 to size() - 1; any other index throws IndexOutOfBoundsException.
     */
    public IFTrendLine get(int index) {
        return trendLineList.get(index);
    }
}
