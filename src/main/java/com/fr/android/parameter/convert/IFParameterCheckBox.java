/*
 * On/off switch parameter: initialisation turns the "value" option into the string "true" or
 * "false", the image follows that value, and each click flips it through setValue.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCheckBox extends IFParameter {

    protected String mobileTitleLabel;

    public IFParameterCheckBox(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    protected void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            String tmpStr = initOptions.optString("value");
            //值可能不是true/false
            try {
                // parseBoolean gives "true" only for a case-insensitive "true" and "false" for
                // anything else, so "1", "yes" or an empty string all become "false".
                tmpStr = "" + Boolean.parseBoolean(tmpStr);
            } catch (Exception e) {
                //do nothing
            }
            // value and realValue start equal here; later changes go through setValue.
            value = tmpStr;
            realValue = tmpStr;

            mobileTitleLabel = initOptions.optString("text");
        }
    }

    @Override
    public String getMobileUITitleLabel() {
        return mobileTitleLabel;
    }

    @Override
    public int getImageID(Context context) {
        String tmpStr = getValue();
        // Any value that equalsNoCap does not match with "true" selects the off drawable.
        return IFUIHelper.equalsNoCap("true", tmpStr) ? IFResourceUtil.getDrawableId(context, "switch_on") : IFResourceUtil.getDrawableId(context, "switch_off");
    }

    @Override
    public void didClickItem(Context context, int index) {
        // 切换选中状态
        String tmpStr = getValue();
        // The same test as getImageID, so the new state always matches the icon that will be shown
        // next.
        if (IFUIHelper.equalsNoCap("true", tmpStr)) {
            setValue("false");
        } else {
            setValue("true");
        }
    }
}
