/*
 * Builds a java.text.Format from a pattern string whose first letter picks the kind: "D" for date,
 * "T" for text, anything else decimal. An empty or null pattern yields null.
 */
package com.fr.android.ifbase;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

public class IFFormatFactory {
    
    public static Format string2Format(String format) {
        if (IFStringUtils.isEmpty(format)) {
            return null;
        }
        Format formatObject;
        if (format.startsWith("D")) {
            // The leading "D" is dropped, so "Dyyyy-MM-dd" becomes SimpleDateFormat("yyyy-MM-dd").
            format = format.substring(1, format.length());
            formatObject = new SimpleDateFormat(format);
        } else if (format.startsWith("T")) {
            formatObject = IFTextFormat.getInstance();
        } else {
            // The starting pattern is replaced right away by applyPattern, with the generic
            // currency sign swapped for the yuan sign first.
            formatObject = new DecimalFormat("#,##");
            ((DecimalFormat)formatObject).applyPattern(format.replace("¤", "￥"));
        }
        return formatObject;
    }
}
