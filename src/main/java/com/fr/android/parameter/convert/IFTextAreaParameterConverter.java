package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Text area: the value keeps its line breaks; the one-line label in the parameter list shows the
 * lines separated by a space, e.g. "a\nb" is labelled "a b".
 */
public class IFTextAreaParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return value == null ? null : value.replaceAll("\\r?\\n", " ");
    }
}
