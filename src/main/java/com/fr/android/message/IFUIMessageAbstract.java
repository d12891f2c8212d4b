/*
 * Keeps one static dialog shared by all subclasses; dismiss closes it only while it is showing.
 */
package com.fr.android.message;

import android.app.AlertDialog;

/**
 * 消息提示的公共部分: 当前显示的对话框, 同一时间只有一个
 */
public abstract class IFUIMessageAbstract {

    protected static AlertDialog uiMessager;

    /**
     * 关闭当前的提示框
     */
    public static void dismiss() {
        if (uiMessager != null && uiMessager.isShowing()) {
            uiMessager.dismiss();
        }
    }
}
