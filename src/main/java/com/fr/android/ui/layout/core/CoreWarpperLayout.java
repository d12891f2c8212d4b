package com.fr.android.ui.layout.core;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The frame of every form and parameter widget: a vertical column that holds the widget's
 * renderer (and its title bar when it has one), its padding being the gap between the frame and
 * the content.
 */
public class CoreWarpperLayout extends LinearLayout {

    public CoreWarpperLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * The vertical gap above (and below) the content, in pixels.
     */
    public int getvGap() {
        return getPaddingTop();
    }
}
