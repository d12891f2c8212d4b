/*
 * Builds a fixed-height toolbar row with a centred title, a back control on the left, and two text
 * buttons on the right, cancel and edit, which share the same 70dp slot. The constructor builds
 * every child once through initLayout, using createButton and createBackLayout for the styled
 * pieces. setEditMode decides which right-hand button is visible. The listener setters let the
 * hosting screen wire up the clicks. A 1dp white line sits along the bottom edge.
 */
package com.fr.android.app.offline.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFDividingLine;

/**
 * 工具栏
 */

public class IFTempStorageToolbar extends RelativeLayout {
    /**
     * Width in dp of each right-hand button slot; dip2px scales it by screen density, so at
     * density 2.0 it becomes 140 px.
     */
    public static final int WIDTH = 70;

    private TextView titleText;
    private TextView cancel;
    private LinearLayout back;
    private TextView edit;
    private IFDividingLine dividingLine;


    public IFTempStorageToolbar(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // The toolbar sets LinearLayout params on itself, so it expects a LinearLayout parent, and
        // its height is fixed at 50dp.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        titleText = new TextView(context);
        titleText.setTextSize(18);
        titleText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        titleText.setGravity(Gravity.CENTER);
        // A WRAP_CONTENT width with CENTER_IN_PARENT centres the title on the whole bar, whatever
        // width the side controls take.
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleText, titleLayout);

        String cancelStr = context.getString(IFResourceUtil.getStringId(context, "fr_cancel"));
        cancel = createButton(context, cancelStr);
        // Cancel starts hidden, and setEditMode(true) shows it; cancel and edit are both aligned
        // right with the same width, so they overlap and only one should be visible at a time.
        cancel.setVisibility(GONE);
        RelativeLayout.LayoutParams cancelLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        cancelLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(cancel, cancelLayout);

        back = createBackLayout(context);
        RelativeLayout.LayoutParams backLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(back, backLayout);

        String editStr = context.getString(IFResourceUtil.getStringId(context, "fr_edit"));
        edit = createButton(context, editStr);
        RelativeLayout.LayoutParams editLayout = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, WIDTH), LinearLayout.LayoutParams.MATCH_PARENT);
        editLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(edit, editLayout);

        // The line is aligned to the bottom and added last, so it is drawn above the other
        // children.
        dividingLine = new IFDividingLine(getContext());
        dividingLine.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams dividingLineParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), 1));
        dividingLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividingLine.setLayoutParams(dividingLineParams);
        addView(dividingLine);
    }

    /**
     * Every right-hand button gets 15dp of side padding, blue 17sp centred text and the given
     * label; the caller sets the width through layout params.
     */
    private TextView createButton(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setPadding(IFHelper.dip2px(context, 15), 0,
                IFHelper.dip2px(context, 15), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        textView.setTextSize(17);
        textView.setText(text);
        return textView;
    }

    /**
     * The whole LinearLayout, with its 25dp-wide icon and localized return label, is the click
     * target that setOnBackListener wires up.
     */
    private LinearLayout createBackLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        ImageView backIcon = new ImageView(context);
        backIcon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), LinearLayout.LayoutParams.WRAP_CONTENT));
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        layout.addView(backIcon);
        TextView backText = new TextView(context);
        backText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backText.setTextSize(17);
        backText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        String returnStr = context.getString(IFResourceUtil.getStringId(context, "fr_return"));
        backText.setText(returnStr);
        layout.addView(backText);
        return layout;
    }

    /**
     * Swaps the two right-hand buttons; passing false shows edit again, which undoes an earlier
     * hideEditButton call.
     */
    public void setEditMode(boolean isInEdit) {
        if (isInEdit) {
            cancel.setVisibility(VISIBLE);
            edit.setVisibility(GONE);
        } else {
            cancel.setVisibility(GONE);
            edit.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides edit without showing cancel, so the right slot stays empty until setEditMode is
     * called.
     */
    public void hideEditButton(){
        if (edit != null){
            edit.setVisibility(GONE);
        }
    }

    public void setTitleText(String titleText) {
        if (this.titleText != null) {
            this.titleText.setText(titleText);
        }
    }

    /**
     * Changes only the edit button's label; its visibility and listener stay as they are.
     */
    public void setCustomButton(String text) {
        if (edit != null) {
            edit.setText(text);
        }
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        if (cancel != null) {
            cancel.setOnClickListener(listener);
        }
    }

    public void setOnBackListener(View.OnClickListener listener) {
        if (back != null) {
            back.setOnClickListener(listener);
        }
    }

    public void setOnEditListener(View.OnClickListener listener) {
        if (edit != null) {
            edit.setOnClickListener(listener);
        }
    }


}
