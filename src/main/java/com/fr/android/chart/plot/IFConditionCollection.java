/*
 * Resolves which attribute set applies to a series or data point. Attribute sets sit in
 * conditionAttrList with their conditions at the same index in conditionList. Both the constructor
 * and add append to the two lists together so the indexes stay aligned. findAttr scans in
 * insertion order, returns the first attr whose condition matches, and otherwise returns
 * defaultAttr. getCondition then resolves one kind of condition: first the matched attr, then the
 * default, then the template passed in. Finally it fills an unset color or background from the
 * palette.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFColorBackground;
import com.fr.android.chart.IFChartAttrBackground;
import com.fr.android.chart.IFChartAttrColor;
import com.fr.android.chart.IFChartAttrAlpha;
import com.fr.android.chart.IFChartAttrLineStyle;
import com.fr.android.chart.IFConditionAttr;
import com.fr.android.chart.IFDataSeriesCondition;
import com.fr.android.chart.IFLineStyleInfo;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列的条件属性: 一个默认属性列表, 加上若干按条件起作用的属性列表.
 * JSON: {"defaultAttr": {...}, "conditionAttrList": [{..., "condition": {"seriesIndex": [0, 2],
 * "seriesName": ["A"]}}]}; 一个条件属性对序号或名字列在其中的系列(及其数据点)起作用, 前面的优先,
 * 都不起作用时用默认属性. 带"renderer"的属性列表是自定义图的IFCustomAttr.
 */
public class IFConditionCollection {
    private IFConditionAttr defaultAttr = new IFConditionAttr();
    /**
     * Parallel list: entry i is the condition for the attr at index i. A null entry never matches.
     */
    private List<IFConditionAttr> conditionAttrList = new ArrayList<IFConditionAttr>();
    private List<JSONObject> conditionList = new ArrayList<JSONObject>();

    public IFConditionCollection() {
    }

