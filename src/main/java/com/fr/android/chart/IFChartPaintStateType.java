/*
 * Paint states for chart parts, each with an integer code that parse maps back to a constant, plus
 * helpers that group the states.
 */
package com.fr.android.chart;

public enum IFChartPaintStateType {
    DISAPPEAR(0),
    UNENABLE(1),
    ENABLE(2),
    APPEAR(3),
    TRANSPARENT(4),
    DISAPPEARING(5);

    private int value;
    private static IFChartPaintStateType[] arrayOfValues;

    IFChartPaintStateType(int value) {
        this.value = value;
    }

    /**
     * Caches values() on first use; an unknown code such as 7 yields UNENABLE.
     */
    public static IFChartPaintStateType parse(int i) {

        if (arrayOfValues == null) {
            arrayOfValues = IFChartPaintStateType.values();
        }

        for (IFChartPaintStateType value : arrayOfValues) {
            if (value.value == (i)) {
                return value;
            }
        }

        return UNENABLE;
    }

    /**
     * DISAPPEARING is still drawn, skips layout and counts as disappearing.
     */
    public static boolean isDraw(IFChartPaintStateType type) {
        return type == APPEAR || type == ENABLE || type == TRANSPARENT || type == DISAPPEARING;
    }

    public static boolean notCalculateLayout(IFChartPaintStateType type) {
        return type == DISAPPEAR || type == UNENABLE || type == DISAPPEARING;
    }

    public static boolean isDisappear(IFChartPaintStateType type) {
        return type == DISAPPEAR || type == DISAPPEARING;
    }
}
