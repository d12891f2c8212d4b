package com.fr.android.parameter.convert;

import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Button: it holds no value; what it shows, and the value read from it, is its "text" option, and
 * a value given to it becomes that text.
 */
public class IFButtonParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return options.optString("text");
    }

    @Override
    public String readValueFromOption(JSONObject options) {
        return options.optString("text");
    }

    @Override
    public void writeValue2Option(String value, String realValue, JSONObject options) {
        if (options != null) {
            try {
                options.put("text", value);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }
}
