/*
 * Turns the parameter row into an on/off toggle: a single title on the left and a switch image on
 * the right, drawn from the switch_on or switch_off drawable. It replaces both construction hooks
 * of IFParaListItem, so the superclass constructor builds these views instead of the icon,
 * two-line text and arrow. No arrow is created, and the value line exists only as a hidden view.
 * setValue keeps the last value it was given and swaps the image only when that value changes.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaSwitcherItem extends IFParaListItem{
    /**
     * Holds the last value passed to setValue; it starts null and is used to skip redundant image
     * changes.
     */
    private String value;
    /**
     * These fields are assigned inside initLayout, which runs from the superclass constructor.
     * Adding an initializer to either field would reset it, because field initializers run only
     * after super() returns.
     */
    private RelativeLayout textLayout;
    private LinearLayout container;
    public IFParaSwitcherItem(Context context) {
        super(context);
    }

    @Override
    protected void initLayout(Context context) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 55));
        setLayoutParams(lp);
        container = new LinearLayout(context);
        container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 54)));
        container.setGravity(Gravity.CENTER_VERTICAL);
        // 15dp of horizontal padding insets the title and the switch from the row edges.
        container.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
        textLayout = new RelativeLayout(context);
        textLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textPara = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textPara.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The switch image is fixed at 52 by 28dp and pinned to the right, while the title is
        // pinned to the left at full width.
        RelativeLayout.LayoutParams switchPara = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 28));
        switchPara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        textLayout.addView(textView, textPara);
        textLayout.addView(imageView, switchPara);
        container.addView(textLayout);
        addView(container);
        addView(line);
    }

    @Override
    protected void initView(Context context) {
        textView = new TextView(context);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        valueView = new TextView(context);
        // Gives the inherited checkValueStatus and getValueView a non-null view; it starts GONE,
        // and nothing in this class sets its text.
        valueView.setVisibility(View.GONE);
        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);
        imageView = new ImageView(context);
        // The image starts in the off state until setValue switches it.
        imageView.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
    }
    @Override
    public void checkValueStatus() {
        // Delegates to IFParaListItem, which shows or hides valueView according to its text.
        super.checkValueStatus();
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public TextView getTextView() {
        return textView;
    }

    @Override
    public TextView getValueView() {
        return valueView;
    }

    @Override
    public void setText(String text) {
        // Sets only the title; valueView is left untouched.
        textView.setText(text);
    }

    @Override
    public void setValue(String value) {
        // Compares the new value against the stored one with IFUIHelper.equalsNoCap, so repeating
        // a value already set leaves the image alone.
        if(!IFUIHelper.equalsNoCap(this.value, value)){
            this.value = value;
            // Only a value that equalsNoCap matches to true shows switch_on; any other value, such
            // as false, shows switch_off.
            if(IFUIHelper.equalsNoCap(value, "true")){
                imageView.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_on"));
            }else{
                imageView.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
            }
        }
    }
}
