/*
 * Converts a checkbox group's stored multi-value string into the forms the UI needs, keeping the
 * values joined by the options' delimiter. When a parameter is converted, the real value comes
 * from the options and the old value is written back with a single leading delimiter removed. The
 * display text splits the joined string on the literal delimiter and rejoins it with "、". The
 * label form swaps each value for the matching text in controlAttr.data and falls back to the
 * caller's value when nothing was swapped.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStableUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFCheckboxGroupParameterConverter extends IFAbstractParameterConverter {

    @Override
    public JSONObject convertPara(JSONObject options) {
        String oldValue = readValueFromOption(options);
        String realValue = convertRealValue(oldValue, options);
        // The old value read from the options goes back in beside the real value, so a round trip
        // changes only a leading delimiter.
        convertPara(oldValue, realValue, options);
        return options;
    }

    @Override
    public JSONObject convertPara(final String oldValue, final String replaceValue, JSONObject options) {
        if (options != null) {
            // 去掉开头的分隔符
            String newValue = oldValue;
            if (IFStringUtils.isNotEmpty(newValue)) {
                String delemiter = options.optString("delimiter");
                // Only one leading delimiter is removed, and only when something follows it: with
                // delimiter "," the value ",a,b" becomes "a,b", while "," on its own stays as it
                // is.
                if(newValue.startsWith(delemiter) && newValue.length() > delemiter.length()) {
                    newValue = newValue.substring(delemiter.length());
                }
            }
            writeValue2Option(newValue, replaceValue, options);
        }

        return options;
    }

    /**
     * value 里面存储的是拼接后的字符串
     */
    @Override
    public String reconvertValue(String value, JSONObject options) {
        // Every occurrence is replaced, so with delimiter "|" the value "a|b|c" becomes "a、b、c".
        return value.replace(getDelimiter(options), "、");
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        // The value argument is ignored; the string always comes from the options.
        String realValue = readValueFromOption(options);
        if (IFStringUtils.isNotEmpty(realValue)) {
            // The delimiter is quoted so split treats it as literal text.
            realValue = IFStableUtils.join(realValue.split(Pattern.quote(getDelimiter(options))), "、");
        }
        return realValue;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        return readRealValueFromOption(options);
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        // This flag decides the result: the rebuilt string is returned only if at least one value
        // was swapped for its text.
        boolean isReplaceAnyValue = false;//是否有值被替换成了对应的text

        if (IFStringUtils.isNotEmpty(realValue)) {
            // 不含分隔符但含「、」时，按「、」拆分
            String delimiter = getDelimiter(options);
            if (!realValue.contains(delimiter) && realValue.contains("、")) {
                delimiter = "、";
            }
            JSONObject controlAttr = options.optJSONObject("controlAttr");
            if (controlAttr != null) {
                // Built from controlAttr.data. A later entry with the same value overwrites an
                // earlier one.
                Map<String, String> realValueTextMap = new HashMap<String, String>();
                JSONArray datas = controlAttr.optJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    String[] realValues = realValue.split(Pattern.quote(delimiter));
                    realValue = "";
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject data = datas.optJSONObject(i);
                        if (data != null) {
                            realValueTextMap.put(data.optString("value"), data.optString("text"));
                        }
                    }
                    // Each piece is prefixed with the delimiter, so the string starts with one
                    // extra delimiter that is removed below. Example: "1,2" with only {value:"1",
                    // text:"One"} builds ",One,2", which becomes "One,2".
                    for (String value1 : realValues) {
                        String text = realValueTextMap.get(value1);
                        if (IFStringUtils.isNotEmpty(text)) {
                            isReplaceAnyValue = true;
                            realValue += delimiter + text;
                        } else {
                            realValue += delimiter + value1;
                        }
                    }
                }
            }
            // 去掉头部的分隔符
            if(realValue.startsWith(delimiter) && realValue.length() > 1) {
                realValue = realValue.substring(delimiter.length() , realValue.length());
            }

        }
        // If controlAttr or its data is missing, or no value matched a text, the caller's value is
        // returned unchanged.
        return isReplaceAnyValue ? realValue : value;
    }
}
