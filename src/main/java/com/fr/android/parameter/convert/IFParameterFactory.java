/*
 * Builds the parameter widget for a JSON description by looking up its "type" in a static map and
 * calling that class's six-argument constructor by reflection. Types without an entry get a plain
 * IFParameter, and the same keys are registered in IFParameterConverterFactory.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 参数面板参数工厂类
 */
public class IFParameterFactory {
    /**
     * Each class here needs a public constructor taking (Context, org.mozilla.javascript.Context,
     * Scriptable, String, JSONObject, String), because getConstructor finds only public ones;
     * otherwise creation fails and null is returned.
     */
    private static Map<String, Class<? extends IFParameter>> map = new HashMap<String, Class<? extends IFParameter>>();
    static {
        map.put("text", IFParameterText.class);
        map.put("textarea", IFParameterTextArea.class);
        map.put("button", IFParameterButton.class);
        map.put("freebutton", IFParameterButton.class);
        map.put("password", IFParameterPassWord.class);
        map.put("number", IFParameterNumber.class);
        map.put("combo", IFParameterCombo.class);
        map.put("combocheckbox", IFParameterTagComboCheckBox.class);
        map.put("tagcombocheckbox", IFParameterTagComboCheckBox.class);
        map.put("treeComboBox", IFParameterTreeComboBox.class);
        map.put("treecombobox", IFParameterTreeComboBox.class);
        map.put("tree", IFParameterTreeComboBox.class);
        map.put("radiogroup", IFParameterRadioGroup.class);
        map.put("checkboxgroup", IFParameterCheckBoxGroup.class);
        map.put("checkbox", IFParameterCheckBox.class);
        map.put("datetime", IFParameterDateTime.class);
        map.put("scan", IFParameterScan.class);
        // 从组件参数
        map.put("32", IFParameterTextBI.class);
        map.put("16", IFParameterDate4BI.class);
        map.put("50", IFParameterDate4BI.class);
        map.put("51", IFParameterDate4BI.class);
        map.put("48", IFParameterDate4BI.class);
        map.put("52", IFParameterDate4BI.class);
        map.put("33", IFParameterNumberRange4BI.class);
        map.put("34", IFParameterTreeComboBox4BI.class);
    }

    // 根据json中的参数组装不同的控件
    public static IFParameter createParameter(Context context, org.mozilla.javascript.Context _cx,
                                              final Scriptable scope, final String widgetName, final JSONObject jsonObject,String SessionID) {
        // Null input or a missing "type" key gives null, while an unrecognised type still yields a
        // base IFParameter.
        if (jsonObject != null && jsonObject.has("type")) {
            String type = jsonObject.optString("type");
            Class<? extends IFParameter> clazz = map.get(type);
            if(clazz != null){
                try {
                    Constructor<? extends IFParameter> c = clazz.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, String.class, JSONObject.class,String.class);
                    return  c.newInstance(context, _cx, scope, widgetName, jsonObject,SessionID);
                } catch (Exception e) {
                    IFLogger.error(e.getMessage(), e);
                }
            }
            else
                return new IFParameter(context,_cx,scope,widgetName,jsonObject,SessionID);

        }
        return null;
    }
}
