/*
 * Widget subclass with no behaviour of its own: createRenderer supplies no view, setText ignores
 * its argument and getText returns null, so everything else comes from IFWidget.
 */
package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFImagePicker extends IFWidget {
    public IFImagePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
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
