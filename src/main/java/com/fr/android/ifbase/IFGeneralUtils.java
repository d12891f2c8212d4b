package com.fr.android.ifbase;

import java.util.regex.Pattern;

/**
 * Conversions of general values.
 */
public class IFGeneralUtils {
    private static final Pattern URL_PATTERN = Pattern.compile(
            "^(https?://)?[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*(:\\d{1,5})?([/?#].*)?$");

    /**
     * The number that the text writes: an Integer or Long when it is a whole number that fits,
     * else a Double. Null when the text is null, blank or no number.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        if (value.length() == 0) {
            return null;
        }
        try {
            long l = Long.parseLong(value);
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return Integer.valueOf((int) l);
            }
            return Long.valueOf(l);
        } catch (NumberFormatException e) {
            // no whole number, tried as a decimal below
        }
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Whether the text is an address: an optional http or https scheme, a host (name or IP), an
     * optional port and an optional path.
     */
    public static boolean isURL(String text) {
        return text != null && URL_PATTERN.matcher(text.trim()).matches();
    }
}
