package com.fr.android.ifbase;

import android.graphics.Bitmap;

/**
 * Told when a cover image has loaded or failed to.
 */
public interface LoadCoverCallback {
    void doWhenLoadCoverSucceed(Bitmap bitmap);

    void doWhenLoadCoverFailed();
}
