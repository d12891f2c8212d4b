/*
 * Builds a phone editor row with a text view showing the parameter value beside a narrow icon.
 * Both sit in a horizontal LinearLayout whose width comes from the display width at construction.
 * The constructor lays everything out once. After that, the editor-interface methods only change
 * the text, hint, backgrounds, icon and click handler, and none of them resize the row. Clicks are
 * taken on the whole row, so tapping either the text or the icon reaches the same listener.
 */
package com.fr.android.parameter.widgetattach.attachercompnent;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParaTextView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaWidgetAttacherButtonEditor extends LinearLayout implements IFParaWidgetAttacherEditor {
    private IFParaTextView tv;
    private ImageView ic;

    public IFParaWidgetAttacherButtonEditor(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The row width is computed once, here. Example: a 1080 px display with 30dp converting to
        // 90 px gives a 990 px row.
        int width = manager.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 30.0f);
        setLayoutParams(new LayoutParams(width, IFHelper.dip2px(context, 28f)));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(HORIZONTAL);
        tv = new IFParaTextView(context);
        // The text view takes the row width less 30dp, so it and the 30dp icon below fill the row
        // exactly. With the numbers above, that is 990 - 90 = 900 px of text and 90 px of icon.
        tv.setLayoutParams(new LayoutParams(width - IFHelper.dip2px(getContext(), 30.0f), LayoutParams.MATCH_PARENT));
        tv.setTextSize(17);
        tv.setPadding(IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f), IFHelper.dip2px(context, 5f));
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        addView(tv);
        ic = new ImageView(context);
        ic.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), 30.0f), LayoutParams.MATCH_PARENT));
        ic.setBackgroundColor(Color.WHITE);
        ic.setPadding(IFHelper.dip2px(context, 7f), IFHelper.dip2px(context, 3f), 0, IFHelper.dip2px(context, 3f));
        addView(ic);
    }

    @Override
    public void setValue(String value) {
        // Every value switches the text to the dark color, so a value shown after a hint is drawn
        // dark whatever color the text had before.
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
        // The listener is set on the row itself rather than on the text view or the icon.
        this.setOnClickListener(onClickListener);
    }
}
