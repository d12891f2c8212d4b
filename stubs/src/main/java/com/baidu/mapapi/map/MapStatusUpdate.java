/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * A change of what the map shows: a new centre, a new zoom level, or a box to fit.
 */
public class MapStatusUpdate {
    final LatLng center;
    final float zoom;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng center, float zoom, LatLngBounds bounds) {
        this.center = center;
        this.zoom = zoom;
        this.bounds = bounds;
    }
}
