/*
 * Checks, without failing on null, whether an object array has elements.
 */
package com.fr.android.base;

/**
 * 数组工具
 */
public class IFArrayUtils {

    /**
     * 数组为null或没有元素时为true
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
