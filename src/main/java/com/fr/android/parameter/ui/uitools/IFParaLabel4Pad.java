/*
 * Builds one tappable parameter row for the tablet layout, all above a 1dp grey rule. The row
 * holds a left icon, a two-line text block with the parameter's title and current value, and a
 * trailing slot. That slot shows a right-arrow image normally and a white clear text while the row
 * is selected. The row is half the screen width, capped at 320dp. Text colours follow three pieces
 * of state: selection, enabled, and an error flag that keeps the value text red across selection
 * changes. Button mode hides the icon and value and turns the error hooks off, while the widget
 * name and the IFParameter are only held for callers.
 */
package com.fr.android.parameter.ui.uitools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Pad模式下参数选择项样式
 */
public class IFParaLabel4Pad extends LinearLayout {


    protected TextView itemLabel;

    protected String widgetName;
    protected IFParameter parameter;

    /**
     * Protected so the switch subclass can record selection without the recolouring done here.
     */
    protected boolean isSelected = false;
    private TextView itemValue;
    private ImageView icon;
    private LinearLayout contentLayout;
    /**
     * Set by setError and cleared by setNormal. While it is set, selection changes leave the value
     * text colour alone.
     */
    private boolean error = false;
    /**
     * Once setButtonMode sets it, nothing here clears it, and setError and setNormal do nothing
     * from then on.
     */
    private boolean buttonMode = false;
    private ImageView button;
    /**
     * Created in initButton but not attached there; setSelected swaps it into the trailing slot in
     * place of button.
     */
    private TextView clear;

    public IFParaLabel4Pad(Context context) {
        super(context);
        // initUI must run first, because initIcon places contentLayout, which initUI creates, into
        // the icon row.
        initUI(context);
        initIcon(context);

    }

