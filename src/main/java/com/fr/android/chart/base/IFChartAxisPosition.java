/*
 * Left or right axis side, identified by the strings LEFT and RIGHT; parse looks the string up
 * through IFComparatorUtils.equals and returns AXIS_LEFT when nothing matches.
 */
package com.fr.android.chart.base;

import com.fr.android.ifbase.IFComparatorUtils;

public enum IFChartAxisPosition {
    AXIS_LEFT("LEFT"), AXIS_RIGHT("RIGHT");
    private String axisPosition;
    private static IFChartAxisPosition[] positions;

    private IFChartAxisPosition(String pos) {
        axisPosition = pos;
    }

    public static IFChartAxisPosition parse(String pos) {
        // Caches values() lazily so the array is built only once.
        if (positions == null) {
            positions = values();
        }

        IFChartAxisPosition[] all = positions;
        int count = all.length;

        IFChartAxisPosition p;
        for (int index = 0; index < count; ++index) {
            p = all[index];
            if (IFComparatorUtils.equals(pos, p.axisPosition)) {
                return p;
            }
        }

        return AXIS_LEFT;
    }
}
