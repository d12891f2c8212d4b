/*
 * Password parameter widget built on CoreTextEditor, created with its last flag true where
 * IFParaTextEditor passes false. The initial "value" is read once in createRenderer and kept as
 * the default. reset restores that default, setDefaultValue replaces it, and clean empties the
 * field.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreTextEditor;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaPasswordEditor extends IFParaBaseEditor {
    private String value;
    private String defaultValue;
    private CoreTextEditor editor;


    public IFParaPasswordEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                JSONObject object, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
        // editor is assigned only in createRenderer, so this needs that method to have run inside
        // the super constructor.
        editor.setEditListener(listener);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject object) {
        initParameter(context, object);
        if (editor == null) {
            editor = new CoreTextEditor(context, value, object.optString("watermark"), true);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject object) {
        value = object.optString("value");
        type = object.optString("type");
        // Taken before any edits, so reset returns to the value the widget arrived with unless
        // setDefaultValue changes it later.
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
        // Only changes what a later reset restores; the text currently shown stays as it is.
        this.defaultValue = value;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        editor.setValue("");
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return editor.getValue();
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
