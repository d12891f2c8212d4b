/*
 * Encodes text for server parameters and decodes it back. cjkEncode escapes each character above
 * ASCII and each square bracket, cjkDecode reverses that, and isCJKEncoded tests whether text
 * holds such a code.
 */
package com.fr.android.utils;

/**
 * 服务器参数的编码: 非ASCII字符和方括号写成方括号括起的十六进制码,
 * 如 "中文[1]" 编为 "[4e2d][6587][5b]1[5d]"
 */
public class IFCodeUtils {

    private static final int ASCII_MAX = 128;
    private static final int HEX = 16;

    /**
     * @param text 文本, null 时为空串
     * @return 编码后的文本
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Brackets are escaped too, so a literal "[" can never be mistaken for the start of a
            // code when decoding.
            if (ch >= ASCII_MAX || ch == '[' || ch == ']') {
                // The code is lowercase hex without padding, e.g. '[' is "5b" and a character of
                // value 233 is "e9".
                builder.append('[').append(Integer.toString(ch, HEX)).append(']');
            } else {
                builder.append(ch);
            }
        }
        return builder.toString();
    }

    /**
     * 还原 cjkEncode 编码的文本; 一对方括号中也可以是逗号分开的多个码, 如 "[4e2d,6587]"
     *
     * @throws Exception 方括号中不是十六进制码或缺少右括号时
     */
    public static String cjkDecode(String text) throws Exception {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char ch = text.charAt(i);
            if (ch == '[') {
                int end = text.indexOf(']', i + 1);
                if (end < 0) {
                    throw new Exception("Unclosed code in " + text);
                }
                // Each comma-separated piece is trimmed and parsed as hex; a non-hex piece, or
                // empty brackets, makes parseInt throw NumberFormatException.
                for (String code : text.substring(i + 1, end).split(",")) {
                    builder.append((char) Integer.parseInt(code.trim(), HEX));
                }
                // Decoding continues just after the closing bracket, so characters between codes
                // are copied as they are.
                i = end + 1;
            } else {
                builder.append(ch);
                i++;
            }
        }
        return builder.toString();
    }

    /**
     * 文本中是否有 cjkEncode 编出的码
     */
    public static boolean isCJKEncoded(String text) {
        // Any bracket holding one to four hex digits counts, even in text never encoded, e.g.
        // "a[12]" is true; (?s) lets the match cross line breaks.
        return text != null && text.matches("(?s).*\\[[0-9a-fA-F]{1,4}(,[0-9a-fA-F]{1,4})*\\].*");
    }
}
