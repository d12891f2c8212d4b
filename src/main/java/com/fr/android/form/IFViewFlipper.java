package com.fr.android.form;

import android.content.Context;
import android.graphics.Color;
import android.widget.ViewFlipper;

/**
 * The area of a form content UI that holds the form page or its parameter page, one at a time,
 * on a white ground until the page is loaded.
 */
public class IFViewFlipper extends ViewFlipper {

    public IFViewFlipper(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }
}
