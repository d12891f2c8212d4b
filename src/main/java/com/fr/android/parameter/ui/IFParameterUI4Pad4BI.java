/*
 * Builds the pad parameter panel's labels from the "popConfig.control" array of the options. Each
 * entry whose type the editor factory supports, has no editor for, or accepts as a compatible
 * child element gets one pad label, which is registered in labelList and placed in
 * scrollContainer. For each label, initLabel reduces the entry to a small widget description,
 * creates a parameter from it, and records that parameter in both parameterList and widgets. It
 * then wires the label's value, icon, click handling and enabled state from the parameter.
 */
package com.fr.android.parameter.ui;

import android.content.Context;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterFactory;
import com.fr.android.parameter.ui.uitools.IFParaLabel4Pad;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterUI4Pad4BI extends IFParameterUI4Pad {

    public IFParameterUI4Pad4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject options, String templateID, IFReportShowType showType, String sessionID) {
        super(context, jsCx, parentScope, options, templateID, showType, sessionID);
    }

    @Override
    protected void initWidgetLabel(JSONObject object) {
        JSONObject popConfig = object.optJSONObject("popConfig");
        // If there is no popConfig or no "control" key, no labels are created at all.
        if (popConfig != null && popConfig.has("control")) {
            JSONArray paraWidgetList = popConfig.optJSONArray("control");
            for (int i = 0; i < paraWidgetList.length(); i++) {
                JSONObject tempJSON = paraWidgetList.optJSONObject(i);
                // Array elements that are not JSON objects are skipped instead of failing the
                // loop.
                if (tempJSON != null) {
                    String type2Check = tempJSON.optString("type");
                    // An entry whose type passes none of the three factory checks is dropped
                    // entirely, so it gets neither a label nor a parameter.
                    if (IFParaWidgetEditorFactory.checkSupport(type2Check)
                            || IFParaWidgetEditorFactory.hasNoEditor(type2Check)
                            || IFParaWidgetEditorFactory.compatChildElement(type2Check)) {
                        IFParaLabel4Pad label4Pad = new IFParaLabel4Pad(getContext());
                        initLabel(label4Pad, tempJSON);
                        labelList.add(label4Pad);
                        scrollContainer.addView(label4Pad);
                    }
                }
            }
        }
    }

    @Override
    protected void initLabel(IFParaLabel4Pad label4Pad, JSONObject options) {
        JSONObject widgetOptions = getWidgetOptions(options);
        if (widgetOptions != null) {
            String type = widgetOptions.optString("type");
            // The label text comes from the raw entry's "label", while the parameter itself is
            // built only from the reduced description.
            IFParameter parameter = IFParameterFactory.createParameter(getContext(), jsCx, scope, options.optString("label"), widgetOptions, sessionID);
            parameterList.add(parameter);
            widgets.add(parameter);
            label4Pad.setParameter(parameter);
            label4Pad.setValue(parameter.getValue4Label());
            label4Pad.setIcon(parameter.getImageID(context));
            initLabelClickEvent(label4Pad, parameter, widgetOptions, type);
            // A disabled parameter still gets its click handler, but the label is made
            // non-clickable and disabled so taps cannot reach it.
            if (!parameter.isEnable()) {
                label4Pad.setClickable(false);
                label4Pad.setEnabled(false);
            }
        }
    }

    /**
     * Copies only "type", "value" and "config", storing "config" under "field". Because optString
     * turns a missing key into an empty string, every non-null input yields all three keys, so
     * initLabel only skips an entry when options itself is null.
     */
    private JSONObject getWidgetOptions(JSONObject options) {
        JSONObject widgetOptions = new JSONObject();
        if (options == null) {
            return null;
        } else {
            try {
                widgetOptions.put("type", options.optString("type"));
                widgetOptions.put("value", options.optString("value"));
                widgetOptions.put("field", options.optString("config"));
            } catch (JSONException e) {
                // On failure the error is logged and the partly filled object is still returned.
                IFLogger.error(e.getMessage());
            }
            return widgetOptions;
        }
    }
}
