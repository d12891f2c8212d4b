package com.fr.android.vpn;

import android.content.Context;

/**
 * The one-shot VPN auto-login flag. The VPN page sets it after a login; the welcome page then logs
 * in to the VPN with the saved account before the report login, and clears it.
 */
public class IFVpnUtils {
    private static final String PREFERENCE_NAME = "vpn";
    private static final String AUTO_LOGIN = "auto_login";

    public static boolean isVpnAutoLogin(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(AUTO_LOGIN, false);
    }

    public static void setVpnAutoLogin(Context context, boolean autoLogin) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putBoolean(AUTO_LOGIN, autoLogin).apply();
    }
}
