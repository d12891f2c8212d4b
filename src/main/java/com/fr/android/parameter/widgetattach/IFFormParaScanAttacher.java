/*
 * Builds a horizontal row for a scan-code parameter: a disabled, single-line text field that shows
 * the scanned result, then a square scan icon. The row width comes from the screen width, not from
 * the parent. Callers attach a click listener to the icon, push the result in through setText and
 * read it back through getValue.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaScanAttacher extends IFAbsFormParaWidgetAttacher {

    private static final int MARGIN = 5;

    private TextView tv;

    private ImageView ic;

    public IFFormParaScanAttacher(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * 扫码控件的UI初始化
     */
    private void initUI(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The row is the full screen width less 30dp, whatever width the parent offers.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(getContext(), 30);

        setLayoutParams(new LayoutParams(width, IFHelper.dip2px(context, 28)));
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.HORIZONTAL);

        tv = new TextView(context);
        // The text field takes the row width less 30dp, leaving room for the 30dp icon. Its 30dp
        // height is taller than the row's 28dp.
        tv.setLayoutParams(new LayoutParams(width - IFHelper.dip2px(getContext(), 30), IFHelper.dip2px(getContext(), 30)));
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Disabled, so the field does not react to touches; its text changes only through setText.
        tv.setEnabled(false);
        tv.setSingleLine(true);
        tv.setPadding(IFHelper.dip2px(context, MARGIN), IFHelper.dip2px(context, MARGIN), IFHelper.dip2px(context, MARGIN), IFHelper.dip2px(context, MARGIN));
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        this.addView(tv);

        ic = new ImageView(context);
        LayoutParams icparams = new LayoutParams(IFHelper.dip2px(getContext(), 30), IFHelper.dip2px(getContext(), 30));
        icparams.setMargins(IFHelper.dip2px(getContext(), MARGIN), 0, 0, 0);
        ic.setLayoutParams(icparams);
        ic.setBackgroundColor(Color.WHITE);
        // This resource replaces the white colour set just above as the icon's background.
        ic.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_scancode"));
        this.addView(ic);
    }

    @Override
    public void setText(String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    @Override
    public String getValue() {
        // Returns an empty string if the field was never built; otherwise it returns whatever text
        // setText last put there.
        return tv == null ? "" : tv.getText().toString();
    }

    @Override
    public void setClicklistener(OnClickListener listener) {
        // The listener goes on the icon only, so only taps on the icon start a scan.
        if (ic != null) {
            ic.setOnClickListener(listener);
        }
    }
}
