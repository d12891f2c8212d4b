/*
 * Single-method callback that editors run after an item is chosen.
 */
package com.fr.android.parameter.utils;

/**
 * 编辑器选中一项之后的回调(如返回上一界面)
 */
public interface ChooseListener {

    void doAfterChoose();
}
