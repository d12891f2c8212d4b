/*
 * Adds nothing to IFParaDropDownCheckboxEditor: it only forwards its constructor arguments, so all
 * behavior comes from that parent class under a separate type.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.parameter.utils.IFParaEditListener;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaText4BIEditor extends IFParaDropDownCheckboxEditor {


    public IFParaText4BIEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject object,
                               String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
    }
}
