/*
 * Callback run after a parameter editor's value has been changed.
 */
package com.fr.android.parameter.utils;

/**
 * 参数编辑器的值被编辑后的回调
 */
public interface IFParaEditListener {

    void onValueEdited();
}
