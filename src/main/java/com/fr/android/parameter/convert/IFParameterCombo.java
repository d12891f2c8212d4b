/*
 * Combo box parameter whose initial value comes from the "value" option and is then corrected by
 * checkDataValues; turning keys into display text is inherited from IFParameterCustomUseData.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCombo extends IFParameterCustomUseData {

    public IFParameterCombo(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    public void initTypeAttr(){
        super.initTypeAttr();
        if(initOptions != null){
            value = initOptions.optString("value");
            // All three fields start from the raw option before checkDataValues adjusts them.
            realValue = value;
            mobileLabel = value;
            //初始化过程，根据配置信息重新处理value的值
            checkDataValues();
        }
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context,"icon_down_normal");
    }
}
