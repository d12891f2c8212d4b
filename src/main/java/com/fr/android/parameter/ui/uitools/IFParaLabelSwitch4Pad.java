/*
 * Replaces the tablet parameter row with a title and an on/off switch image. The superclass
 * constructor builds its full layout, which is then discarded and rebuilt here, so the
 * superclass's icon, value text, arrow and clear views exist but are never shown. setValue drives
 * the switch image from a boolean-like string, and setEnabled only toggles whether the switch
 * accepts clicks. The error, icon and clear-listener hooks are no-ops, and selection is only
 * recorded, with no recolouring.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaLabelSwitch4Pad extends IFParaLabel4Pad {

    private ImageView switcher;
    private String value;

    public IFParaLabelSwitch4Pad(Context context) {
        super(context);
        // Drops the row built by the superclass before this layout is added.
        this.removeAllViews();
        initUI(context);
    }

    private void initUI(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 54)));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);

        // Uses the same sizing as the superclass: half the display width capped at 320dp, with the
        // context required to be an Activity.
        WindowManager wm = ((Activity) context).getWindowManager();
        int width = wm.getDefaultDisplay()
                .getWidth() / 2;
        if (width > IFHelper.dip2px(context, 640) / 2) {
            width = IFHelper.dip2px(context, 640) / 2;
        }

        final int buttonWidth = IFHelper.dip2px(context, 52);

        itemLabel = new TextView(context);
        // The title takes the full row width except the 52dp switch column.
        itemLabel.setLayoutParams(new ViewGroup.LayoutParams(width - buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));


        itemLabel.setSingleLine();
        itemLabel.setEllipsize(TextUtils.TruncateAt.END);
        itemLabel.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        itemLabel.setTextSize(17);
        itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);


        String selectParameterCondition = context.getString(IFResourceUtil.getStringId(context, "fr_select_parameter_condition"));
        itemLabel.setText(selectParameterCondition);


        switcher = new ImageView(context);
        switcher.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
        switcher.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);

        container.addView(itemLabel);
        container.addView(switcher);

        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(container);
        this.addView(line);
    }

    @Override
    public void setSelected(boolean selected) {
        // Only records the flag, because this row has no background or text colours to switch.
        isSelected = selected;
    }


    /**
     * This layout has no clear control, so the listener is dropped.
     */
    public void setOnClearListener(OnClickListener clearListener) {

    }

    public void setEnabled(boolean enabled) {
        // Does not call the superclass version, so the title keeps its colour and only the switch
        // stops taking clicks.
        switcher.setClickable(enabled);
    }

    @Override
    public void setValue(String value) {
        // Compares case-insensitively with the last value, so the image is reloaded only on a real
        // change. Going from "TRUE" to "true" does nothing, while "true" to "false" swaps the
        // image to switch_off.
        if (!IFUIHelper.equalsNoCap(this.value, value)) {
            this.value = value;
            // Only "true", in any letter case, shows switch_on; any other string shows switch_off.
            if (IFUIHelper.equalsNoCap(value, "true")) {
                switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_on"));
            } else {
                switcher.setImageResource(IFResourceUtil.getDrawableId(getContext(), "switch_off"));
            }
        }
    }

    @Override
    public void setError() {
    }

    @Override
    public void setNormal() {
    }

    @Override
    public void setIcon(int iconId) {
    }

}
