package com.fr.android.ui.layout.core;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The frame of every form and parameter widget: a vertical column that holds the widget's
 * renderer (and its title bar when it has one).
 */
public class CoreWarpperLayout extends LinearLayout {

    public CoreWarpperLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
