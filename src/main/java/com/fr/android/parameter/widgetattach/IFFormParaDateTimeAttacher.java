/*
 * Wraps a button editor drawn with the "icon_datetime_normal" drawable, filling its parent. Value,
 * hint and click listener are passed straight to the editor. setText and setItems keep the empty
 * base behaviour.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaDateTimeAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor dateText;

    public IFFormParaDateTimeAttacher(Context context) {
        super(context);
        // Fills the parent in both directions before the editor is added.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dateText = new IFParaWidgetAttacherButtonEditor(context);
        dateText.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_datetime_normal"));
        addView(dateText);
    }

    @Override
    public String getValue() {
        return dateText.getValue();
    }

    @Override
    public void setValue(String value) {
        // The value is passed on unchanged. Unlike the dropdown checkbox attacher, no separator is
        // rewritten here.
        dateText.setValue(value);
    }

    @Override
    public void setHint(String hint) {
        dateText.setHint(hint);
    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        dateText.setClicklistener(onClickListener);
    }
}
