/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves: a plain
 * map view that keeps the overlays placed on it, and a geocoder that answers from what it can
 * compute. Only the members the project calls are here.
 */
package com.baidu.mapapi.map;

import android.graphics.Typeface;

import com.baidu.mapapi.model.LatLng;

/**
 * A text label on the map.
 */
public class Text extends Overlay {
    private final LatLng position;
    private final String text;
    private final int fontColor;
    private final int bgColor;
    private final int fontSize;
    private final Typeface typeface;

    Text(TextOptions options) {
        this.position = options.position;
        this.text = options.text;
        this.fontColor = options.fontColor;
        this.bgColor = options.bgColor;
        this.fontSize = options.fontSize;
        this.typeface = options.typeface;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
