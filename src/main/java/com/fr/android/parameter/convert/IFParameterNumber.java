/*
 * Number parameter that adds only the figure icon to the base IFParameter; all value handling is
 * inherited unchanged.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterNumber extends IFParameter {

    public IFParameterNumber(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }


    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_figure_normal");
    }

}
