package com.fr.android.stable;

import android.util.Log;

/**
 * Logging of the app, written to android.util.Log under one tag.
 */
public class IFLogger {
    private static final String TAG = "FineReport";

    private static final String TEST_TAG = "FineReportTest";

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Time measures of the test helpers.
     */
    public static void testRx(String msg) {
        Log.d(TEST_TAG, String.valueOf(msg));
    }
}
