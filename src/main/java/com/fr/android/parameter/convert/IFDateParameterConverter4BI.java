/*
 * Builds the display label for a date parameter described as a JSON object. The object holds
 * either a "start"/"end" range or year, month, day and quarter fields. The year is always printed,
 * while month and day are added only when they are at least 1. The quarter is added as localized
 * text, using the resource keys in QUARTER_ID.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;

import org.json.JSONObject;

public class IFDateParameterConverter4BI extends IFAbstractParameterConverter implements IFParameterConverter4MultiEditor {

    /**
     * Resource keys for quarters 1 to 4, indexed by quarter number minus one.
     */
    static final String[] QUARTER_ID = new String[]{
            "fr_para_quarter_1st",
            "fr_para_quarter_2nd",
            "fr_para_quarter_3rd",
            "fr_para_quarter_4th"
    };

    @Override
    public String convertValue4Label(JSONObject value) {
        String value4Label = "";
        // A null or empty object gives an empty label.
        if (value != null && value.length() > 0) {
            // A "start" key selects the range format, and any quarter on the outer object is then
            // not shown.
            if (value.has("start")) {
                value4Label = makeValue4DataRange(value);
            } else {
                // Example: {year:2021, month:3, quarter:2} gives "2021-3" followed by a space and
                // the localized text for the second quarter.
                value4Label = makeValue4Year(value)
                        + makeValue4Month(value)
                        + makeValue4Day(value)
                        + makeValue4Quarter(value);
            }
        }

        return value4Label;
    }

    private String makeValue4DataRange(JSONObject value) {
        String dateRange = "";
        JSONObject start = value.optJSONObject("start");
        JSONObject end = value.optJSONObject("end");
        // Either side of the range may be missing, and then only the other side is shown.
        if (start != null) {
            dateRange += IFInternationalUtil.getString(IFContextHelper.getDeviceContext(), "fr_para_date_start") + ":" + makeValue4Year(start) + makeValue4Month(start) + makeValue4Day(start);
        }
        if (end != null) {
            dateRange += " " + IFInternationalUtil.getString(IFContextHelper.getDeviceContext(), "fr_para_date_end") + ":" + makeValue4Year(end) + makeValue4Month(end) + makeValue4Day(end);
        }
        return dateRange;
    }

    private String makeValue4Year(JSONObject value) {
        // A missing year reads as 0, so the label then starts with "0".
        return value.optInt("year") + "";
    }

    private String makeValue4Month(JSONObject value) {
        final int month = value.optInt("month", 0);
        // A month that is missing or below 1 adds nothing, so {year:2021} gives "2021".
        return month < 1 ? "" : "-" + month;
    }

    private String makeValue4Day(JSONObject value) {
        int day = value.optInt("day", 0);
        return day < 1 ? "" : "-" + day;
    }

    private String makeValue4Quarter(JSONObject value) {
        int index = value.optInt("quarter", 0);
        // A quarter of 0 or missing adds nothing.
        return index > 0 ? " " + IFInternationalUtil.getString(IFContextHelper.getDeviceContext(), QUARTER_ID[index - 1]) : "";
    }
}
