/*
 * Presents the parameter value in a single text view that fills a 28dp-high row, with no icon.
 * Unlike the button editor, the click listener is attached to the text view. Extra setters let
 * callers center the text or override its color and size. The icon call of the editor interface is
 * accepted but does nothing, so callers can drive it like the other editors.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherSimpleEditor extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;

    public IFParaWidgetAttacherSimpleEditor(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = manager.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 30.0f);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28f)));
        tv = new IFParaTextView(context);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28f)));
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f));
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        addView(tv);
    }

    @Override
    public void setValue(String value) {
        // setValue forces the dark color, so a color given through setTextColor is overwritten by
        // the next setValue. Call setTextColor after setValue to keep it.
        tv.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        tv.setText(value);
    }

    @Override
    public String getValue() {
        // String.valueOf turns a null text into the string "null" instead of returning null.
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
        // The listener goes on the text view rather than on this row.
        tv.setOnClickListener(onClickListener);
    }
}
