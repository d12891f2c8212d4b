/*
 * Tablet tree-selection parameter that wraps one tablet button editor with a down-arrow icon. It
 * forwards value, hint and click listener calls to the editor. The setLayoutParams override passes
 * the first positive pixel size on to the editor.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaTreeAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private IFParaWidgetAttacherButtonEditor4Pad text;

    /**
     * Marks that the editor has been sized, so only the first usable width reaches it.
     */
    private boolean refresh = false;

    public IFFormParaTreeAttacher4Pad(Context context) {
        super(context);
        // This runs before text is assigned, so the override below skips the size step;
        // MATCH_PARENT would not qualify anyway.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        text = new IFParaWidgetAttacherButtonEditor4Pad(context);
        text.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_down_normal"));
        this.addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params){
        super.setLayoutParams(params);
        // For example, params of 500 by 60 size the editor to 500 by 60 once; later params change
        // only this container.
        if (text != null && !refresh && params.width > 0){
            text.setSize(params.width, params.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return text.getValue();
    }

    @Override
    public void setValue(String value) {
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
