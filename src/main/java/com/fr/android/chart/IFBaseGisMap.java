package com.fr.android.chart;

import android.view.View;

/**
 * A GIS map chart that a plugin provides (com.fr.plugin.IFGisMap, found by IFPluginUtils): the
 * chart painter shows its map view at the size it was laid out for.
 */
public abstract class IFBaseGisMap {

    public abstract View getMapView();

    public abstract int getLayoutWidth();

    public abstract int getLayoutHeight();
}
