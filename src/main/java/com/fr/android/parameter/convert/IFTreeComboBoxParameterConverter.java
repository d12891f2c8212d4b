/*
 * Converts a tree combo box parameter between its option JSON and display strings. convertPara
 * reads the display and real values from the option. When the tree does not return full paths and
 * the display value differs from the stored "value", it builds a flat node array pairing the two
 * into controlAttr.data before passing both to writeValue2Option. convertValue4Label later walks
 * that controlAttr.data tree, including ChildNodes, to turn real values back into node texts. Raw
 * multi-selections are separated by ";" and shown joined with "、".
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTreeComboBoxParameterConverter extends IFAbstractParameterConverter {

    @Override
    public JSONObject convertPara(JSONObject json) {
        String value = readValueFromOption(json);
        String realValue = convertRealValue(value, json);

        return convertPara(value, realValue, json);
    }

    @Override
    public JSONObject convertPara(String rawValue, String realValue, JSONObject json) {
        if (json != null) {
            // A single leading ";" is dropped only when something follows it, so ";a;b" becomes
            // "a;b" while a lone ";" is kept.
            if(IFStringUtils.isNotEmpty(rawValue) && rawValue.startsWith(";") && (rawValue.length() > 1)){
                rawValue = rawValue.substring(1);
            }
            // The empty branch leaves controlAttr untouched when full paths are returned or when
            // the display value already equals the stored option value.
            if (json.optBoolean("returnFullPath") || IFComparatorUtils.equals(rawValue, json.optString("value"))) {

            } else {
                JSONObject controlAttrJSONObject = json.optJSONObject("controlAttr");
                if (controlAttrJSONObject == null) {
                    controlAttrJSONObject= new JSONObject();
                }

                try {
                    // Any existing controlAttr.data is replaced by the flat list.
                    // generateDataArray splits both strings, so neither may be null on this path.
                    controlAttrJSONObject.put("data", generateDataArray(rawValue, realValue));
                    json.put("controlAttr", controlAttrJSONObject);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            writeValue2Option(rawValue, realValue, json);
        }
        return json;
    }

    @Override
    public String reconvertValue(String realValue, JSONObject json) {
        //把分号分隔替换为顿号分隔
        return realValue.replace(";", "、");
    }

    @Override
    public String convertValue(String rawValue, JSONObject json) {
        // rawValue is ignored because the value is always reread from the option. With full paths
        // every ";" becomes "、". Otherwise only the option's delimiter is replaced, so with
        // delimiter "," the value "a,b" shows as "a、b".
        boolean returnFullPath = json.optBoolean("returnFullPath", false);
        String value =  readValueFromOption(json);
        if (IFStringUtils.isNotEmpty(value)) {
            if (returnFullPath) {
                value = IFStableUtils.join(value.split(";"), "、");
            } else {
                value = value.replace(getDelimiter(json), "、");
            }
        }

        return value;
    }

    @Override
    public String convertRealValue(String rawValue, JSONObject json) {
        return readRealValueFromOption(json);
    }

    @Override
    public JSONArray generateDataArray(String value, String realValue) {
        JSONArray jsonArrayData = new JSONArray();
        // split never returns null, so the null checks below always yield the array length.
        // Trailing empty parts are dropped, so "a;b;" gives two entries.
        String [] arrayValues = value.split(";");
        String [] arrayRealValues = realValue.split(";");
        int len = arrayValues == null ? 0 : arrayValues.length;
        int realValueLen = arrayRealValues == null ? 0 : arrayRealValues.length;

        //显示值与实际值个数一致时才逐一生成节点
        if (len == realValueLen) {
            // Every node gets the id "edited". For "x;y" and "1;2" the result is
            // [{text:x,value:1},{text:y,value:2}], and when the counts differ the array stays
            // empty.
            for (int i = 0; i < len; i++) {
                JSONObject jo = new JSONObject();
                try {
                    jo.put("text", arrayValues[i]);
                    jo.put("value", arrayRealValues[i]);
                    jo.put("id", "edited");
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                jsonArrayData.put(jo);
            }
        }
        return jsonArrayData;
    }

    @Override
    public String convertToShortPath(String value) {
        //把“1,楼栋1、1,楼栋2”转为“楼栋1、楼栋2”。
        String shortValue = value;
        if (IFStringUtils.isNotEmpty(value)) {
            String valueArray[] = shortValue.split("、");
            for (int i = 0; i < valueArray.length; i++) {
                // The loop keeps cutting up to the next comma until none remains after position 0,
                // so "a,b,c" becomes "c". A segment starting with a comma is left alone because
                // indexOf returns 0.
                for (int st = valueArray[i].indexOf(","); st > 0; st = valueArray[i].indexOf(",")) {
                    valueArray[i] = valueArray[i].substring(st + 1);
                }
            }
            shortValue = IFStableUtils.join(valueArray, "、");
        }
        return shortValue;
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject optionJSON) {
        // hit turns true only if at least one path part matches a node value. Otherwise the
        // caller's display value is returned, and the same happens when realValue is empty or
        // controlAttr or its data is missing.
        boolean hit = false;
        String realValue4Label = realValue;
        if(IFStringUtils.isNotEmpty(realValue)) {
            String delimiter = getDelimiter(optionJSON);
            JSONObject controlAttr = optionJSON.optJSONObject("controlAttr");
            if (controlAttr != null) {
                Map<String, String> map = new HashMap<String, String>();
                //遍历构造节点 map
                JSONArray datas = controlAttr.optJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject data = datas.optJSONObject(i);
                        if (data != null) {
                            add2Map(map, data);
                        }
                    }

                    // The delimiter is quoted, so split matches it as literal text.
                    String[] realValues = realValue.split(Pattern.quote(delimiter));
                    realValue4Label = "";
                    for (int i = 0; i < realValues.length; i++) {
                        // Each delimited real value is treated as a comma path, and every part is
                        // swapped for its node text when known. With map {1:"A"} and delimiter
                        // ";", "1,x;2" becomes "A,x;2".
                        String[] order = realValues[i].split(",");
                        for (int j = 0; j < order.length; j++) {
                            String text = order[j];
                            String label = map.get(text);
                            if (IFStringUtils.isEmpty(label)) {
                                label = text;
                            } else {
                                hit = true;
                            }
                            if (j != (order.length - 1)) {
                                realValue4Label += label + ",";
                            } else {
                                realValue4Label += label;
                            }
                        }
                        if (i != (realValues.length - 1)) {
                            realValue4Label += delimiter;
                        }
                    }
                }
            }
        }
        //没有命中树中节点时仍用原值显示
        return hit ? realValue4Label : value;
    }

    /**
     * Recursively flattens a node and its ChildNodes into a value-to-text map. When two nodes
     * share a value, the one visited later overwrites the earlier one.
     */
    private void add2Map(Map<String, String> map, JSONObject data) {
        if (data != null) {
            map.put(data.optString("value"), data.optString("text"));
            JSONArray array = data.optJSONArray("ChildNodes");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject sub = array.optJSONObject(i);
                    add2Map(map, sub);
                }
            }
        }
    }
}
