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
 * The map of a MapView: the overlays on it, the centre and zoom level it shows (Mercator), the
 * marker click listener and the info window. A zoom level is the SDK's scale bar: at level z the
 * bar stands for SCALE_BAR[19 - z] metres on the ground at the centre, and the view's shorter
 * side holds BARS_IN_VIEW bars (the scale that IFBaiduLevelHelper picks its levels by).
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 19;
    private static final float DEFAULT_ZOOM = 12;
    private static final double[] SCALE_BAR = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};
    private static final double BARS_IN_VIEW = 5;
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * 6378137.0;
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
        // the closest level at which the box takes no more than FIT_PERCENT of the view
        for (zoom = MAX_ZOOM; zoom > MIN_ZOOM; zoom--) {
            double world = worldSize(zoom);
            if (Math.abs(worldX(pendingBounds.northeast, world) - worldX(pendingBounds.southwest, world)) <= w * FIT_PERCENT
                    && Math.abs(worldY(pendingBounds.northeast, world) - worldY(pendingBounds.southwest, world)) <= h * FIT_PERCENT) {
                break;
            }
        }
        pendingBounds = null;
    }

    private static float clampZoom(float z) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, z));
    }

    /**
     * The width in pixels of the whole world at level z: the bar's metres (between levels, in
     * proportion) over its pixels, a fifth of the view's shorter side, at the centre's latitude.
     */
    private double worldSize(float z) {
        double index = MAX_ZOOM - clampZoom(z);
        int lower = (int) Math.floor(index);
        int upper = Math.min(lower + 1, SCALE_BAR.length - 1);
        double bar = SCALE_BAR[lower] * Math.pow(SCALE_BAR[upper] / SCALE_BAR[lower], index - lower);
        double barPixels = Math.min(mapView.getWidth(), mapView.getHeight()) / BARS_IN_VIEW;
        return EARTH_CIRCUMFERENCE * Math.cos(Math.toRadians(center.latitude)) * barPixels / bar;
    }

    private static double worldX(LatLng p, double world) {
        return (p.longitude + 180) / 360 * world;
    }

    private static double worldY(LatLng p, double world) {
        double lat = Math.max(-85, Math.min(85, p.latitude));
        double rad = Math.toRadians(lat);
        double y = (1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2;
        return y * world;
    }

    /**
     * Where a point shows in the view, in pixels.
     */
    public PointF toScreenLocation(LatLng p) {
        double world = worldSize(zoom);
        double x = worldX(p, world) - worldX(center, world) + mapView.getWidth() / 2.0;
        double y = worldY(p, world) - worldY(center, world) + mapView.getHeight() / 2.0;
        return new PointF((float) x, (float) y);
    }
}
