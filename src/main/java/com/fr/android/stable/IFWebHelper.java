package com.fr.android.stable;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

import java.util.Iterator;
import java.util.Map;

/**
 * Parameters of hyperlinks and script calls, moved between texts, script objects and maps.
 */
public class IFWebHelper {

    /**
     * Puts the parameters of the text into the map. The text is a JSON object ({"a":"1"}) or a
     * query ("a=1&b=2", with or without a leading "?" or "&"). Null or empty text puts nothing.
     */
    public static void putParaStringIntMaps(String paraString, Map<String, String> maps) {
        if (paraString == null || paraString.trim().length() == 0 || maps == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(paraString);
            Iterator<String> keys = jo.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                maps.put(key, jo.optString(key));
            }
        } catch (JSONException e) {
            putQueryIntoMaps(paraString, maps);
        }
    }

    /**
     * A reportlet link, "name.cpt" followed by an optional query after "?" or "&": puts the name
     * under "reportlet" and the query's parameters into the map.
     */
    public static void checkReportletInHypers(String reportlet, Map<String, String> maps) {
        putTemplateIntoMaps("reportlet", reportlet, maps);
    }

    /**
     * A formlet link, "name.frm" followed by an optional query after "?" or "&": puts the name
     * under "formlet" and the query's parameters into the map.
     */
    public static void checkFormletInHypers(String formlet, Map<String, String> maps) {
        putTemplateIntoMaps("formlet", formlet, maps);
    }

    /**
     * Puts the properties of a script object into the map, each value as its script text;
     * undefined and null values are left out. A text is read as putParaStringIntMaps reads it.
     */
    public static void nativeObjectToMaps(Object nativeObject, Map<String, String> maps) {
        if (nativeObject instanceof String) {
            putParaStringIntMaps((String) nativeObject, maps);
            return;
        }
        if (!(nativeObject instanceof Scriptable) || maps == null) {
            return;
        }
        Scriptable scriptable = (Scriptable) nativeObject;
        for (Object id : scriptable.getIds()) {
            Object value = id instanceof Number ? scriptable.get(((Number) id).intValue(), scriptable)
                    : scriptable.get(id.toString(), scriptable);
            if (value == null || value instanceof Undefined || value == Scriptable.NOT_FOUND) {
                continue;
            }
            maps.put(id.toString(), org.mozilla.javascript.Context.toString(value));
        }
    }

    /**
     * The map as a query text, "a=1&b=2", in the map's order; "" for an empty map.
     */
    public static String putMapsToURLString(Map<String, String> maps) {
        StringBuilder sb = new StringBuilder();
        if (maps != null) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return sb.toString();
    }

    private static void putTemplateIntoMaps(String key, String template, Map<String, String> maps) {
        if (template == null || maps == null) {
            return;
        }
        int question = template.indexOf('?');
        int and = template.indexOf('&');
        int index = question < 0 ? and : (and < 0 ? question : Math.min(question, and));
        if (index < 0) {
            maps.put(key, template);
        } else {
            maps.put(key, template.substring(0, index));
            putQueryIntoMaps(template.substring(index + 1), maps);
        }
    }

    private static void putQueryIntoMaps(String query, Map<String, String> maps) {
        String[] pairs = query.split("[&?]");
        for (String pair : pairs) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                maps.put(pair, "");
            } else if (index > 0) {
                maps.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
    }
}
