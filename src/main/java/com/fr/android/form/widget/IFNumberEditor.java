/*
 * Wraps a single-line text attacher as a numeric form widget. createRenderer picks the pad or
 * phone attacher from IFDeviceUtils.isPad once, then fills it with the model's value and
 * watermark. Every later getter, setter and state call goes to that same attacher, so it must
 * exist first. Both setters flag the widget for refresh before writing, and the widget reports a
 * fixed 40dp minimum height.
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

public class IFNumberEditor extends IFWidget {

    private IFAbsFormParaWidgetAttacher editor;

    public IFNumberEditor(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject model, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, model, sessionID, oprId, relayoutFromApp);
    }



    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context rhinoContext, JSONObject model) {
        // Created only once. Later calls return the same attacher without reapplying the model.
        if (editor == null) {
            // The device check here is IFDeviceUtils.isPad, not usePadLayoutView.
            if (IFDeviceUtils.isPad()) {
                editor = new IFFormParaTextAttacher4Pad(context);
            } else {
                editor = new IFFormParaTextAttacher(context);
            }
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(model.optString("value"));
            editor.setHint(model.optString("watermark"));
        }
        return editor;
    }



    @Override
    public void setText(String text) {
        // The refresh flag is set before the attacher's value changes.
        this.setNeedRefresh(true);
        editor.setValue(text);
    }

    @Override
    public void setValue(String value) {
        this.setNeedRefresh(true);
        editor.setValue(value);
    }

    @Override
    public void reset() {
        // Clears the shown value to an empty string; unlike the setters, it sets no refresh flag.
        editor.setValue("");
    }

    @Override
    public String getText() {
        // Delegates to getValue, so text and value are always the same string here.
        return getValue();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility and the enabled state are applied to the attacher, not to this widget.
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
        // Fixed 40dp minimum height, whatever the font or content.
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
