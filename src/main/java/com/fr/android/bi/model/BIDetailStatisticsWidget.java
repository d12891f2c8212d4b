/*
 * Holds the settings of a detail-table widget, read from and written back to JSON, and answers the
 * widget-linking and element queries the statistics-widget base type declares. parseJSON fills the
 * inherited fields (name, view type, view dimensions, detail dimensions, parent links, drill
 * values, bounds) and sets initialized. toJSONObject writes those same fields back, plus the
 * client page. The other methods read the detail dimensions or the parent links that parseJSON
 * stored.
 */
package com.fr.android.bi.model;

import android.graphics.Rect;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BIDetailStatisticsWidget extends BIStatisticsWidget {

    /**
     * Raw "target_element" value, kept as whatever JSON type it arrived as and written back
     * unchanged by toJSONObject.
     */
    public Object targetElement;


    public BIDetailStatisticsWidget() {
        super();
    }

    @Override
    public void parseJSON(JSONObject wjo) {
        this.name = wjo.optString("name");
        JSONObject viewJO = wjo.optJSONObject("view");
        type = viewJO.optInt("type");
        mobileType = FineBIDefines.MOBILE_TYPE_DETAIL;
        xDimensionsView = viewJO.optJSONArray("dimensions");
        // "parent_widget" may be a single widget name or an array of link objects, and both end up
        // as an array of objects keyed by "widget_name". A value of any other type leaves
        // bindInfoArray as it was.
        Object bindInfo = wjo.opt("parent_widget");
        if (bindInfo instanceof String) {
            bindInfoArray = new JSONArray();
            JSONObject bindInfoJO = new JSONObject();
            try {
                bindInfoJO.put("widget_name", (String) bindInfo);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            bindInfoArray.put(bindInfoJO);
        } else if (bindInfo instanceof JSONArray) {
            bindInfoArray = (JSONArray) bindInfo;
        }
        targetElement = wjo.opt("target_element");
        dimensions = wjo.optJSONArray("details");
        // An empty array stands in for missing view dimensions, so getSelectedElements and
        // toJSONObject always have an array to use.
        if (xDimensionsView == null) {
            xDimensionsView = new JSONArray();
        }
        Object drillTarget = wjo.opt("drill_target");
        if (drillTarget instanceof JSONArray) {
            drillValueArray = (JSONArray) drillTarget;
        }
        JSONObject boundObject = wjo.optJSONObject("bounds");
        // The JSON width and height go into the Rect's right and bottom slots, so {x:10, y:20,
        // w:300, h:200} gives right 300 and bottom 200, not 310 and 220.
        widgetBounds = new Rect(
                boundObject.optInt("x"),
                boundObject.optInt("y"),
                boundObject.optInt("w"),
                boundObject.optInt("h"));
        initialized = true;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject wjo = new JSONObject();
        JSONObject boundsJO = new JSONObject();
        try {
            // Reads right and bottom back as w and h, matching how parseJSON stored them, so the
            // bounds keep their values through a round trip.
            boundsJO.put("x", widgetBounds.left);
            boundsJO.put("y", widgetBounds.top);
            boundsJO.put("w", widgetBounds.right);
            boundsJO.put("h", widgetBounds.bottom);
            wjo.put("bounds", boundsJO);
            wjo.put("name", name);
            if (bindInfoArray != null) {
                wjo.put("parent_widget", bindInfoArray);
            }
            if (drillValueArray != null) {
                wjo.put("drill_target", drillValueArray);
            }
            wjo.put("page", client.page);
            JSONObject viewJO = new JSONObject();
            viewJO.put("type", type);
            viewJO.put("dimensions", xDimensionsView);
            wjo.put("view", viewJO);
            if (targetElement != null) {
                wjo.put("target_element", targetElement);
            }
            wjo.put("details", dimensions);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return wjo;
    }

    @Override
    public List<BIStatisticsWidget> linkSubWidgetsByName(String widgetName, JSONArray values) {
        return new ArrayList<BIStatisticsWidget>();
    }

    @Override
    public JSONArray getAllElements(int requestType, String paramName) {
        JSONArray elementsArray = new JSONArray();
        for (int i = 0; i < dimensions.length(); i++) {
            elementsArray.put(dimensions.optJSONObject(i).optString("name"));
        }
        return elementsArray;
    }

    @Override
    public JSONArray getSelectedElements(int requestType) {
        return xDimensionsView;
    }

    @Override
    public boolean matchedWidgetLink(String widgetName, String targetWidgetName) {
        boolean matched = false;
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                String name = bindInfoArray.optJSONObject(i).optString("widget_name");
                if (IFComparatorUtils.equals(widgetName, name)) {
                    matched = true;
                    break;
                }
            }
        }
        return matched;
    }

    @Override
    public JSONArray getStatisticsElements() {
        JSONArray statisticsElements = new JSONArray();
        for (int i = 0; i < dimensions.length(); i++) {
            JSONObject statisticsElement = dimensions.optJSONObject(i).optJSONObject("statistics_element");
            if (statisticsElement != null) {
                statisticsElements.put(statisticsElement);
            }
        }
        return statisticsElements;
    }
}
