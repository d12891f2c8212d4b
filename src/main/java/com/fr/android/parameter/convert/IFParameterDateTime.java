/*
 * Date-time parameter that keeps its value as a string in the configured format. The initial value
 * is rendered from milliseconds in the "value" option, each setValue is reparsed and reformatted
 * by checkDataValues, and writeInitOption copies start and end dates from use data into
 * initOptions. When results go to the server, returnDate chooses between the formatted string and
 * a JSON object holding the time in milliseconds.
 */
package com.fr.android.parameter.convert;

import android.content.Context;

import com.fr.android.ifbase.IFDateUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParameterDateTime extends IFParameter {

    /**
     * When true, addServerResultToJSON sends a {"__time__": millis} object instead of the
     * formatted string.
     */
    private boolean returnDate;
    /**
     * Pattern used both to render and to parse values; empty when the option is absent.
     */
    private String format;

    public IFParameterDateTime(Context context, org.mozilla.javascript.Context _cx, Scriptable scope, String widgetName, JSONObject initOptions, String sessionID) {
        super(context, _cx, scope, widgetName, initOptions, sessionID);
    }

    @Override
    protected void initTypeAttr() {
        super.initTypeAttr();
        if (initOptions != null) {
            format = initOptions.optString("format");
            returnDate = initOptions.optBoolean("returnDate", false);
            JSONObject dateValue = initOptions.optJSONObject("value");
            if (dateValue != null) {
                // optLong gives 0 when the key is missing, so time 0 is what gets formatted in
                // that case.
                long time = dateValue.optLong("date_milliseconds");
                String useVal = IFUIHelper.getTimeStr(format, time);
                value = useVal;
                realValue = useVal;
                mobileLabel = useVal;
            }

            initOptions.optString("errorMsg");
            initOptions.optBoolean("allowBlank", true);
            initOptions.optString("watermark");
            initOptions.optString("startDate");
            initOptions.optString("endDate");
            initOptions.optBoolean("directEdit");
        }

    }

    @Override
    public int getImageID(Context context) {
        return IFResourceUtil.getDrawableId(context, "icon_datetime_normal");
    }

    @Override
    public void setValue(String value) {
        // Only value is assigned here; checkDataValues then derives realValue and mobileLabel from
        // it.
        this.value = value;

        //根据配置信息重新处理value的值
        checkDataValues();
    }

    @Override
    protected void writeInitOption(JSONArray useData) {
        // Only the first element is read, and each key is copied only when present, so an earlier
        // start or end date survives if the new data lacks it.
        if (useData != null && useData.length() > 0) {
            JSONObject useDataObj = useData.optJSONObject(0);
            if (useDataObj != null) {
                if (useDataObj.has("startDate")) {
                    try {
                        initOptions.put("startDate", useDataObj.optString("startDate"));
                    } catch (JSONException e) {

                    }
                }

                if (useDataObj.has("endDate")) {
                    try {
                        initOptions.put("endDate", useDataObj.optString("endDate"));
                    } catch (JSONException e) {

                    }
                }
            }
        }
    }

    /**
     * 对一开始设置进去的值value做检查校正，主要是格式的处理和非法值的校正
     */
    @Override
    protected void checkDataValues() {
        // Tries the configured format first, then a general parse, and always writes the result
        // back in the configured format, so a value that only the second parse accepts is still
        // stored in the configured form.
        Date date = IFUIHelper.parseDate(value, format);
        //这个值尝试用另一种解析去解析，可能是没经过处理的字符串
        if (date == null) {
            date = IFUIHelper.parseDate(value);
        }

        if (date != null) {
            value = IFUIHelper.getTimeStr(format, date.getTime());
        } else {
            //非法值
            value = "";
            IFLogger.error("Error in IFDateTimeParameterConverter.onValueChanged");
        }
        mobileLabel = value;
        realValue = value;
    }

    @Override
    public void addServerResultToJSON(JSONObject result) {
        if (result != null) {
            try {
                // Any exception is logged and leaves the result without this widget's entry.
                Object useValue = getServerUseString();
                result.put(widgetName, useValue);
            } catch (Exception e) {
                IFLogger.error("Error in addServerResultToJSON");
            }

        }
    }

    /**
     * 获得给服务器返回值使用的值, notice 返回的是object
     *
     * @return 根据不同格式返回不同值.
     */
    private Object getServerUseString() {
        return returnDate ? dateEditToServerReturnDate() : realValue;
    }


    /**
     * 将日期值转为带 __time__ 毫秒数的JSON, 无法解析时使用当前时间
     */
    private Object dateEditToServerReturnDate() {
        // An unparsable realValue falls back to the current time instead of producing an empty
        // value.
        final Date value = IFDateUtils.convertFormatDateString2Date(realValue, format);
        JSONObject result = new JSONObject();
        try {
            result.put("__time__", value == null ? new Date().getTime() : value.getTime());
        } catch (Exception e) {
            //do nothing
        }

        return result;
    }
}
