/*
 * Draws a boolean form switch. A 40dp-high FrameLayout holds a text label and, above it, a
 * right-aligned horizontal row with an ImageView showing the "switch_on" or "switch_off" drawable.
 * The checked flag holds the state: clicks, setValue and reset flip it and swap the image, and
 * getValue reports it as "true" or "false". Toggling by click fires no script event, and offline
 * mode blocks it with a toast.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/*
 * 移动填报表单 - checkbox控件
 */
public class IFCheckbox extends IFWidget {
    /**
     * Row that right-aligns the switch image over the label.
     */
    private LinearLayout linearLayout;
    private boolean checked;
    /**
     * Set from the options' "disabled" flag and used only to pick the label color when the views
     * are first built.
     */
    private boolean enabled;
    /**
     * Drawable id looked up by name in initParameter, like resUnChecked below.
     */
    private int resChecked;
    private int resUnChecked;
    /**
     * Image that acts as the switch; it carries the toggle click listener.
     */
    private ImageView button;
    private FrameLayout root;
    private TextView text;

    public IFCheckbox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid,boolean appRelayout) {
        super(context, jsCx, parentScope, options,sessionID,entryinfoid,appRelayout);
    }
    @Override
    protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Runs on every call, so the checked state is re-read from options even when the views
        // already exist.
        initParameter(context, options);
        if(root == null){
            root = new FrameLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT , IFHelper.dip2px(getContext(),40)));
            root.setForegroundGravity(Gravity.CENTER_VERTICAL);

            linearLayout = new LinearLayout(context);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.RIGHT);

            button = new ImageView(context);
            // The image area is 120dp wide and 30dp high; the 52dp left padding below pushes the
            // drawable toward the right of that area.
            button.setLayoutParams(new ViewGroup.LayoutParams(
                    IFHelper.dip2px(context,120), IFHelper.dip2px(context,30)));
            if(checked){
                button.setImageResource(resChecked);
            }else{
                button.setImageResource(resUnChecked);
            }
            button.setPadding(IFHelper.dip2px(context,52),
                    IFHelper.dip2px(context,4), 0,
                    IFHelper.dip2px(context,4));

            text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,28)));
            text.setText(options.optString("text"));
            // setTextSize with a bare number uses scaled pixels.
            text.setTextSize(17);
            text.setPadding(IFHelper.dip2px(context,7), 0, 0, 0);
            if(enabled){
                text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
            }else{
                text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
            }

            // The label is added first and the row after it, so the row draws above the label
            // inside the frame.
            root.addView(text);
            linearLayout.addView(button);
            root.addView(linearLayout);
        }
        // Called on every render, replacing any earlier listener on the same image.
        initClick();
        return root;
    }

    private void initParameter(Context context, JSONObject options){
        // A missing "disabled" reads as false, so the widget starts enabled; a missing "value"
        // starts it unchecked.
        enabled  = !options.optBoolean("disabled");
        checked = options.optBoolean("value");
        resChecked = IFResourceUtil.getDrawableId(context,"switch_on");
        resUnChecked = IFResourceUtil.getDrawableId(context,"switch_off");
    }

    private void initClick(){
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only offline mode blocks the toggle; unlike the button, temp pages are not
                // checked here.
                if (IFAppConfig.isOffLine) {
                    IFUIMessager.toast(getContext(),
                            IFInternationalUtil.getString(getContext(),"fr_widget_disabled"),
                            300);
                } else {
                        // The flag and the image change together, and getValue reflects the new
                        // state at once.
                        checked = !checked;
                        if(checked){
                            button.setImageResource(resChecked);
                        }else{
                            button.setImageResource(resUnChecked);
                        }
                }
            }
        });
    }

    @Override
    public void setText(String text) {
        this.text.setText(text);
    }

    @Override
    public String getText() {
        return null;
    }

    public void setValue(boolean selected) {
        this.checked = selected;
        if(checked){
            button.setImageResource(resChecked);
        }else{
            button.setImageResource(resUnChecked);
        }
    }

    @Override
    public void setValue(String value) {
        // Strings that IFStringUtils does not treat as booleans are ignored, leaving the state
        // unchanged.
        if(IFStringUtils.isBoolean(value)){
            setValue(IFStringUtils.string2Boolean(value));
        }
    }

    @Override
    public String getValue() {
        return this.checked?"true":"false";
    }

    @Override
    public void setVisible(boolean visible) {
        // Applies to the whole widget rather than an inner view.
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        // setEnabled on the container does not stop the image's clicks, so clickability is
        // switched on the image itself.
        setEnabled(enable);
        button.setClickable(enable);
        if(!enable){
            text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        }else{
            text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
    }

    @Override
    public boolean isEnable() {
        return this.isEnabled();
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(),40);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    //checkbox控件无复杂逻辑，设置初始状态即可
    @Override
    public void reset(){
        // Unchecks the switch and shows the off image.
        setValue(false);
    }

    @Override
    public boolean isPlain() {
        return true;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
