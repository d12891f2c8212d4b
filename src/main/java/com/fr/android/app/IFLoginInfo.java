/*
 * Keeps the current server login as one shared instance (THIS) and runs the login flow. Online, it
 * sends the login request; offline, it reads a local cache database. On success it pushes server
 * settings into IFBaseFSConfig and fetches the root report tree. It then adds up to two BI
 * folders, turns the JSON into IFEntryNode lists stored in IFLocalHistory, writes the JSON to the
 * fr_offline_server table and may open the main page. Results reach the caller's Handler as
 * integer codes, which getLoginErrorInfo turns into text. Most static methods read THIS, so
 * getInstance or a successful login must come first.
 */
package com.fr.android.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.contents.IFMainPage;
import com.fr.android.app.contents.IFMainPage4Pad;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFLaunchImageManager;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.base.IFUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.chart.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartUtils;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFVersionInfo;
import com.fr.android.ui.Callback;
import com.fr.android.ui.CallbackWithCancel;
import com.fr.android.ui.CallbackWithCancelFailString;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server/account login record. Instance fields describe the account; static fields (THIS,
 * cacheServerID, cacheEntryInfoMap) hold state shared by the whole process.
 */
public class IFLoginInfo implements Serializable {
    /**
     * Paired with autoLoginExpireTime: setAutoLogin(true) stamps an expiry from
     * IFUtils.getExpireTime(), setAutoLogin(false) resets it to 0.
     */
    private boolean isAutoLogin;
    private int autoLoginExpireTime;
    private String serverId;
    private String username;
    private String password;
    private String serverName;
    private String serverUrl;
    private String serverType;
    /**
     * Starts as "" rather than null, so the isNotEmpty checks in setupLocalData and
     * getHomeEntryNode are false before any login.
     */
    private String homePageUrl = "";
    /**
     * Current login. getInstance fills it lazily from the database, and dologinSuccess replaces it
     * with the instance that just logged in. Static helpers such as showRootList, cacheServerInfo
     * and setupLocalData dereference it directly, so it must be set before they run.
     */
    private static IFLoginInfo THIS;
    /**
     * Extra request parameters; getFSLoadParaMaps copies every non-null entry into the login
     * request.
     */
    private Bundle frextra;

    /**
     * Row id of the current server/user in the fr_offline_server table, or -1 until a cache lookup
     * sets it. cacheEntryInfoToTable writes it as the serverid column, so entry rows depend on it
     * being set first.
     */
    private static int cacheServerID = -1;

    /**
     * The serverType value that isConstantServer treats as a match.
     */
    private static String CONSTANT_SERVER_TYPE = "0";

    /**
     * Loads the selected server once from the database through the application context. Later
     * calls return the same object whatever context is passed, until dologinSuccess replaces it.
     */
    public static final IFLoginInfo getInstance(Context context) {
        if (THIS == null) {
            THIS = IFDatabaseDealer.getSelectedServer(context.getApplicationContext());
        }
        return THIS;
    }

    /**
     * True only when both the current username and the current password equal "demo". setPassword
     * uses this check.
     */
    public boolean isDemoNow() {
        return IFStringUtils.isNotEmpty(getUsername()) && IFStringUtils.isNotEmpty(getPassword()) &&
                IFComparatorUtils.equals("demo", getPassword()) && IFComparatorUtils.equals("demo", getUsername());
    }

    /**
     * Compares the given type, not this instance's serverType field, with CONSTANT_SERVER_TYPE.
     */
    public boolean isConstantServer(String serverType) {
        return IFComparatorUtils.equals(serverType, CONSTANT_SERVER_TYPE);
    }


    /**
     * Installs a fresh cookie store so the new session does not send cookies from an earlier
     * login, then logs in and lets loadData open the main page.
     */
    public void login(final Context context, final Handler loginHandler) {
        HttpUtil.resetNewBasicCookieStore(new BasicCookieStore());
        loginWithMainMenu(context, loginHandler, true);
    }

    /**
     * Same flow as login, but keeps the existing cookie store and passes false so loadData stores
     * the tree without starting the main page.
     */
    public void loginNotInitMainMenu(Context context, Handler loginHandler) {
        loginWithMainMenu(context, loginHandler, false);
    }

