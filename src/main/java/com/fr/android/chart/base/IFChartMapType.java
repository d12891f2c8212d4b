/*
 * Map chart kinds keyed by integer codes 0 to 3; parse compares the boxed codes through
 * IFComparatorUtils.equals and returns Map_Normal for any unmatched code.
 */
package com.fr.android.chart.base;

import com.fr.android.ifbase.IFComparatorUtils;

public enum IFChartMapType {
    Map_Normal(0), Map_Bubble(1), Map_Pie(2),Map_Column(3);
    private int mapType;
    private static IFChartMapType[] mapTypes = null;

    private IFChartMapType(int type) {
        mapType = type;
    }

    public static IFChartMapType parse(int type) {
        // values() returns a fresh array per call, so the array is cached on first use.
        if (mapTypes == null) {
            mapTypes = values();
        }
        for (IFChartMapType t : mapTypes) {
            if (IFComparatorUtils.equals(Integer.valueOf(type), Integer.valueOf(t.mapType))) {
                return t;
            }
        }

        return Map_Normal;
    }
}
