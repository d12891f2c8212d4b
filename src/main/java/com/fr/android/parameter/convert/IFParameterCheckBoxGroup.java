/*
 * Check-box group parameter that reads its raw value from the "value" option and, depending on
 * returnArray and the start and end symbols, converts it into display and real values through the
 * inherited option lookups.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.stable.IFResourceUtil;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterCheckBoxGroup extends IFParameterUseData {

    private boolean returnArray;
    private String endSymbol;
    private String startSymbol;


    public IFParameterCheckBoxGroup(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
        if(initOptions != null){
            initOptions.optJSONArray("valueDependence");
            // Defaults to false when the option is absent.
            returnArray = initOptions.optBoolean("returnArray", false);
            endSymbol = initOptions.optString("endSymbol");
            startSymbol = initOptions.optString("startSymbol");
            value = initOptions.optString("value");
            realValue = value;
            mobileLabel = value;
            //根据配置重新处理value的值
            checkValues();
        }

    }

    /**
     * 复选按钮组的返回值根据配置项处理
     */
    protected void checkValues() {
        // With returnArray the whole string is converted; otherwise the symbols are stripped
        // first, and only when both wrap the value, so a value without them is left exactly as
        // read.
        if (returnArray) {
            value = readValueFromOption(value);
            realValue = readRealValueFromOption(realValue);

        } else if (value.startsWith(startSymbol) && value.endsWith(endSymbol)) {
            // For example, startSymbol "[", endSymbol "]" and value "[a,b]" give tmpValue "a,b";
            // empty symbols match any value and strip nothing.
            String tmpValue = value.substring(startSymbol.length(), value.length() - endSymbol.length());
            value = readValueFromOption(tmpValue);
            realValue = readRealValueFromOption(tmpValue);
        }
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_check_normal");
    }

    @Override
    public boolean isReturnArray() {
        return returnArray;
    }
}