    /**
     * Marks serverId as the selected server before anything else, so the selection is saved even
     * if the login fails. The offline flag is re-read from config on every call.
     */
    public void loginWithMainMenu(final Context context, final Handler loginHandler, final boolean isInitMainMenu) {
        IFDatabaseDealer.setSelectedServer(context, serverId);
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        // Offline path: no network. It passes an empty JSON object to dologinSuccess, which passes
        // every check there (no version, url, fail or errorMsg) and so takes the success branch.
        if (IFAppConfig.isOffLine) {
            IFCacheManager tempManager = new IFCacheManager(context);
            JSONObject serverJSON = tempManager.getServer(serverUrl, getUsername());
            tempManager.closeDB();
            // Remembers the cached row id so entry caching during this session is keyed against
            // this server/user row.
            cacheServerID = serverJSON.optInt("id");
            dologinSuccess(context, loginHandler, new JSONObject(), isInitMainMenu);
        } else {
            // Uses GBK as the request encoding for the login call itself; dologinSuccess then sets
            // the server's own "encoding" value.
            IFBaseFSConfig.setNetServerEncoding("GBK");
            // Posts op fs_mobile_main, cmd login, with a wait dialog. The callback can report
            // success, a failure body or a user cancel.
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main",
                    "login", getFSLoadParaMaps(context, getUsername(), getPassword(), getFrextra()),
                    new CallbackWithCancelFailString<JSONObject>() {

                        @Override
                        public void load(JSONObject data) {
                            dologinSuccess(context, loginHandler, data, isInitMainMenu);
                            // Starts the BI chart-style request after dologinSuccess has run, so
                            // online the style may arrive before or after the root tree.
                            loadBIDefaultConfig();
                        }

                        @Override
                        public void loadFail(String response) {
                            if (loginHandler != null) {
                                // A failure body naming the unresolvable fs_mobile_main operation
                                // gets code 2 (contact administrator). Any other failure,
                                // including an empty body, gets code 5 (connection failed).
                                if (IFStringUtils.isNotEmpty(response) &&
                                        response.indexOf("Unresolvable Operation:" + "fs_mobile_main") != -1) {
                                    loginHandler.sendEmptyMessage(2);
                                } else {
                                    loginHandler.sendEmptyMessage(5);
                                }
                            }
                        }

                        @Override
                        public void loadCancel() {
                            if (loginHandler != null) {
                                // Code 6 is shown by getLoginErrorInfo as the cancelled-login
                                // message.
                                loginHandler.sendEmptyMessage(6);
                            }
                        }

                    }, context);
        }
    }

    /**
     * Repeats the login without UI. Online, the callback only logs the outcome; it does not
     * rebuild the tree or change THIS. Offline, it re-parses the cached tree content and rewrites
     * the server cache row.
     */
    public void refreshLoginInfos(final Context context) {
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        final Callback<JSONObject> callBack = new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                IFLogger.info("refresh login succeed");
            }

            @Override
            public void loadFail() {
                IFLogger.info("refresh login failed");
            }
        };
        if (IFAppConfig.isOffLine) {
            // Reads through THIS rather than this, so it uses whatever login was last set up.
            JSONObject serverJSON = getOffLineCache(context, THIS.getServerUrl(), THIS.getUsername());
            String data = serverJSON.optString("content");
            JSONArray jsonDataArray = loadStringToJSONArray(data);
            // Any error while writing the cache is discarded, so a refresh never throws to the
            // caller.
            try {
                cacheServerInfo(context, jsonDataArray);
            } catch (Exception ignore) {
            }

        } else {
            IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main",
                    "login", getFSLoadParaMaps(context, getUsername(), getPassword(), getFrextra()), callBack);
        }
    }

    /**
     * Convenience overload with no extra parameters.
     */
    public void loginWithoutWelcome(Context context, String serverUrl, String username, String password, String title, Handler loginHandler){
        loginWithoutWelcome(context,serverUrl,username,password,title,null,loginHandler);
    }

    /**
     * Overwrites this instance's fields with the given server and account, then logs in and always
     * opens the main page. Unlike loginWithMainMenu it neither records a selected server nor
     * resets cookies. Because setUsername runs before setPassword, the demo check in setPassword
     * pairs the new username with the previous password.
     */
    public void loginWithoutWelcome(final Context context, String serverUrl, String username, String password, String title, final Bundle frextra, final Handler loginHandler) {
        setServerUrl(serverUrl);
        setServerName(title);
        setUsername(username);
        setPassword(password);
        setFrextra(frextra);
        IFAppConfig.isOffLine = IFAppConfig.isCurrentOffLineInConfig(context);
        if (IFAppConfig.isOffLine) {
            IFCacheManager tempManager = new IFCacheManager(context);
            JSONObject serverJSON = tempManager.getServer(serverUrl, getUsername());
            tempManager.closeDB();
            cacheServerID = serverJSON.optInt("id");
            dologinSuccess(context, loginHandler, new JSONObject(), true);
        } else {
            IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main",
                    "login", getFSLoadParaMaps(context, username, password, frextra), new CallbackWithCancel<JSONObject>() {

                        @Override
                        public void load(JSONObject data) {
                            // Blanks both home-page fields. A non-empty "url" would make
                            // dologinSuccess send code 4, and with an empty home page no home node
                            // is added to the root list.
                            if (data != null) {
                                try {
                                    data.put("homePageUrl", "");
                                    data.put("url", "");
                                } catch (JSONException e) {
                                    IFLogger.error("no data");
                                }
                            }
                            dologinSuccess(context, loginHandler, data, true);
                        }

                        @Override
                        public void loadFail() {
                            if (loginHandler != null) {
                                // Every failure here is code 5; this variant does not tell the
                                // unresolvable-operation case apart.
                                loginHandler.sendEmptyMessage(5);
                            }
                        }

                        @Override
                        public void loadCancel() {
                            if (loginHandler != null) {
                                loginHandler.sendEmptyMessage(6);
                            }
                        }

                    }, context);
        }
    }


    private static void updateGestureLockConfig(Context context) {
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        IFContextManager.setUesGestureLock(IFSharedPreferencesHelper.getGestureConfig(context, loginInfo.getServerUrl() + loginInfo.getUsername()));
    }


    /**
     * Overload without extras; same as passing a null Bundle.
     */
    public static Map<String, String> getFSLoadParaMaps(Context context, String userName, String password) {
        return getFSLoadParaMaps(context, userName, password, null);
    }

    public static Map<String, String> getFSLoadParaMaps(Context context, String userName, String password, Bundle frextra) {
        // The MAC address is read once from preferences and stored upper-cased on first use. On
        // that first call the value sent is the raw one; later calls send the stored upper-case
        // value.
        String shareMacAdress = IFSharedPreferencesHelper.getMacAddress(context);
        if (IFStringUtils.isEmpty(shareMacAdress)) {
            shareMacAdress = IFUrlHelper.getMac(context);
            IFSharedPreferencesHelper.saveMacAddress(context, shareMacAdress.toUpperCase());
        }
        String deviceName = IFUrlHelper.getDeviceName();
        Map<String, String> others = new HashMap<String, String>();
        // Device name and MAC go through IFCodeUtils.cjkEncode before sending; the credentials are
        // sent as given.
        others.put("devname", IFCodeUtils.cjkEncode(deviceName));
        others.put("macaddress", IFCodeUtils.cjkEncode(shareMacAdress));
        // Credentials are sent twice, under fs* and fr_* parameter names. fr_remember is always
        // "true".
        others.put("fsusername", userName);
        others.put("fspassword", password);
        others.put("fr_username", userName);
        others.put("fr_password", password);
        others.put("fr_remember", "true");
        // Extras are added last, so a Bundle key equal to one of the names above replaces that
        // value. Null keys and null values are skipped, and each value is sent as its toString().
        if (frextra != null) {
            Iterator keys = frextra.keySet().iterator();
            while (keys != null && keys.hasNext()) {
                Object key = keys.next();
                if(key != null){
                    String keyString = key.toString();
                    Object value = frextra.get(keyString);
                    if(value != null){
                        others.put(keyString, value.toString());
                    }
                }
            }
        }
        return others;
    }

    /**
     * Requests op fbi, cmd get_config_setting, and replaces the process-wide chart fill style with
     * one built from "chartColorList". A failed or null response leaves the previous style in
     * place.
     */
    private void loadBIDefaultConfig() {
        Callback<JSONObject> handler = new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if(data != null) {
                    JSONObject colorData = data.optJSONObject("chartColorList");

                    IFChartUtils.preStyle = new IFChartAttrFillStyle(colorData);
                }
            }

            @Override
            public void loadFail() {

            }
        };
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fbi", "get_config_setting", null, handler);
    }

    /**
     * Requests op chart, cmd chart_get_style, for the named style and replaces the shared chart
     * fill style with the whole response. Failures keep the previous style.
     */
    private void loadChartStyleWithName(String styleName) {
        Map<String, String> fillStyleName = new HashMap<String, String>();
        fillStyleName.put("fillStyleName", styleName);
        Callback<JSONObject> handler = new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if(data != null) {
                    IFChartUtils.preStyle = new IFChartAttrFillStyle(data);
                }
            }

            @Override
            public void loadFail() {

            }
        };
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "chart", "chart_get_style", fillStyleName, handler);
    }


    /**
     * The order of the checks decides which code the handler gets. Null data gives 5. A version
     * that fails isInUseVersion gives 4, and so does any non-empty "url". A true "fail" gives 1
     * and a true "devunsupport" gives 3. A non-empty "errorMsg" gives 7 with the text in the
     * message Bundle. For example {"version":"7.0.5"} gives 705 < 711, so 4. Only when every check
     * passes does this instance become the current login.
     */
    private void dologinSuccess(Context c, Handler longinHandler, JSONObject data, boolean isInitMainMenu) {
        if (data == null) {
            longinHandler.sendEmptyMessage(5);
        } else if (!isInUseVersion(data.optString("version"))) {
            longinHandler.sendEmptyMessage(4);
        } else if (data.has("url") && IFStringUtils.isNotEmpty(data.optString("url"))) {
            longinHandler.sendEmptyMessage(4);
        } else if (data.optBoolean("fail")) {
            longinHandler.sendEmptyMessage(1);
        } else if (data.optBoolean("devunsupport")) {
            longinHandler.sendEmptyMessage(3);
        } else if (IFStringUtils.isNotEmpty(data.optString("errorMsg"))) {
            // The server's own text travels in the message data under CUSTOM_MSG;
            // getLoginErrorInfo reads it back for code 7.
            Bundle b = new Bundle();
            b.putString(CUSTOM_MSG, data.optString("errorMsg"));
            Message message = Message.obtain(longinHandler, 7);
            message.setData(b);
            message.sendToTarget();
        } else {
            // Must come first in the success branch: showRootList and the helpers it calls read
            // THIS, not this.
            THIS = this;
            IFBaseFSConfig.setNetServerEncoding(data.optString("encoding"));
            String serverMacAddress = data.optString("macaddress");
            IFPushManager.clearUpdates();
            // Push updates are cleared and re-keyed to "username-serverMac" so notifications
            // belong to the new login.
            IFPushManager.setCurrentUserStr(username + "-" + serverMacAddress);
            IFBaseFSConfig.setCurrentUrl(serverUrl);
            IFBaseFSConfig.setStaticServerUrl(serverUrl);


            // "homePageUrl" wins; "url" is only the fallback when the former is missing or empty.
            homePageUrl = data.optString("homePageUrl");
            if (IFStringUtils.isEmpty(homePageUrl)) {
                homePageUrl = data.optString("url");
            }

            // Turns the raw value into an absolute URL, or "" when it cannot be resolved.
            homePageUrl = dealWithHomePageURL(homePageUrl);
            try {
                // Offline, showRootList runs synchronously and may start the main page before the
                // flags below are set. Online, it only starts a request, so those flags are set
                // before the tree arrives. Any exception is logged so the rest of the setup still
                // runs.
                showRootList(c, longinHandler, isInitMainMenu);
            } catch (Exception e) {
                IFLogger.error("error in showRootList " + e.getMessage());
            }

            IFBaseFSConfig.setAdmin(data.optBoolean("isAdmin"));
            IFBaseFSConfig.setAuthType(data.optString("authType"));
            IFBaseFSConfig.setTableDateUser(data.optBoolean("isTableDataUser"));
            IFBaseFSConfig.setCompanyName(data.optString("companyname"));
            IFBaseFSConfig.setLicMac(data.optString("licmac"));

            IFLaunchImageManager.getInstance().downloadLaunchImage(c, serverUrl);
            IFBaseFSConfig.setCurrentServer(serverId);
            IFBaseFSConfig.setCurrentUser(username);

            IFBaseFSConfig.setCurrentServerMac(serverMacAddress);
            // Runs last, through getInstance, which now returns this instance.
            updateGestureLockConfig(c);
        }
    }


    /**
     * Evaluates the formula "=$fr_userposition" on the base server. The success callback ignores
     * the result; a failure shows an empty toast with duration 300.
     */
    public static void getUserPosition() {
        Callback<JSONObject> handler = new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {

            }

            @Override
            public void loadFail() {
                IFUIMessager.toast(IFContextManager.getDeviceContext(), "", 300);

            }
        };
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("expression", "=$fr_userposition");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_base", "evaluate_formula", parameters, handler);
    }


    /**
     * Turns the login Handler codes into text. 1: wrong credentials. 3: device not authorized,
     * followed by this device's MAC. 2: contact administrator. 4: server version too low. 6:
     * cancelled. 7: the server's own message. Any other code, 5 included, gives the
     * connection-failed text.
     */
    public static String getLoginErrorInfo(Message msg, Context context) {
        String info;
        int what = msg.what;
        if (what == 1) {
            info = IFInternationalUtil.getString(context, "fr_username_password_not_match");
        } else if (what == 3) {
            info = IFInternationalUtil.getString(context, "fr_device_not_authorized") + " "
                    + IFUrlHelper.getLocalMacAddress(context);
        } else if (what == 2) {
            info = IFInternationalUtil.getString(context, "fr_contact_administrator");
        } else if (what == 4) {
            info = IFInternationalUtil.getString(context, "fr_server_version_low");
        } else if (what == 6) {
            info = IFInternationalUtil.getString(context, "fr_cancel_login");
        } else if (what == 7) {
            Bundle b = msg.getData();
            // An absent Bundle gives ""; a Bundle without CUSTOM_MSG gives whatever getString
            // returns for a missing key.
            info = b != null ? b.getString(CUSTOM_MSG) : "";
        } else {
            info = IFInternationalUtil.getString(context, "fr_connection_failed");
        }
        return info;
    }

    /**
     * Sends the JSON string as "devinfo" to op fs_mobile_main, cmd binddev_single, with no
     * callback, so the result is not reported back.
     */
    public void saveDeviceInfo(String json) throws IOException, JSONException {
        Map<String, String> others = new HashMap<String, String>();
        others.put("devinfo", json);
        IFNetworkHelper.loadJSONDataAsync(serverUrl, "fs_mobile_main", "binddev_single", others, null);
    }

    // 刷新目录树数据
    public static void refreshRootList(final Context context, final Handler refreshHandler) {
        Map<String, String> others = new HashMap<String, String>();
        // Id "-1" asks the server for the top level of the report tree.
        others.put("id", "-1");
        Callback<String> callBack = new Callback<String>() {
            @Override
            public void load(String data) {
                // preloadAllRoots may call the inner load twice: once after the BI "created" step
                // and again after the "shared" step. refreshData can therefore run twice for one
                // refresh.
                preloadAllRoots(data, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        refreshData(context, data, refreshHandler);
                    }

                    @Override
                    public void loadFail() {

                    }
                }, context);
                // Clears the refresh flag as soon as the BI requests start, before refreshData has
                // run.
                IFContextManager.setDoingRefresh(false);
            }

            @Override
            public void loadFail() {// 刷新失败
                // Only a failure of the root request itself reports REFRESH_FAILED; BI request
                // failures fall back to the plain tree.
                refreshHandler.sendEmptyMessage(IFConstants.REFRESH_FAILED);
                IFContextManager.setDoingRefresh(false);
            }
        };
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFBaseFSConfig.getStaticServerUrl(), "fs_main", "module_getrootreports",
                others, callBack, context);

    }

    /**
     * Parses the cached tree text and never returns null: "" or invalid JSON becomes an empty
     * array. Only top-level nodes are checked for the "cpr" icon.
     */
    private static JSONArray loadStringToJSONArray(String data) {
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        final JSONArray finalDataArray = dataArray;
        try {
            // A non-object element throws inside the loop. That exception is caught and logged,
            // which stops the loop and leaves the later elements unchanged.
            for (int i = 0; i < finalDataArray.length(); i++) {
                //not support the feature of cpr message
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i)
                        .optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
        }
        return finalDataArray;
    }

    /**
     * Offline, it rebuilds the tree at once from the cached JSON of THIS's server/user row.
     * Online, it fetches the root list from THIS's server and adds the BI folders through
     * preloadAllRoots. Either way the result goes to loadData.
     */
    public static void showRootList(final Context context, final Handler mhander, final boolean isInitMainMenu) {
        if (IFAppConfig.isOffLine) {
            JSONObject serverJSON = getOffLineCache(context, THIS.getServerUrl(), THIS.getUsername());
            String data = serverJSON.optString("content");
            JSONArray jsonDataArray = loadStringToJSONArray(data);
            loadData(jsonDataArray, context, mhander, isInitMainMenu);
        } else {
            Map<String, String> others = new HashMap<String, String>();
            others.put("id", "-1");
            Callback<String> callBack = new Callback<String>() {
                @Override
                public void load(String data) {
                    preloadAllRoots(data, new Callback<JSONArray>() {
                        @Override
                        public void load(JSONArray data) {
                            loadData(data, context, mhander, isInitMainMenu);
                        }

                        @Override
                        public void loadFail() {
                            if (mhander != null) {
                                // A BI step failure here sends code 5, the same code as a failed
                                // root request.
                                mhander.sendEmptyMessage(5);
                            }
                        }
                    }, context);
                }

                @Override
                public void loadFail() {
                    if (mhander != null) {
                        mhander.sendEmptyMessage(5);
                    }
                }
            };
            IFNetworkHelper.loadTextStringWithWaitingDailog(THIS.getServerUrl(), "fs_main", "module_getrootreports",
                    others, callBack, context);
        }
    }

    /**
     * Opens the cache database only for this lookup and closes it before returning the server row.
     */
    private static JSONObject getOffLineCache(Context context, String serverURL, String userName) {
        IFCacheManager dbhelper = new IFCacheManager(context);
        JSONObject serverJSON = dbhelper.getServer(serverURL, userName);
        dbhelper.closeDB();
        return serverJSON;
    }


    /**
     * Clears the local history and rebuilds it from the array. Success is reported as
     * REFRESH_SUCCESS. cacheServerInfo runs even when building the tree threw, so the fetched JSON
     * is still cached.
     */
    private static void refreshData(final Context context, final JSONArray finalDataArray, final Handler mHander) {
        IFLocalHistory.clear();
        try {
            List<IFEntryNode> rootList = getNodeChildrenList(finalDataArray);
            if (rootList == null) {
                mHander.sendEmptyMessage(IFConstants.REFRESH_FAILED);
            } else {
                // 将每个节点信息存在IFLocalHistory中
                setupLocalData(context, rootList);
                mHander.sendEmptyMessage(IFConstants.REFRESH_SUCCESS);
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo.refreshData " + e.getMessage());
        }
        cacheServerInfo(context, finalDataArray);
    }

    /**
     * Parses the root list (invalid text becomes an empty array), lets the BI chain append its
     * folders to that same array, then blanks "cpr" icons and hands the array on.
     */
    private static void preloadAllRoots(String data, final Callback<JSONArray> callback, final Context context) {
        JSONArray dataArray = null;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        final JSONArray finalDataArray = dataArray;
        loadBICatalogueRoot(finalDataArray, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                //在这里处理下png图片的cpr特有属性
                try {
                    for (int i = 0; i < data.length(); i++) {
                        //not support the feature of cpr message
                        if (IFComparatorUtils.equals(data.optJSONObject(i)
                                .optString("nodeicon"), "cpr")) {
                            data.optJSONObject(i).put("nodeicon", "");
                        }
                    }
                    // The callback runs inside the try, so an exception thrown by the caller's
                    // handler is logged as a filtering error rather than passed up.
                    if (callback != null) {
                        callback.load(data);
                    }
                } catch (Exception e) {
                    IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
                }

            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.loadFail();
                }
            }
        }, context);
    }

    /**
     * Chains the two BI requests. If the "created" request succeeds, the callback gets the array
     * at once, the "shared" request starts, and the callback gets it again on success. If the
     * "shared" request fails, the callback gets the original array instead. If the "created"
     * request fails, the callback gets the original array and the shared step is skipped.
     */
    private static void loadBICatalogueRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback, final Context context) {
        loadBIMyCreateRoot(finalDataArray, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if (callback != null) {
                    callback.load(data);
                }
                loadBIShareToMeRoot(data, new Callback<JSONArray>() {

                    @Override
                    public void load(JSONArray data) {
                        if (callback != null) {
                            callback.load(data);
                        }
                    }

                    @Override
                    public void loadFail() {
                        if (callback != null) {
                            // Here finalDataArray is the original root array; the BI steps add
                            // their folders to that same object, so nothing already appended is
                            // lost.
                            callback.load(finalDataArray);
                        }
                    }

                }, context);
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.load(finalDataArray);
                }
            }
        }, context);
    }

    /**
     * Loads the BI reports shared with this user (op fr_bi_dezi, cmd my_bi_shared,
     * "__device__"="android"). A non-empty result adds a folder labelled with the fr_share_to_me
     * string. A null response calls neither load nor loadFail.
     */
    private static void loadBIShareToMeRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback, final Context context) {
        final String shareToMe = context.getString(IFResourceUtil.getStringId(context, "fr_share_to_me"));
        Map<String, String> others = new HashMap<String, String>();
        others.put("__device__", "android");
        Callback<JSONArray> handler = new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if(data != null) {
                    try {
                        int size = data.length();
                        // An empty list adds no folder, but the callback still receives the
                        // unchanged array.
                        if (size > 0) {
                            createOneRoot4BI(context, finalDataArray, data, shareToMe);
                        }
                        if (callback != null) {
                            callback.load(finalDataArray);
                        }
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }

                }
            }

            @Override
            public void loadFail() {

                if (callback != null) {
                    callback.loadFail();
                }
            }
        };
        IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi_dezi", "my_bi_shared", others, handler);
    }

    /**
     * Loads the user's own BI reports (op fr_bi, cmd get_folder_report_list, no parameters) and
     * adds a folder labelled with the fr_I_create string when the list is non-empty. A null
     * response takes the failure path.
     */
    private static void loadBIMyCreateRoot(final JSONArray finalDataArray, final Callback<JSONArray> callback, final Context context) {
        Callback<JSONArray> handler = new Callback<JSONArray>() {
            @Override
            public void load(JSONArray data) {
                if (data == null) {
                    callback.loadFail();
                } else {
                    try {
                        int size = data.length();
                        if (size > 0) {
                            String ICreate = context.getString(IFResourceUtil.getStringId(context, "fr_I_create"));
                            createOneRoot4BI(context, finalDataArray, data, ICreate);
                        }
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                    // Called even if building the folder threw, so the chain continues with
                    // whatever the array holds.
                    if (callback != null) {
                        callback.load(finalDataArray);
                    }
                }
            }

            @Override
            public void loadFail() {
                if (callback != null) {
                    callback.loadFail();
                }
            }
        };
        IFNetworkHelper.loadJSONArrayAsync(THIS.getServerUrl(), "fr_bi", "get_folder_report_list", null, handler);
    }

    /**
     * Builds a folder node whose children are the BI items that carry "buildUrl". Each becomes a
     * child with that URL, icon "bi" and the BI sub-node type; items without "buildUrl" are
     * dropped. The folder is appended to the caller's array, so the caller sees the change. Both
     * BI folders use the same FineBIHelper.ID_VAL id.
     */
    private static void createOneRoot4BI(Context context, JSONArray finalDataArray, JSONArray data, String rootName) throws JSONException {
        JSONObject mutable = new JSONObject();
        mutable.put("text", rootName);
        mutable.put("id", FineBIHelper.ID_VAL);
        mutable.put("hasChildren", true);
        mutable.put("type", FineBIHelper.FINE_BI_ROOT_NODE_TYPE_MY_REPORTS);
        JSONArray result = new JSONArray();
        mutable.put("ChildNodes", result);
        // A null list gives size 0, so the folder is added with no children.
        int size = data == null ? 0 : data.length();
        for (int i = 0; i < size; i++) {
            JSONObject biNode = data.getJSONObject(i);
            if (biNode.has("buildUrl")) {
                JSONObject translatedNode = new JSONObject();
                translatedNode.put("url", biNode.optString("buildUrl"));
                translatedNode.put("nodeicon", "bi");
                translatedNode.put("text", biNode.optString("text"));
                translatedNode.put("type", FineBIHelper.FINE_BI_SUB_NODE_TYPE_BI);
                translatedNode.put("id", biNode.optInt("id"));
                translatedNode.put("lastModify", biNode.optLong("lastModify"));
                result.put(translatedNode);
            }
        }
        // The folder is appended even if no child qualified; setupLocalData later drops folders
        // whose child list is empty.
        finalDataArray.put(mutable);
        // Marks BI as in use for the whole process as soon as one BI folder is built.
        IFVersionInfo.setUseInBI(true);
        try {
            for (int i = 0; i < finalDataArray.length(); i++) {
                //not support the feature of cpr message
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i)
                        .optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in IFLoginInfo when filtering *.png" + e.getMessage());
        }
        // Rebuilds the local tree and the server cache at once, so the BI folder appears without
        // waiting for the outer callback.
        IFLocalHistory.clear();
        List<IFEntryNode> rootList = getNodeChildrenList(finalDataArray);
        if (rootList != null) {
            setupLocalData(context, rootList);
            // cache server info
            cacheServerInfo(context, finalDataArray);
        }
    }

    /**
     * Removes folders left with no children after clean(), puts OEM nodes through IFOEMConstants,
     * and inserts a home node at index 0 when a home page URL is set. The result becomes
     * IFLocalHistory's root data.
     */
    private static void setupLocalData(Context context, List<IFEntryNode> rootList) {
        //去掉子节点数目为0的树枝
        for (int i = 0; rootList != null && i < rootList.size(); i++) {
            IFEntryNode node = rootList.get(i);
            if (node != null) {
                node.clean();
                if (node.isDir() && node.getChildNodes().size() == 0) {
                    // The i-- keeps the next element from being skipped after removal. With
                    // [emptyDir, report], index 0 is removed, i goes to -1 then 0, and report is
                    // checked.
                    rootList.remove(i);
                    i--;
                }
            }
        }
        IFOEMConstants.addNodeToRoot(THIS.serverUrl, rootList);

        if (rootList != null && IFStringUtils.isNotEmpty(THIS.homePageUrl)) {
            // On a pad that keeps folders on the left, the home page opens as a custom right-pane
            // node labelled with the fr_homepage string. Otherwise it uses the plain home-page
            // node.
            if (IFContextManager.isPad() && IFOEMConstants.isKeepFolderLeftOnPad()) {
                IFEntryNode homeNode = IFEntryNode.createCustomNodeToShowRight(
                        IFInternationalUtil.getString(context, "fr_homepage"), THIS.homePageUrl, "fr_cover_home");
                rootList.add(0, homeNode);
            } else {
                IFEntryNode homeNode = IFEntryNode.createHomepageNode(THIS.homePageUrl);
                rootList.add(0, homeNode);
            }
        }

        IFLocalHistory.setRootData(rootList);
    }


    /**
     * Relies on setupLocalData putting the home node first whenever homePageUrl is non-empty. It
     * returns null when there is no home page or no root data.
     */
    public static IFEntryNode getHomeEntryNode() {
        List<IFEntryNode> list = IFLocalHistory.getRootData();
        int size = list == null ? 0 : list.size();
        if(IFStringUtils.isNotEmpty(THIS.homePageUrl) && size > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Builds the tree, reports code 0, optionally opens the main page, then stores the tree and
     * caches the JSON. Offline, only nodes whose ids are in the cached entry list are kept, plus
     * folders that still have children. Any exception sends code 5, which can follow a 0 already
     * sent.
     */
    private static void loadData(final JSONArray finalDataArray, final Context context, final Handler mHander, final boolean isInitMainMenu) {
        IFLocalHistory.clear();
        IFCacheManager manager = new IFCacheManager(context);
        try {
            List<IFEntryNode> rootList = null;
            if (IFAppConfig.isOffLine) {
                rootList = getNodeChidrenWithFilterList(finalDataArray, manager.getCacheOffLineEntryinfoidList());
                manager.closeDB();
            } else {
                rootList = getNodeChildrenList(finalDataArray);
            }
            if (rootList == null) {
                mHander.sendEmptyMessage(5);
            } else {
                // Code 0 and the main-page launch come before setupLocalData, so the new activity
                // is started before IFLocalHistory holds the new roots.
                mHander.sendEmptyMessage(0);
                if (isInitMainMenu) {
                    intoMainPage(context, rootList);
                }
                // 将每个节点信息存在IFLocalHistory中
                setupLocalData(context, rootList);
                // cache server info
                cacheServerInfo(context, finalDataArray);
            }

        } catch (Exception e) {
            mHander.sendEmptyMessage(5);
        }
        manager.closeDB();
    }


    /**
     * Opens the pad or phone main page with the home URL and a pre-click flag. Inside an outer app
     * it only clears the top of the stack; otherwise it starts a fresh task. The context must be
     * an Activity, because it is cast, finished and given no transition animation.
     */
    private static void intoMainPage(Context context, List<IFEntryNode> rootList) {
        Intent intent = new Intent();
        if (IFContextManager.isPad()) {
            intent.setClass(context, IFMainPage4Pad.class);
        } else {
            intent.setClass(context, IFMainPage.class);
        }
        intent.putExtra("homePageUrl", THIS.homePageUrl);
        intent.putExtra("doPreClick", true);
        if (IFWelcome.isOutAppUsing) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    /**
     * Offline the title gets the fr_offline string in brackets, e.g. name "Sales" becomes "Sales("
     * + that string + ")". Both branches read THIS.
     */
    public String getServerUITitle(Context context) {
        String loginTo = context.getString(IFResourceUtil.getStringId(context,"fr_offline"));
        return IFAppConfig.isOffLine ? THIS.serverName + "(" + loginTo + ")" : THIS.serverName;
    }


    /**
     * Makes sure a cache row exists for THIS's server and user. A new row gets empty content; an
     * existing row is left as is. Either way it records the row id and reloads the per-entry cache
     * map from the database.
     */
    public void openAndSaveServerInfo(Context context) {
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
        try {
            // A missing row, or one without an id, counts as absent and triggers an insert
            // followed by a re-read to learn the generated id.
            if (serverJSON == null || !serverJSON.has("id")) {
                ContentValues value = new ContentValues();
                value.put("name", THIS.getServerName());
                value.put("serverurl", THIS.getServerUrl());
                value.put("username", THIS.getUsername());
                value.put("userpassword ", THIS.getPassword());
                value.put("content", "");
                value.put("time", new Date().toString());
                manager.insert4Table("fr_offline_server", value);
                serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
                cacheServerID = serverJSON.optInt("id");
            } else {
                cacheServerID = serverJSON.optInt("id");
            }
        } catch (Exception e) {
            IFLogger.error("Error in cache server");
        }
        cacheEntryInfoMap.clear();
        manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
        manager.closeDB();
    }

    /**
     * Writes the tree JSON for THIS's server and user. A missing row is inserted; an existing row
     * is updated only when online, so offline runs leave the stored content and time as they were.
     * The entry cache map is then reloaded for the resulting row id.
     */
    private static void cacheServerInfo(Context context, JSONArray dataArray) {
        IFCacheManager manager = new IFCacheManager(context);
        JSONObject serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
        ContentValues value = new ContentValues();
        value.put("name", THIS.getServerName());
        value.put("serverurl", THIS.getServerUrl());
        value.put("username", THIS.getUsername());
        value.put("userpassword ", THIS.getPassword());
        if (dataArray != null) {
            value.put("content", dataArray.toString());
        } else {
            value.put("content", "");
        }
        value.put("time", new Date().toString());
        try {
            if (serverJSON == null || !serverJSON.has("id")) {
                manager.insert4Table("fr_offline_server", value);
                serverJSON = manager.getServer(THIS.getServerUrl(), THIS.getUsername());
                cacheServerID = serverJSON.optInt("id");
            } else {
                cacheServerID = serverJSON.optInt("id");
                if (!IFAppConfig.isOffLine) {
                    manager.update4Table("fr_offline_server", value, "id=?", new String[]{cacheServerID + ""});
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in cache server");
        }
        cacheEntryInfoMap.clear();
        manager.getEntryInfo(cacheServerID, THIS.getUsername(), cacheEntryInfoMap);
        manager.closeDB();
    }

    /**
     * In-memory copy of fr_offline_entry_info for the current server/user. It maps entry id
     * strings to JSON holding "content", "paravalue", "showvalue" and, once stored, the row "id".
     * Both cacheServerInfo and openAndSaveServerInfo clear and refill it.
     */
    private static HashMap<String, JSONObject> cacheEntryInfoMap = new HashMap<String, JSONObject>();

    /**
     * Ignores the root id "-1" and does nothing before any login. The content sits in the map as a
     * JSON object, and cacheEntryInfoToTable writes its string form to the table.
     */
    public static void cacheEntryInfoContentValueJSON(String entryid, JSONObject contentJSON) {
        if (!IFComparatorUtils.equals("-1", entryid) && THIS != null) {
            JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
            if (entryInfo == null) {
                entryInfo = new JSONObject();
            }
            try {
                entryInfo.put("content", contentJSON);
            } catch (JSONException e) {
                IFLogger.error("Error in cache entryinfo");
            }
            cacheEntryInfoToTable(entryInfo, entryid);
        }
    }


    /**
     * Upserts one entry row. Without a known "id" it inserts and then asks the manager to write
     * the new row ids back into the map; with one it updates by id. It uses the device context
     * because callers pass no Context.
     */
    private static void cacheEntryInfoToTable(JSONObject entryInfo, String entryid) {
        if (!IFComparatorUtils.equals("-1", entryid) && THIS != null) {
            ContentValues value = new ContentValues();
            value.put("serverid", cacheServerID);
            value.put("username ", THIS.getUsername());
            value.put("entryid", entryid);
            if (entryInfo != null) {
                value.put("content", entryInfo.optString("content"));
                value.put("paravalue", entryInfo.optString("paravalue"));
                value.put("showvalue", entryInfo.optString("showvalue"));
            }
            // The map is updated before the database write, so readers see the new values even if
            // the write then fails.
            cacheEntryInfoMap.put(entryid, entryInfo);
            IFCacheManager tempManager = new IFCacheManager(IFContextManager.getDeviceContext());
            try {
                if (!entryInfo.has("id")) {
                    tempManager.insert4Table("fr_offline_entry_info", value);
                    tempManager.updateEntryInfoID(cacheServerID, THIS.getUsername(), entryid, cacheEntryInfoMap);
                } else {
                    tempManager.update4Table("fr_offline_entry_info", value, "id=?", new String[]{(entryInfo.optString("id"))});
                }

            } catch (Exception e) {
                IFLogger.error("Error in cache entryinfo");
            }
            tempManager.closeDB();
        }

    }


    /**
     * Int overload; the id is turned into its decimal string.
     */
    public static void cacheReportPageNumberJSON(int entryid, int pageNumber, JSONObject pageContent) {
        cacheReportPageNumberJSON("" + entryid, pageNumber, pageContent);
    }


    /**
     * Page caches are keyed by the entry's table row id. An entry not yet in the map gives -1 as
     * that id.
     */
    public static void cacheReportPageNumberJSON(String entryid, int pageNumber, JSONObject pageContent) {
        IFCacheManager dbHelper = new IFCacheManager(IFContextManager.getDeviceContext());
        dbHelper.cacheEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber, pageContent);
        dbHelper.closeDB();
    }

    public static JSONObject getReportPageNumberJSON(int entryid, int pageNumber) {
        return getReportPageNumberJSON("" + entryid, pageNumber);
    }

    /**
     * Reads one cached page by entry row id and page number; unknown entries look up row id -1.
     */
    public static JSONObject getReportPageNumberJSON(String entryid, int pageNumber) {
        IFCacheManager dbHelper = new IFCacheManager(IFContextManager.getDeviceContext());
        JSONObject object = dbHelper.getEntryInfoReportPage(getEntryInfoIdInTable(entryid), pageNumber);
        dbHelper.closeDB();
        return object;
    }


    public static void cacheEntryInfoParaValueJSON(int entryid, JSONObject paravalue) {
        cacheEntryInfoParaValueJSON("" + entryid, paravalue);
    }

    /**
     * Keeps the entry's other fields and replaces only "paravalue". The root-id and THIS checks
     * are done by cacheEntryInfoToTable.
     */
    public static void cacheEntryInfoParaValueJSON(String entryid, JSONObject paravalue) {
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
        if (entryInfo == null) {
            entryInfo = new JSONObject();
        }
        try {
            entryInfo.put("paravalue", paravalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, "" + entryid);
    }

    public static void cacheEntryInfoShowValueJSON(int entryid, JSONObject showvalue) {
        cacheEntryInfoShowValueJSON("" + entryid, showvalue);
    }

    /**
     * Same as the parameter variant, but replaces only "showvalue".
     */
    public static void cacheEntryInfoShowValueJSON(String entryid, JSONObject showvalue) {
        JSONObject entryInfo = cacheEntryInfoMap.get(entryid);
        if (entryInfo == null) {
            entryInfo = new JSONObject();
        }
        try {
            entryInfo.put("showvalue", showvalue);
        } catch (JSONException e) {
            IFLogger.error("Error in cache entryinfo");
        }
        cacheEntryInfoToTable(entryInfo, entryid);
    }

    public static final JSONObject getEntryInfoContentValue(int entryid) {
        return getEntryInfoContentValue("" + entryid);
    }

    /**
     * Returns null when the entry is not cached or its "content" is missing or not a JSON object.
     */
    public static final JSONObject getEntryInfoContentValue(String entryid) {
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("content") : null;
    }

    public static final JSONObject getEntryInfoParaValue(int entryid) {
        return getEntryInfoParaValue("" + entryid);
    }

    public static final JSONObject getEntryInfoParaValue(String entryid) {
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("paravalue") : null;
    }

    public static final JSONObject getEntryInfoShowValue(int entryid) {
        return getEntryInfoShowValue("" + entryid);
    }

    public static final JSONObject getEntryInfoShowValue(String entryid) {
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optJSONObject("showvalue") : null;
    }

    public static final int getEntryInfoIdInTable(int entryid) {
        return getEntryInfoIdInTable("" + entryid);
    }

    /**
     * Returns -1 for an unknown entry, and 0 (the optInt default) for a known entry that has no
     * stored "id" yet.
     */
    public static final int getEntryInfoIdInTable(String entryid) {
        JSONObject entryinfo = cacheEntryInfoMap.get(entryid);
        return entryinfo != null ? entryinfo.optInt("id") : -1;
    }

    // 测试服务器信息
    public final static void testServer(final String url, final String id, final String serverName, final Handler mHander, final Context context) {
        // The probe first tries the newer connect operation; doAddLoadSuccess falls back to
        // fs_mobile_main if the server does not know it.
        String op = "fs_mobile_connect_main";
        doTest(url, id, serverName, op, mHander, context);

    }

    /**
     * Sends cmd isokformobile with needVersion=true behind a wait dialog. Here a load failure is
     * code 1 and a cancel is code 5, unlike the login codes.
     */
    private static void doTest(final String url, final String id, final String serverName, final String op, final Handler mHander, final Context context) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");

        CallbackWithCancel<String> loadCallback = new CallbackWithCancel<String>() {

            @Override
            public void load(String string) {
                doAddLoadSuccess(url, id, serverName, op, mHander, context, string);
            }

            @Override
            public void loadFail() {
                if (mHander != null) {
                    mHander.sendEmptyMessage(1);
                }
            }

            @Override
            public void loadCancel() {
                if (mHander != null) {
                    mHander.sendEmptyMessage(5);
                }
            }

        };
        IFNetworkHelper.loadTextStringWithWaitDailog(url, op, "isokformobile", others, loadCallback, context);
    }

    /**
     * Null text gives 2. An unknown connect operation retries once with fs_mobile_main; if that
     * one is also unknown the result is 4. A parsed JSON with "unregistered" gives 4, and too low
     * a version or unparsable text gives 2. A good version with an id edits that server and sends
     * 0. Without an id it sends 3 for a duplicate name, or inserts the server and sends 0.
     */
    private static void doAddLoadSuccess(final String url, final String id, final String serverName, final String op, final Handler mHander, final Context context, String string) {
        if (string == null) {
            mHander.sendEmptyMessage(2);// 服务器版本过低
        } else if (string.indexOf("Unresolvable Operation:fs_mobile_connect_main") != -1) {
            doTest(url, id, serverName, "fs_mobile_main", mHander, context);
        } else if (string.indexOf("Unresolvable Operation:fs_mobile_main") != -1) {
            mHander.sendEmptyMessage(4);
        } else {
            try {
                JSONObject data = new JSONObject(string);
                String version = data.optString("version");
                if (data.optBoolean("unregistered")) {
                    mHander.sendEmptyMessage(4);// 版本未注册
                } else if (isInUseVersion(version)) {
                    if (IFStringUtils.isNotEmpty(id)) {
                        IFDatabaseDealer.modifyServerInfo(context, id, serverName, url);
                        mHander.sendEmptyMessage(0);// 连接成功
                    } else {
                        if (IFDatabaseDealer.isServerExists(context, serverName)) {
                            mHander.sendEmptyMessage(3);// 该服务器已存在
                        } else {
                            IFDatabaseDealer.insertServerInfo(context, serverName, url);
                            mHander.sendEmptyMessage(0);// 连接成功
                        }
                    }
                } else {
                    mHander.sendEmptyMessage(2);// 服务器版本过低
                }
            } catch (Exception e) {
                mHander.sendEmptyMessage(2);// 服务器版本过低
            }
        }
    }

    /**
     * Same probe as testServer against the current URL, with no dialog and no fallback; the raw
     * response text goes to the caller.
     */
    public final static void testServerConnection(final Callback<String> callback) {
        String op = "fs_mobile_connect_main";
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");

        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), op, "isokformobile", others, callback);

    }

    /**
     * Removes the dots and compares the number with 711. "7.1.1" gives 711, true; "7.0.5" gives
     * 705, false. An empty version counts as supported, and a non-numeric one is logged and also
     * left as true.
     */
    public final static boolean isInUseVersion(String version) {
        boolean bool = true;
        if (IFStringUtils.isNotEmpty(version)) {
            try {
                bool = Integer.parseInt(version.replace(".", "")) >= 711;
            } catch (Exception e) {
                IFLogger.error("Error low version");
            }
        }
        return bool;
    }


    /**
     * Turns a JSON node array into IFEntryNode objects, recursing into "ChildNodes" and skipping
     * types that isWantedType rejects. Nodes with a "favoriteid" go into the local favourites even
     * if the filter later drops them. With a filter, folders survive only when they still have
     * children, and leaves only when their id is in the list.
     */
    private static List<IFEntryNode> getNodeChidrenWithFilterList(JSONArray nodeArray, List<String> filterIDList) throws JSONException {
        List<IFEntryNode> childrenList = new ArrayList<IFEntryNode>();
        int nodeLength = 0;
        if (nodeArray != null) {
            nodeLength = nodeArray.length();
        }
        // 保存节点的信息
        for (int i = 0; i < nodeLength; i++) {
            JSONObject nodeObj = nodeArray.getJSONObject(i);
            if (!isWantedType(nodeObj)) {
                // 不支持的类型
                continue;
            }
            IFEntryNode node = new IFEntryNode();
            node.setId(nodeObj.optString("id"));
            node.setText(nodeObj.optString("text"));
            node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
            node.setType(getContentType(nodeObj));
            node.setShowType(getReportNodeShowType(nodeObj));
            // Only URL and BI nodes keep their link; for other types "url" is ignored.
            if (IFNodeType.URL.toInt() == node.getType() || IFNodeType.BI.toInt() == node.getType()) {
                node.setUrl(nodeObj.optString("url"));
            }

            // Recursion follows the "ChildNodes" key, not the "hasChildren" flag that
            // getContentType uses.
            boolean hasChild = nodeObj.has("ChildNodes");
            if (hasChild) {
                JSONArray childNodes = nodeObj.optJSONArray("ChildNodes");
                List<IFEntryNode> childList = getNodeChidrenWithFilterList(childNodes, filterIDList);
                node.setChildNodes(childList);
            }

            if (nodeObj.has("favoriteid")) {
                node.setFavoriteid(nodeObj.optInt("favoriteid"));
                IFLocalHistory.addFavourite(node);
            } else {
                node.setFavoriteid(-1);
            }
            node.setNodeJSON(nodeObj.toString());

            if (filterIDList != null) {
                if (hasChild) {
                    if (!node.getChildNodes().isEmpty()) {
                        childrenList.add(node);
                    }
                } else if (filterIDList.contains(nodeObj.optString("id"))) {
                    childrenList.add(node);
                }
            } else {
                childrenList.add(node);
            }
        }
        return childrenList;
    }

    /**
     * A null filter keeps every wanted node, so the result is the full tree.
     */
    public static List<IFEntryNode> getNodeChildrenList(JSONArray nodeArray) throws JSONException {
        return getNodeChidrenWithFilterList(nodeArray, null);
    }


    /**
     * Missing showType defaults to 2. A showType of -1 becomes 7 when the node's "type" is 7:
     * {"showType":-1,"type":7} gives "7" as a string and so 7.
     */
    public static IFReportShowType getReportNodeShowType(JSONObject nodeObj) {
        int type = nodeObj.optInt("showType", 2);
        if (type == -1) {
            if (IFComparatorUtils.equals(nodeObj.optString("type"), "7")) {
                type = 7;
            }
        }
        return IFReportShowType.parse(type);
    }


    public static int getContentType(JSONObject nodeObj) {
        // Any node flagged hasChildren is a folder regardless of its type or icon.
        if (nodeObj.optBoolean("hasChildren")) {
            // 节点是文件夹
            return IFNodeType.DIR.toInt();
        } else { // 节点是报表
            // 将后台返回的nodeObj type和nodeicon转成节点类型
            int type = nodeObj.optInt("type");
            return IFNodeType.makeNodeTypeInt(type, nodeObj.optString("nodeicon"));
        }
    }

    /**
     * Folders and URL nodes are always kept. A negative showType keeps only "cpr" and "bi" icons.
     * Otherwise the node is kept unless IFNodeType reports the type/icon pair as unknown. A
     * missing showType reads as 0 and so takes the last path.
     */
    private static boolean isWantedType(JSONObject nodeObj) {
        if (nodeObj.has("hasChildren")) {
            if (nodeObj.optBoolean("hasChildren")) {
                return true;
            }
        }
        int type = nodeObj.optInt("type");
        if (type == IFNodeType.URL.toInt()) {
            return true;
        } else {
            String icon = nodeObj.optString("nodeicon");
            if(nodeObj.optInt("showType") < 0){
                if (IFComparatorUtils.equals("cpr", icon) || IFComparatorUtils.equals("bi", icon)) {
                    return true;
                }
            }else{
                return !IFNodeType.isUnknown(type, icon);
            }
            return false;
        }
    }

    public String getServerName() {
        return serverName;
    }


    public void setServerName(String serverName) {
        this.serverName = serverName;
    }


    public String getServerUrl() {
        return serverUrl;
    }


    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }


    public String getUsername() {
        return username;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        // The check is on the stored username and password, not the argument: while both are
        // "demo", new passwords are ignored.
        if (!isDemoNow()) {//do not save the demo password and account
            this.password = password;
        }
    }

    public String getServerId() {
        return serverId;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }


    public int getCacheServerID() {
        return cacheServerID;
    }

    /**
     * Writes the static field, so the change affects every instance and the static cache methods.
     */
    public void setCacheServerID(int serverID) {
        cacheServerID = serverID;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public int getAutoLoginExpireTime() {
        return autoLoginExpireTime;
    }

    public void setAutoLoginExpireTime(int autoLoginExpireTime) {
        this.autoLoginExpireTime = autoLoginExpireTime;
    }

    /**
     * Enabling sets a new expiry from IFUtils.getExpireTime(); disabling sets it to 0.
     */
    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
        if (isAutoLogin) {
            this.autoLoginExpireTime = IFUtils.getExpireTime();
        } else {
            this.autoLoginExpireTime = 0;
        }
    }

    /**
     * 将中参编成ascii
     * @param text 文本
     * @return 字符串
     */
    public static final String cjkEncode(String text) {
        // Null gives "". Characters from 128 up, and the two characters matched by ASCII_91 and
        // ASCII_93, are written as lower-case hex in brackets; everything else is copied. For
        // example 'é' (char 233) becomes "[e9]" and "abc" stays "abc".
        String newText = "";
        if (text == null) {
            newText = "";
        } else {
            StringBuffer newTextBuf = new StringBuffer();
            int len = text.length();
            for (int i = 0; i < len; i++) {
                char ch = text.charAt(i);
                if (ch >= 128 || ch == ASCII_91 || ch == ASCII_93) {
                    newTextBuf.append('[');
                    newTextBuf.append(Integer.toString(ch, 16));
                    newTextBuf.append(']');
                } else {
                    newTextBuf.append(ch);
                }
            }
            newText = newTextBuf.toString();
        }
        return newText;
    }

    private static final int ASCII_128 = 128;
    private static final int ASCII_91 = 91;
    private static final int ASCII_93 = 93;
    public static final int BI_TYPE = 7;
    /**
     * Bundle key shared by dologinSuccess, which writes the server's errorMsg, and
     * getLoginErrorInfo, which reads it for code 7.
     */
    private static final String CUSTOM_MSG = "custom_msg";

    private static String dealWithHomePageURL(String homePageUrl) {
        String temp = "";
        String serverUrl = IFBaseFSConfig.getBaseServerURL();
        if(IFStringUtils.isNotEmpty(homePageUrl) && !homePageUrl.startsWith("?")) {
            if(homePageUrl.contains(".cpt") || homePageUrl.contains(".frm")) {
                if(homePageUrl.startsWith("http")) {
                    temp = homePageUrl;
                } else {
                    // Only the query part is kept. A .cpt/.frm value with no "?" (or one at index
                    // 0) resolves to the bare base URL.
                    int index =  homePageUrl.indexOf("?");
                    if(index > 0) {
                        temp = homePageUrl.substring(index);
                    }
                    temp = serverUrl + temp;
                }
            } else {
                if(homePageUrl.startsWith("http://")) {
                    temp = homePageUrl;
                } else {
                    if(homePageUrl.startsWith("/")) {
                        // Finds where the host part ends, so a leading "/" path replaces the base
                        // URL's whole path.
                        int flag = getIndexOfSpecialFlag(serverUrl);
                        if(flag > 0) {
                            temp = serverUrl.substring(0, flag) + homePageUrl;
                        }
                    } else {
                        temp = "http://" + homePageUrl;
                    }
                }
            }
        }
        temp = removeFRCheckInfo(temp);
        return temp;
    }

    private static int getIndexOfSpecialFlag(String url) {
        if(IFStringUtils.isNotEmpty(url)){
            String s;
            if(url.contains("https://")) s = "https://";
            else s = "http://";
            if(url.startsWith(s)){
                String urlWithNoHttp = url.substring(s.length());
                if(urlWithNoHttp != null){
                    return urlWithNoHttp.indexOf("/") + s.length();
                }
            }
        }

        return -1;
    }

    private static String removeFRCheckInfo(String homePageUrl) {
        // Requires the marker to follow at least one character. For "a?x=1&fr_check_url=z" the
        // index is 6, so the result is "a?x=1"; a marker at index 0 leaves the text unchanged.
        int index = homePageUrl.indexOf("fr_check_url");
        if(index > 0) {
            homePageUrl = homePageUrl.substring(0, index - 1); // -1是为了去掉多余的“&”号
        }
        return homePageUrl;
    }

    /**
     * Extras used by refreshLoginInfos and loginWithMainMenu when they rebuild the login
     * parameters.
     */
    public Bundle getFrextra() {
        return frextra;
    }

    public void setFrextra(Bundle frextra) {
        this.frextra = frextra;
    }
}
