package com.fr.android.vpnbase;

import android.content.Context;

/**
 * A VPN client as the app sees it. IFPluginUtils.createBaseVpn loads the plugin's implementation
 * by name, so the app runs without a VPN when none is packaged.
 */
public abstract class IFBaseVpn {

    public abstract boolean isCurrentLoggedIn(Context context);

    /**
     * Must run before any login, so the client has its delegate.
     */
    public abstract void initSDK(Context context);

    public abstract void doLogout();

    /**
     * A null callback lets the client report the result on the screen of the context itself.
     */
    public abstract void doLogin(Context context, String url, String user, String password, IFVPNLoginCallback loginCallback);

    /**
     * Logs in again with the address and account saved by the last login.
     */
    public abstract void doAutoLogin(Context context, IFVPNLoginCallback callback);

    public abstract void doCancelLogin();

    public abstract void doDestroy();

    /**
     * Forwards the result of the system's VPN permission dialog to the client.
     */
    public abstract void onActivityResult(int requestCode, int resultCode);
}
