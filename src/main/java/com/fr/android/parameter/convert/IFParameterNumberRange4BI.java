/*
 * Numeric range parameter that stores its value as JSON through IFParameter4BIBase and shows the
 * same figure icon as the number parameter.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterNumberRange4BI extends IFParameter4BIBase {

    public IFParameterNumberRange4BI(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }


    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_figure_normal");
    }
}
