package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Drop-down box: one choice of controlAttr.data, shown by its text and sent by its value. A value
 * typed in by the user (not among the choices) is shown and sent as it is.
 */
public class IFComboParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String reconvertValue(String realValue, JSONObject options) {
        String text = findText(realValue, options);
        return text == null ? realValue : text;
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        // The value may be given by the choice's value as well as by its text.
        String text = findText(value, options);
        return text == null ? value : text;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        String realValue = findValue(value, options);
        return realValue == null ? value : realValue;
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        String text = findText(realValue, options);
        return text == null ? value : text;
    }
}
