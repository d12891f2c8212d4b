package com.fr.android.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.fr.android.script.IFHyperlink4Internet;

import java.util.List;

/**
 * State of the running app: whether its main page runs, the entry that a push message asks to
 * open, and whether the app is in the foreground.
 */
public class IFAppUtils {
    private static boolean isRunning = false;

    private static String targetID = "";

    /**
     * Whether the main page of the app is running.
     */
    public static boolean isRunning() {
        return isRunning;
    }

    public static void setIsRunning(boolean running) {
        isRunning = running;
    }

    /**
     * The id of the entry that the main page opens when it comes up, "" for none.
     */
    public static String getTargetID() {
        return targetID;
    }

    public static void setTargetID(String id) {
        targetID = id;
    }

    /**
     * Opens the url in the app's own screens, as a hyperlink to the internet does.
     */
    public static void openUrlInApp(String url, String title, String parameters, Context context) {
        IFHyperlink4Internet.doHyperlinkWithUrl(url, title, parameters, context);
    }

    /**
     * Whether a process of this app is the one the user sees.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }
}
