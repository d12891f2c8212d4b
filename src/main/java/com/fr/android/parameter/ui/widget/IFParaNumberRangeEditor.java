/*
 * Wraps a CoreNumberRangeEditor as a parameter widget whose value is a JSON object with a lower
 * bound "min", an upper bound "max", and two flags "closemin" and "closemax" telling whether each
 * end is closed. createRenderer parses the incoming "value" string into that object and uses it to
 * seed the editor's two fields and symbols. getValue rebuilds the same shape from the editor. No
 * default is kept, so reset just clears both ends.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreNumberRangeEditor;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaNumberRangeEditor extends IFParaBaseEditor {
    private JSONObject value;
    private CoreNumberRangeEditor editor;

    public IFParaNumberRangeEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                   JSONObject object, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
        // editor is assigned only in createRenderer, so this line needs that method to have run
        // inside the super constructor. The field has no initializer that could overwrite it
        // afterwards.
        editor.setEditListener(listener);
    }

    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject object) {
        initParameter(context, object);
        if (editor == null) {
            String leftValue = "";
            String rightValue = "";
            boolean leftSymbol = false;
            boolean rightSymbol = false;
            if (value != null) {
                leftValue = value.optString("min");
                rightValue = value.optString("max");
                leftSymbol = value.optBoolean("closemin");
                rightSymbol = value.optBoolean("closemax");
            }

            editor = new CoreNumberRangeEditor(context, leftValue, rightValue, leftSymbol, rightSymbol);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject object) {
        try {
            // The "value" entry is itself a JSON string. When it is missing, optString gives "",
            // which fails to parse and is logged. value then stays as it was, so a fresh widget
            // starts with empty bounds and open ends.
            value = new JSONObject(object.optString("value"));
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        type = object.optString("type");
    }

    public void setValue(String value) {
        editor.setValue(value);
    }

    public String getValue() {
        return getEditorValue().toString();
    }

    @Override
    public void setDefaultValue(String value) {
    }

    @Override
    public void reset() {
        clean();
    }

    @Override
    public void clean() {
        editor.setLeftEditorValue("");
        editor.setRightEditorValue("");
        editor.setRightSymbol(false);
        editor.setLeftSymbol(false);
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

    /**
     * Reads all four parts back from the editor: a closed left end and an open right end give
     * closemin true and closemax false, with min and max set to the two field values. With no
     * editor yet the object stays empty, so getValue returns "{}".
     */
    private JSONObject getEditorValue() {
        JSONObject value = new JSONObject();
        if (editor != null) {
            try {
                value.put("closemin", editor.getLeftSymbol());
                value.put("closemax", editor.getRightSymbol());
                value.put("min", editor.getLeftEditorValue());
                value.put("max", editor.getRightEditorValue());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return value;
    }
}
