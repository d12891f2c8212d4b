package com.fr.android.chart;

/**
 * What a general path stands for in a plot, so that its animation and hit test suit it.
 */
public enum IFChartActionPlot {
    NONE,
    LINE,
    TOPFOLDLINE,
    AREA,
    RADAR,
    RADAR_DISAPPEAR,
    XY,
    HIGHLOWLINE
}
