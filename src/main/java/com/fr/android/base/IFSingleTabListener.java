/*
 * Callback with no arguments, run on a single tap.
 */
package com.fr.android.base;

/**
 * 单击的回调
 */
public interface IFSingleTabListener {

    void singleTab();
}
