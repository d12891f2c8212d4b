/*
 * Runs the shared launch-screen logic: it reads the launch intent, picks a login route and reports
 * every login outcome to the Handler that a subclass returns from getHander. Subclasses choose the
 * route in loginAndGetReportList. The routes cover a caller whose fromurl holds a fixed marker, an
 * outside caller that passes serverIp and credentials, and a third-party caller that passes
 * thirdName and thirdURL. The outside and third-party routes find or create a saved server record
 * through getSelectServerID before calling login. When VPN auto-login is on, doLoginVPN runs
 * first, and a local broadcast received only between onResume and onPause starts the report login
 * afterwards.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.vpn.IFVpnUtils;
import com.fr.android.vpnbase.IFBaseVpn;
import com.fr.android.vpnbase.IFVPNLoginCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class IFWelcome extends IFDialogActivity {
    /**
     * Static flag that loginFromOutside sets so the subclass handler knows a failed outside login
     * should just close this screen; it outlives this instance until the handler resets it.
     */
    public static boolean isOutAppUsing = false;

    /**
     * Static, so each onCreate overwrites it with the targetID extra of the latest launch intent,
     * which is null when the extra is absent.
     */
    protected static String targetID;

    protected ImageView welcomeImageView;
    protected IFBaseVpn baseVpn;

    /**
     * Intent key of a Bundle that callers pass in and that is forwarded unchanged to the login
     * info or the next screen.
     */
    public static final String FR_EXTRA = "frextra";
    public static final String SHOW_TIP = "showTip4Add";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        targetID = intent.getStringExtra("targetID");
        // May be null, and doLoginVPN then does nothing, so every later use must keep the null
        // check.
        baseVpn = IFPluginUtils.createBaseVpn(IFWelcome.this);
        IFContextManager.registerDeviceContext(this);
    }

    /**
     * True only for a non-empty fromurl that contains the fixed marker text; a null or empty value
     * gives false.
     */
    public static boolean isFromSdk4ZY(String fromurl) {
        return IFStringUtils.isNotEmpty(fromurl) && fromurl.contains("seeyon");
    }

    /**
     * With a saved server this logs straight into it. Otherwise it opens the pad or phone
     * add-server screen with request code 999, and the subclass sends that screen's result back to
     * loginZY.
     */
    protected void loginFromSdk4ZY() {
        if (IFSharedPreferencesHelper.hasSaveOEMServer(IFWelcome.this)) {
            String serverID = IFSharedPreferencesHelper.getSaveServerID(IFWelcome.this);
            loginZY(serverID);

        } else {
            Intent intent;
            if (IFContextManager.isPad()) {
                intent = new Intent(this, IFAddServer4Pad.class);
            } else {
                intent = new Intent(this, IFAddServer4Phone.class);
            }
            intent.putExtra("addFlag", true);
            intent.putExtra(SHOW_TIP, true);
            startActivityForResult(intent, 999);
        }
    }

    protected void startLoginUserPassUI() {
        // Finishing before the new screen starts keeps this one off the back stack, and the
        // transition override then animates the switch.
        finish();
        int slide_right_in = IFResourceUtil.getAnimId(IFWelcome.this, "slide_right_in");
        int slide_left_out = IFResourceUtil.getAnimId(IFWelcome.this, "slide_left_out");
        overridePendingTransition(slide_right_in, slide_left_out);
        Intent intent = null;
        if (IFContextManager.isPad()) {
            intent = new Intent(this, IFLoginZY4Pad.class);
        } else {
            intent = new Intent(this, IFLoginZY.class);
        }
        // getBundleExtra returns null when the caller sent no bundle, so the login screen may
        // receive a null frextra.
        intent.putExtra(FR_EXTRA, getIntent().getBundleExtra(FR_EXTRA));
        startActivity(intent);
    }

    /**
     * Marks the server as saved and selected before loading its record, so a later launch takes
     * the saved-server branch of loginFromSdk4ZY. Credentials come from the username and password
     * extras. A missing record only shows a toast and sends no handler message.
     */
    protected void loginZY(String serverID) {
        IFSharedPreferencesHelper.makeSureSaveServer(IFWelcome.this);
        IFSharedPreferencesHelper.saveServerID(IFWelcome.this, serverID);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFWelcome.this, serverID);
        if (loginInfo != null) {
            loginInfo.setUsername(getIntent().getStringExtra("username"));
            loginInfo.setPassword(getIntent().getStringExtra("password"));
            loginInfo.setFrextra(getIntent().getBundleExtra(FR_EXTRA));
            loginInfo.login(IFWelcome.this, getHander());
        } else {
            IFUIMessager.toast(IFWelcome.this, "Server Error", 300);
        }
    }

    /**
     * Outside callers are recognised only by a non-empty serverIp extra; the other extras are not
     * checked here.
     */
    protected boolean isFromoutSide() {
        final String outerServerIp = getIntent().getStringExtra("serverIp");
        return IFStringUtils.isNotEmpty(outerServerIp);
    }

    protected void loginFromOutside() {
        Intent welcomeIntent = getIntent();
        final String outerUsername = welcomeIntent.getStringExtra("username");
        final String outerPassword = welcomeIntent.getStringExtra("password");
        final String outerServerIp = welcomeIntent.getStringExtra("serverIp");
        final String outerServerName = welcomeIntent.getStringExtra("serverName");
        final Bundle frextra = welcomeIntent.getBundleExtra(FR_EXTRA);
        // Set before the network check, so every failure message that reaches the subclass handler
        // finds it true.
        isOutAppUsing = true;
        // The normalised address is used for record matching and login, while the raw serverIp is
        // used for the version request below.
        final String outerUseServerIP = IFUrlHelper.dealUrl(outerServerIp);

        final Context context = IFWelcome.this;
        Map<String, String> others = new HashMap<String, String>();
        // Asks the server to include its version in the reply, which load parses as JSON.
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDailog(outerServerIp, "fs_mobile_main", "isokformobile", others, new Callback<String>() {

            @Override
            public void load(String string) {
                // An empty reply is treated like a failed request: message 5 is sent and the
                // screen closes.
                if (IFStringUtils.isEmpty(string)) {
                    getHander().sendEmptyMessage(5);
                    finish();
                } else {
                    try {
                        JSONObject obj = new JSONObject(string);
                        String version = obj.optString("version");
                        // Any comparison result other than -1 continues to outLoad; -1 sends
                        // message 4 and closes the screen.
                        if (IFComparatorUtils.compare(version, "7.1.1") > -1) {
                            outLoad(context, outerUsername, outerPassword, outerUseServerIP, outerServerName, frextra);
                        } else {
                            getHander().sendEmptyMessage(4);
                            finish();
                        }
                    } catch (Exception e) {
                        getHander().sendEmptyMessage(2);
                        finish();
                    }
                }

            }

            @Override
            public void loadFail() {
                getHander().sendEmptyMessage(5);
                finish();
            }

        }, this);
    }

    /**
     * Returns the id of the saved server whose trimmed URL equals the normalised outer address,
     * renaming that record when a name is given and marking it selected. When no record matches,
     * it inserts one named outerServerName, or the localised default name when that is empty, and
     * selects it. outerServerIp must be non-null because it is trimmed and normalised.
     */
    public static String getSelectServerID(String outerServerIp, String outerServerName, Context context) {
        String _id = "";
        boolean isServerSaved = false;
        List<IFLoginInfo> serverList = IFDatabaseDealer.getServerList(context);
        for (IFLoginInfo loginInfo : serverList) {
            String compareIp = loginInfo.getServerUrl();
            // Records with no URL can never match and are skipped.
            if (!IFStringUtils.isNotEmpty(compareIp)) {
                continue;
            }
            compareIp = compareIp.trim();
            // Only the stored URL is trimmed, not normalised, so a match needs it to equal the
            // dealUrl output exactly; otherwise the branch below inserts a new record.
            if (!IFComparatorUtils.equals(IFUrlHelper.dealUrl(outerServerIp.trim()), compareIp)) {
                continue;
            }
            isServerSaved = true;
            // The matching record is read again by URL to get its id.
            IFLoginInfo info = IFDatabaseDealer.getServerInfoByServerIp(context, compareIp);
            _id = info.getServerId();
            if (IFStringUtils.isNotEmpty(outerServerName)) {
                IFDatabaseDealer.modifyServerInfo(context, _id, outerServerName, IFUrlHelper.dealUrl(outerServerIp));
            }
            IFDatabaseDealer.setSelectedServer(context, _id);
            // The first match wins, and later records with the same URL are left as they are.
            break;
        }
        if (!isServerSaved) {
            IFDatabaseDealer.insertServerInfo(
                    context,
                    IFStringUtils.isEmpty(outerServerName) ? IFInternationalUtil.getString(context, "fr_report_server")
                            : outerServerName, IFUrlHelper.dealUrl(outerServerIp));
            // The new record's id is not returned by the insert, so it is read back by the same
            // normalised URL.
            _id = IFDatabaseDealer.getServerInfoByServerIp(context, IFUrlHelper.dealUrl(outerServerIp)).getServerId();
            IFDatabaseDealer.setSelectedServer(context, _id);
        }
        return _id;
    }

    /**
     * welcomeImageView must already be set by the subclass. A launch image file that exists but
     * cannot be decoded leaves the view unchanged. Without that file, a bundled drawable is chosen
     * by orientation, and any orientation other than landscape or portrait leaves the image as it
     * is.
     */
    protected void showWelcomImage() {

        welcomeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        File launchImage = IFFileDealer.getLaunchImageFile(this);
        if (launchImage.exists()) {
            Bitmap launchImageBitmap = BitmapFactory.decodeFile(launchImage.getAbsolutePath());
            if (launchImageBitmap != null) {
                welcomeImageView.setImageDrawable(new BitmapDrawable(null, launchImageBitmap));
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                welcomeImageView.setImageDrawable(getResources().getDrawable(
                        IFResourceUtil.getDrawableId(this, "welcome_land")));
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                welcomeImageView.setImageDrawable(getResources().getDrawable(
                        IFResourceUtil.getDrawableId(this, "welcome")));
            }
        }
    }

    /**
     * gesType tells the server page which gesture outcome led here. Both extras are skipped when
     * there is no login info instance.
     */
    protected void gotoCurrentServer(int gesType) {
        Intent intent = new Intent();
        if (IFContextManager.isPad()) {
            intent.setClass(this, IFServerPage4Pad.class);
        } else {
            if (IFAppConstants.USE_H5_LOGINUI) {
                intent.setClass(this, IFServerPageCustom.class);
            } else {
                intent.setClass(this, IFServerPage.class);
            }
        }

        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        if (loginInfo != null) {
            intent.putExtra("server", loginInfo.getServerName());
            intent.putExtra("gesType", gesType);
        }
        // CLEAR_TOP reuses a server page already on the stack and removes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        int slide_right_in = IFResourceUtil.getAnimId(this, "slide_right_in");
        int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
        overridePendingTransition(slide_right_in, slide_left_out);
        finish();
    }

    /**
     * Resolves or creates the server record for the outer address, sets the passed credentials and
     * extras, and starts login; the result arrives on getHander.
     */
    protected void outLoad(Context context, String outerUsername, String outerPassword, String outerUseServerIP,
            String outerServerName, Bundle frextra) {
        String serverID = getSelectServerID(outerUseServerIP, outerServerName, this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(this, serverID);
        loginInfo.setUsername(outerUsername);
        loginInfo.setPassword(outerPassword);
        loginInfo.setFrextra(frextra);
        loginInfo.login(this, getHander());
    }

    /**
     * Receives the result of IFLoginInfo.testServer for a third-party server. Code 0 means the
     * test passed and login goes on, and codes 1 to 5 each show the matching add-server notice.
     * Any other code does nothing.
     */
    protected Handler thirdAddHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A result that arrives after the screen started closing is ignored, so no dialog or
            // login starts on a finishing activity.
            if (isFinishing()) {
                return;
            }
            if (msg.what == 0) {
                doLoginThirdApp();
            } else if (msg.what == 1) {
                IFAddServer.onTestServerFail(IFWelcome.this);
            } else if (msg.what == 2) {
                IFAddServer.onTestServerVersionFail(IFWelcome.this);
            } else if (msg.what == 3) {
                IFAddServer.onTestServerRepeatName(IFWelcome.this);
            } else if (msg.what == 4) {
                IFAddServer.onTestServerNoLic(IFWelcome.this);
            } else if (msg.what == 5) {
                IFAddServer.onTestServerCancel(IFWelcome.this);
            }
        }
    };

    /**
     * Both extras must be non-empty; either one alone is not a third-party launch.
     */
    protected boolean isFromThirdApp() {
        String name = getIntent().getStringExtra("thirdName");
        String url = getIntent().getStringExtra("thirdURL");
        return IFStringUtils.isNotEmpty(name) && IFStringUtils.isNotEmpty(url);
    }

    protected void loginFromThirdApp() {
        // Ends the current session first, without finishing this activity, so the third-party
        // credentials replace it.
        IFConfigActivity.doLogoutNoFinish(this);
        String name = getIntent().getStringExtra("thirdName");
        String url = getIntent().getStringExtra("thirdURL");

        // Existence is checked by name. An unknown server is tested first, and its result comes
        // back through thirdAddHandler.
        boolean isExists = IFDatabaseDealer.isServerExists(IFWelcome.this, name);
        if (isExists) {
            doLoginThirdApp();
        } else {
            IFLoginInfo.testServer(url, "", name, thirdAddHandler, IFWelcome.this);
        }
    }

    /**
     * Reached when the named server already exists or when the test sends message 0. Login starts
     * before auto-login and the saved-password setting are set, and the user record is stored
     * afterwards.
     */
    private void doLoginThirdApp() {
        String name = getIntent().getStringExtra("thirdName");
        String url = getIntent().getStringExtra("thirdURL");
        String user = getIntent().getStringExtra("thirdUser");
        String pass = getIntent().getStringExtra("thirdPass");
        String id = getSelectServerID(url, name, this);
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFWelcome.this, id);
        loginInfo.setUsername(user);
        loginInfo.setPassword(pass);
        loginInfo.login(this, getHander());
        loginInfo.setAutoLogin(true);
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", true);
        IFDatabaseDealer.insertUserInfo(IFWelcome.this, loginInfo);
    }

    protected abstract void loginAndGetReportList();

    protected abstract void doAutoLogin(boolean isNewVersion);

    protected abstract Handler getHander();

    /**
     * Local broadcast action that links the VPN callbacks to the report login.
     */
    private final static String VPN_LOGIN_ACTION = "login_from_vpn";
    private IFBroadcastReceiver toLoginFromVpn = new IFBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            loginAndGetReportList();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while resumed, so a broadcast sent while paused does not
        // reach this screen.
        IFBroadCastManager.register(this, VPN_LOGIN_ACTION, toLoginFromVpn);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IFBroadCastManager.unregister(this, toLoginFromVpn);
    }

    /**
     * Does nothing when no VPN plugin was created. Failure and success both turn VPN auto-login
     * off and broadcast VPN_LOGIN_ACTION, so the report login follows either way; only success
     * marks the VPN as in use.
     */
    protected void doLoginVPN() {
        if (baseVpn != null) {
            baseVpn.initSDK(IFWelcome.this);
            baseVpn.doAutoLogin(IFWelcome.this, new IFVPNLoginCallback() {
                @Override
                public void doWhenFailed(String errorMsg) {
                    IFUIMessager.toast(IFWelcome.this, IFInternationalUtil.getString(IFWelcome.this, "fr_VPN_login_failed"),
                            300);
                    IFVpnUtils.setVpnAutoLogin(IFWelcome.this, false);
                    // VPN登录完成之后，再走报表登录流程
                    IFBroadCastManager.sendBroadCast(IFWelcome.this, VPN_LOGIN_ACTION);
                }

                @Override
                public void doWhenSuccess() {
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Sangfovpn", "sangfovpn"));
                    IFVpnUtils.setVpnAutoLogin(IFWelcome.this, false);
                    IFUIMessager.toast(IFWelcome.this, IFInternationalUtil.getString(IFWelcome.this, "fr_VPN_login_succeeded"),
                            300);
                    IFContextManager.setUseVPN(true);
                    // VPN登录完成之后，再走报表登录流程
                    IFBroadCastManager.sendBroadCast(IFWelcome.this, VPN_LOGIN_ACTION);
                }
            });
        }
    }

}
