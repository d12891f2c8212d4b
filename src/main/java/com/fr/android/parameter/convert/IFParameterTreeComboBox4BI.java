/*
 * A BI tree combo parameter whose constructor only forwards its arguments and whose single
 * override shows the drop-down arrow icon on its item.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTreeComboBox4BI extends IFParameter4BIBase {

    public IFParameterTreeComboBox4BI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String label,
            JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }
}
