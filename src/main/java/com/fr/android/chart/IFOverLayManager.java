package com.fr.android.chart;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a set of overlays (the GIS map's markers) on a map and zooms the map so that all markers
 * show.
 */
public class IFOverLayManager {
    private BaiduMap baiduMap;
    private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();
    private List<Overlay> overlayList = new ArrayList<Overlay>();

    public IFOverLayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(List<OverlayOptions> optionsList) {
        this.optionsList = optionsList == null ? new ArrayList<OverlayOptions>() : optionsList;
    }

    /**
     * Adds the overlays to the map, after removing those this manager added before.
     */
    public void addToMap() {
        removeFromMap();
        for (OverlayOptions options : optionsList) {
            overlayList.add(baiduMap.addOverlay(options));
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlayList) {
            overlay.remove();
        }
        overlayList.clear();
    }

    /**
     * Zooms and moves the map to the bounds of the markers; without markers the map stays.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean hasMarker = false;
        for (OverlayOptions options : optionsList) {
            if (options instanceof MarkerOptions) {
                builder.include(((MarkerOptions) options).getPosition());
                hasMarker = true;
            }
        }
        if (hasMarker) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }
}
