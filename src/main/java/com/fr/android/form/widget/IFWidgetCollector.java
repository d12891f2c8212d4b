/*
 * Turns a widget's JSON options into display text. valueInShow reads the value from "controlAttr"
 * when that object is present, mapping it through the inherited realValue2Show table. Otherwise it
 * passes the top-level "value" through handleDataBinding. Either way, the result then goes through
 * removeSymbol, which strips a matching start and end symbol. getSeveralItems gathers the "text"
 * of at least the first 16 entries of "controlAttr.data".
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFWidgetCollector extends IFWidget {


    public IFWidgetCollector(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, boolean appRelayout) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, appRelayout);
    }

    /**
     * 获取显示值
     *
     * @return 显示值
     */
    protected String valueInShow(JSONObject options) {
        JSONObject controlObject = options.optJSONObject("controlAttr");
        String value;
        // Without a "controlAttr" object, the plain "value" option is resolved through the
        // inherited handleDataBinding instead of the mapping table.
        if (controlObject == null) {
            value = handleDataBinding(options.optString("value"));
        } else {
            //实际值映射为显示值
            value = controlObject.optString("value");
            // The real-to-shown mapping is applied only when the table exists and has the key;
            // otherwise the raw control value is shown.
            if (realValue2Show != null && realValue2Show.containsKey(value)) {
                value = realValue2Show.get(value);
            }
        }

        return removeSymbol(options, value);

    }

    /**
     * 去掉字符串的起始符与终止符
     *
     * @param options json设置
     * @param value   值
     * @return 去掉之后的值
     */
    protected String removeSymbol(JSONObject options, String value) {
        String startSymbol = options.optString("startSymbol");
        String endSymbol = options.optString("endSymbol");
        int startNum = IFStringUtils.getLength(startSymbol);
        int endNum = IFStringUtils.getLength(endSymbol);

        // A value shorter than both symbols together cannot hold them, so it is returned
        // untouched; this also keeps the substring calls below in range.
        if (IFStringUtils.getLength(value) < startNum + endNum) {
            return value;
        }

        // Both ends must match before anything is removed. Example: startSymbol "[" and endSymbol
        // "]" on "[ab]" give startNum 1 and endNum 1; substring(0,1) is "[" and substring(3) is
        // "]", so the result is "ab".
        if (IFComparatorUtils.equals(value.substring(0, startNum), startSymbol) && IFComparatorUtils.equals(value.substring(value.length()-endNum), endSymbol)) {
            return value.substring(startNum, value.length() - endNum);
        }

        return value;
    }

    /**
     * 获取前几组值的方法
     *
     * @param options json值
     * @return 几组值
     */
    protected ArrayList<String> getSeveralItems(JSONObject options) {
        ArrayList<String> list = new ArrayList<String>();
        JSONObject jsonObject = options.optJSONObject("controlAttr");
        if (jsonObject != null) {
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                // At most 16 entries are read, and the loop stops early when the data array is
                // shorter.
                for (int i = 0; i < 16; i++) {
                    if (i == data.length()) break;
                    try {
                        list.add(data.getJSONObject(i).optString("text"));
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
        return list;
    }

}
