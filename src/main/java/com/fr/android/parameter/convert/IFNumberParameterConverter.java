package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Number box: the value is a number in plain form without trailing zeros, e.g. "12.50" gives
 * "12.5" and "1e3" gives "1000". Text that is not a number is cleared.
 */
public class IFNumberParameterConverter extends IFAbstractParameterConverter {

    @Override
    public String convertValue(String value, JSONObject options) {
        if (IFStringUtils.isBlank(value)) {
            return "";
        }
        try {
            return new BigDecimal(value.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        return convertValue(value, options);
    }
}
