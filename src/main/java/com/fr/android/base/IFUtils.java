/*
 * Shared helpers: the auto-login expiry time in seconds, lenient conversion of text and objects to
 * numbers and strings, and the XML submitted for filled-in report cells.
 */
package com.fr.android.base;

import com.fr.android.ifbase.IFStringUtils;

import java.util.List;

/**
 * 通用工具: 自动登录的有效期, 数值和文本的转换, 填报数据的XML
 */
public class IFUtils {

    /**
     * 自动登录的有效天数
     */
    private static final int AUTO_LOGIN_DAYS = 7;
    private static final int SECONDS_OF_DAY = 24 * 60 * 60;
    private static final int MILLIS_OF_SECOND = 1000;

    /**
     * @return 从现在起自动登录到期的时刻, 以秒计
     */
    public static int getExpireTime() {
        // Now in whole seconds plus 7 × 86400 = 604800; for example, at 1,000,000 s the expiry is
        // 1,604,800.
        return (int) (System.currentTimeMillis() / MILLIS_OF_SECOND) + AUTO_LOGIN_DAYS * SECONDS_OF_DAY;
    }

    /**
     * @param expireTime getExpireTime 给出的到期时刻(秒), 0 表示没有设自动登录
     * @return 是否已过期
     */
    public static boolean isExpired(long expireTime) {
        // A stored 0 always counts as expired, and a time equal to now already counts as expired.
        return expireTime <= System.currentTimeMillis() / MILLIS_OF_SECOND;
    }

    /**
     * @return 文本表示的数, 不是数时为null
     */
    public static Number string2Number(String text) {
        if (IFStringUtils.isBlank(text)) {
            return null;
        }
        try {
            // Trimming lets " 12 " parse; the result is always a Double, so "5" gives 5.0.
            return Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * @param returnNull 不是数时: true 返回null, false 返回0
     */
    public static Number objectToNumber(Object object, boolean returnNull) {
        Number number = null;
        if (object instanceof Number) {
            number = (Number) object;
        } else if (object != null) {
            number = string2Number(object.toString());
        }
        // A Number passes through unchanged; for "abc" with returnNull false the result is Integer
        // 0, with true it is null.
        return number == null && !returnNull ? Integer.valueOf(0) : number;
    }

    /**
     * null 为空串
     */
    public static String objectToString(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * 填报提交的报表XML
     *
     * @param cellXMLs    各单元格的XML
     * @param reportIndex 单元格所在的sheet
     */
    public static String getReportXML(List<String> cellXMLs, int reportIndex) {
        // Cell XML strings are joined in list order inside a single WorkBook element.
        StringBuilder xml = new StringBuilder("<WorkBook>");
        for (String cell : cellXMLs) {
            xml.append(cell);
        }
        return xml.append("</WorkBook>").toString();
    }
}
