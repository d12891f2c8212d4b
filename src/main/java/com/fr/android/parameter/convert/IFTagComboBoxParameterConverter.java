package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drop-down check box: several choices of controlAttr.data joined by the "delimiter" option. Each
 * item is shown by its text and sent by its value; an item typed in by the user stays as it is.
 * The label joins the texts with "、". With "returnArray" the real value is a JSON array, e.g.
 * ["1","2"].
 */
public class IFTagComboBoxParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String reconvertValue(String realValue, JSONObject options) {
        String value = realValue;
        if (options.optBoolean("returnArray") && IFStringUtils.isNotEmpty(realValue)) {
            try {
                JSONArray array = new JSONArray(realValue);
                StringBuilder joined = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    if (i > 0) {
                        joined.append(getDelimiter(options));
                    }
                    joined.append(array.optString(i));
                }
                value = joined.toString();
            } catch (JSONException e) {
                value = realValue;
            }
        }
        return mapItems(value, options, true, getDelimiter(options));
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        return mapItems(value, options, true, getDelimiter(options));
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        String realValue = mapItems(value, options, false, getDelimiter(options));
        if (options.optBoolean("returnArray") && IFStringUtils.isNotEmpty(realValue)) {
            return new JSONArray(Arrays.asList(split(realValue, getDelimiter(options)))).toString();
        }
        return realValue;
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return mapItems(IFStringUtils.isNotEmpty(realValue) ? realValue : value, options, true, "、");
    }

    /**
     * Maps each item of a delimited value to the text (toText) or the value of its choice, and
     * joins them with joiner.
     */
    private String mapItems(String value, JSONObject options, boolean toText, String joiner) {
        if (IFStringUtils.isEmpty(value)) {
            return value;
        }
        StringBuilder result = new StringBuilder();
        for (String item : split(value, getDelimiter(options))) {
            String mapped = toText ? findText(item, options) : findValue(item, options);
            if (result.length() > 0) {
                result.append(joiner);
            }
            result.append(mapped == null ? item : mapped);
        }
        return result.toString();
    }

    private static String[] split(String value, String delimiter) {
        return value.split(Pattern.quote(delimiter));
    }
}
