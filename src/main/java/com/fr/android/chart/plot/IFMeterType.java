/*
 * Maps stored integer codes to the three meter kinds; parse caches values() on first use and
 * returns the constant whose code matches, falling back to NORMAL for any unknown code.
 */
package com.fr.android.chart.plot;

public enum IFMeterType {
    /**
     * 普通仪表盘
     */
    NORMAL(0),
    /**
     * 蓝色仪表盘
     */
    BLUE(1),
    /**
     * 简约仪表盘
     */
    SIMPLE(2);

    private int type;
    IFMeterType(int type){
        this.type = type;
    }

    private static IFMeterType[] arrayOfValues;
    public static IFMeterType parse(int type){
        if (arrayOfValues == null) {
            arrayOfValues = IFMeterType.values();
        }
        for (IFMeterType meterType : arrayOfValues) {
            if (meterType.type == type) {
                return meterType;
            }
        }

        return NORMAL;
    }
}
