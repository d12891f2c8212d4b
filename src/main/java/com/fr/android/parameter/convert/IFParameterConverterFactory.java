/*
 * Maps widget type strings to converter classes and builds a new converter for each lookup by
 * reflection. The keys match those registered in IFParameterFactory, so a new widget type needs an
 * entry in both maps.
 */
package com.fr.android.parameter.convert;

import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;

public class IFParameterConverterFactory {
    /**
     * Keys are case-sensitive, hence both "treeComboBox" and "treecombobox"; several names and
     * numeric codes share one converter class.
     */
    private static Map<String, Class<? extends IFParameterConverter>> map = new HashMap<String, Class<? extends IFParameterConverter>>();
    static {
        map.put("text", IFTextParameterConverter.class);
        map.put("textarea", IFTextAreaParameterConverter.class);
        map.put("password", IFPasswordParameterConverter.class);
        map.put("number", IFNumberParameterConverter.class);
        map.put("combo", IFComboParameterConverter.class);
        map.put("combocheckbox", IFTagComboBoxParameterConverter.class);
        map.put("tagcombocheckbox", IFTagComboBoxParameterConverter.class);
        map.put("treeComboBox", IFTreeComboBoxParameterConverter.class);
        map.put("treecombobox", IFTreeComboBoxParameterConverter.class);
        map.put("tree", IFTreeComboBoxParameterConverter.class);
        map.put("radiogroup", IFRadioGroupParameterConverter.class);
        map.put("checkboxgroup", IFCheckboxGroupParameterConverter.class);
        map.put("checkbox", IFCheckboxParameterConverter.class);
        map.put("datetime", IFDateTimeParameterConverter.class);
        map.put("button", IFButtonParameterConverter.class);
        map.put("freebutton", IFButtonParameterConverter.class);
        map.put("scan", IFScanParameterConverter.class);
        // 从组件参数
        map.put("32", IFTextConverter4BI.class);
        map.put("16", IFDateParameterConverter4BI.class);
        map.put("50", IFDateParameterConverter4BI.class);
        map.put("51", IFDateParameterConverter4BI.class);
        map.put("48", IFDateParameterConverter4BI.class);
        map.put("33", IFNumberRangeParameterConverter.class);
        map.put("52", IFDateParameterConverter4BI.class);
        map.put("34", IFTreeComboBoxParameterConverter4BI.class);
    }

    /**
     * 获取对应的IFParameter转换类
     */
    public static IFParameterConverter getParameterConverter(String type) {
        Class<? extends IFParameterConverter> clazz = map.get(type);
        if(clazz != null){
            try {
                return clazz.newInstance();
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

}
