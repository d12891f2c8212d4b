/*
 * Subclass of the tablet form that adds no behavior: its constructor passes every argument
 * unchanged to IFForm4Pad, so layout, toolbar and sharing work the same.
 */
package com.fr.android.form;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Pad4BI extends IFForm4Pad {

    public IFForm4Pad4BI(Context context, org.mozilla.javascript.Context js, Scriptable sc, String uiTitle, JSONObject paramsItems, String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, js, sc, uiTitle, paramsItems, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
    }

}
