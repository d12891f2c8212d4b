/*
 * Wraps a button editor drawn with the "icon_down_normal" drawable. Before text is shown, commas
 * in the value are turned into "、". Hint and click listener are passed straight to the editor.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaDropdownCheckboxAttacher extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor text;

    public IFFormParaDropdownCheckboxAttacher(Context context) {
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
        // When IFStringUtils.isEmpty reports the value empty, it is passed on unchanged, so
        // replace is never called on it.
        if(IFStringUtils.isEmpty(value)){
            text.setValue(value);
        } else{
            // Every comma becomes "、", for example "a,b,c" becomes "a、b、c". A value with no comma
            // passes through unchanged.
            text.setValue(value.replace(",","、"));
        }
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
