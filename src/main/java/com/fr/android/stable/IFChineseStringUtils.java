package com.fr.android.stable;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Pinyin initials of Chinese text, for searching names by the first letters of their syllables.
 * A character of the GB2312 first level gets the initial of its reading from the position of its
 * code in the GB2312 table, which orders that level by pinyin; other characters stay as they are.
 */
public class IFChineseStringUtils {
    private static final Charset GB2312 = Charset.forName("GB2312");

    private static final int GB_OFFSET = 160;

    private static final int ROW = 100;

    /**
     * First area-position code of each initial in the GB2312 first level, the last one ends it.
     */
    private static final int[] SECTION_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    private static final char[] INITIALS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * The text with each Chinese character replaced by the initial of its pinyin, in lower case.
     * Null gives "".
     */
    public static String convertChineseCharacterToPinyinFirstLetter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append(getFirstLetter(text.charAt(i)));
        }
        return sb.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Whether the text contains the search text as it is, or the pinyin initials of the text
     * contain those of the search text. Case is ignored.
     */
    public static boolean containsAsPinyinFormFirstLetter(String text, String searchText) {
        if (text == null || searchText == null) {
            return false;
        }
        if (text.toLowerCase(Locale.ENGLISH).contains(searchText.toLowerCase(Locale.ENGLISH))) {
            return true;
        }
        return convertChineseCharacterToPinyinFirstLetter(text).contains(convertChineseCharacterToPinyinFirstLetter(searchText));
    }

    private static char getFirstLetter(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return c;
        }
        int code = ((bytes[0] & 0xff) - GB_OFFSET) * ROW + ((bytes[1] & 0xff) - GB_OFFSET);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= SECTION_STARTS[i] && code < SECTION_STARTS[i + 1]) {
                return INITIALS[i];
            }
        }
        return c;
    }
}
