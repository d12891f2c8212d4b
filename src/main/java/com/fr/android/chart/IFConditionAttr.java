/*
 * Parses a named list of series attributes from JSON and keeps at most one attribute per exact
 * class. Each attrType string is looked up in a static registry, and the class is built by
 * reflection through its JSONObject constructor. Unknown types and failed constructions are logged
 * and skipped. Adding an attribute whose class is already present replaces it in place, so lookups
 * by class return the latest one.
 */
package com.fr.android.chart;

import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of series attributes, at most one of each class. The JSON is
 * {"name": ..., "attrList": [{"attrType": "AttrContents", "attr": {...}}, ...]}; attrType names
 * the attribute class (e.g. AttrColor, AttrBackground, AttrAlpha).
 */
public class IFConditionAttr {
    /**
     * Shared by all instances. Every registered class must have a public constructor taking a
     * JSONObject, or createCondition logs the failure and returns null.
     */
    private static Map<String, Class<? extends IFDataSeriesCondition>> attrTypes = new HashMap<String, Class<? extends IFDataSeriesCondition>>();

    static {
        attrTypes.put("AttrAlpha", IFChartAttrAlpha.class);
        attrTypes.put("AttrAxisPosition", IFChartAttrAxisPosition.class);
        attrTypes.put("AttrBackground", IFChartAttrBackground.class);
        attrTypes.put("AttrBorder", IFChartAttrBorder.class);
        attrTypes.put("AttrColor", IFChartAttrColor.class);
        attrTypes.put("AttrContents", IFChartAttrContents.class);
        attrTypes.put("AttrCurveLine", IFChartAttrCurveLine.class);
        attrTypes.put("AttrFillStyle", IFChartAttrFillStyle.class);
        attrTypes.put("AttrLineStyle", IFChartAttrLineStyle.class);
        attrTypes.put("AttrMarkerType", IFChartAttrMarkerType.class);
        attrTypes.put("AttrNullValueBreak", IFChartAttrNullValueBreak.class);
        attrTypes.put("AttrTrendLine", IFChartAttrTrendLine.class);
    }

    protected String name = "";
    protected List<IFDataSeriesCondition> attrList = new ArrayList<IFDataSeriesCondition>();

    public IFConditionAttr() {
    }

    public IFConditionAttr(JSONObject options) {
        if (options == null) {
            return;
        }
        this.name = options.optString("name");
        JSONArray list = options.optJSONArray("attrList");
        // A missing attrList gives a length of 0, so the list stays empty.
        for (int i = 0, len = list == null ? 0 : list.length(); i < len; i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                // When two items share an attrType, only the later one is kept, at the earlier
                // one's position.
                IFDataSeriesCondition condition = createCondition(item.optString("attrType"), item.optJSONObject("attr"));
                if (condition != null) {
                    addDataSeriesCondition(condition);
                }
            }
        }
    }

    /**
     * Builds the attribute of the given type from its JSON; an unknown type gives null.
     */
    public static IFDataSeriesCondition createCondition(String attrType, JSONObject attr) {
        // A null or unregistered attrType finds no class here and is logged.
        Class<? extends IFDataSeriesCondition> attrClass = attrTypes.get(attrType);
        if (attrClass == null) {
            IFLogger.error("Condition attr with type:" + attrType + " is not registered!");
            return null;
        }
        try {
            // A null attr is passed on to the constructor unchanged.
            return attrClass.getConstructor(JSONObject.class).newInstance(attr);
        } catch (Exception e) {
            // Catches any failure, including a missing constructor or one that throws, so a bad
            // item does not stop the parse.
            IFLogger.error(e.getMessage(), e);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds the attribute, replacing one of the same class.
     */
    public void addDataSeriesCondition(IFDataSeriesCondition condition) {
        for (int i = 0; i < attrList.size(); i++) {
            // Classes are compared exactly, so a subclass counts as a different attribute. The
            // condition must not be null.
            if (attrList.get(i).getClass() == condition.getClass()) {
                attrList.set(i, condition);
                return;
            }
        }
        attrList.add(condition);
    }

    public void removeDataSeriesCondition(Class<? extends IFDataSeriesCondition> conditionClass) {
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        for (int i = attrList.size() - 1; i >= 0; i--) {
            if (attrList.get(i).getClass() == conditionClass) {
                attrList.remove(i);
            }
        }
    }

    public int getDataSeriesConditionCount() {
        return attrList.size();
    }

    public IFDataSeriesCondition getDataSeriesCondition(int index) {
        return attrList.get(index);
    }

    /**
     * The attribute of this list with the same class as the given one, or null.
     */
    public IFDataSeriesCondition isContains(IFDataSeriesCondition condition) {
        // Only the argument's class matters; the stored instance is returned, not the argument.
        if (condition == null) {
            return null;
        }
        for (IFDataSeriesCondition attr : attrList) {
            if (attr.getClass() == condition.getClass()) {
                return attr;
            }
        }
        return null;
    }
}
