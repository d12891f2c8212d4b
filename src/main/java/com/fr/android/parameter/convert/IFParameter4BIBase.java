/*
 * Holds this widget's value as a JSON object rather than a plain string. initTypeAttr fills
 * widgetValue from the "value" option, setValue and setRealValue replace it by parsing a JSON
 * string, and setValueWithJson and getJsonValue set or return it directly. The string getters
 * return a single space and the typed getter and setter do nothing, so callers read the value only
 * through getJsonValue.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget4MultiEditor;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

//组件参数 基类
public class IFParameter4BIBase extends IFParameter implements IFWidget4MultiEditor {

    /**
     * Null until a JSON value is supplied; a failed parse leaves the previous value in place.
     */
    private JSONObject widgetValue;

    public IFParameter4BIBase(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    /**
     * Replaces the superclass set-up without calling it, so only enable, visible, label and
     * widgetValue are set here.
     */
    protected void initTypeAttr() {
        if (initOptions != null) {
            enable = true;
            visible = true;
            label = initOptions.optString("widgetName");

            //bi里取widgetValue的方式很不规范
            widgetValue = initOptions.optJSONObject("value");
            if (widgetValue == null) {
                // optString yields an empty string when the key is absent, which the emptiness
                // check then skips.
                String widgetString = initOptions.optString("value");
                if (IFStringUtils.isNotEmpty(widgetString)) {
                    try {
                        widgetValue = new JSONObject(widgetString);
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public String getValue() {
        return " ";
    }

    @Override
    public void setValue(String value) {
        setRealValue(value);
    }

    public String getRealValue() {
        return " ";
    }

    /**
     * Null or empty input is ignored; malformed JSON is logged and the old widgetValue is kept.
     */
    public void setRealValue(String realValue) {
        if (IFStringUtils.isNotEmpty(realValue)) {
            try {
                widgetValue = new JSONObject(realValue);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    public int getImageID(Context context) {
        return 0;
    }

    @Override
    public void setValueWithJson(JSONObject values) {
        widgetValue = values;
    }

    @Override
    public JSONObject getJsonValue() {
        return widgetValue;
    }

    public void setValue(String value, int type) {
        //do nothing
    }

    public String getValue(int type) {
        return null;
    }
}
