/*
 * Formats a statistics target's values for display and picks the comparison icon for a value,
 * using settings read from a JSON dictionary. initWithDictionary stores the raw config and the
 * colour conditions, and reads the decimal-format and symbol-format indexes, the alert-line
 * conditions and the icon threshold. Defaults are -1 for "no format" and ICON_TYPE_NO_ICON.
 * parseValue uses the two format indexes and a formatter that it builds once and then caches.
 * getValueIconSubType compares a value with the stored icon threshold.
 */
package com.fr.android.bi.model;

import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.ifbase.IFComparatorUtils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIStatisticsTarget {

    private final static String POSITIVE_INFINITY = "Infinity";
    private final static String NEGATIVE_INFINITY = "-Infinity";

    /**
     * Indexed by decimalFormatType: index 0, 1 and 2 give zero, one and two fixed decimals.
     */
    private static final String[] DECIMAL_FORMAT = new String[3];
    /**
     * Indexed by symbolFormatType. The last entry is a suffix and means the value is scaled by 100
     * first, while the earlier entries are prefixes.
     */
    private static final String[] SYMBOL_FORMAT = new String[3];

    private static final String DEFAULT_FORMAT = "#,###.##";

    private static final int HUNDREDFLOD = 100;

    static {
        DECIMAL_FORMAT[0] = "#,##0";
        DECIMAL_FORMAT[1] = "#,##0.0";
        DECIMAL_FORMAT[2] = "#,##0.00";

        SYMBOL_FORMAT[0] = "$";
        SYMBOL_FORMAT[1] = "￥";
        SYMBOL_FORMAT[2] = "%";
    }

    public static final BIStatisticsTarget initWithDictionary(JSONObject dic) {
        BIStatisticsTarget biStatisticsTarget = new BIStatisticsTarget();
        biStatisticsTarget.name = dic.optString("name", "");
        biStatisticsTarget.config = dic;
        JSONArray textConditionArray = dic.optJSONArray("color_condition");
        // Empty colour-condition or alert-line arrays are not stored, so those fields stay null
        // rather than holding an empty array.
        if (textConditionArray != null && textConditionArray.length() > 0) {
            biStatisticsTarget.textColorConditionArray = textConditionArray;
        }
        JSONObject styleConditions = dic.optJSONObject("style_conditions");
        if (styleConditions != null) {
            JSONObject formatJO = styleConditions.optJSONObject("format");
            if (formatJO != null) {
                biStatisticsTarget.decimalFormatType = formatJO.optInt("decimal_format", -1);
                biStatisticsTarget.symbolFormatType = formatJO.optInt("symbol_format", -1);
            } else {
                biStatisticsTarget.decimalFormatType = -1;
                biStatisticsTarget.symbolFormatType = -1;
            }
            // alert
            JSONArray alertLineConditionArray = styleConditions.optJSONArray("scale_condition");
            if (alertLineConditionArray != null && alertLineConditionArray.length() > 0) {
                biStatisticsTarget.alertLineConditionArray = alertLineConditionArray;
            }
            JSONObject symbolJO = styleConditions.optJSONObject("symbol_condition");
            if (symbolJO != null) {
                // The icon applies only when both the type and the threshold are given, otherwise
                // it falls back to no icon with threshold 0.
                if (symbolJO.has("symbol_type") && symbolJO.has("symbol_value")) {
                    biStatisticsTarget.iconSymbolType = symbolJO.optInt("symbol_type");
                    biStatisticsTarget.iconSymbolValue = symbolJO.optDouble("symbol_value");
                } else {
                    biStatisticsTarget.iconSymbolType = ICON_TYPE_NO_ICON;
                    biStatisticsTarget.iconSymbolValue = 0;
                }
            } else {
                biStatisticsTarget.iconSymbolType = ICON_TYPE_NO_ICON;
                biStatisticsTarget.iconSymbolValue = 0;
            }
        } else {
            biStatisticsTarget.decimalFormatType = -1;
            biStatisticsTarget.symbolFormatType = -1;
            biStatisticsTarget.iconSymbolType = ICON_TYPE_NO_ICON;
            biStatisticsTarget.iconSymbolValue = 0;
        }
        return biStatisticsTarget;
    }

    public String name;
    public int decimalFormatType;
    public int symbolFormatType;
    public DecimalFormat numberFormatter;
    public JSONArray alertLineConditionArray;
    public JSONArray textColorConditionArray;
    private double iconSymbolValue;
    public int iconSymbolType;
    public JSONObject config;


    public static final int ICON_TYPE_NO_ICON = 0;
    public static final int ICON_TYPE_DOT = 1;
    public static final int ICON_TYPE_ARROW = 2;

    public static final int ICON_SUB_TYPE_GREATER_THAN = 5;
    public static final int ICON_SUB_TYPE_EQUAL = 6;
    public static final int ICON_SUB_TYPE_LESS_THAN = 7;

    public BIStatisticsTarget() {
    }

    /**
     * Returns "" for null and leaves an empty string unchanged. A value that fails to parse is
     * formatted as 0.
     */
    public String parseValue(Object value) {
        if (value == null) {
            return "";
        }
        // 如果小数点后数量大于2 四舍五入到百分位
        if (decimalFormatType < 0 && symbolFormatType < 0 &&
                FineBIUtils.isNumber(value.toString())) {
            double doubleValue = Double.valueOf(FineBIUtils.wipeThousandSeparator(value.toString()));
            if (getDecimalPointPosition(doubleValue) > 2) {
                DecimalFormat df = new DecimalFormat(DEFAULT_FORMAT);
                return df.format(doubleValue);
            }
        }
        if (value instanceof String && ((String) value).length() == 0) {
            return value.toString();
        }
        double floatValue = 0;
        try {
            floatValue = Double.valueOf(FineBIUtils.wipeThousandSeparator(value.toString()));
        } catch (Exception ignore) {
        }
        // Percent case: with symbolFormatType 2 and decimalFormatType 1, 0.256 becomes 25.6, then
        // "25.6", then "25.6%".
        if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
            floatValue *= HUNDREDFLOD;
        }
        // The formatter is built on the first call and reused after that, so changing
        // decimalFormatType later has no effect unless numberFormatter is set back to null.
        if (numberFormatter == null) {
            String pattern;
            if (decimalFormatType >= 0 &&
                    decimalFormatType < DECIMAL_FORMAT.length) {
                pattern = DECIMAL_FORMAT[decimalFormatType];
            } else {
                pattern = DEFAULT_FORMAT;
            }
            numberFormatter = new DecimalFormat(pattern);
        }
        String parsedValue = numberFormatter.format(floatValue);
        // Indexes 0 and 1 are prefixes, so symbolFormatType 0 turns "1,234" into "$1,234". A
        // negative or out-of-range index adds no symbol.
        if (symbolFormatType >= 0 && symbolFormatType < SYMBOL_FORMAT.length - 1) {
            parsedValue = SYMBOL_FORMAT[symbolFormatType] + parsedValue;
        } else if (symbolFormatType == SYMBOL_FORMAT.length - 1) {
            parsedValue += SYMBOL_FORMAT[symbolFormatType];
        }

        return parsedValue;
    }

    public int getIconType() {
        return iconSymbolType;
    }

    /**
     * Numeric values are compared with iconSymbolValue only when an icon is set: with threshold
     * 10, "12" gives 5, "10" gives 6 and "3" gives 7. "Infinity" keeps GREATER_THAN, "-Infinity"
     * gives LESS_THAN, and anything else, including a number when no icon is set, gives 0.
     */
    public int getValueIconSubType(String value) {
        int sybType = ICON_SUB_TYPE_GREATER_THAN;
        if (FineBIUtils.isNumber(value) && iconSymbolType != ICON_TYPE_NO_ICON) {
            double doubleValue = Double.valueOf(FineBIUtils.wipeThousandSeparator(value));
            if (doubleValue > iconSymbolValue) {
                sybType = ICON_SUB_TYPE_GREATER_THAN;
            } else if (doubleValue < iconSymbolValue) {
                sybType = ICON_SUB_TYPE_LESS_THAN;
            } else {
                sybType = ICON_SUB_TYPE_EQUAL;
            }
        } else if (!IFComparatorUtils.equals(value, POSITIVE_INFINITY)) {
            if (IFComparatorUtils.equals(value, NEGATIVE_INFINITY)) {
                sybType = ICON_SUB_TYPE_LESS_THAN;
            } else {
                sybType = 0;
            }
        }
        return sybType;
    }

    /**
     * Counts the characters after the point in Double.toString, so 3.0 gives 1 and 1.0E-5 gives 4,
     * because the exponent characters are counted too. Strings with no point, such as "Infinity"
     * or "NaN", give -1.
     */
    private int getDecimalPointPosition(double v) {
        String tv = Double.toString(v);
        if (tv.contains(".")) {
            return tv.length() - tv.indexOf(".") - 1;
        } else {
            return -1;
        }
    }

    public JSONObject getConfig() {
        return config;
    }
}
