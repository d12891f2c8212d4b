/*
 * Reads one map area's tooltip rows from JSON into a list of IFMapTitleValue and gives them out by
 * index; a null object or a missing array gives an empty list.
 */
package com.fr.android.chart.plot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图一个区域的各项值(热点提示里一项一行). JSON: {"titleValueList": [见IFMapTitleValue]}
 */
public class IFMapAreaValue {
    private List<IFMapTitleValue> titleValueList = new ArrayList<IFMapTitleValue>();

    public IFMapAreaValue(JSONObject options) {
        JSONArray list = options == null ? null : options.optJSONArray("titleValueList");
        for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
            // Entries that are not objects still add a row, built from null, so the row count
            // equals the array length.
            titleValueList.add(new IFMapTitleValue(list.optJSONObject(i)));
        }
    }

    public int titleValueSize() {
        return titleValueList.size();
    }

    public IFMapTitleValue getTitleValue(int index) {
        // Indexes out of range, negatives included, return null instead of throwing.
        return index >= 0 && index < titleValueList.size() ? titleValueList.get(index) : null;
    }
}
