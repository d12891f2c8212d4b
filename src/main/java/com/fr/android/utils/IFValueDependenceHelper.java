/*
 * Reads the "valueDependence" array from a widget's options and registers each listed source
 * widget against this widget's widgetName through the inherited two-argument addDependence. A
 * leading "$" is dropped from each name, so "$CITY" becomes "CITY".
 */
package com.fr.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFValueDependenceHelper extends IFDependenceHelper {

    @Override
    public void addDependence(JSONObject options) {
        final JSONArray valueDep = options.optJSONArray("valueDependence");
        if (valueDep != null && valueDep.length() > 0) {
            String target = options.optString("widgetName");
            for (int i = 0; i < valueDep.length(); i++) {
                String source = valueDep.optString(i);
                if (source.startsWith("$")) {
                    source = source.substring(1);
                }
                this.addDependence(source, target);
            }
        }
    }

}
