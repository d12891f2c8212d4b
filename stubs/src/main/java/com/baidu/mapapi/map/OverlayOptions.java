/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

/**
 * What to put on the map; BaiduMap.addOverlay turns it into an Overlay.
 */
public abstract class OverlayOptions {
    int zIndex = 0;

    abstract Overlay createOverlay(BaiduMap map);
}
