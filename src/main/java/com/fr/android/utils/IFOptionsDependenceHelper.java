/*
 * Turns a widget's options JSON into option-dependence links and, when a source widget's value
 * changes, asks the server for new option data and records that value on each dependent parameter.
 * addDependence reads the widget's "dependence" array and registers each source name against the
 * widget through the inherited two-argument addDependence. doOptionsDep later looks those links up
 * with checkDependence and getDependence. The server reply is handled asynchronously in a callback
 * that writes into the passed IFParameter objects and flags them for refresh.
 */
package com.fr.android.utils;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFOptionsDependenceHelper extends IFDependenceHelper {

    @Override
    public void addDependence(JSONObject options) {
        final JSONArray valueDep = options.optJSONArray("dependence");
        if (valueDep != null && valueDep.length() > 0) {
            String target = options.optString("widgetName");
            for (int i = 0; i < valueDep.length(); i++) {
                String source = valueDep.optString(i);
                // A leading "$" is dropped so the link is stored under the bare widget name, for
                // example "$AREA" is registered as "AREA". Case is kept as given.
                if (source.startsWith("$")) {
                    source = source.substring(1);
                }
                this.addDependence(source, target);
            }
        }

    }

    /**
     * 改变触发组件的value，然后通过ajax去请求一批组件的getsource数据，需要改变设置了选项依赖的组件对应的Depend的值
     *
     * @param source 触发组件的widgetName，最终要找的是设置了source依赖的组件
     * @param value  触发组件的value值 需要刷新
     */
    public void doOptionsDep(final String source, final String value, final List<IFParameter> parameterList) {
        // Nothing is sent when no widget depends on source.
        if (checkDependence(source)) {
            // The dependants are sent as one bracketed list, for example dependants B and C give
            // the request value "[B,C]".
            final String values = "[" + IFStringUtils.join(",", getDependence(source)) + "]";
            Map<String, String> mapParas = new HashMap<String, String>();
            mapParas.put("sessionID", IFContextManager.getCurrentSessionid());
            mapParas.put("__widgetname__", values);
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_form", "form_getsource", mapParas,
                    new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (data != null) {
                        Iterator iterator = data.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            for (IFParameter tmpParameter : parameterList) {
                                // Each key in the reply is a widget name, matched to the parameter
                                // list ignoring case.
                                if (IFComparatorUtils.equals(tmpParameter.getWidgetName().toLowerCase(), key.toLowerCase())) {
                                    JSONObject depend = tmpParameter.getOptionsDependenceValue();
                                    // The dependence object is created on first use and attached
                                    // to the parameter, so later calls add to the same object.
                                    if (depend == null) {
                                        depend = new JSONObject();
                                        tmpParameter.setOptionsDependenceValue(depend);
                                    }
                                    int size = 0;
                                    JSONArray optionsDependenceArray = tmpParameter.getOptionsDependenceArray();
                                    if (optionsDependenceArray != null) {
                                        size = optionsDependenceArray.length();
                                    }
                                    for (int i = 0; i < size; i++) {
                                        try {
                                            String opValue = optionsDependenceArray.optString(i);
                                            String strippedValue = opValue.startsWith("$") ? opValue.substring(1, opValue.length()) : opValue;
                                            // The entry is stripped of "$" and upper-cased before
                                            // comparing, but source is compared as passed, so a
                                            // match needs source in upper case. For example, entry
                                            // "$area" with source "AREA" matches and stores value
                                            // under the key "$AREA", keeping the "$".
                                            if (IFComparatorUtils.equals(strippedValue.toUpperCase(), source)) {
                                                depend.put(opValue.toUpperCase(), value);
                                            }
                                        } catch (JSONException e) {
                                            //shouldn't be here
                                        }
                                    }
                                    // Every parameter named in the reply is marked for refresh,
                                    // even if none of its dependence entries matched source.
                                    tmpParameter.setNeedRefresh(true);
                                }
                            }
                        }

                    }

                }

                @Override
                public void loadFail() {
                    // On failure only a log line is written, and no parameter is changed or
                    // flagged.
                    IFLogger.error("error in get form_getsource");
                }
            });
        }
    }
}
