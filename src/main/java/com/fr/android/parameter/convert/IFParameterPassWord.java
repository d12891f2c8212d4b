/*
 * Password parameter that inherits all value handling from IFParameter and only supplies an icon,
 * the same figure drawable the number parameter uses.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterPassWord extends IFParameter {

    public IFParameterPassWord(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_figure_normal");
    }
}
