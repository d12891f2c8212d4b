/*
 * Maps the "type" string of a widget's options to the editor class that renders it, and answers
 * questions about types through static lookups. All the tables are filled once in the static
 * initializer and are only read afterwards. createParaWidgetEditor finds the class for a type and
 * builds an instance through its six-argument constructor. Every other method is a membership test
 * on one of the tables.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaWidgetEditorFactory {
    /**
     * Keys are case-sensitive, which is why both "treeComboBox" and "treecombobox" are registered;
     * several keys share one class.
     */
    private static Map<String, Class<? extends IFParaBaseEditor>> maps = new HashMap<String, Class<? extends IFParaBaseEditor>>();
    private static List<String> hasReturnArrayAttrList = new ArrayList<String>();
    private static List<String> returnArrayList = new ArrayList<String>();
    private static List<String> hasNoEditor = new ArrayList<String>();
    private static List<String> compatList = new ArrayList<String>();
    private static List<String> needCacheData = new ArrayList<String>();
    private static List<String> treeTypeDataWidgets = new ArrayList<String>();

    static {
        maps.put("text", IFParaTextEditor.class);
        maps.put("textarea", IFParaTextAreaEditor.class);
        maps.put("number", IFParaNumberEditor.class);
        maps.put("combo", IFParaDropDownComboBoxEditor.class);
        maps.put("combocheckbox", IFParaDropDownCheckboxEditor.class);
        maps.put("tagcombocheckbox", IFParaDropDownCheckboxEditor.class);
        maps.put("datetime", IFParaDateTimePickerEditor.class);
        maps.put("treeComboBox", IFParaTreeComboboxEditor.class);
        maps.put("treecombobox", IFParaTreeComboboxEditor.class);
        maps.put("tree", IFParaTreeComboboxEditor.class);
        maps.put("radiogroup", IFParaComboboxGroupEditor.class);
        maps.put("checkboxgroup", IFParaCheckboxGroupEditor.class);
        maps.put("checkbox", IFParaCheckboxEditor.class);
        maps.put("password", IFParaPasswordEditor.class);
        // 以数字编号表示类型的部件
        maps.put("32", IFParaText4BIEditor.class);
        maps.put("16", IFParaDatePicker4BIEditor.class);
        maps.put("50", IFParaDatePicker4BIEditor.class);
        maps.put("51", IFParaDatePicker4BIEditor.class);
        maps.put("48", IFParaDatePicker4BIEditor.class);
        maps.put("33", IFParaNumberRangeEditor.class);
        maps.put("52", IFParaDatePicker4BIEditor.class);
        maps.put("34", IFParaTreeComboBox4BIEditor.class);


        // ---------------------------------------需要缓存数据的部件
        needCacheData.add("combo");
        needCacheData.add("combocheckbox");
        needCacheData.add("tagcombocheckbox");
        needCacheData.add("tree");
        needCacheData.add("treeComboBox");
        needCacheData.add("treecombobox");
        needCacheData.add("radiogroup");
        needCacheData.add("checkboxgroup");

        // 返回JSONArray类型的部件
        returnArrayList.add("tree");
        returnArrayList.add("treeComboBox");
        returnArrayList.add("treecombobox");

        // 根据attr返回jsonarray类型的部件
        // 树部件多选返回jsonarray时，ReturnArray属性不存在，处理时和上面的一起处理
        hasReturnArrayAttrList.add("combocheckbox");
        hasReturnArrayAttrList.add("tagcombocheckbox");
        hasReturnArrayAttrList.add("checkboxgroup");

        // A type may be both registered in maps and listed here, as "checkbox" is.
        hasNoEditor.add("button");
        hasNoEditor.add("freebutton");
        hasNoEditor.add("checkbox");

        compatList.add("absolute");
        compatList.add("scan");

        // 树类型数据的控件
        treeTypeDataWidgets.add("treeComboBox");
        treeTypeDataWidgets.add("treecombobox");
        treeTypeDataWidgets.add("tree");
    }

    public static IFParaBaseEditor createParaWidgetEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                                          JSONObject options, String sessionID, IFParaEditListener listener) {
        String type = null;
        // Null options, or options without "type", return null without logging anything.
        if (options != null && options.has("type")) {
            try {
                // If reading fails, type stays null; HashMap.get(null) then returns null, so the
                // not-registered branch logs it and returns null.
                type = options.getString("type");
            } catch (JSONException e) {
                IFLogger.error("Options must have 'type' property!");
            }
            Class<? extends IFParaBaseEditor> widgetClass = maps.get(type);
            if (widgetClass == null) {
                IFLogger.error("Widget with type:" + type + " is not registered!");
                return null;
            } else {
                try {
                    // Every registered class must have a public constructor with exactly these
                    // parameter types, in this order; otherwise NoSuchMethodException is logged
                    // and null is returned. An exception thrown inside that constructor arrives
                    // wrapped in InvocationTargetException.
                    Constructor<? extends IFParaBaseEditor> constructor = widgetClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, JSONObject.class, String.class, IFParaEditListener.class);
                    return constructor.newInstance(context, jsCx, parentScope, options, sessionID, listener);
                } catch (NoSuchMethodException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InvocationTargetException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (InstantiationException e) {
                    IFLogger.error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                    IFLogger.error(e.getMessage(), e);
                }
            }
        }
        // Every failure path ends in null, so callers must check the result.
        return null;
    }

    public static boolean checkSupport(String type2Check) {
        return maps.containsKey(type2Check);
    }

    /**
     * 控件的值是否需要以JSONArray形式返回
     */
    public static boolean needJSONArray(JSONObject options) {
        // For tree types, multi-selection alone decides the result and "returnArray" is ignored.
        // For the listed checkbox types, "returnArray" must be true. For example,
        // {"type":"combocheckbox","returnArray":true} gives true, while {"type":"tree"} gives
        // false. Any other type gives false.
        boolean result = false;
        if (options != null) {
            String type = options.optString("type");
            if (returnArrayList.contains(type)) {
                result = options.optBoolean("mutiSelection");
            } else if (hasReturnArrayAttrList.contains(type) && options.optBoolean("returnArray", false)) {
                result = true;
            }
        }
        return result;
    }


    public static boolean compatChildElement(String type) {
        return compatList.contains(type);
    }

    public static boolean hasNoEditor(String type) {
        return hasNoEditor.contains(type);
    }

    /**
     * 该类型的控件是否需要缓存数据
     */
    public static boolean needCacheData(String type) {
        return needCacheData.contains(type);
    }

    public static boolean hasTreeTypeData(String type) {
        return treeTypeDataWidgets.contains(type);
    }

}
