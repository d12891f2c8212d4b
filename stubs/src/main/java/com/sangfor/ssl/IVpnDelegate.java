// Stand-in for the Sangfor SSL VPN client SDK (com.sangfor.ssl), which no registry serves: the
// delegate interface through which the client reports its results.
package com.sangfor.ssl;

public interface IVpnDelegate {

    void vpnCallback(int vpnResult, int authType);

    void reloginCallback(int status, int result);

    void vpnRndCodeCallback(byte[] bytes);
}
