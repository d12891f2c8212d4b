/*
 * Converts between text and numbers, and between numbers and spreadsheet-style column letters (1
 * is A, 27 is AA), and reads asset files and builds JSON objects. The number-to-text path runs
 * convertNumberStringToString, then stringAfterCheckE to expand an exponent, then rounds a run of
 * 9s or cuts at a run of 0s. string2Number goes the other way and picks the narrowest Number type
 * that keeps the text unchanged. All members are static and stateless except createJSONObject,
 * which needs an instance.
 */
package com.fr.android.ifbase;

import android.content.Context;
import android.content.res.AssetManager;

import com.fr.android.stable.IFLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IFStableUtils {
    public static final String DOT = ".";
    /**
     * Letter table for convertIntToABC: index 0 is 'A' and index 25 is 'Z', so a digit value d
     * from 1 to 26 maps to DIGITS[d - 1].
     */
    private static final char[] DIGITS = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
        'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
    };

    /**
     * Returns "" when the context is null, the name is empty or reading fails. Otherwise it
     * returns the whole asset, read in 1024-byte chunks.
     */
    public static String readFromAsserts(Context context, String fileName) {
        String result = "";
        if (context == null || IFStringUtils.isEmpty(fileName)) {
            return result;
        }
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            // ByteArrayOutputStream.toString() decodes with the platform default charset.
            result = outputStream.toString();
        } catch (IOException e) {
            return result;
        }

        return result;
    }

    /**
     * Returns null, after logging, when the text is not a valid JSON object.
     */
    public JSONObject createJSONObject(String jsonString) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage(), e);
        }
        return jo;
    }

    /**
     * Returns the infinity sign, the negated infinity sign, or "" when the value matches neither
     * infinity constant, so callers test for an empty result.
     */
    public static String checkInfinity(Object number) {
        return IFOperationUtils.POSITIVE_INFINITY.equals(number) ? "\u221E" : IFOperationUtils.NEGATIVE_INFINITY.equals(number) ? "-\u221E" : "";
    }

    /**
     * Formats a number without scientific notation, hiding float noise. For example, 1.2999999
     * becomes "1.3" and 1.2000003 becomes "1.2". When checkE is true, or the value is a
     * BigDecimal, only a trailing ".0" is removed. Values with no dot in their toString are
     * returned unchanged.
     */
    public static String convertNumberStringToString(Number number, boolean checkE) {
        String s = checkInfinity(number);
        if (IFStringUtils.isNotEmpty(s)) {
            return s;
        }
        s = number.toString();
        int dotIndex = s.indexOf('.');
        if (dotIndex >= 0) { //有小数点
            int eIndex = s.indexOf('E');
            // The dot can move or disappear after the exponent is expanded, so dotIndex is looked
            // up again next.
            s = stringAfterCheckE(s, dotIndex, eIndex);
            dotIndex = s.indexOf('.');
            if (checkE || dotIndex == -1 || number instanceof BigDecimal) {
                if (s.endsWith(".0")) {
                    return s.substring(0, s.length() - 2);
                }
                return s;
            }
            int cIndex = 0;
            String decimal = s.substring(dotIndex + 1);
            cIndex = decimal.indexOf("9999");
            // A run of 9s starting at decimal position cIndex is rounded up at that position. At
            // cIndex 0, 1.99999 rounds straight to "2".
            if (cIndex >= 0) {
                //9999转下一位数
                double d = IFStringUtils.string2Double(s);
                if (cIndex == 0) {
                    s = Long.toString(Math.round(d));
                } else {
                    if (Math.abs(d) > Long.MAX_VALUE) {
                        s = Double.toString(d);
                        int pointIndex = s.indexOf(".");
                        if (pointIndex > 0 && s.length() - pointIndex - 1 > cIndex) {
                            s = s.substring(0, pointIndex + cIndex + 1);
                        }
                        if (s.endsWith(".0")) {
                            return s.substring(0, s.length() - 2);
                        }
                        return s;
                    } else {
                        String tempIgnore = "";
                        String newString = "";
                        if (d < 0) {
                            tempIgnore = "-";
                        }
                        // temp1 is 10^cIndex. For 1.2999999, cIndex is 1, so temp is 1 and temp1
                        // is 10. Then l = round(12.999999) = 13, the integer part is 13/10 = 1, r
                        // is 3, and the result is "1.3".
                        long temp = (long) Math.pow(10, cIndex - 1);
                        long temp1 = temp * 10L;
                        if (temp == Long.MAX_VALUE || temp1 == Long.MAX_VALUE) {
                            return s;
                        }
                        d = Math.abs(d);
                        long l = Math.round(temp1 * d);
                        newString = tempIgnore + Long.toString(l / temp1);
                        long r = 0;
                        if (temp1 == 0){
                            r = 0;
                        } else{
                            r = (l % temp1);
                        }
                        if (r >= 0) {
                            if (r == 0) {
                                StringBuffer rString = new StringBuffer("");
                                for (int i = cIndex; i > 0; i--) {
                                    rString.insert(0, "0");
                                }
                                s = newString + "." + rString;
                            } else {
                                StringBuffer rString = new StringBuffer(Long.toString(r));
                                // Left-pads the fraction with zeros to cIndex digits. For example,
                                // with cIndex 3 and r 5, r grows 5, 50, 500 while it stays below
                                // 100, giving ".005".
                                while (r < temp) {
                                    r = r * 10;
                                    rString.insert(0, "0");
                                }
                                s = newString + "." + rString;
                            }
                        }
                    }
                }
            } else {
                //在0000处截断
                cIndex = decimal.indexOf("0000");
                // Cuts the fraction just before a run of four zeros but keeps at least one digit.
                // So "1.00001" becomes "1.0" and then "1". Strings that still contain an exponent
                // are left alone.
                if (cIndex >= 0 && eIndex == -1) {
                    s = s.substring(0, dotIndex + 1 + Math.max(cIndex, 1));
                }
                if (s.endsWith(".0")) {
                    s = s.substring(0, s.length() - 2);
                }
            }
        }
        return s;
    }

    /**
     * Expands one-digit-mantissa scientific text such as Double.toString emits. For example,
     * "1.5E10" becomes "15000000000", "1.2345E2" becomes "123.45" and "-1.5E-3" becomes "-0.0015".
     * The digits are joined without the dot, then the dot is placed again by the exponent.
     */
    private static String stringAfterCheckE(String s, int dotIndex, int eIndex) {
        if (needConvert(dotIndex, eIndex, s)) {
            String s1 = s.substring(0, eIndex);
            StringBuffer s2 = new StringBuffer(s1.substring(dotIndex + 1));
            s2.insert(0, s1.substring(0, dotIndex));
            String s3 = s.substring(eIndex + 1);
            if (s3.startsWith("+")) {
                s3 = s3.substring(1);
            }
            int i = Integer.parseInt(s3);
            // Zero or negative exponent: trailing zeros are dropped, -i zeros are inserted after
            // any sign, and the dot goes right after the first digit.
            if (i <= 0) {
                while (s2.charAt(s2.length() - 1) == '0') {
                    s2.deleteCharAt(s2.length() - 1);
                }
                for (int j = 0; j < -i; j++) {
                    s2.insert(dotIndex - 1, "0");
                }
                s2.insert(dotIndex, ".");
            } else {
                // Positive exponent: if fraction digits remain past the shift, the dot is
                // inserted. Otherwise zeros are appended and no dot is kept.
                if (s2.length() - dotIndex > i) {
                    s2.insert(i + dotIndex, '.');
                } else {
                    while (s2.length() - dotIndex < i) {
                        s2.append('0');
                    }
                }
            }
            s = s2.toString();
        }
        return s;
    }

    /**
     * True only for a single integer digit before the dot, optionally signed, followed by an 'E'.
     */
    private static boolean needConvert(int dotIndex, int eIndex, String s) {
        boolean needConvert = (dotIndex == 1 && eIndex > 0) ||
            (dotIndex == 2 && eIndex > 0 && (s.startsWith("-") || s.startsWith("+")));
        return needConvert;
    }

    /**
     * Returns null for null, for non-numeric text and for integers with leading zeros such as
     * "007". Whole numbers become an Integer, or a BigInteger when they overflow, for example
     * "99999999999". Decimals become a Double only when Double.toString reproduces the text
     * exactly. So "0.1" stays a Double, while "1.50" and "1e3" become BigDecimal.
     */
    public static Number string2Number(String s) {
        Number value = null;
        if (s == null) {
            return null;
        }
        if (s.startsWith("+")) {
            s = s.substring(1, s.length());
        }
        // Rejects "0…" and "-0…" unless they continue with "." or "E", so "0", "0.5" and "-0E1"
        // still pass.
        if (isStartWithZeroAndCannotbeDecimal(s)) {
            return null;
        }
        if (s.matches("[\\-]?\\d+")) {
            try {
                value = Integer.valueOf(s);
            } catch (NumberFormatException e) {
                value = new BigInteger(s);
            }
        } else if (s.matches("[\\-]?\\d+([\\.]\\d+)?([Ee][\\-\\+]?\\d+)?")) {
            try {
                value = Double.valueOf(s);
                // Keeps precision or notation that a Double would lose by switching to BigDecimal.
                if (!value.toString().equals(s)) {
                    value = new BigDecimal(s);
                    return value;
                }
            } catch (NumberFormatException e) {
                value = new BigDecimal(s);
            }
        }
        return value;
    }

    private static boolean isStartWithZeroAndCannotbeDecimal(String s) {
        return ((s.startsWith("0") && s.length() > 1 && !s.startsWith("0E") && !s.startsWith("0.")) || (s.startsWith("-0") && s.length() > 2 && !s.startsWith("-0E") && !s.startsWith("-0.")));
    }

    /**
     * Writes the separator only between elements, so an empty collection gives "" and null
     * elements appear as "null".
     */
    public static String join(Collection<?> c, String se) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = c.iterator();
        while (it.hasNext()) {
            final Object o = it.next();
            sb.append(o);
            if (it.hasNext()) {
                sb.append(se);
            }
        }
        return sb.toString();
    }

    public static String join(Object[] array, String se) {
        return join(Arrays.asList(array), se);
    }

    public static String join(Object[] array) {
        return join(array, "");
    }

    /**
     * 将一个包含了A-Z(a-z)的ABC字符串转换成对应的数字
     *
     * @param s 输入 将要被转换的字符串
     * @return 返回 A-Z(a-z)转换出来的int
     */
    public static int convertABCToInt(String s) {
        // Character.getNumericValue gives 10 for 'A' up to 35 for 'Z', so each letter adds 1 to 26
        // in base 26. For example, "AB" is 1*26 + 2 = 28.
        int answer = 0;
        Character aCharacter = new Character('A');
        s = s.toUpperCase();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            answer = ((answer * 26) + Character.getNumericValue(s.charAt(i)) - Character.getNumericValue(aCharacter.charValue())) + 1;
            // Once the running value passes this bound, the result becomes 0 and no later letters
            // are read.
            if (answer > ((Integer.MAX_VALUE - 1) - Character.getNumericValue(s.charAt(i)) + Character.getNumericValue(aCharacter.charValue())) / 26) {
                answer = 0;
                break;
            }
        }
        return answer;
    }

    /**
     * 将一个数字参数转换成对应的ABC字符串
     *
     * @param x 输入 将要被转换的数字
     * @return 返回 int转换出来的A-Z的字符
     */
    public static String convertIntToABC(int x) {
        // Bijective base 26 with no zero digit, the inverse of convertABCToInt. 0 gives "".
        int r, mod;
        int tmp = x;
        StringBuffer output = new StringBuffer();
        if (tmp == 0) {
            return "";
        }
        while (tmp != 0) {
            mod = tmp % 26;
            // A remainder of 0 stands for 'Z'. For example, 26 gives mod 26 and r 0, which is "Z".
            // 28 gives 'B', then r 1 gives 'A', which is "AB".
            if (mod == 0) {
                mod = 26;
            }
            r = (tmp - mod) / 26;
            output.insert(0, DIGITS[mod - 1]);
            tmp = r;
        }
        return output.toString();
    }
}
