package com.fr.android.ui;

/**
 * A callback that is also told when the user cancels the load.
 */
public interface CallbackWithCancel<T> extends Callback<T> {
    void loadCancel();
}
