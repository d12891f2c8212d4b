package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;

/**
 * Phone title bar of the add-server screen: the tablet bar on a white strip, with a narrower scan
 * and edit switch.
 */
public class IFAddServerTitleUI4Phone extends IFAddServerTitleUI4Pad {

    public IFAddServerTitleUI4Phone(Context context) {
        super(context, 50);
        setBackgroundColor(Color.WHITE);
    }
}
