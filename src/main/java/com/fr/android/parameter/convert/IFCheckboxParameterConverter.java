/*
 * Gives a checkbox an explicit "true" or "false" string when it has no value, taking it from the
 * options' "value" entry.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;

import org.json.JSONObject;

public class IFCheckboxParameterConverter extends IFAbstractParameterConverter {
    @Override
    public String convertValue(String value, JSONObject options) {
        if (!IFStringUtils.isNotEmpty(value)) {
            // A boolean true and the string "true" in any letter case both count as checked.
            // Anything else, including a missing entry, gives "false".
            if (options.optBoolean("value") ||
                    IFUIHelper.equalsNoCap(options.optString("value"), "true")) {
                value = "true";
            } else {
                value = "false";
            }
        }
        return value;
    }
}
