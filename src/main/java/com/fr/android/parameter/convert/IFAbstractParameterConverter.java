package com.fr.android.parameter.convert;

import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the converters: reads and writes the value in the options and leaves every value as it
 * is. Each type overrides the conversions it needs.
 */
public abstract class IFAbstractParameterConverter implements IFParameterConverter {

    @Override
    public JSONObject convertPara(JSONObject options) {
        String value = readValueFromOption(options);
        return convertPara(convertValue(value, options), convertRealValue(value, options), options);
    }

    public JSONObject convertPara(String value, String realValue, JSONObject options) {
        if (options != null) {
            writeValue2Option(value, realValue, options);
        }
        return options;
    }

    /**
     * From a real value back to the value shown in the editor.
     */
    public String reconvertValue(String realValue, JSONObject options) {
        return realValue;
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        return value;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        return value;
    }

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject options) {
        return value;
    }

    /**
     * The choices that a shown value and its real value make, here the one pair.
     */
    public JSONArray generateDataArray(String value, String realValue) {
        JSONArray array = new JSONArray();
        JSONObject data = new JSONObject();
        try {
            data.put("text", value);
            data.put("value", realValue);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        array.put(data);
        return array;
    }

    /**
     * A tree path shortened to its last node; other values have no path.
     */
    public String convertToShortPath(String value) {
        return value;
    }

    /**
     * The shown value: "value" of the options, whose array form is joined with the delimiter, e.g.
     * ["a","b"] gives "a,b".
     */
    public String readValueFromOption(JSONObject options) {
        return readValue(options, options);
    }

    /**
     * The real value: controlAttr.value when the options have a controlAttr, else "value".
     */
    public String readRealValueFromOption(JSONObject options) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        return controlAttr != null && controlAttr.has("value") ? readValue(controlAttr, options) : readValue(options, options);
    }

    private String readValue(JSONObject holder, JSONObject options) {
        JSONArray array = holder.optJSONArray("value");
        if (array == null) {
            return holder.optString("value");
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < array.length(); i++) {
            if (i > 0) {
                value.append(getDelimiter(options));
            }
            value.append(array.optString(i));
        }
        return value.toString();
    }

    @Override
    public void writeValue2Option(String value, String realValue, JSONObject options) {
        if (options != null) {
            try {
                options.put("value", value);
                JSONObject controlAttr = options.optJSONObject("controlAttr");
                if (controlAttr != null) {
                    controlAttr.put("value", realValue);
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * The text of the choice in controlAttr.data whose value is realValue; null when no choice has
     * it.
     */
    protected String findText(String realValue, JSONObject options) {
        return findChoice(options, "value", realValue, "text");
    }

    /**
     * The value of the choice in controlAttr.data whose text is text; null when no choice has it.
     */
    protected String findValue(String text, JSONObject options) {
        return findChoice(options, "text", text, "value");
    }

    /**
     * Whether the options list their choices, so a value can be checked against them.
     */
    protected boolean hasChoices(JSONObject options) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        return controlAttr != null && controlAttr.optJSONArray("data") != null;
    }

    private String findChoice(JSONObject options, String key, String match, String result) {
        JSONObject controlAttr = options.optJSONObject("controlAttr");
        JSONArray data = controlAttr == null ? null : controlAttr.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject choice = data.optJSONObject(i);
            if (choice != null && choice.optString(key).equals(match)) {
                return choice.optString(result);
            }
        }
        return null;
    }

    /**
     * Joins the items of a multiple value; "," when the options name none.
     */
    public String getDelimiter(JSONObject options) {
        return options.optString("delimiter", ",");
    }
}
