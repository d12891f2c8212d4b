/*
 * Shows a text-area form parameter as one simple editor that fills its parent. Value, hint and
 * click listener calls are passed straight to that editor, and this class keeps no state of its
 * own.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor;

public class IFFormParaTextAreaAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherSimpleEditor text;

    public IFFormParaTextAreaAttacher(Context context) {
        super(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Created once in the constructor and never reassigned, so each forwarding method can use
        // it directly.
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
    public void setClicklistener(OnClickListener listener) {
        text.setClicklistener(listener);
    }
}
