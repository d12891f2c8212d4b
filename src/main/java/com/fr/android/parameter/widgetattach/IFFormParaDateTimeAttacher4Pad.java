/*
 * Pad version of the date-time attacher. It uses the 4Pad button editor with the
 * "icon_datetime_normal" drawable and passes value, hint and click listener straight through. The
 * first layout params with a positive width pass their width and height to the editor as its size,
 * only once.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherButtonEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaDateTimeAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherButtonEditor4Pad dateText;
    /**
     * Becomes true after the one-time sizing, after which the editor keeps that size.
     */
    private boolean refresh = false;

    public IFFormParaDateTimeAttacher4Pad(Context context) {
        super(context);
        // dateText is still null here and MATCH_PARENT is -1, so the override skips sizing on this
        // call.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dateText = new IFParaWidgetAttacherButtonEditor4Pad(context);
        dateText.setButtonResource(IFResourceUtil.getDrawableId(context, "icon_datetime_normal"));
        addView(dateText);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // Example: params of 280×60 call dateText.setSize(280, 60) and set refresh, so later
        // params resize only this container. The height is forwarded even if negative.
        if (dateText != null && !refresh && layoutParams.width > 0) {
            dateText.setSize(layoutParams.width, layoutParams.height);
            refresh = true;
        }
    }

    @Override
    public String getValue() {
        return dateText.getValue();
    }

    @Override
    public void setValue(String value) {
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
