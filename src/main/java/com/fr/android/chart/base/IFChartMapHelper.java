/*
 * Caches parsed maps in memory for the whole process under a single shared instance. The SVG and
 * bitmap forms of a map are stored under different keys. Every access is synchronized on that
 * instance.
 */
package com.fr.android.chart.base;

import java.util.HashMap;
import java.util.Map;

/**
 * 已经取到的地图, 按地图名(SVG地图和位图地图分开)留在内存里
 */
public class IFChartMapHelper {
    private static final String SVG = "svg";
    private static IFChartMapHelper instance;

    private Map<String, IFChartMapAttr> maps = new HashMap<String, IFChartMapAttr>();

    private IFChartMapHelper() {
    }

    /**
     * The instance is created lazily on the first call; the static lock keeps two threads from
     * creating two instances.
     */
    public static synchronized IFChartMapHelper getInstance() {
        if (instance == null) {
            instance = new IFChartMapHelper();
        }
        return instance;
    }

    /**
     * The SVG form is keyed with "svg" appended: "china" becomes "chinasvg", while the bitmap form
     * is keyed "china".
     */
    private static String getKey(String mapName, boolean isSvg) {
        return mapName + (isSvg ? SVG : "");
    }

    public synchronized IFChartMapAttr getMapAttr(String mapName, boolean isSvg) {
        return maps.get(getKey(mapName, isSvg));
    }

    public synchronized void addMap(String mapName, IFChartMapAttr mapAttr, boolean isSvg) {
        maps.put(getKey(mapName, isSvg), mapAttr);
    }

    public synchronized boolean hasMap(String mapName, boolean isSvg) {
        return maps.containsKey(getKey(mapName, isSvg));
    }
}
