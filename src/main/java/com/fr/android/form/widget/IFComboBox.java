/*
 * Wraps a dropdown combobox attacher, pad or phone variant, built once by createRenderer. Its
 * initial value comes from the options' "value" and its hint from "watermark". Value and text both
 * go straight to and from the attacher's single string, so setText matches setValue and getText
 * matches getValue. No mapping, change event or refresh flag is involved.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaDropdownComboboxAttacher4Pad;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboBox extends IFTriggerEditor{
    /**
     * Null until createRenderer runs; the accessors dereference it without a check.
     */
    private IFAbsFormParaWidgetAttacher combobox;

    public IFComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options,String sessionID, int entryInfoID,boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryInfoID,appRelayout);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Only the first call builds the view; later calls return the same one and ignore any new
        // options.
        if(combobox == null){
            if(usePadLayoutView()){
                combobox = new IFFormParaDropdownComboboxAttacher4Pad(context);
            }else{
                combobox = new IFFormParaDropdownComboboxAttacher(context);
            }
            combobox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            combobox.setValue(options.optString("value"));
            combobox.setHint(options.optString("watermark"));
        }
        return combobox;
    }

    public void setText(String text) {
        combobox.setValue(text);
    }

    @Override
    public void setValue(String value) {
        combobox.setValue(value);
    }

    @Override
    public String getValue() {
        return combobox.getValue();
    }

    @Override
    public String getText() {
        return combobox.getValue();
    }

    @Override
    public void reset() {
        // Clears the value to an empty string and keeps the same attacher.
        combobox.setValue("");
    }

    @Override
    public void setVisible(boolean visible) {
        combobox.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return combobox.getVisibility() == VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        combobox.setEnabled(enable);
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
        return combobox.isEnabled();
    }

    @Override
    public boolean concretHeight() {
        return true;
    }
}
