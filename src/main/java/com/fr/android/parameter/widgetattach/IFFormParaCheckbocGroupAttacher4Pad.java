/*
 * Pad version of the multi-icon toggle group. It uses the 4Pad toggle editor with the
 * "icon_many_press" and "icon_many_normal" drawables and keeps the last value so a new item list
 * gets it applied again. Like the other pad attachers, it passes the first positive-width layout
 * params to the editor as its size, only once. Value, delimiter and click listener are passed to
 * the editor, and hints are ignored.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherToggleEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;

public class IFFormParaCheckbocGroupAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherToggleEditor4Pad editor;
    /**
     * Holds the last value from setValue, and "" until then, so setItems can apply it again.
     */
    private String value = "";
    /**
     * Set after the first sizing, so the editor keeps that size whatever params follow.
     */
    private boolean refresh = false;

    public IFFormParaCheckbocGroupAttacher4Pad(Context context) {
        super(context);
        // This runs while editor is still null and with width MATCH_PARENT, which is -1, so no
        // sizing happens here.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        editor = new IFParaWidgetAttacherToggleEditor4Pad(context);
        editor.setCheckedIcon(IFResourceUtil.getDrawableId(context, "icon_many_press"));
        editor.setUncheckedIcon(IFResourceUtil.getDrawableId(context, "icon_many_normal"));
        addView(editor);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // Example: the first params of 500×120 give editor.setSize(500, 120). Any later params
        // change only this container. The height is passed unchecked, even if negative.
        if (editor != null && !refresh && layoutParams.width > 0) {
            editor.setSize(layoutParams.width, layoutParams.height);
            refresh = true;
        }
    }

    @Override
    public void setItems(ArrayList<String> items) {
        editor.setItems(items);
        // Applies the stored value after the items are replaced, so calling setValue before
        // setItems still works.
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
