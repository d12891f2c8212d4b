package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import com.fr.android.stable.IFUIConstants;

/**
 * A thin grey line between parts of a screen. The caller gives its size through the layout
 * params, and may give another colour with setBackgroundColor.
 */
public class IFDividingLine extends View {

    public IFDividingLine(Context context) {
        super(context);
        setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);
    }
}