    public IFConditionCollection(JSONObject options) {
        if (options == null) {
            return;
        }
        JSONObject defaultJo = options.optJSONObject("defaultAttr");
        if (defaultJo != null) {
            // Without "defaultAttr" the default stays an empty IFConditionAttr.
            defaultAttr = createConditionAttr(defaultJo);
        }
        JSONArray list = options.optJSONArray("conditionAttrList");
        for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
            JSONObject item = list.optJSONObject(i);
            // Non-object entries are skipped in both lists, keeping them aligned. An item with no
            // "condition" gets a null condition and is never picked by a lookup, only by
            // getConditionAttr.
            if (item != null) {
                conditionAttrList.add(createConditionAttr(item));
                conditionList.add(item.optJSONObject("condition"));
            }
        }
    }

    private static IFConditionAttr createConditionAttr(JSONObject jo) {
        // The key's mere presence, with any value, selects IFCustomAttr.
        return jo.has("renderer") ? new IFCustomAttr(jo) : new IFConditionAttr(jo);
    }

    /**
     * 条件是否对给定序号和名字的系列起作用
     */
    static boolean matches(JSONObject condition, int seriesIndex, String seriesName) {
        if (condition == null) {
            return false;
        }
        // Indexes are checked before names. A non-numeric index entry reads as -1. Example:
        // {"seriesIndex":[0,2]} matches series 2, and {"seriesName":["A"]} matches a series named
        // exactly "A". A null series name matches no name.
        JSONArray indexes = condition.optJSONArray("seriesIndex");
        for (int i = 0, len = indexes == null ? 0 : indexes.length(); i < len; i++) {
            if (indexes.optInt(i, -1) == seriesIndex) {
                return true;
            }
        }
        JSONArray names = condition.optJSONArray("seriesName");
        for (int i = 0, len = names == null ? 0 : names.length(); i < len; i++) {
            if (seriesName != null && seriesName.equals(names.optString(i))) {
                return true;
            }
        }
        return false;
    }

    public IFConditionAttr getDefaultAttr() {
        return defaultAttr;
    }

    public void setDefaultAttr(IFConditionAttr defaultAttr) {
        this.defaultAttr = defaultAttr;
    }

    /**
     * 加一个条件属性; 自定义属性带着自己的条件
     */
    public void add(IFConditionAttr attr) {
        conditionAttrList.add(attr);
        // A plain IFConditionAttr gets a null condition, so findAttr never selects it.
        conditionList.add(attr instanceof IFCustomAttr ? ((IFCustomAttr) attr).getCondition() : null);
    }

    public int getConditionAttrSize() {
        return conditionAttrList.size();
    }

    public IFConditionAttr getConditionAttr(int index) {
        return conditionAttrList.get(index);
    }

    private IFConditionAttr findAttr(int seriesIndex, String seriesName) {
        // The first matching entry wins, so earlier attrs take priority over later ones when
        // conditions overlap.
        for (int i = 0; i < conditionAttrList.size(); i++) {
            if (matches(conditionList.get(i), seriesIndex, seriesName)) {
                return conditionAttrList.get(i);
            }
        }
        return defaultAttr;
    }

    /**
     * 对系列起作用的属性列表, 没有条件起作用时是默认属性
     */
    public IFConditionAttr getAttr(IFDataSeries series) {
        return series == null ? defaultAttr : findAttr(series.getSeriesIndex(), series.getSeriesName());
    }

    public IFConditionAttr getAttr(IFDataPoint dataPoint) {
        return dataPoint == null ? defaultAttr : findAttr(dataPoint.getSeriesIndex(), dataPoint.getSeriesName());
    }

    /**
     * 系列中没有条件起作用的那些的序号
     */
    public Integer[] getUnUsedSeriesIndex(List<IFDataSeries> seriesArray) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0, len = seriesArray == null ? 0 : seriesArray.size(); i < len; i++) {
            IFDataSeries series = seriesArray.get(i);
            // Compares by identity with defaultAttr. The result holds positions in seriesArray,
            // not seriesIndex values. Example: three series where only the second matches gives
            // [0, 2].
            if (findAttr(series.getSeriesIndex(), series.getSeriesName()) == defaultAttr) {
                result.add(i);
            }
        }
        return result.toArray(new Integer[result.size()]);
    }

    /**
     * target是系列、数据点或以JSON给出的数据点(GIS地图, 按其seriesIndex和seriesName找); 为null时只看默认属性
     */
    public IFDataSeriesCondition getDataSeriesCondition(IFDataSeriesCondition condition, Object target, int[] colors) {
        // Checked in this order. For a series or point, the palette index is the series index.
        if (target instanceof IFDataSeries) {
            IFDataSeries series = (IFDataSeries) target;
            return getCondition(condition, getAttr(series), colors, series.getSeriesIndex());
        } else if (target instanceof IFDataPoint) {
            IFDataPoint dataPoint = (IFDataPoint) target;
            return getCondition(condition, getAttr(dataPoint), colors, dataPoint.getSeriesIndex());
        } else if (target instanceof JSONObject) {
            JSONObject dataPoint = (JSONObject) target;
            // A JSON point missing these keys is treated as series 0 with an empty name.
            int seriesIndex = dataPoint.optInt("seriesIndex");
            return getCondition(condition, findAttr(seriesIndex, dataPoint.optString("seriesName")), colors, seriesIndex);
        }
        // Any other target, null included, uses the default attr and palette color 0.
        return getCondition(condition, defaultAttr, colors, 0);
    }

    /**
     * 只有一个系列时按分类着色
     */
    public IFDataSeriesCondition getConditionAttrForSingleSeries(IFDataSeriesCondition condition, IFDataPoint dataPoint, int[] colors) {
        if (dataPoint == null) {
            return getCondition(condition, defaultAttr, colors, 0);
        }
        // The palette is indexed by category, not series, so each category gets its own color.
        return getCondition(condition, getAttr(dataPoint), colors, dataPoint.getCategoryIndex());
    }

    /**
     * 先在起作用的属性列表里找, 再找默认属性, 都没有时用传入的那个; 颜色和背景没有设置时取colors中第
     * colorIndex个颜色
     */
    private IFDataSeriesCondition getCondition(IFDataSeriesCondition condition, IFConditionAttr attr, int[] colors, int colorIndex) {
        // A null from the matched attr falls back to the default attr. If that is also null, the
        // caller's template is returned unchanged.
        IFDataSeriesCondition result = attr == null ? null : attr.isContains(condition);
        if (result == null && attr != defaultAttr && defaultAttr != null) {
            result = defaultAttr.isContains(condition);
        }
        if (result == null) {
            result = condition;
        }
        // With no palette or a negative index, the resolved condition is returned as is.
        if (colors == null || colors.length == 0 || colorIndex < 0) {
            return result;
        }
        // The index wraps. Example: 5 colors and index 7 give colors[2].
        int color = colors[colorIndex % colors.length];
        // A series color of 0 is treated as unset, so an explicit 0 is replaced too. A new object
        // is returned rather than modifying the resolved one.
        if (result instanceof IFChartAttrColor && ((IFChartAttrColor) result).getSeriesColor() == 0) {
            return new IFChartAttrColor(color);
        }
        if (result instanceof IFChartAttrBackground && ((IFChartAttrBackground) result).getSeriesBackground() == null) {
            return new IFChartAttrBackground(IFColorBackground.getInstance(color));
        }
        return result;
    }

    /**
     * 线的颜色、线型和透明度取自对系列起作用的属性
     */
    public void dealLineStyleInfo(IFLineStyleInfo info, IFDataSeries series, int[] colors) {
        if (info == null) {
            return;
        }
        // Only the line color draws on the palette. Style and alpha pass null colors, so they are
        // never filled from it.
        info.setAttrLineColor((IFChartAttrColor) getDataSeriesCondition(new IFChartAttrColor(), series, colors));
        info.setAttrLineStyle((IFChartAttrLineStyle) getDataSeriesCondition(new IFChartAttrLineStyle(), series, null));
        info.setSeriesAttrAlpha((IFChartAttrAlpha) getDataSeriesCondition(new IFChartAttrAlpha(), series, null));
    }
}
