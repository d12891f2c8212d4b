/*
 * Implements IFBaseVpn by forwarding each override unchanged to IFVpn.getInstance(), so all VPN
 * state lives in that one shared object, whichever wrapper instance is used.
 */
package com.fr.android.plugin.vpn;

import android.content.Context;

import com.fr.android.vpnbase.IFBaseVpn;
import com.fr.android.vpnbase.IFVPNLoginCallback;

public class IFVpnDummyInstance extends IFBaseVpn {
    @Override
    public boolean isCurrentLoggedIn(Context context) {
        return IFVpn.getInstance().isCurrentLoggedIn(context);
    }

    /**
     * Should be called before doLogin, because IFVpn's doLogin reports an SDK initialization
     * problem when the SDK has not been set up.
     */
    @Override
    public void initSDK(Context context) {
        IFVpn.getInstance().initSDK(context);
    }


    @Override
    public void doLogout() {
        IFVpn.getInstance().doLogout();
    }


    @Override
    public void doLogin(Context context, String url, String user, String password, IFVPNLoginCallback loginCallback) {
        IFVpn.getInstance().doLogin(context, url, user, password, loginCallback);
    }


    @Override
    public void doAutoLogin(Context context, IFVPNLoginCallback callback) {
        IFVpn.getInstance().doAutoLogin(context, callback);
    }

    @Override
    public void doCancelLogin() {
        IFVpn.getInstance().doCancelLogin();
    }


    @Override
    public void doDestroy() {
        IFVpn.getInstance().doDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode) {
        IFVpn.getInstance().onActivityResult(requestCode, resultCode);
    }

}
