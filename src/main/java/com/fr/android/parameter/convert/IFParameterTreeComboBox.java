/*
 * A tree combo parameter that reads its initial value from the options, maps it through the
 * inherited data lookup, and reshapes what is sent to the server. Through isReturnArray, the
 * mutiSelection option decides whether the base class sends an array or a string. returnFullPath
 * wraps either form one level deeper.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterTreeComboBox extends IFParameterCustomUseData {
    private boolean mutiSelection;
    private boolean returnFullPath;

    public IFParameterTreeComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
            String label, JSONObject initOptions, String sessionID) {
        super(context, jsCx, parentScope, label, initOptions, sessionID);
    }

    @Override
    public void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            boolean isLeafOnly = initOptions.optBoolean("selectLeafOnly");
            // Both flags default to false when the option is missing.
            returnFullPath = initOptions.optBoolean("returnFullPath");
            mutiSelection = initOptions.optBoolean("mutiSelection");

            value = initOptions.optString("value");
            realValue = value;
            mobileLabel = value;
            checkDataValues();
        }
    }

    @Override
    protected JSONArray getServerUseJSONArray() {

        JSONArray array = new JSONArray();
        if (IFStringUtils.isNotEmpty(realValue)) {
            // 多选时realValue本身可能就是JSON数组
            if (isReturnArray()) {
                try {
                    JSONArray realValueArray = new JSONArray(realValue);
                    if (realValueArray.length() > 0) {
                        return realValueArray;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (data == null) {
                List<String> valueList = createValueList(realValue);
                addListToJSONArray(array, valueList);
            } else {
                Map<String, String> showValueMap = getDataMap4RealValue(data);
                List<String> realValueList = createValueList(realValue);
                List<String> valueList = findValueFromMap(realValueList, delimiter, showValueMap, getOptionValueList(data));
                addListToJSONArray(array, valueList);
            }
        }
        // For full paths the flat list is nested once, so ["a","b"] becomes [["a","b"]], and an
        // empty realValue gives [[]].
        if (returnFullPath) {
            JSONArray fullPathArray = new JSONArray();
            fullPathArray.put(array);
            return fullPathArray;
        }
        return array;
    }

    /**
     * 返回全路径时将realValue包装成数组
     */
    @Override
    protected String getserverUseString() {
        // Example: realValue a,b with returnFullPath set gives the string ["a,b"].
        if (returnFullPath) {
            JSONArray array = new JSONArray();
            array.put(realValue);
            return array.toString();
        }
        return realValue;
    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_down_normal");
    }

    @Override
    public boolean isReturnArray() {
        return mutiSelection;
    }
}
