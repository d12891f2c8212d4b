/*
 * Callback run when one item in an editor is clicked.
 */
package com.fr.android.parameter.utils;

/**
 * 编辑器中的一项被点击时的回调
 */
public interface ItemClickListener {

    void doWhenClicked();
}
