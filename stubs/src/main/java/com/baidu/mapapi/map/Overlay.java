/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

/**
 * Something placed on a map, until it is removed.
 */
public class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public int getZIndex() {
        return zIndex;
    }
}
