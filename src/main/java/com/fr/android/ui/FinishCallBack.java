package com.fr.android.ui;

/**
 * A callback that is told why the load failed.
 */
public interface FinishCallBack<T> extends Callback<T> {
    void loadFail(String textStatus, Throwable throwable);
}
