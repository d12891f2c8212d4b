package com.fr.android.parameter.widgetattach.attachercompnent;

import android.view.View;

/**
 * The editing part of a form widget attacher: a text field, optionally with a button or a
 * toggle beside it.
 */
public interface IFParaWidgetAttacherEditor {

    void setValue(String value);

    String getValue();

    void setHint(String hint);

    /**
     * The background of the text field.
     */
    void setEditorResource(int resourceID);

    /**
     * The image of the button beside the field; an editor without a button ignores it.
     */
    void setButtonResource(int resourceID);

    void setClicklistener(View.OnClickListener onClickListener);
}
