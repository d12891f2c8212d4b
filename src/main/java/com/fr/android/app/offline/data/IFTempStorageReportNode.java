package com.fr.android.app.offline.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The temporarily stored entries of one report: its "entryid", its "reportlet" and the list of
 * stored fill-ins in "data".
 */
public class IFTempStorageReportNode {
    private final JSONObject data;

    /**
     * A null object reads as a report without name and entries.
     */
    public IFTempStorageReportNode(JSONObject data) {
        this.data = data == null ? new JSONObject() : data;
    }

    public String getReportletName() {
        return data.optString("reportlet");
    }

    /**
     * Drops the stored fill-in at index oid of "data"; an index outside the list changes nothing.
     */
    public void removeAt(int oid) {
        JSONArray entries = data.optJSONArray("data");
        if (entries != null && oid >= 0 && oid < entries.length()) {
            entries.remove(oid);
        }
    }

    public JSONObject getData() {
        return data;
    }
}
