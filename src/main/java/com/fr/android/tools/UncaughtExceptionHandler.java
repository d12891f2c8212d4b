package com.fr.android.tools;

import android.content.Context;

import com.fr.android.stable.IFLogger;

/**
 * Logs an exception that no code caught, then hands it to the handler that was installed before,
 * which ends the app as usual.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public UncaughtExceptionHandler(Context context) {
        this.context = context;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        IFLogger.error("Uncaught exception in " + thread.getName() + " of " + context.getPackageName(), ex);
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
