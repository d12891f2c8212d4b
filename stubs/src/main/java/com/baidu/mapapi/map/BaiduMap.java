/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: the overlays on it, the centre and zoom level it shows (Web Mercator,
 * 256-pixel tiles), the marker click listener and the info window.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final float DEFAULT_ZOOM = 12;
    private static final double TILE_SIZE = 256;
    private static final double FIT_PERCENT = 0.8;

    private final MapView mapView;
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng center = new LatLng(0, 0);
    private float zoom = DEFAULT_ZOOM;
    private LatLngBounds pendingBounds;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay(this);
        overlay.map = this;
        overlay.zIndex = options.zIndex;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    /**
     * The overlays on the map, in the order they were added.
     */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
        invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.center != null) {
            center = update.center;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = clampZoom(update.zoom);
            // A zoom set after a box to fit wins over the box's zoom.
            pendingBounds = null;
        }
        if (update.bounds != null) {
            center = update.bounds.getCenter();
            pendingBounds = update.bounds;
            fitPendingBounds();
        }
        invalidate();
    }

    public LatLng getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        mapView.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.hideInfoWindow(infoWindow);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    boolean clickMarker(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    void invalidate() {
        mapView.invalidate();
        mapView.requestLayout();
    }

    /**
     * A box set before the view had a size is fitted once it has one.
     */
    void fitPendingBounds() {
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        if (pendingBounds == null || w <= 0 || h <= 0) {
            return;
        }
        double dx = Math.abs(worldX(pendingBounds.northeast, 0) - worldX(pendingBounds.southwest, 0));
        double dy = Math.abs(worldY(pendingBounds.northeast, 0) - worldY(pendingBounds.southwest, 0));
        double scale = Math.min(dx == 0 ? Double.MAX_VALUE : w * FIT_PERCENT / dx, dy == 0 ? Double.MAX_VALUE : h * FIT_PERCENT / dy);
        if (scale != Double.MAX_VALUE) {
            zoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
        }
        pendingBounds = null;
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    private static double worldX(LatLng p, float z) {
        return (p.longitude + 180) / 360 * TILE_SIZE * Math.pow(2, z);
    }

    private static double worldY(LatLng p, float z) {
        double lat = Math.max(-85, Math.min(85, p.latitude));
        double rad = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2;
        return y * TILE_SIZE * Math.pow(2, z);
    }

    /**
     * Where a point shows in the view, in pixels.
     */
    public PointF toScreenLocation(LatLng p) {
        double x = worldX(p, zoom) - worldX(center, zoom) + mapView.getWidth() / 2.0;
        double y = worldY(p, zoom) - worldY(center, zoom) + mapView.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }
}
