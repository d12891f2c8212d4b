// Stand-in for the Sangfor SSL VPN client SDK (com.sangfor.ssl), which no registry serves. A plain
// VPN client that opens no tunnel: it accepts any address that resolved to a host and any
// non-empty user and password, and reports each step to its delegate on the main thread, as the
// client does.
package com.sangfor.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SangforAuth {
    /** Results passed to IVpnDelegate.vpnCallback. */
    public static final int RESULT_VPN_INIT_SUCCESS = 1;
    public static final int RESULT_VPN_AUTH_SUCCESS = 2;
    public static final int RESULT_VPN_AUTH_LOGOUT = 3;
    public static final int RESULT_VPN_AUTH_CANCEL = 4;
    public static final int RESULT_VPN_AUTH_FAIL = -1;
    /** Auth types: name and password, and the end of all steps. */
    public static final int AUTH_TYPE_PASSWORD = 1;
    public static final int AUTH_TYPE_NONE = 17;
    /** Values of vpnQueryStatus. */
    public static final int VPN_STATUS_UNSTART = 0;
    public static final int VPN_STATUS_INIT_OK = 1;
    public static final int VPN_STATUS_AUTH_OK = 5;

    private static SangforAuth instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> loginParams = new HashMap<String, String>();
    private IVpnDelegate delegate;
    private int module;
    private int status = VPN_STATUS_UNSTART;
    private String error = "";

    public static synchronized SangforAuth getInstance() {
        if (instance == null) {
            instance = new SangforAuth();
        }
        return instance;
    }

    public void init(Context context, IVpnDelegate delegate, int module) throws SFException {
        if (delegate == null) {
            throw new SFException("no delegate");
        }
        this.delegate = delegate;
        this.module = module;
    }

    public int getModuleUsed() {
        return module;
    }

    public boolean vpnInit(long host, int port) {
        if (delegate == null || host == 0 || port <= 0 || port > 65535) {
            error = "VPN address not usable";
            return false;
        }
        status = VPN_STATUS_INIT_OK;
        report(RESULT_VPN_INIT_SUCCESS, AUTH_TYPE_PASSWORD);
        return true;
    }

    public void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    public boolean vpnLogin(int authType) {
        if (status < VPN_STATUS_INIT_OK) {
            error = "VPN not initialized";
            report(RESULT_VPN_AUTH_FAIL, authType);
            return false;
        }
        String name = loginParams.get("NamePasswordAuth.name");
        String password = loginParams.get("NamePasswordAuth.password");
        if (authType != AUTH_TYPE_PASSWORD || name == null || name.length() == 0 || password == null || password.length() == 0) {
            error = "VPN authentication failed";
            report(RESULT_VPN_AUTH_FAIL, authType);
            return false;
        }
        status = VPN_STATUS_AUTH_OK;
        report(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
        return true;
    }

    public int vpnQueryStatus() {
        return status;
    }

    public String vpnGeterr() {
        return error;
    }

    public void vpnLogout() {
        if (status == VPN_STATUS_AUTH_OK) {
            status = VPN_STATUS_INIT_OK;
            report(RESULT_VPN_AUTH_LOGOUT, 0);
        }
    }

    public void vpnCancelLogin() {
        if (status != VPN_STATUS_AUTH_OK) {
            report(RESULT_VPN_AUTH_CANCEL, 0);
        }
    }

    public void vpnQuit() {
        status = VPN_STATUS_UNSTART;
        loginParams.clear();
    }

    /**
     * No system VPN permission dialog is shown by this stand-in, so there is nothing to resume.
     */
    public void onActivityResult(int requestCode, int resultCode) {
    }

    private void report(final int result, final int authType) {
        final IVpnDelegate target = delegate;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.vpnCallback(result, authType);
                }
            });
        }
    }
}
