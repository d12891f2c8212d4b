/*
 * Shows a tree-selection parameter as a button editor with a down-arrow icon, filling its parent.
 * Value, hint and click listener calls are passed straight to that editor.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaTreeAttacher extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherButtonEditor text;

    public IFFormParaTreeAttacher(Context context) {
        super(context);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        text = new IFParaWidgetAttacherButtonEditor(context);

        // The drop-down icon is set before the editor is added, so the editor is shown with it
        // from the start.
        text.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_down_normal"));

        this.addView(text);
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
        // Forwarded as is; this class neither parses nor checks the value.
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
