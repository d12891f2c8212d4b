/*
 * Pad version of the button editor, with the same text view and 30dp icon row, but sized by the
 * caller instead of the display. The row is built invisible, and only the icon has its size at
 * that point. setSize must be called to give the row and the text view their widths and make the
 * row visible. Until then the row is not drawn. The value, hint, resource and click methods behave
 * as in the phone version.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherButtonEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;
    private ImageView ic;

    public IFParaWidgetAttacherButtonEditor4Pad(Context context) {
        super(context);
        initUI(context);
    }

    public void setSize(int width, int height) {
        // The row and the text view get a fixed 28dp height. The text view gets the given width
        // less 30dp, leaving room for the icon. Example: width 400 with 30dp as 60 px gives a 340
        // px text view.
        setLayoutParams(new LayoutParams(width, IFHelper.dip2px(getContext(), 28f)));
        tv.setLayoutParams(new LayoutParams(width - IFHelper.dip2px(getContext(), 30.0f), IFHelper.dip2px(getContext(), 28f)));
        // Visibility is switched on only here, so a row that is never sized stays hidden.
        setVisibility(VISIBLE);
    }

    private void initUI(Context context) {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28f)));
        setOrientation(HORIZONTAL);
        tv = new IFParaTextView(context);
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f));
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        addView(tv);
        ic = new ImageView(context);
        ic.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 30.0f), LayoutParams.MATCH_PARENT));
        ic.setBackgroundColor(Color.WHITE);
        ic.setPadding(IFHelper.dip2px(context, 7f), IFHelper.dip2px(context, 3f), 0, IFHelper.dip2px(context, 3f));
        addView(ic);
        // The row stays hidden until setSize has given the text view its layout params.
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void setValue(String value) {
        // The text color is forced to dark on each value, so a hint color does not carry over to
        // the value.
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setText(value);
    }

    @Override
    public String getValue() {
        return tv.getText();
    }

    @Override
    public void setHint(String hint) {
        tv.setHint(hint);
    }

    @Override
    public void setEditorResource(int resourceID) {
        tv.setBackgroundResource(resourceID);
    }

    @Override
    public void setButtonResource(int resourceID) {
        ic.setImageResource(resourceID);
    }

    @Override
    public void setClicklistener(View.OnClickListener onClickListener) {
        // Clicks anywhere on the row, text or icon, reach this one listener.
        this.setOnClickListener(onClickListener);
    }
}
