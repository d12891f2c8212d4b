/*
 * Tablet text-area parameter that wraps one tablet editor and forwards value, hint and click
 * listener calls to it. It also passes its first real pixel size on to the editor, through an
 * override of setLayoutParams.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor4Pad;

public class IFFormParaTextAreaAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherSimpleEditor4Pad text;

    /**
     * Becomes true once the editor has been sized, so later layout changes are not passed on.
     */
    private boolean refresh = false;

    public IFFormParaTextAreaAttacher4Pad(Context context) {
        super(context);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherSimpleEditor4Pad(context);
        this.addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only the first call with a positive width sizes the editor. The constructor's call is
        // skipped, because text is still null then and MATCH_PARENT is negative. For example, a
        // call with 400 by 80 sizes the editor to 400 by 80, and a later 500-wide call leaves it
        // at that size.
        if (text != null && !refresh && params.width > 0) {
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
    public void setClicklistener(OnClickListener listener) {
        text.setClicklistener(listener);
    }
}
