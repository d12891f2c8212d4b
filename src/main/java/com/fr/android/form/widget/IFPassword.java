/*
 * Password field that keeps the real value in a field while the attacher shows only one asterisk
 * per character. On every call, createRenderer re-reads the model value through initParameter, and
 * the attacher itself is built once with the masked text. setText and setValue both store the raw
 * text and then write its mask to the attacher. getValue and getText return the stored raw value
 * and never read back the attacher's text.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFPassword extends IFWidget {

    private IFAbsFormParaWidgetAttacher editor;

    /**
     * 实际值，界面上只显示掩码
     */
    private String value;
    /**
     * Stays an empty string when the model value is empty, so the attacher then starts blank.
     */
    private String showText="";


    public IFPassword(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        // Runs before the null check, so each call resets value to the model's value even when the
        // attacher already exists.
        initParameter(model);
        if (editor == null) {
            // usePadLayoutView decides between the pad and phone text attachers.
            if( usePadLayoutView()){
                editor = new IFFormParaTextAttacher4Pad(context);
            }else{
                editor = new IFFormParaTextAttacher(context);
            }
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(showText);
            editor.setHint(model.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(JSONObject model) {
        value = model.optString("value");
        if (IFStringUtils.isNotEmpty(value)) {
            // Each character matched by the regex "." becomes "*", so "abc12" is shown as "*****".
            showText = value.replaceAll(".", "*");
        }
    }

    @Override
    public void setText(String text) {
        // The raw text is stored before masking, so getValue returns it unchanged.
        value = text;
        this.setNeedRefresh(true);
        if (IFStringUtils.isNotEmpty(value)) {
            editor.setValue(value.replaceAll(".","*"));
        } else {
            // Empty text clears the display instead of showing a mask.
            editor.setValue("");
        }
    }

    @Override
    public void setValue(String value) {
        // Same path as setText: stores the raw value, flags a refresh and shows the mask.
        setText(value);
    }

    @Override
    public String getValue() {
        // Returns the stored raw value, not the asterisks shown on screen.
        return value;
    }

    @Override
    public String getText() {
        return value;
    }

    @Override
    public void reset() {
        // Both the displayed mask and the stored value are cleared.
        value = "";
        editor.setValue("");
    }


    @Override
    public void setVisible(boolean visible) {
        editor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return editor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean isEnable) {
        editor.setEnabled(isEnable);
    }

    @Override
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }


    @Override
    public boolean isEnable() {
        return editor.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }

}
