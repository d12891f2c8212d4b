/*
 * Maps plot type names from chart JSON to plot glyph classes and builds the matching plot by
 * reflection. createPlotGlyph looks the class up in the static registry, records a "Chart" feature
 * for that type with the monitor, then calls the class's (JSONObject, IFChartGlyph) constructor. A
 * separate path builds an empty 2D bar plot through its no-argument constructor and then applies
 * default axis fonts through setChartFontAttr, which works on any plot and only touches the axes
 * it has.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.stable.IFLogger;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFChartPlotFactory {


    /**
     * Registry filled once in the static block. Several type names share one class:
     * "Area3DPlotGlyph" and "AreaPlotGlyph" both build IFAreaPlotGlyph, three pie variants build
     * IFPiePlotGlyph, and both donut names build IFDonut2DPlotGlyph. A class added here needs a
     * public constructor taking (JSONObject, IFChartGlyph), or createPlotGlyph returns null for
     * it.
     */
    private static Map<String, Class<? extends IFPlotGlyph>> plots = new HashMap<String, Class<? extends IFPlotGlyph>>();

    static {
        plots.put("MapPlotGlyph", IFMapPlotGlyph.class);
        plots.put("Bar2DPlotGlyph", IFBar2DPlotGlyph.class);
        plots.put("Bar3DPlotGlyph", IFBar3DPlotGlyph.class);


        plots.put("LinePlotGlyph", IFLinePlotGlyph.class);
        plots.put("AreaPlotGlyph", IFAreaPlotGlyph.class);
        plots.put("Area3DPlotGlyph", IFAreaPlotGlyph.class);
        plots.put("XYScatterPlotGlyph", IFXYScatterPlotGlyph.class);
        plots.put("BubblePlotGlyph", IFBubblePlotGlyph.class);
        plots.put("CustomPlotGlyph", IFCustomPlotGlyph.class);


        plots.put("RadarPlotGlyph", IFRadarPlotGlyph.class);
        plots.put("PiePlotGlyph", IFPiePlotGlyph.class);
        plots.put("CompositePiePlotGlyph", IFPiePlotGlyph.class);
        plots.put("Pie3DPlotGlyph", IFPiePlotGlyph.class);
        plots.put("MeterPlotGlyph", IFMeterPlotGlyph.class);
        plots.put("Donut2DPlotGlyph", IFDonut2DPlotGlyph.class);
        plots.put("Donut3DPlotGlyph", IFDonut2DPlotGlyph.class);
        plots.put("ThreeDCustomPlotGlyph", IFCustomPlotGlyph.class);
        plots.put("FunnelPlotGlyph", IFFunnelPlotGlyph.class);

        plots.put("StockPlotGlyph", IFStockPlotGlyph.class);
        plots.put("GanttPlotGlyph", IFGanttPlotGlyph.class);
        plots.put("RangePlotGlyph", IFRangePlotGlyph.class);

    }

    /**
     * Returns null for an unknown plotType, and no monitor entry is recorded in that case. It also
     * returns null when the reflective lookup or the constructor throws; that failure is only
     * logged, so callers must check the result for null.
     */
    public static IFPlotGlyph createPlotGlyph(JSONObject options, String plotType, IFChartGlyph event) {
        Class<? extends IFPlotGlyph> clazz = plots.get(plotType);
        if (clazz != null) {
            try {
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Chart", plotType));
                Constructor<? extends IFPlotGlyph> constructor = clazz.getConstructor(JSONObject.class, IFChartGlyph.class);
                return constructor.newInstance(options, event);
            } catch (Exception e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * No options are read here, so the plot starts from its defaults except for the axis fonts set
     * below.
     */
    public static final IFPlotGlyph createBar2DPlot() {
        IFPlotGlyph plotGlyph = new IFBar2DPlotGlyph();
        setChartFontAttr(plotGlyph);
        return plotGlyph;
    }

    /**
     * Gives the x axis one font and the y axis another. The secondary axis gets the very same text
     * attribute object as the y axis, so a later change to one changes both, and it gets it only
     * when a y axis exists. Each call builds new attribute objects, replacing the previous ones.
     */
    public static void setChartFontAttr(IFPlotGlyph plot) {
        if (plot != null) {
            if (plot.getxAxisGlyph() != null) {
                IFChartTextAttr categoryTextAttr = new IFChartTextAttr();
                categoryTextAttr.getFont().setFontName("Microsoft YaHei");
                plot.getxAxisGlyph().setTextAttr(categoryTextAttr);
            }
            if (plot.getyAxisGlyph() != null) {
                IFChartTextAttr valueTextAttr = new IFChartTextAttr();
                valueTextAttr.getFont().setFontName("Century Gothic");
                plot.getyAxisGlyph().setTextAttr(valueTextAttr);
                if (plot.getSecondAxisGlyph() != null) {
                    plot.getSecondAxisGlyph().setTextAttr(valueTextAttr);
                }
            }
        }

    }
}
