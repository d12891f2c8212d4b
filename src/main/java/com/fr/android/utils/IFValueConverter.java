/*
 * Converts date values between display text and epoch milliseconds with a pattern. It falls back
 * to yyyy-MM-dd and uses the device's default locale and time zone.
 */
package com.fr.android.utils;

import com.fr.android.ifbase.IFStringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期控件的值在显示文本和毫秒数之间转换, 格式为空时用 yyyy-MM-dd
 */
public class IFValueConverter {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

    /**
     * @return 按格式显示的时间
     */
    public static String long2Time(long timeInMs, String format) {
        return createFormat(format).format(new Date(timeInMs));
    }

    /**
     * @return 文本按格式解析出的毫秒数, 不能解析时为0
     */
    public static long time2Long(String text, String format) {
        if (IFStringUtils.isEmpty(text)) {
            // Empty text and unparsable text both give 0, the same value as the epoch itself.
            return 0;
        }
        try {
            return createFormat(format).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat createFormat(String format) {
        // A new formatter is made on each call, so a null or empty format always means yyyy-MM-dd.
        return new SimpleDateFormat(IFStringUtils.isEmpty(format) ? DEFAULT_FORMAT : format, Locale.getDefault());
    }
}
