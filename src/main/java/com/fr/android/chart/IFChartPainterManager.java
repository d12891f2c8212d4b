package com.fr.android.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the chart painters that hold several charts, by painter ID, with the charts registered
 * under each, and which painter the change-chart gallery works on.
 */
public class IFChartPainterManager {
    private static Map<String, IFChartPainter> painters = new HashMap<String, IFChartPainter>();
    private static Map<String, List<IFChartGlyph>> chartGlyphs = new HashMap<String, List<IFChartGlyph>>();
    private static String currentChartPainterID;

    /**
     * Registers the painter before it loads its charts; the charts of an earlier load under the
     * same ID are dropped.
     */
    public static void addChartCollector(String chartPainterID, IFChartPainter painter) {
        painters.put(chartPainterID, painter);
        chartGlyphs.remove(chartPainterID);
    }

    public static IFChartPainter getChartPainterWithID(String chartPainterID) {
        return painters.get(chartPainterID);
    }

    public static void addChartGlyph(String chartPainterID, IFChartGlyph chartGlyph) {
        List<IFChartGlyph> list = chartGlyphs.get(chartPainterID);
        if (list == null) {
            list = new ArrayList<IFChartGlyph>();
            chartGlyphs.put(chartPainterID, list);
        }
        list.add(chartGlyph);
    }

    /**
     * The charts registered under the painter, in the order they were added; empty if none.
     */
    public static List<IFChartGlyph> getChartGlyphs(String chartPainterID) {
        List<IFChartGlyph> list = chartGlyphs.get(chartPainterID);
        return list == null ? new ArrayList<IFChartGlyph>() : list;
    }

    public static void setCurrentChartPainterID(String chartPainterID) {
        currentChartPainterID = chartPainterID;
    }

    public static String getCurrentChartPainterID() {
        return currentChartPainterID;
    }

    public static void clearAllMaps() {
        painters.clear();
        chartGlyphs.clear();
        currentChartPainterID = null;
    }
}
