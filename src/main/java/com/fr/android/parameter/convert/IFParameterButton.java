/*
 * Button parameter whose title comes from the "text" option; it shows no image (id 0) and ignores
 * item clicks.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterButton extends IFParameter {

    protected String mobileTitleLabel;

    public IFParameterButton(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    protected void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            // Read after super.initTypeAttr so the button's own title is taken from "text"; an
            // absent key gives an empty string.
            mobileTitleLabel = initOptions.optString("text");
        }
    }

    @Override
    public String getMobileUITitleLabel() {
        return mobileTitleLabel;
    }

    @Override
    public int getImageID(Context context) {
        return 0;
    }

    @Override
    public void didClickItem(Context context, int index) {

    }
}
