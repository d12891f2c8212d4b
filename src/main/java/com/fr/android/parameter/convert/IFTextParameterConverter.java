package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

/**
 * Text box: the shown value is also the real value. A value that does not match the "regex"
 * option is cleared, e.g. regex "\\d+" keeps "123" and clears "12a".
 */
public class IFTextParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue(String value, JSONObject options) {
        String regex = options.optString("regex");
        if (value != null && IFStringUtils.isNotEmpty(regex) && !value.matches(regex)) {
            return "";
        }
        return value;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        return convertValue(value, options);
    }
}
