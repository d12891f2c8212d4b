/*
 * Same structure as the multi-icon group, but its toggle editor uses the "icon_only_press" and
 * "icon_only_normal" drawables. Value, delimiter and click listener are passed to the editor. The
 * last value is kept so setItems can apply it again to a new item list. Hints are ignored.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherToggleEditor;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFFormParaComboboxGroupAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherToggleEditor editor;
    /**
     * Holds the last value from setValue, and "" before any call. setItems uses it to restore the
     * selection.
     */
    private String value = "";

    public IFFormParaComboboxGroupAttacher(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editor = new IFParaWidgetAttacherToggleEditor(context);
        editor.setCheckedIcon(IFResourceUtil.getDrawableId(context, "icon_only_press"));
        editor.setUncheckedIcon(IFResourceUtil.getDrawableId(context, "icon_only_normal"));
        addView(editor);
    }

    @Override
    public void setItems(ArrayList<String> items) {
        editor.setItems(items);
        // Applies the stored value to the new items, so the order of setValue and setItems calls
        // does not lose the value.
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setValue(String value) {
        // Kept here first so that a later item change can apply it again.
        this.value = value;
        editor.setValue(value);
    }

    @Override
    public void setDelimiter(String delimiter) {
        editor.setDelimiter(delimiter);
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        editor.setClicklistener(onClickListener);
    }

}
