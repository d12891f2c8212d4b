/*
 * Tablet text parameter that wraps one tablet editor. It forwards value, hint, click listener and
 * styling calls to the editor. On its first positive width, the setLayoutParams override also
 * passes this view's pixel size on to the editor.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor4Pad;

public class IFFormParaTextAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherSimpleEditor4Pad text;

    /**
     * Set after the editor receives a size, so only the first positive-width layout reaches it.
     */
    private boolean refresh = false;

    public IFFormParaTextAttacher4Pad(Context context) {
        super(context);

        text = new IFParaWidgetAttacherSimpleEditor4Pad(context);
        // Here the editor already exists, but MATCH_PARENT is negative, so this call does not size
        // the editor or set refresh.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        // For example, params of 600 by 90 size the editor to 600 by 90 and lock it; a later call
        // with 700 changes only this view.
        if (text != null && !refresh && params.width > 0){
            text.setSize(params.width, params.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
        text.setValue(value);
    }

    @Override
    public void setHint(String hint) {
        text.setHint(hint);
    }

    @Override
    public void setTextCenter(boolean isCenter) {
        text.setCenter(isCenter);
    }

    @Override
    public void setEditorBackground(int resource) {
        text.setEditorResource(resource);
    }

    public void setTextColor(int color) {
        text.setTextColor(color);
    }

    @Override
    public void setTextSize(int size) {
        text.setTextSize(size);
    }

    @Override
    public void setClicklistener(OnClickListener listener) {
        text.setClicklistener(listener);
    }
}
