/*
 * Legend marker that passes TRIANGLE_FILLED to IFTypeMarker as its fixed type.
 */
package com.fr.android.chart.legend.marker;

/**
 * 实心三角形标记
 */
public class IFTriangleFilledMarker extends IFTypeMarker {

    public IFTriangleFilledMarker() {
        super(IFMarkerType.TRIANGLE_FILLED);
    }
}
