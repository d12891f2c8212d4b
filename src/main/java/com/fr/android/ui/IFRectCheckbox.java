/*
 * Fixed-size row of a square checkbox icon and a text label. Clicking the row flips the checked
 * state while enabled, swaps the drawable and notifies an IFSingleTabListener. setChecked notifies
 * on every call, including programmatic calls and calls that do not change the value. setEnable
 * only changes the label colour and blocks click toggling; setChecked still works when disabled.
 */
package com.fr.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFSingleTabListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFRectCheckbox extends LinearLayout {
    private ImageView checkbox;
    private TextView label;

    private boolean isChecked = false;
    private boolean enable = true;

    private IFSingleTabListener listener;

    /**
     * Row width in dp, converted with dip2px in initViewContent; the row height is a fixed 28 dp.
     */
    public final static int TOTAL_WIDTH = 100;
    /**
     * Icon width in dp; the icon fills the row's full height.
     */
    public final static int ICON_SIZE = 20;

    public IFRectCheckbox(Context context) {
        super(context);
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViewContent();
        initEvents();
    }

    public IFRectCheckbox(Context context, IFSingleTabListener touchListener){
        super(context);
        // The listener is stored before initialisation, but construction calls only refreshIcon,
        // so it is not notified during setup.
        this.listener = touchListener;

        initViewContent();
        initEvents();
    }

    private void initViewContent() {
        setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), TOTAL_WIDTH), IFHelper.dip2px(getContext(), 28)));
        setGravity(Gravity.CENTER_VERTICAL);

        checkbox = new ImageView(getContext());
        checkbox.setLayoutParams(new LayoutParams(IFHelper.dip2px(getContext(), ICON_SIZE), LayoutParams.MATCH_PARENT));
        // The padding, 8 dp on top and 3 dp below, leaves 17 dp of the 28 dp height for the image.
        checkbox.setPadding(0, IFHelper.dip2px(getContext(), 8), 0, IFHelper.dip2px(getContext(), 3));
        // The unchecked drawable is set before the icon is added, because isChecked starts false.
        refreshIcon();
        addView(checkbox);

        label = new TextView(getContext());
        label.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(IFHelper.dip2px(getContext(), 10), 0 , 0 ,0);
        label.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        label.setTextSize(15);
        addView(label);
    }

    private void initEvents() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While disabled, clicks do nothing.
                if(enable) {
                    setChecked(!isChecked);
                }
            }
        });
    }

    public boolean isChecked(){
        return isChecked;
    }

    public void setText(String text) {
        if(label != null) {
            label.setText(text);
        }
    }

    public void setLabel(String text) {
        setText(text);
    }

    public void setChecked(boolean checked){
        this.isChecked = checked;
        refreshIcon();

        // The listener receives no argument, so it must call isChecked to learn the new state.
        if(listener != null) {
            listener.singleTab();
        }
    }

    private void refreshIcon(){
        if(checkbox != null) {
            checkbox.setImageResource(IFResourceUtil.getDrawableId(getContext(), isChecked ? "fr_icon_check_rect" : "fr_icon_uncheck_rect"));
        }
    }

    public void setListener(IFSingleTabListener listener){
        this.listener = listener;
    }

    public void setEnable(boolean enable){
        this.enable = enable;
        if(label != null) {
            // The label is greyed out when disabled and turns dark again when re-enabled.
            label.setTextColor(enable ? IFUIConstants.TEXT_COLOR_DARK : IFUIConstants.TEXT_COLOR_LIGHT);
        }
    }
}
