/*
 * Editor for a single boolean parameter, backed by one CoreCheckbox. The initial state comes from
 * the boolean "value" option, and reset returns to that state. Values are exchanged with the
 * checkbox as strings.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.ui.widget.core.CoreCheckbox;
import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckboxEditor extends IFParaBaseEditor{

    private CoreCheckbox checkbox;
    private boolean checked;

    public IFParaCheckboxEditor(Context context, org.mozilla.javascript.Context jcontext, Scriptable parentScope, JSONObject optionObject,
                                String sessionID, IFParaEditListener listener){
        super(context, jcontext, parentScope, optionObject, sessionID, listener);
        // checkbox is assigned only in createRenderer, and this call expects it to be non-null by
        // the time the superclass constructor returns.
        checkbox.setEditListener(this.listener);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jcontext, JSONObject optionObject){
        initParameter(context, optionObject);
        // The null check lets createRenderer run again without replacing the existing checkbox,
        // but initParameter still re-reads type and checked each time.
        if(checkbox == null){
            checkbox = new CoreCheckbox(context, checked);
        }
        return checkbox;
    }

    private void initParameter(Context context, JSONObject optionObject){
        type = optionObject.optString("type");

        checked = optionObject.optBoolean("value", false);
    }

    @Override
    public void setValue(String value){
        checkbox.setValue(value);
    }

    @Override
    public String getValue() {
        return checkbox.getValue();
    }

    @Override
    public void reset(){
        // reset restores the value from the options, while clean always forces "false" regardless
        // of that value.
        checkbox.setValue(checked);
    }

    @Override
    public void clean(){
        checkbox.setValue("false");
    }

    @Override
    public void doSaveValue(String value){
        setValue(value);
    }

    @Override
    public String getRealValue(){
        return checkbox.getValue();
    }

    @Override
    public void getFocus() {
        if(checkbox != null) {
            checkbox.getFocus();
        }
    }
}
