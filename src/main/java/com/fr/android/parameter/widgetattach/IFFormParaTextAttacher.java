/*
 * Shows a single-line text parameter through one simple editor that fills its parent. It forwards
 * value, hint and click listener calls to the editor, along with styling calls: centering,
 * background resource, text colour and text size. It keeps no state of its own.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor;

public class IFFormParaTextAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherSimpleEditor text;

    public IFFormParaTextAttacher(Context context) {
        super(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Created once and never reassigned, so each forwarding method below can call it without a
        // null check.
        text = new IFParaWidgetAttacherSimpleEditor(context);

        this.addView(text);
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
