/*
 * Hosts a toggle editor whose checked and unchecked icons come from the "icon_many_press" and
 * "icon_many_normal" drawables. Value, delimiter and click listener are passed to the editor. The
 * last value is also kept here so that replacing the item list applies it again. Hints are
 * ignored.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherToggleEditor;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFFormParaCheckbocGroupAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherToggleEditor editor;
    /**
     * Holds the last value given to setValue, and "" until then. setItems reuses it after the
     * items change.
     */
    private String value = "";

    public IFFormParaCheckbocGroupAttacher(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editor = new IFParaWidgetAttacherToggleEditor(context);
        editor.setCheckedIcon(IFResourceUtil.getDrawableId(context, "icon_many_press"));
        editor.setUncheckedIcon(IFResourceUtil.getDrawableId(context, "icon_many_normal"));
        addView(editor);
    }

    @Override
    public void setItems(ArrayList<String> items) {
        editor.setItems(items);
        // Applies the stored value after the new items. A setValue call made before setItems
        // therefore still ends up applied to the fresh list.
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setValue(String value) {
        // Stored before being forwarded, so a later setItems can apply it again.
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
