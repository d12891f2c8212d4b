/*
 * Checks one input value against a widget's options and returns the message to show; an empty
 * string means the value is valid.
 */
package com.fr.android.parameter.utils;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.utils.IFBaseUIHelper;

import org.json.JSONObject;

/**
 * 按控件属性校验输入的值: 不允许为空(allowBlank 为 false)时不能为空, 有正则(regex)时须整体匹配
 */
public class IFParaValidator {

    /**
     * @param value   输入的值
     * @param options 控件属性
     * @return 校验不通过时的提示(控件的 errorMsg 或默认提示), 通过时为空串
     */
    public static String checkValid(String value, JSONObject options) {
        if (options == null) {
            return "";
        }
        String errorMsg = options.optString("errorMsg");
        // Blank values never reach the regex check.
        if (IFStringUtils.isBlank(value)) {
            if (!options.optBoolean("allowBlank", true)) {
                return IFStringUtils.isNotEmpty(errorMsg) ? errorMsg : IFBaseUIHelper.NOT_EMPTY;
            }
            return "";
        }
        String regex = options.optString("regex");
        if (IFStringUtils.isNotEmpty(regex)) {
            // String.matches requires the whole value to match, e.g. regex \d+ rejects 12a.
            if (!value.matches(regex)) {
                return IFStringUtils.isNotEmpty(errorMsg) ? errorMsg : IFBaseUIHelper.NOT_SUITABLE;
            }
        }
        return "";
    }
}
