package com.fr.android.parameter.widgetattach;

import android.view.View;

import java.util.ArrayList;

/**
 * The view a form widget shows its value in (a text field, a date, a drop-down, check boxes),
 * which opens the widget's editor when tapped.
 */
public interface IFFormParaWidgetAttacher {

    String getValue();

    void setValue(String value);

    void setText(String text);

    void setHint(String hint);

    /**
     * The items a group widget shows, e.g. the texts of its check boxes.
     */
    void setItems(ArrayList<String> items);

    void setClicklistener(View.OnClickListener onClickListener);
}
