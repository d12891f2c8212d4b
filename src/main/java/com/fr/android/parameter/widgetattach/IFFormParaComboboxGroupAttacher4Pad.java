/*
 * Pad version of the single-icon toggle group. It uses the 4Pad toggle editor with the
 * "icon_only_press" and "icon_only_normal" drawables and keeps the last value so it is applied
 * again after setItems. The first layout params with a positive width size the editor once, and
 * later params leave the editor's size alone. Value, delimiter and click listener are passed to
 * the editor, and hints are ignored.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherToggleEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFFormParaComboboxGroupAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherToggleEditor4Pad editor;
    /**
     * Holds the last value from setValue, and "" until then, so setItems can restore it.
     */
    private String value = "";
    /**
     * Marks that the editor has received its one-time size.
     */
    private boolean refresh = false;

    public IFFormParaComboboxGroupAttacher4Pad(Context context) {
        super(context);
        // Uses AbsListView.LayoutParams rather than LinearLayout's, still MATCH_PARENT both ways.
        // Because editor is null and the width is -1, the override does no sizing on this call.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        editor = new IFParaWidgetAttacherToggleEditor4Pad(context);
        editor.setCheckedIcon(IFResourceUtil.getDrawableId(context, "icon_only_press"));
        editor.setUncheckedIcon(IFResourceUtil.getDrawableId(context, "icon_only_normal"));
        addView(editor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // Example: params of 320×90 call editor.setSize(320, 90) and set refresh, so a later
        // 640×90 reaches only this container. The height is passed as is.
        if (editor != null && !refresh && layoutParams.width > 0) {
            editor.setSize(layoutParams.width, layoutParams.height);
            refresh = true;
        }
    }

    @Override
    public void setItems(ArrayList<String> items) {
        editor.setItems(items);
        // Applies the stored value after the items change, so the previous value carries over to
        // the new list.
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setValue(String value) {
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
