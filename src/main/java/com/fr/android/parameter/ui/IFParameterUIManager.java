/*
 * Pairs a widget list with a list of lower-cased names by index, and maps each widget's
 * lower-cased name to the names it depends on. generateLinkage takes the name of a changed widget
 * and gathers into linkedWidget every widget whose dependence list contains that name.
 * addWidgetName must be called in the same order as the widgets appear in widgetList, or index and
 * name lookups will pair the wrong entries.
 */
package com.fr.android.parameter.ui;

import com.fr.android.base.IFBaseWidget;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParameterUIManager {

    private List<IFBaseWidget> widgetList;
    private List<IFBaseWidget> linkedWidget;
    private List<String> widgetNameList;
    /**
     * Keys are lower-cased widget names. Values are dependency names with any leading "$" removed
     * and their case kept.
     */
    private HashMap<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();

    public IFParameterUIManager(List<IFBaseWidget> widgets) {
        widgetList = widgets;
        widgetNameList = new ArrayList<String>();
        linkedWidget = new ArrayList<IFBaseWidget>();
        depMap.clear();
    }

    public void addWidgetName(String widgetName) {
        widgetNameList.add(widgetName.toLowerCase());
    }

    public void addDependence(JSONObject options) {
        String widgetName = options.optString("widgetName");
        JSONArray depArray = options.optJSONArray("dependence");
        // A missing or empty "dependence" array leaves the map untouched, so any earlier entry for
        // that widget stays. A non-empty array replaces it.
        int size = depArray == null ? 0 : depArray.length();
        if (size > 0) {
            ArrayList<String> depList = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                String dep = depArray.optString(i);
                if (IFStringUtils.isNotEmpty(dep)) {
                    // For example, ["$city", "", "area"] is stored as [city, area].
                    if (dep.startsWith("$")) {
                        dep = dep.substring(1);
                    }
                    depList.add(dep);
                }
            }
            depMap.put(widgetName.toLowerCase(), depList);
        }
    }

    public IFBaseWidget getWidget(int index) {
        return widgetList.get(index);
    }


    public String getWidgetName(int index) {
        return widgetNameList.get(index);
    }

    public IFBaseWidget getWidget(String name) {
        for (int i = 0; i < widgetList.size(); i++) {
            // The comparison ignores case, and the first match wins. The loop runs over
            // widgetList's size, so the name list must be at least as long.
            if (IFUIHelper.equalsNoCap(widgetNameList.get(i), name)) {
                return widgetList.get(i);
            }
        }
        return null;
    }

    public List<IFBaseWidget> getLinkedWidget() {
        return linkedWidget;
    }

    public boolean generateLinkage(int index) {
        // An out-of-range index returns false without clearing linkedWidget, so the previous
        // result is left in place.
        if (index >= 0 && index < widgetNameList.size()) {
            String name = widgetNameList.get(index);
            return generateLinkage(name);
        }
        return false;
    }

    public boolean generateLinkage(String name) {
        linkedWidget.clear();
        boolean hasDep = false;
        for (String key : depMap.keySet()) {
            List<String> depList = depMap.get(key.toLowerCase());
            if (IFUIHelper.listContains(depList, name)) {
                // getWidget returns null when a key has no registered name, and that null is still
                // added.
                linkedWidget.add(getWidget(key));
                hasDep = true;
            }
        }
        return hasDep;
    }


    public void setWidgetList(List<IFBaseWidget> widgets) {
        widgetList = widgets;
    }

}
