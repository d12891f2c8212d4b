/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A marker to put on the map: where, and with which icon.
 */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    Overlay createOverlay(BaiduMap map) {
        return new Marker(position, icon);
    }
}
