package com.fr.android.ui.layout;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;

/**
 * Told when a widget of a fit layout is tapped, with the options the widget was built from.
 */
public interface IFWidgetTouchListener {

    void clickEvent(IFWidget widget, JSONObject options);
}
