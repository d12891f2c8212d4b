/*
 * Screens that show and hide their own waiting dialog during network requests.
 */
package com.fr.android.base;

/**
 * 自己显示和关闭网络请求的等待框的页面
 */
public interface IFDialogListener {

    void showWaitingDialog();

    void hideWaitingDialog();
}
