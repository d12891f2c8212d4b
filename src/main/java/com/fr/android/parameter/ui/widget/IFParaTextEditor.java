/*
 * Single-line text parameter widget built on CoreTextEditor with its last flag false, where
 * IFParaPasswordEditor passes true. The config's "value" is shown first and kept as the default.
 * reset restores it, setDefaultValue replaces it, and clean empties the field.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreTextEditor;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 文本控件
 */

public class IFParaTextEditor extends IFParaBaseEditor {
    private String value;
    private String defaultValue;
    private CoreTextEditor editor;


    public IFParaTextEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                            JSONObject object, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
        // editor is assigned only in createRenderer, so this needs that method to have run inside
        // the super constructor.
        editor.setEditListener(listener);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject object) {
        initParameter(context, object);
        if (editor == null) {
            editor = new CoreTextEditor(context, value, object.optString("watermark"), false);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject object) {
        value = object.optString("value");
        type = object.optString("type");
        // Captured once at render time, before the user edits anything.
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
        // Changes only the target of later reset calls, not the shown text.
        this.defaultValue = value;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        // Sets the empty string regardless of the stored default.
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
