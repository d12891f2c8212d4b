/*
 * Pad version of the dropdown checkbox attacher. It uses the 4Pad button editor with the
 * "icon_down_normal" drawable and rewrites commas in the value as "、" before display. The first
 * layout params with a positive width pass their width and height to the editor as its size, only
 * once. Hint and click listener are passed to the editor.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaDropdownCheckboxAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor4Pad text;
    /**
     * Set after the editor's one-time sizing, so later params never resize it.
     */
    private boolean refresh = false;

    public IFFormParaDropdownCheckboxAttacher4Pad(Context context) {
        super(context);
        // This call runs before text exists and with width -1, so no sizing happens yet.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherButtonEditor4Pad(context);
        text.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_down_normal"));
        addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // Example: params of 360×72 call text.setSize(360, 72) and set refresh, while a later
        // 720×72 affects only this container.
        if (text != null && !refresh && layoutParams.width > 0) {
            text.setSize(layoutParams.width, layoutParams.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
        // Values that IFStringUtils.isEmpty reports as empty skip the replace call and are
        // forwarded as they are.
        if(IFStringUtils.isEmpty(value)){
            text.setValue(value);
        } else{
            // Each comma becomes "、", so "x,y" is shown as "x、y".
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
