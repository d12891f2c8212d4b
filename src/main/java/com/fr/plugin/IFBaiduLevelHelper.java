/*
 * Picks the closest map zoom level, from 19 down to 3, whose screen still spans a given distance
 * in metres.
 */
package com.fr.plugin;

/**
 * 地图的缩放级别: 按要显示的距离选出能把它放进屏幕的级别
 */
public class IFBaiduLevelHelper {
    /**
     * 各级别(从19级到3级)比例尺一格代表的米数, 一格约占屏幕的五分之一
     */
    private static final double[] SCALES = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
    private static final int MAX_LEVEL = 19;
    private static final double SCREEN_SCALES = 5;

    /**
     * 能显示distance米的最大级别; 太远时是最小的3级
     */
    public static float converDistanceTOLevel(double distance) {
        // The scan runs from the nearest level outward and stops at the first fit. For example,
        // 3000 m: 500×5=2500 is too short, but 1000×5=5000 fits at i=5, giving level 14.
        for (int i = 0; i < SCALES.length; i++) {
            if (SCALES[i] * SCREEN_SCALES >= distance) {
                return MAX_LEVEL - i;
            }
        }
        // When nothing fits (over 10,000,000 m), this is 19-17+1=3, the same level as the last
        // entry.
        return MAX_LEVEL - SCALES.length + 1;
    }
}
