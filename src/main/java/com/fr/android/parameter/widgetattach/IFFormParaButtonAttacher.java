/*
 * Wraps one centred simple editor, drawn with the "button_searchs_normal" drawable and filling its
 * parent. Text, value reads and clicks are passed straight to that editor. Calls not overridden
 * here, such as setValue, setHint and setItems, keep the empty base behaviour.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaButtonAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherSimpleEditor text;

    public IFFormParaButtonAttacher(Context context) {
        super(context);
        // Fills the parent in both directions before the editor is added.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherSimpleEditor(context);
        text.setCenter(true);
        text.setEditorResource(IFResourceUtil.getDrawableId(context,"button_searchs_normal"));
        addView(text);
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setText(String text) {
        // The field name shadows the parameter: this.text is the editor, and text is the new
        // string, which is stored through the editor's setValue.
        this.text.setValue(text);
    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        text.setClicklistener(onClickListener);
    }
}
