/*
 * Two prompt strings shared as static fields, starting as resource keys.
 */
package com.fr.android.utils;

import android.content.Context;

import com.fr.android.ifbase.IFInternationalUtil;

/**
 * 界面上不经上下文使用的本地化文字, 在注册设备上下文时转换
 */
public class IFBaseUIHelper {

    /**
     * 必填项为空时的提示
     */
    public static String NOT_EMPTY = "fr_not_empty";
    /**
     * 输入的值不合要求时的提示
     */
    public static String NOT_SUITABLE = "fr_entered_not_suitable";

    /**
     * Until this runs, both fields hold the keys themselves, not translated text.
     */
    public static void convertNames(Context context) {
        NOT_EMPTY = IFInternationalUtil.getString(context, "fr_not_empty");
        NOT_SUITABLE = IFInternationalUtil.getString(context, "fr_entered_not_suitable");
    }
}
