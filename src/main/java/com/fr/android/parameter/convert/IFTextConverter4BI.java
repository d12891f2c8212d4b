/*
 * Builds the label for a text parameter by reading realValue as a JSON object and joining every
 * non-empty string in its "value" array. Malformed JSON is logged and an empty label is returned,
 * as is an empty or missing realValue.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTextConverter4BI extends IFTagComboBoxParameterConverter{

    @Override
    public String convertValue4Label(String value, String realValue, JSONObject optionJSON) {
        String realValue4Label = "";
        if(IFStringUtils.isNotEmpty(realValue)){
            try {
                JSONObject realValueJSONObject = new JSONObject(realValue);
                JSONArray JSONArrayRealValueSelectedArrays = realValueJSONObject.optJSONArray("value");
                if(JSONArrayRealValueSelectedArrays != null){
                    for(int i = 0; i < JSONArrayRealValueSelectedArrays.length(); i++){
                        if(IFStringUtils.isNotEmpty(JSONArrayRealValueSelectedArrays.optString(i))){
                            // Each entry is prefixed with a comma, so ["a","","b"] yields ",a,b"
                            // with a leading comma. The value and optionJSON arguments are not
                            // read.
                            realValue4Label += "," + JSONArrayRealValueSelectedArrays.optString(i);
                        }
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

        return realValue4Label;
    }

}
