/*
 * Maps the integer codes 0 to 3 to tick mark styles; parse fills a cached copy of values() on
 * first use and scans it.
 */
package com.fr.android.chart.core;

public enum IFTickMark {
    NONE(0), INSIDE(1), OUTSIDE(2), CROSS(3);

    private int mark;

    // loads all member as member variable once
    private static IFTickMark[] arrayOfValues;

    IFTickMark(int mark) {
        this.mark = mark;
    }

    public static IFTickMark parse(int mark) {
        if (arrayOfValues == null) {
            arrayOfValues = IFTickMark.values();
        }
        for (IFTickMark tickMark : arrayOfValues) {
            if (tickMark.mark == mark) {
                return tickMark;
            }
        }
        // Any code without a match, such as 7 or -1, yields NONE.
        return NONE;
    }
}
