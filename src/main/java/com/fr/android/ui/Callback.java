package com.fr.android.ui;

/**
 * Receives the result of an asynchronous load.
 */
public interface Callback<T> {
    /**
     * The load succeeded with this data.
     */
    void load(T data);

    /**
     * The load failed.
     */
    void loadFail();
}
