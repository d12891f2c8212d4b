/*
 * Tablet layout of the scan-code parameter. It puts a relative-layout filler inside a full-width,
 * 30dp row, with the scan icon pinned to the right and a disabled text field laid out to its left.
 * The text field is placed relative to the icon through a fixed numeric id. A listener set on the
 * icon starts the scan, and the result is written and read through setText and getValue.
 */
package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFFormParaScanAttacher4Pad extends IFAbsFormParaWidgetAttacher {

    private static final int ROOT_PADDING = 1;

    private static final int MARGIN = 5;

    /**
     * Ids for RelativeLayout rules: the text view finds the icon by IMAGE_VIEW_ID, so the two ids
     * must differ within the filler.
     */
    private static final int TEXT_VIEW_ID = 1;

    private static final int IMAGE_VIEW_ID = 2;

    private TextView tv;

    private ImageView ic;

    public IFFormParaScanAttacher4Pad(Context context) {
        super(context);
        initUI(context);
    }

    /**
     * 扫码控件 Pad的UI初始化
     */
    private void initUI(Context context) {

        // Unlike the phone layout, the width follows the parent rather than the screen size.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 30)));
        setOrientation(LinearLayout.HORIZONTAL);

        // The filler exists so that RelativeLayout rules can align the icon and the text field
        // inside the horizontal row.
        RelativeLayout filler = new RelativeLayout(context);
        filler.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(filler);

        ic = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), IFHelper.dip2px(getContext(), 30));
        // The icon is pinned to the right edge, with 5dp left and top margins.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(IFHelper.dip2px(getContext(), MARGIN), IFHelper.dip2px(getContext(), MARGIN), 0, 0);
        ic.setId(IMAGE_VIEW_ID);
        ic.setLayoutParams(layoutParams);
        ic.setBackgroundColor(Color.WHITE);
        ic.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_scancode"));
        filler.addView(ic);

        tv = new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvParams);
        // These rules still apply after setLayoutParams, because the view holds this same params
        // object. LEFT_OF keeps the text from running under the icon.
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tvParams.addRule(RelativeLayout.LEFT_OF, IMAGE_VIEW_ID);
        tv.setBackgroundResource(IFResourceUtil.getDrawableId(context, "button_edit_normal"));
        tv.setId(TEXT_VIEW_ID);
        tv.setEnabled(false);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // Smaller text than the phone layout's 17.
        tv.setTextSize(11);
        filler.addView(tv);
    }

    @Override
    public void setClicklistener(OnClickListener listener) {
        if (ic != null) {
            ic.setOnClickListener(listener);
        }
    }

    @Override
    public void setText(String text) {
        if (tv != null) {
            tv.setText(text);
        }
    }

    @Override
    public String getValue() {
        // Returns an empty string if the field was never built, otherwise its current text.
        return tv == null ? "" : tv.getText().toString();
    }
}
