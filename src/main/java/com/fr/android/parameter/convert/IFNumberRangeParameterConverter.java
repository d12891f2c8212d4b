/*
 * Builds the label for a number-range parameter from "min", "max", "closemin" and "closemax"
 * options. A closed bound is printed as ≤ or ≥ and an open bound as < or >. A range with no bounds
 * shows the localized "no limitation" text.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;

import org.json.JSONObject;

public class IFNumberRangeParameterConverter extends IFAbstractParameterConverter implements IFParameterConverter4MultiEditor {

    /**
     * Index 0 is the inclusive symbol and index 1 the strict one. The reversed array is used when
     * only a lower bound is shown after the value.
     */
    private static final String[] COMPARE_SYMBOL = new String[]{"≤", "<"};
    private static final String[] COMPARE_SYMBOL_REVERSED = new String[]{"≥", ">"};


    @Override
    public String convertValue4Label(String oldValue, String realValue, JSONObject options) {

        return super.convertValue4Label(oldValue, realValue, options);

    }

    @Override
    public String convertValue4Label(JSONObject options) {
        final String min = options.optString("min");
        final String max = options.optString("max");
        // Localized word for the value, placed between or beside the bounds.
        final String value =  IFInternationalUtil.getString(IFContextHelper.getDeviceContext(), "fr_parameter_value");
        final boolean closemax = options.length() > 1;


        String value4Label;
        if (IFStringUtils.isNotEmpty(max) || IFStringUtils.isNotEmpty(min)) {
            if (IFStringUtils.isEmpty(max)) {
                // Only a lower bound: with min "1" and closemin true, the label is the value word,
                // then "≥1".
                value4Label = value + getReversedCompareSymbol(options.optBoolean("closemin")) + min;
            } else if (IFStringUtils.isEmpty(min)) {
                value4Label = value + getCompareSymbol(options.optBoolean("closemax")) + max;
            } else {
                // Both bounds: min "1", max "5", closemin false and closemax true give "1<", the
                // value word, then "≤5".
                value4Label = min + getCompareSymbol(options.optBoolean("closemin")) + value +
                        getCompareSymbol(options.optBoolean("closemax")) + max;
            }
        } else {
            value4Label = IFInternationalUtil.getString("fr_no_limitation");
        }
        return value4Label;
    }

    private String getCompareSymbol(boolean state) {
        return state ? COMPARE_SYMBOL[0] : COMPARE_SYMBOL[1];
    }

    private String getReversedCompareSymbol(boolean state) {
        return state ? COMPARE_SYMBOL_REVERSED[0] : COMPARE_SYMBOL_REVERSED[1];
    }
}
