/*
 * A marker that is always the filled diamond type.
 */
package com.fr.android.chart.legend.marker;

/**
 * 实心菱形标记
 */
public class IFDiamondFilledMarker extends IFTypeMarker {

    public IFDiamondFilledMarker() {
        super(IFMarkerType.DIAMOND_FILLED);
    }
}
