/*
 * Parses value ranges with colors and legend labels from JSON, then maps a value to the color of
 * the first range that contains it, or else to the default color. The legend reads the ranges by
 * index, in array order, using either the given label or text built from the bounds.
 */
package com.fr.android.chart.plot;

import com.fr.android.stable.IFHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图区域按值着色: 若干值区间各有一种颜色和图例文字, 不在任何区间的值用默认色.
 * JSON: {"defaultColor": "rgb(r,g,b)", "hotAreaList": [{"min", "max", "color", "label"}]};
 * 区间含下界不含上界, 没有的界不限
 */
public class IFMapHotAreaColor {
    /**
     * Kept when options are null or defaultColor is missing or empty.
     */
    private int defaultColor = 0xffc9d6e0;
    private List<HotArea> hotAreaList = new ArrayList<HotArea>();

    public IFMapHotAreaColor(JSONObject options) {
        if (options == null) {
            return;
        }
        String color = options.optString("defaultColor");
        if (color.length() > 0) {
            defaultColor = IFHelper.rgb2Color(color);
        }
        JSONArray list = options.optJSONArray("hotAreaList");
        for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
            JSONObject jo = list.optJSONObject(i);
            // Entries that are not objects are skipped, so indexes count only the valid ranges.
            if (jo != null) {
                hotAreaList.add(new HotArea(jo));
            }
        }
    }

    public int getColorWithValue(double value) {
        // Ranges are tested in list order and the first hit wins, so an overlap resolves to the
        // earlier range; e.g. with [0,10) and [5,20), the value 7 gets the first color. NaN
        // matches nothing and gets the default.
        for (HotArea area : hotAreaList) {
            if (value >= area.min && value < area.max) {
                return area.color;
            }
        }
        return defaultColor;
    }

    public int getHotAreaSize() {
        return hotAreaList.size();
    }

    public int getColorWithIndex(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getHotAreaSize()-1.
        return hotAreaList.get(index).color;
    }

    /**
     * 图例文字, 没有给出时用区间"min-max"
     */
    public String getLegendLabelWithIndex(int index) {
        HotArea area = hotAreaList.get(index);
        if (area.label.length() > 0) {
            return area.label;
        }
        // An open bound leaves its side empty: no min with max 50 gives "-50", and min 2.5 with no
        // max gives "2.5-".
        return (area.min == Double.NEGATIVE_INFINITY ? "" : formatNumber(area.min)) + "-"
                + (area.max == Double.POSITIVE_INFINITY ? "" : formatNumber(area.max));
    }

    private static String formatNumber(double value) {
        // Whole numbers lose the decimal part, so 3.0 prints "3" while 2.5 stays "2.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private static class HotArea {
        private double min;
        private double max;
        private int color;
        private String label;

        HotArea(JSONObject jo) {
            // A missing bound becomes infinite, which leaves the range unbounded on that side in
            // getColorWithValue.
            min = jo.optDouble("min", Double.NEGATIVE_INFINITY);
            max = jo.optDouble("max", Double.POSITIVE_INFINITY);
            color = IFHelper.rgb2Color(jo.optString("color"));
            label = jo.optString("label");
        }
    }
}
