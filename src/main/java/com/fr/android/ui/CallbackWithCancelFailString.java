package com.fr.android.ui;

/**
 * A callback that is told the server's answer when the load fails, and when the user cancels.
 */
public interface CallbackWithCancelFailString<T> {
    void load(T data);

    void loadFail(String response);

    void loadCancel();
}
