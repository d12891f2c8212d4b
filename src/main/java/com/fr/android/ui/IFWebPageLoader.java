/*
 * A widget with no view and no text: createRenderer returns null, setText ignores its argument and
 * getText returns null.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFWebPageLoader extends IFWidget {
    public IFWebPageLoader(Context context, org.mozilla.javascript.Context jsCx, Scriptable currentScope, JSONObject json, String sessionID, int entryFacadeID, boolean appRelayout) {
        super(context, jsCx, currentScope, json, sessionID, entryFacadeID, appRelayout);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject json) {
        // Returning null means this widget supplies no renderer view.
        return null;
    }


    @Override
    public void setText(String text) {
    }

    @Override
    public String getText() {
        return null;
    }
}
