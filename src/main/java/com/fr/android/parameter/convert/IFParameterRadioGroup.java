/*
 * Radio group parameter whose initial value is read from the "value" option and then corrected by
 * checkDataValues; it shows the check icon.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterRadioGroup extends IFParameterUseData {
    public IFParameterRadioGroup(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    public void initTypeAttr(){
        super.initTypeAttr();
        if(initOptions != null){
            value = initOptions.optString("value");
            // value, realValue and mobileLabel all start from the raw option, and checkDataValues
            // may then overwrite them.
            realValue = value;
            mobileLabel = value;
            //根据配置重新处理value的值
            checkDataValues();
        }


    }
    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context,"icon_check_normal");
    }
}
