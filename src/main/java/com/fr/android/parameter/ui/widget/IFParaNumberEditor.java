/*
 * Wraps a CoreNumberEditor as a numeric parameter widget. createRenderer reads the value and type
 * from the JSON and builds the editor once with that value and a watermark, and the other methods
 * forward to it. The JSON value doubles as the default that reset restores, unless setDefaultValue
 * replaces it.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreNumberEditor;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaNumberEditor extends IFParaBaseEditor {
    private CoreNumberEditor editor;
    
    private String defaultValue;
    private String value;

    public IFParaNumberEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope,
            JSONObject jo, String sessionID, IFParaEditListener listener) {
        super(context, cx, scope, jo, sessionID, listener);
        // Throws NullPointerException unless the editor was created during super(...).
        editor.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context c, org.mozilla.javascript.Context cx, JSONObject jo) {
        this.initParameter(c, jo);
        if (editor == null) {
            // The watermark is read only here; setNoWatermark later blanks it.
            editor = new CoreNumberEditor(c, value, jo.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(Context c, JSONObject jo) {
        value = jo.optString("value");
        type = jo.optString("type");
        defaultValue = value;
    }

    @Override
    public void setValue(String value) {
        editor.setValue(value);
    }

    public String getValue() {
        return editor.getValue();
    }
    
    @Override
    public void setDefaultValue(String defaultValue){
        // Affects only later reset calls; the value shown is unchanged.
        this.defaultValue = defaultValue;
    }
    
    @Override
    public void reset(){
        editor.setValue(defaultValue);
    }
    
    @Override
    public void clean(){
        editor.setValue("");
    }
    
    @Override
    public void doSaveValue(String value){
        // Writes the saved value straight into the editor through setValue.
        this.setValue(value);
    }
    
    public String getRealValue() {
        return getValue();
    }
    
    @Override
    public void setNoWatermark(){
        editor.setWaterMark("");
    }
    
    @Override
    public void hideKeyboard(){
        editor.hideKeyboard();
    }
    
    @Override
    public void getFocus(){
        if(editor != null){
             editor.getFocus();
        }
    }

}
