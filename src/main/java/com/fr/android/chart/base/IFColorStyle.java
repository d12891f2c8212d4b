/*
 * Series coloring modes keyed by integer codes 0 to 2; parse returns the matching mode, or
 * COLOR_DEFAULT for any other code, and caches values() on first use.
 */
package com.fr.android.chart.base;

public enum IFColorStyle {
    COLOR_DEFAULT(0), COLOR_ACC(1), COLOR_GRADIENT(2);
    private int type = 0;
    private static IFColorStyle arrayOfValues[];

    private IFColorStyle(int i) {
        type = i;
    }

    public static IFColorStyle parse(int i) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        for (IFColorStyle c : arrayOfValues) {
            if (c.type == i) {
                return c;
            }
        }

        return COLOR_DEFAULT;
    }
}
