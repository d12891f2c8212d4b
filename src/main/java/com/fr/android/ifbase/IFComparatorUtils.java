package com.fr.android.ifbase;

/**
 * Comparisons that accept null.
 */
public class IFComparatorUtils {

    /**
     * Two nulls are equal; a null equals nothing else.
     */
    public static boolean equals(Object obj1, Object obj2) {
        if (obj1 == obj2) {
            return true;
        }
        return obj1 != null && obj1.equals(obj2);
    }

    /**
     * Equality of two strings without regard to case; two nulls are equal.
     */
    public static boolean equalsNoCap(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return str1 == str2;
        }
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * Compares two dotted version numbers ("7.1.1") part by part as numbers: negative, zero or
     * positive as the first is lower, the same or higher. A missing part counts as 0, and a part
     * that is no number counts as 0.
     */
    public static int compare(String version1, String version2) {
        String[] parts1 = version1 == null ? new String[0] : version1.split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int v1 = i < parts1.length ? toNumber(parts1[i]) : 0;
            int v2 = i < parts2.length ? toNumber(parts2[i]) : 0;
            if (v1 != v2) {
                return v1 < v2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toNumber(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
