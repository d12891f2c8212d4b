package com.fr.android.test;

import com.fr.android.stable.IFLogger;

/**
 * Measures how long a screen takes from its start until the server's answers arrive, and logs it
 * through IFLogger.testRx.
 */
public class IFTestHelper {
    private static String viewName = "";

    private static long startTime = 0;

    /**
     * Starts the measure of the screen of the given name.
     */
    public static void startTotal(String name) {
        viewName = name;
        startTime = System.currentTimeMillis();
    }

    /**
     * Logs the time since the screen started, when an answer of the server has come.
     */
    public static void showRx() {
        if (startTime > 0) {
            IFLogger.testRx(viewName + " : " + (System.currentTimeMillis() - startTime) + "ms");
        }
    }
}
