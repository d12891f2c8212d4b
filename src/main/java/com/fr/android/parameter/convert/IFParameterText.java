/*
 * A plain text-entry parameter that reads its initial value from the options and uses that one
 * string as value, realValue and mobileLabel.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterText extends IFParameter {

    public IFParameterText(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String label,
            JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);
    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            String errorMsg = initOptions.optString("errorMsg");
            boolean allowBlank = initOptions.optBoolean("allowBlank", true);
            String watermark = initOptions.optString("watermark");
            value = initOptions.optString("value");
            String regex = initOptions.optString("regex");
            // 不符合正则的初始值置空
            if (IFStringUtils.isNotEmpty(regex)) {
                if (value.matches(regex)) {
                    value = value;
                } else {
                    value = "";
                }
            }
            // Assigned after the regex check, so all three fields carry the possibly cleared
            // value.
            mobileLabel = value;
            realValue = value;
        }
    }


    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_text_normal");
    }
}
