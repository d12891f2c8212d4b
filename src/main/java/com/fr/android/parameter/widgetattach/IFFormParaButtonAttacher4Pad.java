/*
 * Button-style attacher for pads, built on the 4Pad simple editor, which is centred in the
 * container and drawn with "button_searchs_normal". It adds a one-time sizing step: the first
 * layout params with a positive width pass their width and height on to the editor. Text, value
 * reads and clicks are passed to the editor as in the phone version.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.widgetattach.attachercompnent.IFParaWidgetAttacherSimpleEditor4Pad;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaButtonAttacher4Pad extends IFAbsFormParaWidgetAttacher {
    private IFParaWidgetAttacherSimpleEditor4Pad text;
    /**
     * Becomes true once the editor has been sized, after which later layout params never resize
     * it.
     */
    private boolean refresh = false;

    public IFFormParaButtonAttacher4Pad(Context context) {
        super(context);
        // This call runs before text is assigned, so the override skips sizing. MATCH_PARENT is
        // also -1, which fails the width > 0 test.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        text = new IFParaWidgetAttacherSimpleEditor4Pad(context);
        text.setCenter(true);
        text.setEditorResource(IFResourceUtil.getDrawableId(context, "button_searchs_normal"));
        addView(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        // Example: params of 300×80 call text.setSize(300, 80) and set refresh, while a later
        // 400×100 only resizes this container. The height is passed as given, even a negative
        // constant such as MATCH_PARENT.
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
    public void setText(String text) {
        this.text.setValue(text);
    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        text.setClicklistener(onClickListener);
    }


}
