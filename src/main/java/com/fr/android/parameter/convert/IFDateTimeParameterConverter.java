/*
 * Converts date-time parameters between the text the user sees and a {"date_milliseconds": ...}
 * object stored under the options' "value" key. When a value is written, it is first parsed with
 * the options' "format" (default yyyy-MM-dd), then with a general parse. The parsed result becomes
 * a millisecond count. When a value is read back, that count is formatted with the same format, so
 * the displayed and real values are the same string.
 */
package com.fr.android.parameter.convert;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class IFDateTimeParameterConverter extends IFAbstractParameterConverter {

    public IFDateTimeParameterConverter() {
        super();
    }

    @Override
    public JSONObject convertPara(JSONObject options) {
       JSONObject realValue = options.optJSONObject("value");
        if(realValue != null){
            try{
                String.valueOf(realValue.optLong("date_milliseconds"));
            } catch (Exception e){
                IFLogger.error(e.getMessage());
            }
        }
        return options;
    }

    /**
     * replaceValue is not used. The stored object is rebuilt from oldValue alone.
     */
    @Override
    public JSONObject convertPara(String oldValue, String replaceValue, JSONObject options) {
        if (options != null) {
            String dateTimeMilliSec = oldValue;
            if (IFStringUtils.isNotEmpty(oldValue)) {
                dateTimeMilliSec = reconvertValue4JSON(oldValue, options);
            }
            JSONObject realValue = new JSONObject();
            try {
                // A blank result is stored as an empty string under "date_milliseconds". Text that
                // does not parse as a long is logged and stored as 0.
                if (!IFStringUtils.isBlank(dateTimeMilliSec)) {
                    long realValue4Long = 0;
                    try {
                        realValue4Long = Long.parseLong(dateTimeMilliSec);
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    realValue.put("date_milliseconds", realValue4Long);
                } else {
                    realValue.put("date_milliseconds", "");
                }
                options.put("value", realValue);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return options;
    }

    /**
     * 能按格式解析成日期时返回时间戳，否则原样返回
     */
    public String reconvertValue4JSON(String dateTimeMilliSec, JSONObject options) {
        if (IFStringUtils.isNotEmpty(dateTimeMilliSec)) {
            String timeFormat = options.optString("format", "yyyy-MM-dd");
            Date date = IFUIHelper.parseDate(dateTimeMilliSec, timeFormat);
            if (date == null) {
                date = IFUIHelper.parseDate(dateTimeMilliSec);
            }
            if (date != null) {
                dateTimeMilliSec = String.valueOf(date.getTime());
            }
        }
        return dateTimeMilliSec;
    }

    @Override
    public String convertValue(String value, JSONObject options) {
        String timeFormat = options.optString("format", "yyyy-MM-dd");

        JSONObject json = options.optJSONObject("value");
        String tempValue = options.optString("value");
        String newValue = tempValue;
        // With no object and blank text the result is empty. With plain text and no object, that
        // text is returned as is.
        if (json == null && IFStringUtils.isBlank(tempValue)) {
            newValue = "";
        } else if (json != null) {
            // A missing "date_milliseconds" reads as 0.
            long time = json.optLong("date_milliseconds");
            newValue = IFUIHelper.getTimeStr(timeFormat, time);
        }
        return newValue;
    }

    @Override
    public String convertRealValue(String value, JSONObject options) {
        // The real value is the same formatted string as the displayed value.
        return convertValue(value, options);
    }
}
