/*
 * Wraps a button editor drawn with the "icon_down_normal" drawable, filling its parent. Value,
 * hint and click listener are passed straight to the editor. setText and setItems keep the empty
 * base behaviour.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaDropdownComboboxAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor text;

    public IFFormParaDropdownComboboxAttacher(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherButtonEditor(context);
        text.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_down_normal"));
        addView(text);
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
        // The value is forwarded unchanged. Commas are rewritten only by the checkbox variant.
        text.setValue(value);
    }

    @Override
    public void setHint(String hint) {
        text.setHint(hint);
    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        text.setClicklistener(onClickListener);
    }
}
