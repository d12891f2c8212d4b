/*
 * Reads and writes small per-user and per-device settings in Android SharedPreferences: gesture
 * passwords, whether the gesture lock and password saving are on, a stored MAC address, a saved
 * server flag and ID, and the offline flag. Every method opens its named preferences file through
 * getPreference. Every getter falls back to its default (false, "" or the caller's defPwd) when
 * the key is absent or any exception is thrown, logging the message. Setters write with commit,
 * which saves synchronously before returning.
 */
package com.fr.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;

/**
 * 偏好设置操作
 */
public class IFSharedPreferencesHelper {
    private static final String FR = "fr_shared";
    private static final String OFF_LINE = "fr_off_line";

    public static String getGesturePassword(Context context, String username, String defPwd) {
        String password = defPwd;
        try {
            // Passwords are keyed by username in the "gesture_preference" file, so each user has
            // one entry and writing again replaces it.
            password = getPreference(context, "gesture_preference").getString(username, defPwd);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return password;
    }

    public static void writeGesturePassword(Context context, String username, String password) {
        try {
            final SharedPreferences.Editor editor = getPreference(context, "gesture_preference").edit();
            editor.putString(username, password);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    public static boolean getGestureConfig(Context context, String username) {
        boolean isUse = false;
        try {
            // The gesture lock switch lives in a separate "gesture_lock" file, also keyed by
            // username, and an unknown user reads as off.
            isUse = getPreference(context, "gesture_lock").getBoolean(username, false);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return isUse;
    }

    public static void writeGestureConfig(Context context, String username, boolean isUse) {
        try {
            final SharedPreferences.Editor editor = getPreference(context, "gesture_lock").edit();
            editor.putBoolean(username, isUse);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

    }

    public static boolean getSavePasswordConfig(Context context, String username) {
        boolean isSave = false;
        try {
            // Reads the save-password switch keyed by username from "password_preference", the
            // same file writePasswordConfig writes.
            isSave = getPreference(context, "password_preference").getBoolean(username, false);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return isSave;
    }

    public static void writePasswordConfig(Context context, String username, boolean isSave) {
        try {
            final SharedPreferences.Editor editor = getPreference(context, "password_preference").edit();
            editor.putBoolean(username, isSave);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

    }

    private static SharedPreferences getPreference(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app, and every call with the same name
        // works on the same stored data.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);

    }

    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            // The MAC address is keyed by the local device ID rather than by a user, so
            // saveMacAddress and this method must see the same ID for the value to be found. An
            // empty string means nothing was saved.
            mac = getPreference(context, "mac_address_preference").getString(IFDeviceUtils.getLocaldeviceId(), "");
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return mac;
    }

    public static void saveMacAddress(Context context, String macAddress) {
        try {
            SharedPreferences.Editor editor = getPreference(context, "mac_address_preference").edit();
            editor.putString(IFDeviceUtils.getLocaldeviceId(), macAddress);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    public static boolean hasSaveOEMServer(Context context) {
        boolean hasSaveServer = false;
        try {
            // The "oemserver" file holds both the saveoem flag set by makeSureSaveServer and the
            // saveid string written by saveServerID.
            hasSaveServer = getPreference(context, "oemserver").getBoolean("saveoem", false);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return hasSaveServer;
    }

    public static void makeSureSaveServer(Context context) {
        try {
            SharedPreferences.Editor editor = getPreference(context, "oemserver").edit();
            // The flag can only be set to true here, and no method in this class clears it.
            editor.putBoolean("saveoem", true);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }


    public static String getSaveServerID(Context context) {
        String serverid = "";
        try {
            serverid = getPreference(context, "oemserver").getString("saveid", "");
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return serverid;
    }

    public static void saveServerID(Context context, String serverid) {
        try {
            SharedPreferences.Editor editor = getPreference(context, "oemserver").edit();
            editor.putString("saveid", serverid);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }


    public static void writeOffLine(Context context) {
        try {
            SharedPreferences.Editor editor = getPreference(context, FR).edit();
            // Persists the current static IFAppConfig.isOffLine value, so that field must be set
            // before calling. getOffLine reads it back as false when it was never written.
            editor.putBoolean(OFF_LINE, IFAppConfig.isOffLine);
            editor.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }

    }

    public static boolean getOffLine(Context context) {
        boolean isOffLine = false;
        try {
            isOffLine = getPreference(context, FR).getBoolean(OFF_LINE, false);
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
        return isOffLine;
    }
}
