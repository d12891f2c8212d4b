/*
 * Pad version of the single-text-view editor, sized by the caller rather than by the parent. The
 * row is built invisible with a centered text view and no layout params. setSize applies the
 * caller's size, with a 28dp fallback height for the text, and then shows the row. The other
 * methods match the phone version: setValue forces the dark color, and the icon call is ignored.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherSimpleEditor4Pad extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;

    public IFParaWidgetAttacherSimpleEditor4Pad(Context context) {
        super(context);
        initUI(context);
    }

    public void setSize(int width, int height) {
        // The row always takes the given size, even a negative LayoutParams constant. Only the
        // text view falls back to 28dp when the height is zero or less. Example: setSize(400, -2)
        // gives a row 400 px wide that wraps its content, holding a text view 400 px by 28dp.
        setLayoutParams(new LayoutParams(width, height));
        if (height > 0) {
            tv.setLayoutParams(new LayoutParams(width, height));
        } else {
            tv.setLayoutParams(new LayoutParams(width, IFHelper.dip2px(getContext(), 28f)));
        }
        setVisibility(VISIBLE);
    }

    private void initUI(Context context) {
        // Centers the text view inside the row when the row is larger than it.
        setGravity(Gravity.CENTER);
        tv = new IFParaTextView(context);
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f));
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        addView(tv);
        // The row stays hidden until setSize supplies real dimensions.
        this.setVisibility(INVISIBLE);
    }

    @Override
    public void setValue(String value) {
        // Dark color is reapplied on each value, replacing any earlier setTextColor.
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setText(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(tv.getText());
    }

    @Override
    public void setHint(String hint) {
        tv.setHint(hint);
    }

    public void setCenter(boolean isCenter) {
        tv.setTextCenter(isCenter);
    }

    @Override
    public void setEditorResource(int resourceID) {
        tv.setBackgroundResource(resourceID);
    }

    @Override
    public void setButtonResource(int resourceID) {

    }

    public void setTextColor(int color) {
        tv.setTextColor(color);
    }

    public void setTextSize(int size) {
        tv.setTextSize(size);
    }

    @Override
    public void setClicklistener(final View.OnClickListener onClickListener) {
        tv.setOnClickListener(onClickListener);
    }
}
