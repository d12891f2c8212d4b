/*
 * Wraps a multi-select dropdown attacher, pad or phone variant, built once by createRenderer. The
 * initial value passes through the inherited handleDataBinding before it reaches the attacher.
 * Later setText and setValue write the raw string and mark the widget for refresh. Value and text
 * are both read back from the same attacher string.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownCheckboxAttacher4Pad;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboCheckBox extends IFTriggerEditor{
    /**
     * Null until createRenderer runs; every accessor uses it without a check.
     */
    private IFAbsFormParaWidgetAttacher checkBox;

    public IFComboCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,String sessionID, int entryInfoID,boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID,appRelayout);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        if(checkBox == null) {
            if(usePadLayoutView()){
                checkBox = new IFFormParaDropdownCheckboxAttacher4Pad(context);
            }else{
                checkBox = new IFFormParaDropdownCheckboxAttacher(context);
            }
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Only this initial option value goes through handleDataBinding; setValue below writes
            // its argument as given.
            checkBox.setValue(handleDataBinding(options.optString("value")));
            checkBox.setHint(options.optString("watermark"));
        }
        return checkBox;
    }

    public void setText(String text) {
        // Flags the widget for refresh before the write, as setValue does.
        setNeedRefresh(true);
        checkBox.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        checkBox.setValue(value);
    }

    @Override
    public String getValue() {
        return checkBox.getValue();
    }

    @Override
    public void reset() {
        // Clears to an empty string without setting the refresh flag.
        checkBox.setValue("");
    }

    @Override
    public String getText() {
        return checkBox.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        checkBox.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return checkBox.getVisibility() == VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        checkBox.setEnabled(enable);
    }
    public int getWidgetMinimumInitHeight() {
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }
    @Override
    public boolean isEnable() {
        return checkBox.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
