/*
 * Shows a login form for one saved server inside a WebView and bridges that page to native login.
 * onCreate sizes the window, reads the server passed in the intent and calls initLogin, which
 * loads the page and exposes a JavaScriptInterface object that the page calls for login, delete,
 * edit, usage monitoring and going back. When the page finishes loading, the WebViewClient gathers
 * the saved login values, applies any gesture-lock outcome from the intent and hands the values to
 * the page's getUserInfo. Login results arrive later in loginHandler4Phone, and returning from the
 * edit screen reloads the page so the values are sent again.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.fr.android.activity.IFOEMUtils;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.base.IFUtils;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFLoginInterface;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFSharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面 4设备
 */
public class IFLoginPage extends Activity {

    /**
     * Request code for the edit-server screen; onActivityResult acts only when it comes back with
     * RES_ADD_OK.
     */
    private static int REQ_ADD_SERVER = 635;
    // 从添加服务器界面返回
    private static int RES_ADD_OK = 634;
    // 从详细信息中返回刷新界面(删除)
    private static int DELETE_SERVER = 123;
    private static float LOGIN_VIEW = 0.95f;

    /**
     * Set from the edit screen's result in onActivityResult.
     */
    private String tmpServerName = "";

    private WebView mWebview;
    private IFLoginInfo loginInfo;
    /**
     * Latest database record for the server id. It is refreshed after editing and read by
     * webViewEdit.
     */
    private IFLoginInfo server;
    private int serverPosition;
    private String id;
    /**
     * These fields hold the values sent to the page in onPageFinished. The gesture handlers
     * overwrite some of them before the JSON is built.
     */
    private boolean autoLogin;
    private boolean savePassword;
    private String serverMsg;
    private String password;
    private String username;
    // 服务器相关是否要隐藏或者改为只读
    private boolean constantsServerNow;
    private boolean passwordConfig;
    /**
     * Set by doGesForgetGes. After a successful login, the handler then opens the gesture screen
     * so that a new gesture is set.
     */
    private boolean resetGesture = false;
    /**
     * Read from the intent. Only when it is true are the gesture outcome extras consulted.
     */
    private boolean doGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        root.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        mWebview = new WebView(this);
        mWebview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mWebview.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setBackgroundColor(0);
        root.addView(mWebview);
        setContentView(root);

