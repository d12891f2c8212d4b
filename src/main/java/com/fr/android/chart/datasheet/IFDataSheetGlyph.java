package com.fr.android.chart.datasheet;

/**
 * 数据表: the table of values that a plot may show under its category axis. Plots lay it out with
 * IFPlotGlyph.doLayout; none of the plots here shows one.
 */
public class IFDataSheetGlyph {
}
