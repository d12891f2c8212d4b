package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Radio group: exactly one of the choices of controlAttr.data or none. A value that is neither a
 * text nor a value of a choice is dropped; without choices the value stays as it is.
 */
public class IFRadioGroupParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String reconvertValue(String realValue, JSONObject options) {
        return convertValue(realValue, options);
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        if (!hasChoices(options)) {
            return value;
        }
        String text = findText(value, options);
        if (text != null) {
            return text;
        }
        return findValue(value, options) != null ? value : "";
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        if (!hasChoices(options)) {
            return value;
        }
        String realValue = findValue(value, options);
        if (realValue != null) {
            return realValue;
        }
        return findText(value, options) != null ? value : "";
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return convertValue(realValue, options);
    }
}
