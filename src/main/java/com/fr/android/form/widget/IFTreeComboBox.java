/*
 * Tree-selection field that extends IFTriggerEditor and shows its value in a tree attacher. The
 * pad or phone attacher is chosen from usePadLayoutView, and it is created once with the model
 * value passed through handleDataBinding. setValue shows each ";" separator as "、", while getValue
 * and getText return the attacher's text as it is. So after setValue("a;b"), getValue returns
 * "a、b".
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTreeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTreeAttacher4Pad;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTreeComboBox extends IFTriggerEditor {

    private IFAbsFormParaWidgetAttacher checkBox;

    public IFTreeComboBox(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        if (checkBox == null) {
            if( usePadLayoutView()){
                checkBox = new IFFormParaTreeAttacher4Pad(context);
            }else{
                checkBox = new IFFormParaTreeAttacher(context);
            }
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // handleDataBinding is applied only to the initial model value, not to values passed
            // to setText or setValue later.
            checkBox.setValue(handleDataBinding(model.optString("value")));
            checkBox.setHint(model.optString("watermark"));
        }
        return checkBox;
    }


    @Override
    public void setText(String text) {
        this.setNeedRefresh(true);
         // Unlike setValue, the text is written without replacing separators.
         checkBox.setValue(text);
    }


    @Override
    public void setValue(String value) {
        this.setNeedRefresh(true);

        // An empty value is passed through unchanged.
        if(IFStringUtils.isNotEmpty(value)) {
            // Every ";" in the value is replaced, not only the first.
            checkBox.setValue(value.replace(";", "、"));
        } else {
            checkBox.setValue(value);
        }
    }

    @Override
    public String getValue() {
        return checkBox.getValue();
    }

    @Override
    public String getText() {
        return checkBox.getValue();
    }

    @Override
    public void reset() {
        // Reset empties the attacher's text without setting the refresh flag.
        checkBox.setValue("");
    }

    @Override
    public void setVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return checkBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean isEnable) {
        checkBox.setEnabled(isEnable);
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
        return checkBox.isEnabled();
    }


    @Override
    public boolean concretHeight() {
        return true;
    }

}
