package com.fr.android.parameter.convert;

import org.json.JSONObject;

/**
 * Scan box: the value is the text of the last scanned code, without the blanks and line breaks a
 * code may end with, e.g. "A123\n" gives "A123".
 */
public class IFScanParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue(String value, JSONObject options) {
        return value == null ? null : value.trim();
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        return convertValue(value, options);
    }
}
