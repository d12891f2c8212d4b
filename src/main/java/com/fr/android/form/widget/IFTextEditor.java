/*
 * Single-line text input. createRenderer picks the pad or phone text attacher from
 * IFDeviceUtils.isPad once, sets a 40dp layout height and fills in the model's value and
 * watermark. Every getter, setter and state call delegates to that attacher, so createRenderer
 * must run first. The setters write straight through without setting a refresh flag.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextEditor extends IFWidget {

    private IFAbsFormParaWidgetAttacher editor;

    public IFTextEditor(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
    }


    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        // Built only on the first call. Later calls return the same attacher without reapplying
        // the model.
        if (editor == null) {
            if (IFDeviceUtils.isPad()) {
                editor = new IFFormParaTextAttacher4Pad(context);
            } else {
                editor = new IFFormParaTextAttacher(context);
            }
            // The layout height is fixed at 40dp, the same figure getWidgetMinimumInitHeight
            // reports. It is measured with getContext() rather than the context parameter.
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));
            editor.setValue(model.optString("value"));
            editor.setHint(model.optString("watermark"));
        }
        return editor;
    }


    @Override
    public void setText(String text) {
        editor.setValue(text);
    }


    @Override
    public void setValue(String value) {
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getText() { return editor.getValue(); }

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
    public void reset() {
        // Reset empties the attacher's text.
        editor.setValue("");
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
        // concretHeight returns true, like the other attacher-backed input widgets.
        return true;
    }
}
