/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Turns an address into a location. Without a geocoding service it answers only addresses that
 * are coordinates themselves, "lng,lat" as the GIS map writes them (e.g. "116.40,39.90");
 * anything else is RESULT_NOT_FOUND. The answer comes later on the main thread, as the service's
 * would.
 */
public class GeoCoder {
    private static final double MAX_LATITUDE = 90;
    private static final double MAX_LONGITUDE = 180;

    private OnGetGeoCoderResultListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null || listener == null) {
            return false;
        }
        final String address = option.address;
        final GeoCodeResult result;
        LatLng location = parse(address);
        if (location == null) {
            result = new GeoCodeResult(null, address);
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result = new GeoCodeResult(location, address);
        }
        final OnGetGeoCoderResultListener target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    /**
     * "lng,lat" (also with ";" or a space between), null when the text is not a valid coordinate
     * pair.
     */
    static LatLng parse(String address) {
        if (address == null) {
            return null;
        }
        String[] parts = address.trim().split("\\s*[,;\\s]\\s*");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(parts[0]);
            double lat = Double.parseDouble(parts[1]);
            if (Math.abs(lat) > MAX_LATITUDE || Math.abs(lng) > MAX_LONGITUDE) {
                return null;
            }
            return new LatLng(lat, lng);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void destroy() {
        listener = null;
    }
}
