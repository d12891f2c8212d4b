/*
 * Multi-line text parameter widget around CoreTextArea. createRenderer reads "value" and "type"
 * from the config, keeps the value as the default for reset, and builds the area with the config's
 * watermark. clean empties the area and setNoWatermark blanks the hint.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreTextArea;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTextAreaEditor extends IFParaBaseEditor {
    private String value;
    private String defaultValue;
    private CoreTextArea editor;


    public IFParaTextAreaEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject object, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
        // Relies on createRenderer having assigned editor during the super constructor; editor is
        // set nowhere else.
        editor.setEditListener(listener);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject object) {
        initParameter(context, object);
        if (editor == null) {
            editor = new CoreTextArea(context, value, object.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject object) {
        // With a null config both fields keep what they held, so defaultValue copies the previous
        // value, which is null on first use.
        if (object != null) {
            value = object.optString("value");
            type = object.optString("type");
        }
        defaultValue = value;
    }

    public void setValue(String value) {
        editor.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setDefaultValue(String value) {
        // Affects only what the next reset restores, not the current text.
        this.defaultValue = value;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        // Unlike reset, this ignores the stored default and always sets the empty string.
        editor.setValue("");
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return getValue();
    }

    @Override
    public void setNoWatermark() {
        editor.setWaterMark("");
    }

    @Override
    public void hideKeyboard() {
        editor.hideKeyboard();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }
}