    private void initIcon(Context context) {
        icon = new ImageView(context);
        icon.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 28)));
        icon.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 5), 0);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.addView(icon);
        linearLayout.addView(contentLayout);

        this.addView(linearLayout);

        ImageView line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.LTGRAY);

        this.addView(line);

    }

    private void initUI(Context context) {

        // The context must be an Activity, since it is cast to read the display width.
        WindowManager wm = ((Activity) context).getWindowManager();
        // On a 1080px-wide display at density 2, half is 540px, which is under the 640px cap
        // (640dp at density 2 is 1280px, halved), so the row is 540px wide. A 2560px display would
        // be capped at 640px.
        int width = wm.getDefaultDisplay()
                .getWidth() / 2;
        if (width > IFHelper.dip2px(context, 640) / 2) {
            width = IFHelper.dip2px(context, 640) / 2;
        }

        final int buttonWidth = IFHelper.dip2px(context, 52);


        // The 55dp height is the 54dp contentLayout plus the 1dp rule added in initIcon.
        this.setLayoutParams(new LayoutParams(width, IFHelper.dip2px(context, 55)));

        this.setOrientation(LinearLayout.VERTICAL);

        contentLayout = new LinearLayout(context);

        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 54)));
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout textLayout = new LinearLayout(context);


        // Leaves room for the 50dp icon to the left and the 52dp trailing view inside
        // contentLayout.
        textLayout.setLayoutParams(new LayoutParams(width - buttonWidth - IFHelper.dip2px(context, 50), ViewGroup.LayoutParams.FILL_PARENT));

        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        textLayout.setPadding(IFHelper.dip2px(context, 10), 0, IFHelper.dip2px(context, 15), 0);


        contentLayout.addView(textLayout);


        itemLabel = new TextView(context);
        itemLabel.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemLabel.setTextSize(17);

        itemLabel.setSingleLine();
        itemLabel.setEllipsize(TextUtils.TruncateAt.END);

        itemLabel.setText(IFInternationalUtil.getString(context, "fr_select_parameter_condition"));
        textLayout.addView(itemLabel);

        itemValue = new TextView(context);

        itemValue.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        itemValue.setTextSize(11);
        itemValue.setSingleLine();
        itemValue.setEllipsize(TextUtils.TruncateAt.END);

        textLayout.addView(itemValue);

        initButton(context,buttonWidth);

    }

    private void initButton(Context context,int buttonWidth) {
        button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(buttonWidth, IFHelper.dip2px(getContext(), 28)));
        button.setImageResource(IFResourceUtil.getDrawableId(context,"icon_right_normal"));
        button.setPadding(IFHelper.dip2px(getContext(), 12), IFHelper.dip2px(getContext(), 7), 0, IFHelper.dip2px(getContext(), 7));
        contentLayout.addView(button);

        clear = new TextView(context);
        // Both trailing views share buttonWidth, so swapping them keeps the text block width
        // unchanged.
        clear.setLayoutParams(new LayoutParams(buttonWidth, LayoutParams.WRAP_CONTENT));
        clear.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        clear.setPadding(0, 0, IFHelper.dip2px(getContext(), 12), 0);
        clear.setTextColor(Color.WHITE);
        clear.setTextSize(15);
        String clearStr = context.getString(IFResourceUtil.getStringId(context, "fr_clear"));
        clear.setText(clearStr);

    }

    @Override
    public void setSelected(boolean selected) {
        // A selected row gets a blue background, white texts and the clear text in the trailing
        // slot. An unselected row goes back to white with dark texts and the arrow.
        isSelected = selected;
        if (selected) {
            contentLayout.setBackgroundColor(IFUIConstants.TEXT_COLOR_BLUE);
            itemLabel.setTextColor(Color.WHITE);
            if (!error) {
                itemValue.setTextColor(Color.WHITE);
            }
            // Both views are removed before one is re-added, because addView rejects a child that
            // already has a parent. Without the removal, calling setSelected twice with the same
            // value would add the same view twice.
            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(clear);
        } else {
            contentLayout.setBackgroundColor(Color.WHITE);
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            if (!error) {
                itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }
            contentLayout.removeView(button);
            contentLayout.removeView(clear);
            contentLayout.addView(button);

        }
    }

    /**
     * The listener can only fire while the row is selected, because clear is detached otherwise.
     */
    public void setOnClearListener(OnClickListener clearListener){
        clear.setOnClickListener(clearListener);
    }


    /**
     * Enabling recolours both texts, but keeps the red value text while error is set.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if (isSelected) {
                itemLabel.setTextColor(Color.WHITE);
                if (!error) {
                    itemValue.setTextColor(Color.WHITE);
                }
            } else {
                itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                if (!error) {
                    itemValue.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
                }
            }
        } else {
            // Disabling paints both texts light whatever the error flag says; the flag itself is
            // kept.
            itemLabel.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setValue(String value) {
        itemValue.setText(value);
    }

    public String getValue() {
        return itemValue.getText().toString();
    }


    public CharSequence getLabel() {
        return String.valueOf(itemLabel.getText());
    }

    public void setMobileUITitleLabel(String uiTitleLabel) {
        if (itemLabel != null) {
            itemLabel.setText(uiTitleLabel);
        }
    }

    /**
     * Ignored in button mode, where the value text is hidden.
     */
    public void setError() {
        if (!buttonMode) {
            error = true;
            itemValue.setTextColor(IFUIConstants.TEXT_COLOR_RED);
        }
    }

    public void setNormal() {
        if (!buttonMode) {
            error = false;
            // Restores the colour the current selection gives: white when selected, dark
            // otherwise.
            itemValue.setTextColor(isSelected ? Color.WHITE : IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    /**
     * GONE takes the icon and value out of the layout. INVISIBLE keeps the arrow's width, so the
     * title block does not stretch. Nothing here leaves this mode again.
     */
    public void setButtonMode() {
        buttonMode = true;
        icon.setVisibility(View.GONE);
        itemValue.setVisibility(View.GONE);
        button.setVisibility(View.INVISIBLE);
        clear.setVisibility(View.INVISIBLE);

    }

    public void setWidgetName(String name) {
        this.widgetName = name;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setIcon(int iconId) {
        icon.setImageResource(iconId);
    }

    public void setParameter(IFParameter parameter) {
        this.parameter = parameter;
    }

    public IFParameter getParameter() {
        return parameter;
    }
}
