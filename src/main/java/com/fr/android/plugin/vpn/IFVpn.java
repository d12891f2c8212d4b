/*
 * Runs an SSL VPN login through the SangforAuth SDK, using one shared instance that is also the
 * SDK's delegate. initSDK registers the instance with the SDK. doLogin stores the credentials,
 * then on a background thread resolves the host and port and calls vpnInit. The SDK reports back
 * through vpnCallback, which starts name/password authentication and sends the outcome to the
 * stored auto-login callback or to an on-screen message. After a successful vpnInit the url and
 * credentials are saved to SharedPreferences, so doAutoLogin can replay them later.
 */
package com.fr.android.plugin.vpn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fr.android.ifbase.IFGeneralUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.vpnbase.IFVPNLoginCallback;
import com.sangfor.ssl.IVpnDelegate;
import com.sangfor.ssl.SFException;
import com.sangfor.ssl.SangforAuth;
import com.sangfor.ssl.common.VpnCommon;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class IFVpn implements IVpnDelegate {
    /**
     * Written by the resolver thread in initSslVpn and read only after that thread is joined.
     */
    private InetAddress m_iAddr = null;
    private SangforAuth sfAuth;
    /**
     * Cleared before init is attempted, so init runs at most once per instance and is not retried
     * if it throws.
     */
    private boolean isNeedInit = true;
    private IFVPNLoginCallback autoLoginCallback;

    /**
     * Created lazily by getInstance; IFVpnDummyInstance forwards every call to this object.
     */
    private static IFVpn THIS;
    private String user;
    private String password;
    private Context context;
    /**
     * Used when the url has no text after a colon, or when that text is not a number.
     */
    private final static int VPN_PORT = 443;
    /**
     * Passed as the "Auth.Connect.timeout" login parameter once vpnInit has succeeded.
     */
    private final static int WAITING_TIME = 5; // 默认连接超时时间

    public static IFVpn getInstance() {

        if (THIS == null) {
            THIS = new IFVpn();
        }
        return THIS;
    }

    public void initSDK(Context context) {
        // The field is refreshed on every call, while the isNeedInit guard below limits init to
        // the first call.
        sfAuth = SangforAuth.getInstance();

        if (sfAuth != null && isNeedInit) {
            isNeedInit = false;
            try {
                sfAuth.init(context, this, 2);
            } catch (SFException e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    /**
     * 自动登录使用的VPN信息会以JSON形式保存到SharedPreferences里（"vpn"中的"info"）。
     * 保存内容:
     * "url": [VPN地址], "user": [用户名], "password": [密码]
     */
    private void saveVPNInfo(Context context, String url) {
        // Stored as a single JSON string under key "info" in the "vpn" preferences, replacing any
        // earlier entry.
        SharedPreferences vpnPreferences = context.getSharedPreferences("vpn", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = vpnPreferences.edit();
        JSONObject jo = new JSONObject();
        try {
            jo.put("url", url);
            jo.put("user", user);
            jo.put("password", password);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        // If a put fails, whatever fields were already added are still saved.
        editor.putString("info", jo.toString());
        editor.apply();
    }

    public void doAutoLogin(Context context, IFVPNLoginCallback callback) {
        if (SangforAuth.getInstance() == null) {
            callback.doWhenFailed("SangforAuth SDK initial failed");
            return;
        }

        // Stored before login so the SDK callbacks report to it through doWhenLoginSuccess and
        // doWhenLoginFailed, which clear it after one use.
        this.autoLoginCallback = callback;

        SharedPreferences vpnPreferences = context.getSharedPreferences("vpn", Context.MODE_PRIVATE);
        // When nothing was saved, parsing the default fails and the catch reports the failure to
        // the callback.
        String jString = vpnPreferences.getString("info", "");
        try {
            JSONObject vpnJSON = new JSONObject(jString);
            // Only an entry with exactly the three fields written by saveVPNInfo is replayed; any
            // other size returns without calling the callback.
            if (vpnJSON.length() == 3) {
                doLogin(context, vpnJSON.optString("url"), vpnJSON.optString("user"), vpnJSON.optString("password"), callback);
            }
        } catch (JSONException e) {
            callback.doWhenFailed(e.getMessage());
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * context, user and password are stored first because doVpnLogin and the message methods read
     * them later, from SDK callbacks.
     */
    public void doLogin(Context context, String url, String user, String password, IFVPNLoginCallback loginCallback) {
        this.context = context;
        this.user = user;
        this.password = password;
        // A malformed url is reported at once on the caller's thread, before any SDK work.
        if(!IFGeneralUtils.isURL(url)){
            vpnLoginFailed(IFInternationalUtil.getString(context, "fr_Illegal_server_url"), loginCallback);
            return;
        }


        if (sfAuth != null) {

            // An active session is logged out before a new one is started.
            if (isCurrentLoggedIn(context)) {
                sfAuth.vpnLogout();
            }

            IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_VPN_logging"), Toast.LENGTH_LONG);

            final Context ctx = context;
            final String vpnUrl = url;
            final IFVPNLoginCallback callback = loginCallback;
            // initSslVpn blocks while it resolves the host, so it runs off the caller's thread;
            // authentication continues in vpnCallback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (initSslVpn(vpnUrl)) {
                        saveVPNInfo(ctx, vpnUrl);
                        sfAuth.setLoginParam("Auth.Connect.timeout", String.valueOf(WAITING_TIME));
                    } else {
                        //登陆失败
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                vpnLoginFailed(IFInternationalUtil.getString(ctx, "fr_VPNSdk_initialization_problem"), callback);
                            }
                        });
                    }
                }
            }).start();
        } else {
            //登陆失败
            vpnLoginFailed(IFInternationalUtil.getString(context, "fr_VPNSdk_initialization_problem"), loginCallback);
        }
    }

    /**
     * An explicit callback takes priority; otherwise doWhenLoginFailed uses the auto-login
     * callback or a red top message.
     */
    private void vpnLoginFailed(String errorInfo, IFVPNLoginCallback loginCallback) {
        if (loginCallback != null) {
            loginCallback.doWhenFailed(errorInfo);
        } else {
            doWhenLoginFailed(errorInfo);
        }
    }

    /**
     * 取消登录操作
     */
    public void doCancelLogin() {
        // Expects initSDK to have set sfAuth first.
        sfAuth.vpnCancelLogin();
    }

    public void doLogout() {
        if (sfAuth != null) {
            try {
                sfAuth.vpnLogout();
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }

        }
    }



    /**
     * 销毁
     */
    public void doDestroy() {
        if (sfAuth != null) {
            try {
                // Logs out before quitting; an exception from either call is only logged.
                sfAuth.vpnLogout();
                sfAuth.vpnQuit();
            } catch (Exception e) {
                IFLogger.error(e.getLocalizedMessage());
            }
        }
    }

    //解析本次连接的VPN地址并初始化VPN
    private boolean initSslVpn(final String url) {

        boolean success = false;
        // This local sfAuth hides the field and is fetched from the SDK again.
        SangforAuth sfAuth = SangforAuth.getInstance();

        if (sfAuth != null) {
            if (isCurrentLoggedIn(context)) {
                sfAuth.vpnLogout();
            }

            // Reset so that a failed lookup cannot reuse the address from an earlier login.
            m_iAddr = null;
            // The DNS lookup runs on its own thread, and join makes this method wait for the
            // result.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {


                    // For "host:8443" only "host" is resolved; a url without a colon is resolved
                    // as it stands.
                    if (IFStringUtils.contains(url, ":")) {
                        try {
                            m_iAddr = InetAddress.getByName(getAddress(url));

                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                    } else {
                        try {
                            m_iAddr = InetAddress.getByName(url);

                        } catch (Exception e) {
                            IFLogger.error(e.getMessage());
                        }
                    }
                }
            });

            t.start();
            try {
                t.join();
            } catch (InterruptedException e) {
                IFLogger.error(e.getMessage());
            }

            if (m_iAddr != null && m_iAddr.getHostAddress() != null) {
                // The SDK takes the IPv4 address as a long.
                long host = VpnCommon.ipToLong(m_iAddr.getHostAddress());

                int port = VPN_PORT;

                // "host:8443" gives port 8443, while "host" or "host:abc" keep VPN_PORT 443
                // because the parse error is ignored.
                String portStr = getPort(url);
                if (IFStringUtils.isNotEmpty(portStr)) {
                    try {
                        port = Integer.parseInt(portStr);
                    } catch (Exception e) {

                    }

                }
                // Success means only that vpnInit accepted the host and port; login completes
                // later through callbacks.
                if (sfAuth.vpnInit(host, port)) {
                    success = true;
                }
            } else {
                IFLogger.error("vpn host error");
            }
        }
        return success;
    }

    /**
     * Runs one step of authentication for the given type. Type 1 sends the name and password
     * stored by doLogin. Type 3 calls vpnLogin with no parameters. Types 0 and 2 do nothing, and
     * any other type is only logged.
     */
    private void doVpnLogin(int resultcode) {
        switch (resultcode) {
            case 0:

                break;
            case 1:
                // note: 用户名密码验证
                sfAuth.setLoginParam("NamePasswordAuth.name", user);
                sfAuth.setLoginParam("NamePasswordAuth.password", password);
                sfAuth.vpnLogin(1);
                break;

            case 2:
                //sms

                break;
            case 3:
                sfAuth.vpnLogin(3);
                break;
            default:
                IFLogger.error("Error:不正确的认证方式");
                break;
        }
    }

    @Override
    public void vpnCallback(int vpnResult, int authType) {
        String info = "";
        switch (vpnResult) {
            case 1:
                info = "RESULT_VPN_INIT_SUCCESS, current vpn status is " + sfAuth.vpnQueryStatus() + "\nvpnResult: " + vpnResult + "\nauthType: " + authType;
                doVpnLogin(1);
                break;
            case -3:
                info = "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr();
                doWhenLoginFailed(info);
                break;
            case 2:
                IFLogger.error("RESULT_VPN_AUTH_SUCCESS");
                doWhenLoginSuccess(authType);
                break;
            case -2:
                info = "RESULT_VPN_INIT_FAIL, error is " + sfAuth.vpnGeterr();
                doWhenLoginFailed(info);
                break;
            case -1:
                info = sfAuth.vpnGeterr();
                doWhenLoginFailed(info);
                break;
            case 3:
                info = "RESULT_VPN_AUTH_LOGOUT";
                break;
            case 4:
                IFLogger.error("goto 314");
                info = "RESULT_VPN_AUTH_CANCEL";
                break;
            case 12:
                info = "online";
                break;
            case 13:
                info = "offline";
                break;
            case 5:
                doWhenLoginSuccess(authType);
                break;
            default:
                info = "default result, vpn result is " + vpnResult;
                break;
        }

        // Every branch ends here, including 2 and 5, whose info stays empty.
        IFLogger.error(info);

    }

    private void doWhenLoginSuccess(int authType) {

        // Only type 17 with module 2 finishes the login. Type 2 shows a toast, and any other type
        // goes back to doVpnLogin, so the SDK can chain several authentication steps.
        if (authType == 17) {
            if (SangforAuth.getInstance().getModuleUsed() == 2) {
                if (autoLoginCallback != null) {
                    autoLoginCallback.doWhenSuccess();
                    autoLoginCallback = null;
                } else {
                    // With no auto-login callback, a blue message is shown and the screen is
                    // closed when it is dismissed.
                    String loginSucceeded = context.getString(IFResourceUtil.getStringId(context, "fr_login_succeeded"));
                    IFUITopMessager.topInfo(context, loginSucceeded, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            ((Activity) context).onBackPressed();
                        }
                    });
                }
            }
        } else if (authType == 2) {
            Toast.makeText(context, "you need send sms code.", Toast.LENGTH_LONG).show();
        } else {
            doVpnLogin(authType);
        }
    }

    /**
     * The auto-login callback is used once and then cleared; later failures show a red message on
     * the stored context.
     */
    private void doWhenLoginFailed(String info) {
        if (autoLoginCallback != null) {
            autoLoginCallback.doWhenFailed(info);
            autoLoginCallback = null;
        } else {
            IFUITopMessager.topInfo(context, info, IFUIConstants.TEXT_COLOR_RED);
        }
    }

    @Override
    public void reloginCallback(int status, int result) {
        switch (status) {
            case 0:
                IFLogger.info("relogin callback start relogin start ...");
                break;
            case 1:
                IFLogger.info("relogin callback end relogin ...");
                switch (result) {
                    case -1:
                        IFLogger.info("relogin callback, relogin success!");
                        break;
                    default:
                        IFLogger.info("relogin callback, relogin failed");
                        break;
                }

        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] bytes) {

    }

    /**
     * Returns the text before the first colon, so "host:8443" gives "host"; an empty url or one
     * without a colon is returned unchanged.
     */
    public static String getAddress(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf(":");
            if (index > -1) {
                return url.substring(0, index);
            }
        }
        return url;
    }

    /**
     * Returns the text after the first colon, so "host:8443" gives "8443"; an empty url or one
     * without a colon gives "".
     */
    public static String getPort(String url) {
        if (IFStringUtils.isNotEmpty(url)) {
            int index = url.indexOf(":");
            if (index > -1) {
                return url.substring(index + 1);
            }
        }
        return "";
    }

    /**
     * Returns false if initSDK has not set sfAuth. Otherwise both checks must hold: the SDK status
     * is 5, and VpnService.prepare returns null, which happens only when the app already holds VPN
     * consent.
     */
    public boolean isCurrentLoggedIn(Context context) {

        boolean loggedIn = false;
        if (sfAuth != null) {
            boolean isSystemConnectedVpn = false;
            Intent intent = VpnService.prepare(context);
            if (intent == null) {
                isSystemConnectedVpn = true;
            }

            if (sfAuth.vpnQueryStatus() == 5 && isSystemConnectedVpn) {
                loggedIn = true;
            } else {
                loggedIn = false;
            }
        }
        return loggedIn;
    }

    /**
     * Forwards an activity result to the SDK; this call has no null check of its own.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        SangforAuth.getInstance().onActivityResult(requestCode, resultCode);
    }
}
