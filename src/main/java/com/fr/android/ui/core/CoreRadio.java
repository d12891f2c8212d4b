package com.fr.android.ui.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * One row of a choice list: a text with a mark at its right. The mark is a round one for a single
 * choice or a square one for a multi choice, filled when the row is selected; an add row shows the
 * add icon instead, and a blank row shows none.
 */
public class CoreRadio extends LinearLayout {

    private static final int ROW_HEIGHT = 45;
    private static final int ICON_SIZE = 20;
    private static final int MARGIN = 15;
    private static final int TEXT_SIZE = 17;

    private TextView label;
    private ImageView icon;

    private boolean multiChoice = false;
    private boolean checked = false;
    private boolean addButton = false;

    public CoreRadio(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(IFHelper.dip2px(context, ROW_HEIGHT));
        int margin = IFHelper.dip2px(context, MARGIN);

        label = new TextView(context);
        LayoutParams labelParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        labelParams.setMargins(margin, 0, margin, 0);
        label.setLayoutParams(labelParams);
        label.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        label.setTextSize(TEXT_SIZE);
        label.setSingleLine();
        label.setEllipsize(TextUtils.TruncateAt.END);
        addView(label);

        icon = new ImageView(context);
        int side = IFHelper.dip2px(context, ICON_SIZE);
        LayoutParams iconParams = new LayoutParams(side, side);
        iconParams.setMargins(0, 0, margin, 0);
        icon.setLayoutParams(iconParams);
        addView(icon);
        refreshIcon();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText().toString();
    }

    /**
     * Square marks for a multi choice, round ones for a single choice.
     */
    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
        refreshIcon();
    }

    public void select() {
        checked = true;
        addButton = false;
        icon.setVisibility(View.VISIBLE);
        refreshIcon();
    }

    public void deselect() {
        checked = false;
        addButton = false;
        icon.setVisibility(View.VISIBLE);
        refreshIcon();
    }

    /**
     * Shows the add icon: the row offers to add its text as a new value.
     */
    public void setAddButton() {
        addButton = true;
        icon.setVisibility(View.VISIBLE);
        refreshIcon();
    }

    /**
     * Hides the mark, e.g. on the blank row of an empty list. select and deselect show it again.
     */
    public void setNoButton() {
        icon.setVisibility(View.INVISIBLE);
    }

    private void refreshIcon() {
        String name;
        if (addButton) {
            name = "icon_add_normal";
        } else if (multiChoice) {
            name = checked ? "icon_many_press" : "icon_many_normal";
        } else {
            name = checked ? "icon_only_press" : "icon_only_normal";
        }
        icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), name));
    }
}
