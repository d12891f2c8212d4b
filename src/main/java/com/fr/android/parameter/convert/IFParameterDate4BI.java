/*
 * Date parameter for several numeric type codes that keeps its value as JSON through
 * IFParameter4BIBase and shows the date-time icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterDate4BI extends IFParameter4BIBase {

    public IFParameterDate4BI(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);

    }


    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_datetime_normal");
    }
}
