package com.fr.android.ifbase;

import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-tolerant string helpers. The class cannot be instantiated.
 */
public class IFStringUtils {
    public static final String NULL_STRING = "null";
    public static final String EMPTY = "";
    public static final String BLANK = " ";

    private IFStringUtils() {

    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isBlank(String s) {
        if (s == null || s.length() == 0) {
            return true;
        }
        int size = s.length();
        for (int i = 0; i < size; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * null, "" and the literal text "null" all map to "".
     */
    public static String isNullStringToEmpty(String origin) {
        if (isEmpty(origin)) {
            origin = EMPTY;
        } else if (IFComparatorUtils.equals(NULL_STRING, origin)) {
            origin = EMPTY;
        }
        return origin;
    }

    /**
     * Any parse failure yields false, and no exception escapes.
     */
    public static boolean isJSONArray(String value) {
        boolean result = false;
        if (!IFStringUtils.isEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                if (jsonArray != null) {
                    result = true;
                }
            } catch (Exception e) {
                return result;
            }
        }

        return result;
    }

    public static boolean isJSON(String value) {
        boolean result = false;
        if (!IFStringUtils.isEmpty(value)) {
            try {
                JSONObject jsonObject = new JSONObject(value);
                if (jsonObject != null) {
                    result = true;
                }
            } catch (Exception e) {
                return result;
            }
        }

        return result;
    }

    /**
     * Only the words "true" and "false", as compared by IFComparatorUtils.equals, count here.
     */
    public static boolean isBoolean(String value) {
        boolean result = false;
        if (!isEmpty(value)) {
            try {
                if (IFComparatorUtils.equals("false", value)
                        || IFComparatorUtils.equals("true", value)) {
                    result = true;
                }
            } catch (Exception ignore) {
                return result;
            }
        }
        return result;
    }

    /**
     * Boolean.parseBoolean ignores case, so "TRUE" gives true. Anything else, null and ""
     * included, gives false.
     */
    public static boolean string2Boolean(String value) {
        boolean result = false;
        if (!isEmpty(value)) {
            try {
                result = Boolean.parseBoolean(value);
            } catch (Exception e) {
                return result;
            }
        }
        return result;
    }

    public static boolean isNumber(String value) {
        return IFGeneralUtils.string2Number(value) != null;
    }

    public static boolean isDate(String value) {
        return IFDateUtils.string2Date(value, true) != null;
    }

    /**
     * <p>Removes control characters (char <= 32) from both
     * ends of this String, handling {@code null} by returning
     * {@code null}.</p>
     * <p>
     * IFStringUtils.trim(null)          = null
     * IFStringUtils.trim("blank")     = "blank"
     * IFStringUtils.trim(" blank ")     = "blank"
     * IFStringUtils.trim("   blank  ")  = "blank"
     *
     * @param str the String to be trimmed, may be null
     * @return the trimmed string, {@code null} if null String input
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * <p>Removes control characters (char <= 32) from both
     * ends of this String returning {@code null} if the String is
     * empty () after the trim or if it is {@code null}.
     * <p>
     * <p>The String is trimmed using {@link String#trim()}.
     * Trim removes start and end characters <= 32.</p>
     * <pre>
     * IFStringUtils.trimToNull(null)          = null
     * IFStringUtils.trimToNull("")            = null
     * IFStringUtils.trimToNull("     ")       = null
     * IFStringUtils.trimToNull("blank")     = "blank"
     * IFStringUtils.trimToNull(" blank ")     = "blank"
     * IFStringUtils.trimToNull("    blank  ") = "blank"
     * IFStringUtils.trimToNull("abc")         = "abc"
     * IFStringUtils.trimToNull("    abc    ") = "abc"
     * </pre>
     *
     * @param str the String to be trimmed, may be null
     * @return the trimmed String,
     * {@code null} if only chars <= 32, empty or null String input
     */
    public static String trimToNull(String str) {
        String ts = trim(str);
        return isEmpty(ts) ? null : ts;
    }

    /**
     * Perfect the start of the string ,if it doesn't start with attach ,attach it.
     *
     * @param str    the String to be perfect, may be null or blank.
     * @param attach the string start with
     * @return if str is null ,just return attach ,otherwise ,if doesn't start with attach, return attach + str
     */
    public static String perfectStart(String str, String attach) {
        return (str != null) ? (str.startsWith(attach) ? str : (attach + str)) : attach;
    }

    /**
     * Perfect the end of the string
     *
     * @param str    the String to be perfect, may be null or blank.
     * @param attach the string end with
     * @return if str is null ,just return attach ,otherwise ,if doesn't end with attach, return str + attach
     */
    public static String perfectEnd(String str, String attach) {
        return (str != null) ? (str.endsWith(attach) ? str : (str + attach)) : attach;
    }

    /**
     * Perfect the surround of the string
     *
     * @param str    the String to be perfect, may be null or blank.
     * @param attach the string to surround with
     * @return if str is null ,just return attach ,otherwise ,attach is added to whichever end of str lacks it
     */
    public static String perfectSurround(String str, String attach) {
        // The end is fixed before the start, so a string equal to attach stays as it is: "/" stays
        // "/", not "//".
        if (str != null) {
            str = str.endsWith(attach) ? str : (str + attach);
            str = str.startsWith(attach) ? str : (attach + str);
        }
        return (str != null) ? str : attach;
    }

    /**
     * Get the length ,if str is null ,return 0 or return the str.lenght()
     *
     * @param str the String to be measure
     * @return if str is null ,return 0 or return the str.lenght()
     */
    public static int getLength(String str) {
        return str == null ? 0 : str.length();
    }

    /**
     * Compare the two strings after surrounding both with attach
     *
     * @param str1   the String to be compare
     * @param str2   the String to be compare
     * @param attach missing at either end of a string is ignored in the comparison
     * @return If the strings are the same return true, otherwise return false
     */
    public static boolean equalsIgnore(String str1, String str2, String attach) {
        // Both sides are surrounded first. With "/", the values "a", "/a" and "a/" all match, and
        // null, "" and "/" also match each other.
        str1 = perfectStart(perfectEnd(str1, attach), attach);
        str2 = perfectStart(perfectEnd(str2, attach), attach);
        return IFComparatorUtils.equals(str1, str2);
    }

    /**
     * An empty ch is found in any non-null text. ch must not be null.
     */
    public static boolean contains(String text, String ch) {
        return text != null && (text.indexOf(ch) > -1);
    }

    /**
     * text转换成按\r\n分割的StringTokenizer
     *
     * @param text text
     * @return \r\n分割的StringTokenizer
     */
    public static StringTokenizer text2StringTokenizer(String text) {
        // The first line break decides the delimiter: a CR LF pair, a lone CR, or otherwise LF.
        // StringTokenizer treats each delimiter character on its own and skips runs of them, so
        // empty lines yield no tokens. text must not be null.
        StringTokenizer perLine = new StringTokenizer(text, "\n");
        char iTh = ' ';
        int textLength = text.length();
        for (int i = 0; i < textLength; i++) {
            iTh = text.charAt(i);
            if (iTh == '\r') {
                if (i < textLength - 1 && text.charAt(i + 1) == '\n') {
                    perLine = new StringTokenizer(text, "\r\n");
                } else {
                    perLine = new StringTokenizer(text, "\r");
                }
                break;
            }
            if (iTh == '\n') {
                break;
            }
        }
        return perLine;
    }

    /**
     * The separator comes first here, unlike IFStableUtils.join. The capacity is only a size hint.
     * strings[0] must not be null.
     */
    public static String join(String seperator, String[] strings) {
        int length = strings.length;
        if (length == 0) return EMPTY;
        StringBuffer buf = new StringBuffer(length * strings[0].length())
                .append(strings[0]);
        for (int i = 1; i < length; i++) {
            buf.append(seperator).append(strings[i]);
        }
        return buf.toString();
    }

    /**
     * join list Strings
     *
     * @param separator separator
     * @param list      string list
     * @return join operation
     */
    public static String join(String separator, java.util.List<String> list) {
        // A null or empty list gives "".
        String tmp = "";
        if (list == null || list.isEmpty()) {
            return tmp;
        }
        final int size = list.size();
        if (size == 1) {
            tmp = list.get(0);
        } else {
            tmp = list.get(0);
            for (int i = 1; i < size; i++) {
                tmp += separator;
                tmp += list.get(i);
            }
        }
        return tmp;
    }

    /**
     * Maps each letter A–J one-to-one to 0–9 and leaves other characters unchanged, lowercase
     * included: "BAJ" gives "109".
     */
    public static String parseVersion(String xmlDesignerVersion) {
        return xmlDesignerVersion.replace('A', '0')
                .replace('B', '1')
                .replace('C', '2')
                .replace('D', '3')
                .replace('E', '4')
                .replace('F', '5')
                .replace('G', '6')
                .replace('H', '7')
                .replace('I', '8')
                .replace('J', '9');
    }

	/**
     * Null-safe equality; false if either string is null
	 * */
	public static boolean equals(String str1, String str2) {
        // Two nulls compare unequal here.
        return (str1 != null)
                && (str2 != null)
                && (IFComparatorUtils.equals(str1, str2));
    }


    public static String makeStringFromList(List<String> strings) {
        String result = "";
        if (strings != null && !strings.isEmpty()) {
            // Relies on the standard "[a, b]" form of List.toString. Dropping the brackets gives
            // "a, b", and null elements appear as "null".
            result = strings.toString();
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }

    public static Double string2Double(String value) {
        return string2Double(value, false);
    }

    public static Double string2DoubleMayBeNull(String value) {
        return string2Double(value, true);
    }

    private static Double string2Double(String value, boolean returnNull) {
        // Both public variants parse the same way but fall back differently: "abc" gives 0.0 from
        // string2Double and null from string2DoubleMayBeNull.
        Double result = returnNull ? null : 0.0;
        if (isEmpty(value)) {
            return result;
        }
        try {
            // Double.parseDouble trims surrounding whitespace and also accepts "NaN" and
            // "Infinity".
            result = Double.parseDouble(value);
        } catch (Exception e) {
            return result;
        }

        return result;
    }

    public static boolean isNumeric(String str) {
        // "*" allows zero digits, so "" counts as numeric while "-1" and "1.5" do not. str must
        // not be null.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
