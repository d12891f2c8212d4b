package com.fr.android.ifbase;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between dates and their texts.
 */
public class IFDateUtils {
    /**
     * The forms in which a date is read when no format is given, tried in this order.
     */
    private static final String[] DATE_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyy-MM", "yyyyMMdd", "HH:mm:ss",
            "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    /**
     * The date that the object stands for: a Date as it is, a number as milliseconds, anything
     * else through its text. What is no date gives null if returnNull, else the current time.
     */
    public static Date object2Date(Object obj, boolean returnNull) {
        if (obj instanceof Date) {
            return (Date) obj;
        }
        if (obj instanceof Number) {
            return new Date(((Number) obj).longValue());
        }
        return string2Date(obj == null ? null : obj.toString(), returnNull);
    }

    /**
     * Reads the text in the forms of DATE_PATTERNS. What is no date gives null if returnNull, else
     * the current time.
     */
    public static Date string2Date(String text, boolean returnNull) {
        if (text != null) {
            String value = text.trim();
            for (String pattern : DATE_PATTERNS) {
                Date date = parse(value, pattern);
                if (date != null) {
                    return date;
                }
            }
        }
        return returnNull ? null : new Date();
    }

    /**
     * Reads the text in the given format; null if it does not match or either is empty.
     */
    public static Date convertFormatDateString2Date(String text, String format) {
        if (IFStringUtils.isEmpty(text) || IFStringUtils.isEmpty(format)) {
            return null;
        }
        return parse(text.trim(), format);
    }

    /**
     * The date of the text (read as string2Date does) written in the given format. A text that is
     * no date, or an empty format, gives the text as it is.
     */
    public static String convertToFormatDateString(String text, String format) {
        Date date = string2Date(text, true);
        if (date == null || IFStringUtils.isEmpty(format)) {
            return text;
        }
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    private static Date parse(String text, String pattern) {
        SimpleDateFormat dateFormat;
        try {
            dateFormat = new SimpleDateFormat(pattern, pattern.startsWith("EEE") ? Locale.US : Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return null;
        }
        dateFormat.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = dateFormat.parse(text, position);
        return date != null && position.getIndex() == text.length() ? date : null;
    }
}
