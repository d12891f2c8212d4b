/*
 * A multi-select combo parameter that reads its initial value from the options and runs it through
 * the inherited data matching. After that, value holds display text and realValue holds the
 * matching option values. The returnArray option decides whether the server gets an array or a
 * delimited string.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTagComboCheckBox extends IFParameterCustomUseData {
    private boolean returnArray;

    public IFParameterTagComboCheckBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
            String label, JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);
    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            // Defaults to false, so the server receives a delimited string unless the options ask
            // for an array.
            returnArray = initOptions.optBoolean("returnArray", false);
            value = initOptions.optString("value");
            realValue = value;
            mobileLabel = value;
            checkDataValues();
        }
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }

    @Override
    public boolean isReturnArray() {
        return returnArray;
    }
}
