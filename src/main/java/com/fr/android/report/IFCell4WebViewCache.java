/*
 * Pairs a cell's rectangle with its JSON options in one mutable holder. Both references are stored
 * as given and can be swapped through the setters.
 */
package com.fr.android.report;

import android.graphics.Rect;

import org.json.JSONObject;

/**
 * 描述 WEB单元格的生成带cache
 * 目前只缓存了坐标和json串
 */
public class IFCell4WebViewCache {

    private JSONObject cellJson;

    private Rect cellRect;

    public IFCell4WebViewCache(Rect cellRect, JSONObject cellJson) {
        this.cellJson = cellJson;
        this.cellRect = cellRect;
    }

    public Rect getCellRect() {
        return cellRect;
    }

    public void setCellRect(Rect cellRect) {
        this.cellRect = cellRect;
    }

    public JSONObject getCellJson() {
        return cellJson;
    }

    public void setCellJson(JSONObject cellJson) {
        this.cellJson = cellJson;
    }
}
