/*
 * Lists the trend line kinds with integer codes 0 to 5. toInt exposes the code, and drawing uses
 * it to skip MA. parse maps a code back to its constant, caching values() and falling back to
 * LINEAR for any unknown code.
 */
package com.fr.android.chart.shape;

public enum IFTrendLineType {
    LINEAR(0),
    POLYNOMIAL(1),
    LOG(2),
    EXPONENT(3),
    POWER(4),
    MA(5);

    private static IFTrendLineType[] arrayOfValues = null;

    private int value;

    IFTrendLineType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static IFTrendLineType parse(int value) {
        if (arrayOfValues == null) {
            arrayOfValues = values();
        }
        IFTrendLineType[] values = arrayOfValues;
        int length = values.length;

        for(int i = 0; i < length; ++i) {
            IFTrendLineType c = values[i];
            if(c.value == value) {
                return c;
            }
        }

        return LINEAR;
    }
}
