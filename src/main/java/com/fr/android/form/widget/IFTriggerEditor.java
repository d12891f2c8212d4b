/*
 * Abstract base class between IFWidget and trigger-style editors such as IFTreeComboBox. It adds
 * no fields or behaviour of its own and only passes every constructor argument to IFWidget.
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFTriggerEditor extends IFWidget {


    public IFTriggerEditor(Context context, org.mozilla.javascript.Context rhinoContext, Scriptable parentScope, JSONObject options, String sessionID, int oprId, boolean relayoutFromApp) {
        super(context, rhinoContext, parentScope, options, sessionID, oprId, relayoutFromApp);

    }
}