        // 修改dialog大小
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * LOGIN_VIEW);   //高度设置为屏幕的0.95
        p.width = (int) (d.getWidth() * LOGIN_VIEW);    //宽度设置为屏幕的0.95
        getWindow().setAttributes(p);     //设置生效

        Intent intent = getIntent();
        // The launching intent must carry a serialized loginInfo, because its server id is read
        // right away.
        loginInfo = (IFLoginInfo) intent.getSerializableExtra("loginInfo");
        serverPosition = intent.getIntExtra("serverPosition", 0);
        doGesture = intent.getBooleanExtra("doGesture",false);
        id = loginInfo.getServerId();
        // The server record is reloaded from the database by that id rather than taken from the
        // intent's copy.
        server = IFDatabaseDealer.getServerInfo(this, id);
        initLogin();
    }


    /**
     * 初始化登录页
     */
    private void initLogin() {
        final WebSettings webSettings = mWebview.getSettings();
        // JavaScript must be on for the page to run and to call into the bridge object registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("GBK");
        mWebview.loadUrl(IFOEMUtils.setH5File(null));
        mWebview.setWebChromeClient(new WebChromeClient());
        initWebViewClient();
        // Registered under the name JavaScriptInterface; only methods marked @JavascriptInterface
        // can be called from the page.
        mWebview.addJavascriptInterface(new IFLoginInterface() {
            @JavascriptInterface
            @Override
            public void login(final String username, final String password, final boolean autoLogin, final boolean savePassword) {
                // Page script calls in on the WebView's own thread; dialogs and messages need the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewLogin(username, password, autoLogin, savePassword);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void deleteItem(final int position) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webViewDeleteItem(position);
                    }
                });
            }

            @JavascriptInterface
            @Override
            public void edit() {
                webViewEdit();
            }

            @Override
            @JavascriptInterface
            public void functionMonitorSavePassword() {
                // Records a usage node for the remember-password feature and changes nothing else.
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Rememberpassword", "rememberpassword"));
            }

            @Override
            @JavascriptInterface
            public void functionMonitorAutoLogin() {
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Autologin", "autologin"));
            }

            @Override
            @JavascriptInterface
            public void backToServerList() {
                // Going back only finishes this activity, so the previous screen gets no result.
                IFLoginPage.this.finish();
            }
        },"JavaScriptInterface");
    }

    private void webViewEdit() {
        // Opens the edit screen for the current server with its name, id and url. The result
        // returns through onActivityResult with REQ_ADD_SERVER.
        Intent intent = new Intent(this, IFAddServer4Phone.class);
        intent.putExtra("name", server.getServerName());
        intent.putExtra("id", server.getServerId());
        intent.putExtra("url", server.getServerUrl());
        startActivityForResult(intent, REQ_ADD_SERVER);
        int anim_slide_right_in = IFResourceUtil.getAnimId(this, "slide_right_in");
        int anim_slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
        // Replaces the default transition with the slide_right_in and slide_left_out animations.
        overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
    }

    private void webViewDeleteItem(final int position) {
        // Demo and built-in servers cannot be deleted: the request is dropped silently and no
        // dialog is shown.
        if (loginInfo.isDemoNow() || loginInfo.isConstantServer(loginInfo.getServerType())) {
            return;
        }

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the record is removed by id, not by position; the position is only
                // passed back in the result intent.
                IFDatabaseDealer.deleteServerInfo(IFLoginPage.this, id);
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("deletePosition", position);
                IFLoginPage.this.setResult(DELETE_SERVER, intent);// 将所删除服务器的位置信息反馈给前一页面
                IFLoginPage.this.finish();
            }
        };

        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        String cancelStr = IFInternationalUtil.getString(this, "fr_cancel");
        String continueStr = IFInternationalUtil.getString(this, "fr_continue");
        String sureDeleteServer = IFInternationalUtil.getString(this, "fr_sure_delete_server");
        String notice = IFInternationalUtil.getString(this, "fr_notice");
        new AlertDialog.Builder(this).setTitle(notice).setMessage(sureDeleteServer).setPositiveButton(continueStr, listener).setNegativeButton(cancelStr, cancel).create().show();
    }

    private void webViewLogin(String username, String password, boolean autoLogin, boolean savePassword) {
        // An empty username or password stops here with a notice, before any database read or
        // login attempt.
        if (IFStringUtils.isEmpty(username) || IFStringUtils.isEmpty(password)) {
            String usernamePasswordRequired = getString(IFResourceUtil.getStringId(this, "fr_username_password_required"));
            IFUIMessager.info(this, usernamePasswordRequired);
            return;
        }
        // The credentials go on a fresh copy read from the database, not on the field; the field
        // keeps the values the page was filled with.
        IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFLoginPage.this, id);
        loginInfo.setUsername(username);
        loginInfo.setPassword(password);
        loginInfo.setAutoLogin(autoLogin);
        try {
            // The login result arrives later in loginHandler4Phone. The writes below run right
            // after login starts, whatever its result; when it throws, nothing is stored.
            loginInfo.login(IFLoginPage.this, loginHandler4Phone);
        } catch (Exception e) {
            IFLogger.error("error in login " + e.getMessage());
            IFUIMessager.info(this, e.toString());
            return;
        }
        IFDatabaseDealer.insertUserInfo(this, loginInfo);
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", savePassword);
        IFSharedPreferencesHelper.writePasswordConfig(this, "check_password", savePassword);
    }

    private void initWebViewClient() {
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Auto login is offered only while the stored expiry time has not passed.
                autoLogin = !IFUtils.isExpired(IFLoginInfo.getInstance(IFLoginPage.this).getAutoLoginExpireTime());
                savePassword = IFSharedPreferencesHelper.getSavePasswordConfig(IFLoginPage.this, "save_password");
                serverMsg = loginInfo.getServerName();
                username = loginInfo.getUsername();
                password = loginInfo.getPassword();
                constantsServerNow = loginInfo.isDemoNow() || loginInfo.isConstantServer(loginInfo.getServerType());
                // passwordConfig and savePassword read the same preference, but the gesture
                // handlers below may overwrite savePassword while passwordConfig keeps the stored
                // value.
                passwordConfig = IFSharedPreferencesHelper.getSavePasswordConfig(IFLoginPage.this, "save_password");

                // The gesture handlers run before the JSON is built, so the page receives their
                // overrides. For example, after a switch-user outcome on a non-demo server, the
                // page gets an empty username and password, and autoLogin and savePassword are
                // both false.
                if (doGesture) {
                    resetGesture = false;
                    if (getIntent().hasExtra("gesType")) {
                        // Any other value is treated as too many wrong attempts. Without the
                        // extra, none of them runs.
                        int gesType = getIntent().getIntExtra("gesType", IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                        if (IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {
                            doGesSwitchUser();
                        } else if (IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {
                            doGesForgetGes();
                        } else {
                            doGesErrorMany();
                        }
                    }
                }
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    json.put("position", serverPosition);
                    json.put("autoLogin", autoLogin);
                    json.put("savePassword", savePassword);
                    json.put("serverMsg", serverMsg);
                    json.put("username", username);
                    json.put("password", password);
                    json.put("constantsServerNow", constantsServerNow);
                    json.put("passwordConfig", passwordConfig);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                String userInfo = json.toString();
                // pass the JSON text as a properly escaped JS string literal
                mWebview.loadUrl("javascript:getUserInfo(" + JSONObject.quote(userInfo) + ")");
            }
        });
    }

    /**
     * Created without a looper argument, so it binds to the thread that creates the activity,
     * which is the UI thread, and it can show messages directly.
     */
    private Handler loginHandler4Phone = new Handler() {
        public void handleMessage(Message msg) {
            // Code 0 is handled as success. When resetGesture is set, the gesture screen opens
            // first; then the online manager starts with the instance's auto-login setting.
            if (msg.what == 0) {
                if (resetGesture) {
                    Intent intent = new Intent();
                    intent.setClass(IFLoginPage.this, IFGestureLockActivity.class);
                    intent.putExtra("setGesture", true);
                    intent.putExtra("changeConfig", true);
                    IFLoginPage.this.startActivity(intent);
                }
                IFOnlineManager.initManager(IFLoginPage.this, IFLoginInfo.getInstance(IFLoginPage.this).isAutoLogin());
            } else if (msg.what == 5 && !IFAppConfig.isOffLine) {
                IFUIHelper.showOfflineOperation(IFLoginPage.this, new CallBackListener() {
                    @Override
                    public void callBack() {
                        if(mWebview != null){
                            mWebview.loadUrl("javascript:login();");
                        }
                    }
                });
            } else {
                // Any other code is shown as a message built by getLoginErrorInfo.
                IFUIMessager.info(IFLoginPage.this,
                        IFLoginInfo.getLoginErrorInfo(msg, IFLoginPage.this));
            }
        }
    };

    /**
     * Switch user disables auto login and, except on the demo server, clears the stored
     * credentials, then saves the instance, so the page is given an empty form.
     */
    private void doGesSwitchUser() {
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        if (!IFLoginInfo.getInstance(this).isDemoNow()) {
            IFLoginInfo.getInstance(this).setUsername("");
            username = "";
            IFLoginInfo.getInstance(this).setPassword("");
            password = "";
        }
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
        autoLogin = false;
        savePassword = false;
    }

    private void doGesForgetGes() {
        // Forget gesture turns off the saved-password preference and the stored auto login, yet
        // sets both page flags to true. The password is blanked unless this is the demo server,
        // and resetGesture makes a successful login lead to setting a new gesture.
        IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", false);
        IFLoginInfo.getInstance(this).setAutoLogin(false);
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
        autoLogin = true;
        savePassword = true;
        if (!IFLoginInfo.getInstance(this).isDemoNow()) {
            password = "";
        }
        resetGesture = true;
    }

    private void doGesErrorMany() {
        // Too many wrong attempts are handled exactly like a forgotten gesture.
        doGesForgetGes();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从添加界面返回
        if (requestCode == REQ_ADD_SERVER && resultCode == RES_ADD_OK) {
            tmpServerName = data.getStringExtra("server");
            server = IFDatabaseDealer.getServerInfo(this, id);
            loginInfo = server;
            mWebview.reload();
        }
    }
}
