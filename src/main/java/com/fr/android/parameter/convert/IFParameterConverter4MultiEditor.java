package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * A converter of a widget whose value is a JSON object of several parts (a date range, a number
 * range, a tree selection), which makes the label from the whole object.
 */
public interface IFParameterConverter4MultiEditor extends IFParameterConverter {

    String convertValue4Label(JSONObject value);
}
