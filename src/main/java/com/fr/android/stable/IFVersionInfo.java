package com.fr.android.stable;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fr.android.ifbase.IFContextHelper;

/**
 * Version of the app, the developer option and whether the app serves BI.
 */
public class IFVersionInfo {
    private static final String PREFERENCE_NAME = "fr_version_info";

    private static final String DEV_OPTION = "dev_option";

    private static boolean useInBI = false;

    /**
     * The version name of the installed app, "" when the package manager does not know it.
     */
    public static String getVersionInfo() {
        Context context = IFContextHelper.getDeviceContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The developer option, kept in the app's preferences.
     */
    public static boolean isDevOption() {
        Context context = IFContextHelper.getDeviceContext();
        return context != null && context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(DEV_OPTION, false);
    }

    public static void setDevOption(boolean devOption) {
        Context context = IFContextHelper.getDeviceContext();
        if (context != null) {
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(DEV_OPTION, devOption).commit();
        }
    }

    public static void setUseInBI(boolean useInBI) {
        IFVersionInfo.useInBI = useInBI;
    }
}
