package com.fr.android.vpnbase;

/**
 * Result of a VPN login: exactly one of the two methods is called for each attempt.
 */
public interface IFVPNLoginCallback {

    void doWhenSuccess();

    void doWhenFailed(String errorMsg);
}
