/*
 * Packed ARGB colour ints for the screens. Color.rgb entries are fully opaque with alpha 0xFF, and
 * the Color.argb entries are translucent black used as overlays.
 */
package com.fr.android.stable;

import android.graphics.Color;

/**
 * Colours shared by the screens.
 */
public class IFUIConstants {
    /**
     * Decimal parts; this packs to 0xFF007AFF.
     */
    public static final int TEXT_COLOR_BLUE = Color.rgb(0, 122, 255);

    public static final int TEXT_COLOR_DARK = Color.rgb(0x33, 0x33, 0x33);

    public static final int TEXT_COLOR_RED = Color.rgb(0xFF, 0x33, 0x33);

    public static final int TEXT_COLOR_LIGHT = Color.rgb(0x99, 0x99, 0x99);

    public static final int TEXT_COLOR_ERROR_HINT = Color.rgb(0xE8, 0x4E, 0x40);

    public static final int TEXT_COLOR_EDITOR = Color.rgb(0x4A, 0x4A, 0x4A);

    public static final int DIVIDING_LINE_GREY = Color.rgb(212, 212, 212);

    /**
     * Alpha 0x77 is 119 of 255, so black at about 47 percent.
     */
    public static final int COLOR_MASK = Color.argb(0x77, 0, 0, 0);

    public static final int CENTER_LINE_BACKGROUND = Color.rgb(0xC8, 0xC8, 0xC8);

    public static final int BACKGROUND_COLOR_FIELD_TARGET = Color.rgb(0xE8, 0xF5, 0xE9);

    public static final int BACKGROUND_COLOR_FIELD_DIMENSION = Color.rgb(0xE3, 0xF0, 0xFC);

    public static final int BACKGROUND_COLOR_LTBLUE = Color.rgb(0xEA, 0xF3, 0xFB);

    public static final int TOAST_COLOR = Color.WHITE;

    public static final int SEARCH_BAR_TEXT_COLOR = Color.rgb(0xA0, 0xA0, 0xA0);

    /**
     * Alpha 0x66 is 102 of 255, so black at about 40 percent.
     */
    public static final int MAIN_PAGE_SHADOW = Color.argb(0x66, 0, 0, 0);

    public static final int GESTURE_POINT_LINE_LTGRAY = Color.rgb(0xBB, 0xBB, 0xBB);

    /**
     * Alpha 0x99 is 153 of 255, so black at about 60 percent, the darkest of the overlays here.
     */
    public static final int COVER_VIEW_COLOR = Color.argb(0x99, 0, 0, 0);

    public static final int COLOR_WIDGET_TITLE_TEXT = Color.rgb(0x55, 0x55, 0x55);

    public static final int COLOR_GAP_LINE = Color.rgb(0xE5, 0xE5, 0xE5);

    public static final int COLOR_FLOW_INDICATOR_BACKGROUND = Color.rgb(0xF5, 0xF5, 0xF5);

    public static final int COLOR_DIMENSIONS_SETTING_PANE_TITLEBAR_BORDER = Color.rgb(0xD6, 0xD6, 0xD6);
}
