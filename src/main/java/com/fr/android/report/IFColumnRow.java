/*
 * Converts between spreadsheet-style cell names and zero-based column and row indexes; the class
 * has only static methods.
 */
package com.fr.android.report;

/**
 * 单元格位置：列字母加行号的字符串（如 "B3"）与从0开始的列、行之间的转换。
 */
public class IFColumnRow {

    private IFColumnRow() {
    }

    /**
     * "B3" 得到列 1，"AA1" 得到列 26；没有字母时为 -1
     */
    public static int colFromString(String colRow) {
        // Letters are read as base 26 with A=1 through Z=26, lowercase included, and '$' is
        // skipped, so "$B$3" gives 1. The first other character ends the scan. Trace for "AA1": 1,
        // then 1*26+1 = 27, then '1' stops the scan, giving 26.
        int col = 0;
        if (colRow != null) {
            for (int i = 0, len = colRow.length(); i < len; i++) {
                char c = Character.toUpperCase(colRow.charAt(i));
                if (c >= 'A' && c <= 'Z') {
                    col = col * 26 + (c - 'A' + 1);
                } else if (c != '$') {
                    break;
                }
            }
        }
        return col - 1;
    }

    /**
     * "B3" 得到行 2；没有行号时为 -1
     */
    public static int rowFromString(String colRow) {
        int row = 0;
        if (colRow != null) {
            // Every digit anywhere in the string counts, even one that comes before the letters,
            // and all other characters are skipped, so "B3" gives 3 - 1 = 2.
            for (int i = 0, len = colRow.length(); i < len; i++) {
                char c = colRow.charAt(i);
                if (c >= '0' && c <= '9') {
                    row = row * 10 + (c - '0');
                }
            }
        }
        return row - 1;
    }

    /**
     * 列 1、行 2 得到 "B3"
     */
    public static String getStringWithColRow(int col, int row) {
        StringBuilder sb = new StringBuilder();
        // Trace for col 26: c=27 writes 'A' (26 % 26 = 0), then c = 26/26 = 1 writes another 'A',
        // giving "AA". A negative col writes no letters at all.
        for (int c = col + 1; c > 0; c = (c - 1) / 26) {
            sb.insert(0, (char) ('A' + (c - 1) % 26));
        }
        return sb.append(row + 1).toString();
    }
}
