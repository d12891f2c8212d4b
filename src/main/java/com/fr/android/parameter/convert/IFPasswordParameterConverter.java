package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Password: the value is sent as typed, but the label shows one "*" per character, e.g. "abc"
 * is labelled "***".
 */
public class IFPasswordParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return value == null ? null : value.replaceAll(".", "*");
    }
}
