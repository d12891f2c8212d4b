package com.fr.android.ifbase;

/**
 * Called once an operation is done.
 */
public interface CallBackListener {
    void callBack();
}
