/*
 * Keeps app-wide flags in static fields: whether the app runs as the FR app and whether it is
 * offline. changeToOffLine sets the in-memory offline flag and also writes it to shared
 * preferences. isCurrentOffLineInConfig reads back only that stored value, never the static field.
 */
package com.fr.android.app.model;

import android.content.Context;

import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFSharedPreferencesHelper;

public class IFAppConfig {

    private static IFAppConfig instance = new IFAppConfig();

    private static boolean isFRApp = false;

    public static boolean isOffLine = false;

    private IFAppConfig(){
    }

    /**
     * Every other member is static, and the instance has no fields of its own, so it carries no
     * state.
     */
    public static IFAppConfig getInstance() {
        return instance;
    }

    public static void changeToOffLine(Context context) {
        isOffLine = true;
        putConfigOffLineToDataBase(context);
    }

    /**
     * Uses the device context from IFContextManager when the caller passes null; if both are null
     * nothing is written, and only the in-memory flag changes.
     */
    public static void putConfigOffLineToDataBase(Context context) {
        if (context != null)
            IFSharedPreferencesHelper.writeOffLine(context);
        else if (IFContextManager.getDeviceContext() != null)
            IFSharedPreferencesHelper.writeOffLine(IFContextManager.getDeviceContext());
    }

    /**
     * Returns false when neither the given context nor the device context is available.
     */
    public static boolean isCurrentOffLineInConfig(Context context) {
        return context != null ? IFSharedPreferencesHelper.getOffLine(context) :
                (IFContextManager.getDeviceContext() != null ?
                        IFSharedPreferencesHelper.getOffLine(IFContextManager.getDeviceContext()) : false);
    }

    public static boolean isFRApp() {
        return isFRApp;
    }

    public static void setFRApp(boolean isFR) {
        IFAppConfig.isFRApp = isFR;
    }
}
