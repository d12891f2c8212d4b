/*
 * Reorders a layout JSON's "items" array in place so that it follows the widget names listed in
 * "itemsIndex". Matching items are collected in index order and written over the front of the
 * array, and any remaining slots are overwritten with empty objects. An item matches by its own
 * "widgetName" or, for a container, by the "widgetName" of its first child.
 */
package com.fr.android.utils;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据itemsIndex信息重构items顺序
 */
public class IFJSONHelper {

    /**
     * 根据itemsIndex的携带信息排序
     *
     * @param layoutObject
     */
    public static void adjustSeq(JSONObject layoutObject) {
        if (layoutObject != null) {
            JSONArray itemsIndex = layoutObject.optJSONArray("itemsIndex");
            // With one or no index entries, the items are left as they are.
            if (itemsIndex != null && itemsIndex.length() > 1) {
                JSONArray items = layoutObject.optJSONArray("items");
                ArrayList<JSONObject> itemList = getMobileSeq(items, itemsIndex);

                for (int i = 0; i < itemList.size(); i++) {
                    try {
                        items.put(i, itemList.get(i));
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }

                // The array length never changes. With 4 items and 3 matches, slot 3 is
                // overwritten by an empty object.
                if (itemList.size() < items.length()) {
                    for (int i = itemList.size(); i < items.length(); i++) {
                        try {
                            items.put(i, new JSONObject());
                        } catch (JSONException e) {
                            IFLogger.error(e.getMessage());
                        }
                    }
                }
            }
        }
    }


    /**
     * 根据itemIndex重新排列items顺序
     *
     * @param items
     * @param itemsIndex
     * @return
     */
    private static ArrayList<JSONObject> getMobileSeq(JSONArray items, JSONArray itemsIndex) {
        ArrayList<JSONObject> list = new ArrayList<JSONObject>();
        // The outer loop runs over itemsIndex, so the result follows the index order. An item that
        // matches more than one index entry is added more than once.
        for (int i = 0; i < itemsIndex.length(); i++) {
            for (int j = 0; j < items.length(); j++) {
                JSONObject item = items.optJSONObject(j);

                // Entries that are not JSON objects are logged and skipped.
                if (item == null) {
                    IFLogger.error("IFJSONHelper: error in optJSONObject");
                    continue;
                }

                if (IFComparatorUtils.equals(itemsIndex.optString(i), item.optString("widgetName"))) {
                    list.add(item);
                } else {
                    JSONArray subArray = item.optJSONArray("items");
                    if (subArray != null) {
                        // 只比较第一个子控件
                        JSONObject subItem = subArray.optJSONObject(0);
                        if (subItem != null && IFComparatorUtils.equals(itemsIndex.optString(i), subItem.optString("widgetName"))) {
                            list.add(item);
                        }
                    }
                }
            }
        }
        return list;
    }


}
