package com.fr.android.app.qrscan.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes a scanning screen left without a scan for five minutes, so the camera is not kept on.
 * Each decode restarts the wait; shutdown stops it.
 */
public final class InactivityTimer {
    private static final long INACTIVITY_DELAY_MILLIS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishRunnable;

    public InactivityTimer(final Activity activity) {
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        onActivity();
    }

    public void onActivity() {
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MILLIS);
    }

    public void shutdown() {
        handler.removeCallbacks(finishRunnable);
    }
}
