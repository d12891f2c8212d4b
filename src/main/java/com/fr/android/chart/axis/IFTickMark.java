/*
 * Tick mark styles keyed by integer codes 0 to 3; parse returns the style whose code matches and
 * falls back to NONE for any other code.
 */
package com.fr.android.chart.axis;

public enum IFTickMark {
    NONE(0), INSIDE(1), OUTSIDE(2), CROSS(3);
    private int mark;
    private static IFTickMark[] arrayOfValues;

    private IFTickMark(int i) {
        mark = i;
    }

    public static IFTickMark parse(int i) {
        // values() returns a fresh array on each call, so the array is cached on first use.
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        IFTickMark[] marks = arrayOfValues;
        int count = marks.length;

        IFTickMark t;
        for (int index = 0; index < count; ++index) {
            t = marks[index];
            if (t.mark == i) {
                return t;
            }
        }

        return NONE;
    }
}
