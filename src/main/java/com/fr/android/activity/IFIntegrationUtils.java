/*
 * Static entry points that let a host app drive the report client: logging in to a report server,
 * caching servers and credentials, downloading reports for offline use, fetching the report tree
 * and favorites, opening entries, changing passwords and managing the stored server list. Network
 * requests go through IFNetworkHelper as a servlet name plus a command, and their results come
 * back through Callback objects as load or loadFail. Most requests made after login go to the URL
 * kept in IFBaseFSConfig, so logInto or cacheServerInfo has to run first to set it. Server and
 * user records are written through IFDatabaseDealer, and failures while adding a server are shown
 * as toasts.
 */
package com.fr.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.IFOptionsHelper;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.offline.ui.IFTempStoragePage;
import com.fr.android.app.offline.ui.IFTempStoragePage4Pad;
import com.fr.android.app.offline.utils.IFTempCacheReport;
import com.fr.android.app.offline.utils.IFTempDownUtils;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFCacheDownCallBack;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFIntegrationUtils {


    /**
     * 登录
     * serverUrl：服务器的地址
     * userName：登录名
     * password：密码
     * loadCallBack：回调callBack
     * 不管是否登录成功都会回调
     */
    public static void logInto(final Context context, final String serverUrl, final String userName, final String password, final Callback<JSONObject> loadCallBack) {
        // Passes a null frextra bundle and otherwise behaves like the full overload.
        logInto(context, serverUrl, userName, password, null, loadCallBack);
    }

    /**
     * 登录
     * serverUrl：服务器的地址
     * userName：登录名
     * password：密码
     * frextra：额外的参数
     * loadCallBack：回调callBack
     * 不管是否登录成功都会回调
     */
    public static void logInto(final Context context, final String serverUrl, final String userName, final String password, final Bundle frextra, final Callback<JSONObject> loadCallBack) {
        // Uses an empty server name; the login request itself is the same.
        logInto(context, "", serverUrl, userName, password, frextra, loadCallBack);
    }

    /**
     * 缓存服务器和用户名密码信息
     */
    public static void cacheServerInfo(final Context context, String serverName, String serverUrl, String userName, String password) {
        // Delegates with a null frextra bundle.
        cacheServerInfo(context, serverName, serverUrl, userName, password, null);
    }

    /**
     * 缓存服务器和用户名密码信息
     */
    public static void cacheServerInfo(final Context context, String serverName, String serverUrl, String userName, String password, Bundle frextra) {
        // Updates the shared config and the saved login record without contacting the server, so
        // these credentials are not checked here.
        IFBaseFSConfig.setCurrentUrl(serverUrl);
        IFBaseFSConfig.setCurrentUser(userName);
        // The id stored as the current server is looked up from the url and name by IFWelcome.
        IFBaseFSConfig.setCurrentServer(IFWelcome.getSelectServerID(serverUrl, serverName, context));
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        if (loginInfo != null) {
            loginInfo.setServerUrl(serverUrl);
            loginInfo.setServerName(serverName);
            loginInfo.setUsername(userName);
            loginInfo.setPassword(password);
            loginInfo.setFrextra(frextra);
            // Persists the values set just above. If IFLoginInfo has no instance, this whole block
            // is skipped, but the shared config has already been updated.
            loginInfo.openAndSaveServerInfo(context);
        }
    }

    /**
     * 登录
     * serverName：服务器名称
     * serverUrl：服务器的地址
     * userName：登录名
     * password：密码
     * frextra：额外的参数
     * loadCallBack：回调callBack
     * 不管是否登录成功都会回调
     */

    public static void logInto(final Context context, final String serverName, final String serverUrl, final String userName, final String password, final Bundle frextra, final Callback<JSONObject> loadCallBack) {
        // The current URL is set before the request is sent, so it remains set even when the login
        // is later rejected.
        IFBaseFSConfig.setCurrentUrl(serverUrl);
        final IFLoginInfo loginInfo = IFLoginInfo.getInstance(context);
        // The credentials are placed on the login record now but persisted only after a successful
        // response, in load below.
        if (loginInfo != null) {
            loginInfo.setServerName(serverName);
            loginInfo.setServerUrl(serverUrl);
            loginInfo.setUsername(userName);
            loginInfo.setPassword(password);
            loginInfo.setFrextra(frextra);
        }
        // getFSLoadParaMaps turns the credentials and frextra into the request parameters for the
        // login command.
        Map<String, String> paraMaps = IFLoginInfo.getFSLoadParaMaps(context, userName, password, frextra);
        // Sends command "login" to servlet "fs_mobile_main" with a wait dialog. Each path of this
        // callback reaches loadCallBack unless it is null.
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(serverUrl, "fs_mobile_main", "login", paraMaps, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                // A response can arrive and still be a rejection. isLoginSuccess decides, and a
                // rejection goes to loadFail rather than load, so the caller never receives the
                // error body.
                if (isLoginSuccess(data)) {
                    if (loginInfo != null) {
                        // Saving happens only here, so a rejected login does not persist the
                        // staged credentials.
                        loginInfo.openAndSaveServerInfo(context);
                    }
                    if (loadCallBack != null) {
                        loadCallBack.load(data);
                    }
                } else {
                    if (loadCallBack != null) {
                        loadCallBack.loadFail();
                    }
                }
            }

            @Override
            public void loadFail() {
                if (loadCallBack != null) {
                    loadCallBack.loadFail();
                }
            }
        }, context);
    }

    /**
     * Accepts the reply only when all checks pass: data present, a version IFLoginInfo treats as
     * in use, devunsupport not true, errorMsg empty, no non-empty url field, and fail not true.
     * Missing keys count as false or "" through org.json's opt methods. Example: {version: v, url:
     * "x"} is rejected because url is set, even though it has no errorMsg.
     */
    private static boolean isLoginSuccess(JSONObject data) {
        return data != null && IFLoginInfo.isInUseVersion(data.optString("version"))
                && !data.optBoolean("devunsupport") && !IFStringUtils.isNotEmpty(data.optString("errorMsg"))
                && !(data.has("url") && IFStringUtils.isNotEmpty(data.optString("url")))
                && !data.optBoolean("fail");
    }

    /**
     * 下载并缓存一份报表
     *
     * @param context
     * @param reportPath       模板地址
     * @param parameters       参数
     * @param cacheName        文件名
     * @param callBackListener 执行返回后的操作，可以为null
     */
    public static void downloadAndCacheReport(Context context, String reportPath, Map<String, String> parameters, String cacheName, final IFCacheDownCallBack callBackListener) {
        // When IFStringUtils.isEmpty reports the path as empty, the call does nothing and the
        // callback is never invoked.
        if (!IFStringUtils.isEmpty(reportPath)) {
            List<IFTempCacheReport> cacheReport = new ArrayList<IFTempCacheReport>();
            if (parameters == null) {
                // A null map is replaced with a new one so the two required keys can be added.
                parameters = new HashMap<String, String>();
            }
            // These keys are written into the caller's map, so a map passed in is modified, and
            // any existing op or reportlet entries are overwritten by these values.
            parameters.put("op", "write");
            parameters.put("reportlet", reportPath);
            cacheReport.add(new IFTempCacheReport(reportPath, parameters, cacheName));
            // Wraps the single report in a one-element list so it follows the same download path
            // as downloadAndCacheReports.
            IFTempDownUtils.doOneKeyDownload(context, cacheReport, callBackListener);
        }
    }

    /**
     * 下载并缓存一批报表
     *
     * @param context
     * @param cacheReports     可以为jsonarray，要缓存的报表的地址
     *                         [{reportPath:模板地址,
     *                         parameters:{参数名:参数值, 参数名2:参数值2...},cacheName:"缓存名"},
     *                         {reportPath:模板地址,
     *                         parameters:{参数名:参数值, 参数名2:参数值2...},cacheName:"缓存名"},]
     * @param callBackListener 执行返回后的操作，可以为null
     */
    public static void downloadAndCacheReports(Context context, JSONArray cacheReports, final IFCacheDownCallBack callBackListener) {
        // A null or empty array returns early without invoking the callback.
        if (cacheReports == null || cacheReports.length() == 0) {
            return;
        }
        IFTempDownUtils.doOneKeyDownload(context, createUpdateList(cacheReports), callBackListener);
    }

    /**
     * Builds one IFTempCacheReport for each JSON object in the array and skips elements that are
     * not objects. A missing reportPath or cacheName becomes "" through optString.
     */
    private static List<IFTempCacheReport> createUpdateList(JSONArray cacheReports) {
        List<IFTempCacheReport> list = new ArrayList<IFTempCacheReport>();
        int length = (cacheReports == null) ? 0 : cacheReports.length();

        for (int i = 0; i < length; i++) {
            JSONObject report = cacheReports.optJSONObject(i);
            if (report != null) {
                String reportPath = report.optString("reportPath");
                String cacheName = report.optString("cacheName");
                Map<String, String> map = new HashMap<String, String>();
                map.put("op", "write");
                map.put("reportlet", reportPath);
                // Parameters are copied after op and reportlet, so a parameter with either name
                // replaces them. For example, {reportPath: "a.cpt", parameters: {op: "view"}} ends
                // with op=view. This is the reverse of downloadAndCacheReport, where op and
                // reportlet win.
                JSONObject parameters = report.optJSONObject("parameters");
                if (parameters != null) {
                    Iterator iterator = parameters.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        // Values of any JSON type are stored in their string form.
                        String value = parameters.optString(key);
                        map.put(key, value);
                    }
                }
                list.add(new IFTempCacheReport(reportPath, map, cacheName));
            }
        }
        return list;
    }

    /**
     * 查看缓存的报表
     *
     * @param context
     */
    public static void loadCacheReportView(final Context context) {
        // A null context does nothing. Otherwise the pad or phone version of the offline storage
        // page is chosen by IFDeviceUtils.isPad.
        if (context != null) {
            Intent intent = new Intent();
            if (IFDeviceUtils.isPad()) {
                intent.setClass(context, IFTempStoragePage4Pad.class);
            } else {
                intent.setClass(context, IFTempStoragePage.class);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 获取报表目录
     *
     * @param context
     * @param getTreeCallback
     */
    public static void loadReportTree(final Context context, final Callback<List<IFEntryNode>> getTreeCallback) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("id", "-1");
        // Requests the directory with id=-1 from the URL stored in IFBaseFSConfig, so a login must
        // have set that URL first.
        IFNetworkHelper.loadTextStringWithWaitingDailog(IFBaseFSConfig.getCurrentUrl(), "fs_main", "module_getrootreports",
                others, new Callback<String>() {
                    @Override
                    public void load(String data) {
                        if (getTreeCallback != null) {
                            // The reply text is converted by getAllEntryNodes, so a malformed
                            // reply reaches load as an empty list rather than going to loadFail.
                            getTreeCallback.load(getAllEntryNodes(data));
                        }
                    }

                    @Override
                    public void loadFail() {
                        if (getTreeCallback != null) {
                            getTreeCallback.loadFail();
                        }
                    }
                }, context);
    }

    /**
     * 获取收藏内容
     *
     * @param loadFavoritesCallBack
     */

    public static void loadFavorites(final Callback<List<IFEntryNode>> loadFavoritesCallBack) {
        // Takes no context, so the request is made without one and no dialog context is passed in.
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main", "module_getfavorite",
                null, new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray data) {
                        // 数据返回
                        List<IFEntryNode> list = new ArrayList<IFEntryNode>();
                        // A null reply still reaches load as an empty list.
                        if (data != null) {
                            int size = data.length();
                            for (int i = 0; i < size; i++) {
                                // Each item needs an "entry" object, and items without one are
                                // dropped. The outer item's id becomes the favorite id, while id,
                                // text and cover id come from the inner entry.
                                JSONObject tmp = data.optJSONObject(i);
                                if (tmp != null) {
                                    JSONObject nodeObj = tmp.optJSONObject("entry");
                                    if (nodeObj != null) {
                                        IFEntryNode node = new IFEntryNode();
                                        node.setFavoriteid(tmp.optInt("id"));
                                        node.setId(nodeObj.optString("id"));
                                        node.setText(nodeObj.optString("text"));
                                        node.setMobileCoverId(nodeObj.optString("mobileCoverId"));
                                        node.setType(IFLoginInfo.getContentType(nodeObj));
                                        node.setShowType(IFLoginInfo.getReportNodeShowType(nodeObj));
                                        // Only nodes whose type is 3 keep the url from the entry;
                                        // for other nodes the url is left unset.
                                        if (3 == node.getType()) {
                                            node.setUrl(nodeObj.optString("url"));
                                        }
                                        list.add(node);
                                    }
                                }
                            }
                        }
                        if (loadFavoritesCallBack != null) {
                            loadFavoritesCallBack.load(list);
                        }
                    }

                    @Override
                    public void loadFail() {
                        // 数据返回失败
                        if (loadFavoritesCallBack != null) {
                            loadFavoritesCallBack.loadFail();
                        }
                    }
                });
    }


    /**
     * Text that cannot be parsed becomes an empty array, and the result is then an empty list.
     */
    private static List<IFEntryNode> getAllEntryNodes(String data) {
        JSONArray dataArray;
        try {
            dataArray = new JSONArray(data);
        } catch (JSONException e) {
            dataArray = new JSONArray();
        }
        final JSONArray finalDataArray = dataArray;
        try {
            for (int i = 0; i < finalDataArray.length(); i++) {
                // Clears nodeicon when it equals "cpr". If an element is not an object,
                // optJSONObject returns null and the resulting NullPointerException is caught
                // below. That ends the pass over the remaining items, but the array is still
                // converted afterwards.
                if (IFComparatorUtils.equals(finalDataArray.optJSONObject(i).optString("nodeicon"), "cpr")) {
                    finalDataArray.optJSONObject(i).put("nodeicon", "");
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error int root filtering *.png " + e.getMessage());
        }
        List<IFEntryNode> rootList = new ArrayList<IFEntryNode>();
        try {
            // If the conversion throws, the empty list created above is returned.
            rootList = IFLoginInfo.getNodeChildrenList(finalDataArray);
        } catch (Exception e) {
            IFLogger.error("Error in filter rootlist " + e.getMessage());
        }
        return rootList;
    }

    /**
     * 加载model
     *
     * @param mContext 外部调用传进来的context
     * @param node     model所属的记录节点
     */

    public static void loadEntryView(Context mContext, IFEntryNode node) {
        // Does nothing when either argument is null. IFNodeType picks the activity class from the
        // node's type and url.
        if (mContext != null && node != null) {
            String url = node.getUrl();
            Class clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(mContext, clazz);
            // The url extra is passed through IFUrlHelper's special-character handling and added
            // only when present. normalLink and the node itself are attached in every case.
            if (IFStringUtils.isNotEmpty(url)) {
                intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("normalLink", true);
            intent.putExtra("node", node);
            mContext.startActivity(intent);
        }
    }

    /**
     * 直接登录，不需要启动欢迎界面
     */

    public static void loginWithoutWelcome(final Context context, final String serverUrl, final String name, final String pass, final String title) {
        // Delegates with a null frextra bundle.
        loginWithoutWelcome(context, serverUrl, name, pass, title, null);
    }

    /**
     * 直接登录，不需要启动欢迎界面,传入更多的登录信息
     */

    public static void loginWithoutWelcome(final Context context, final String serverUrl, final String name, final String pass, final String title, final Bundle frextra) {
        // Login runs only when both name and password are non-empty. Otherwise the server page
        // opens so they can be entered there.
        if (!IFStringUtils.isEmpty(name) && !IFStringUtils.isEmpty(pass)) {
            // 首先设置Options
            IFOptionsHelper.setCustomOptions(true);
            // 然后启动登录过程
            IFLoginInfo.getInstance(context).loginWithoutWelcome(
                    context, serverUrl, name, pass, title, frextra, new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Handles the login result code: 0 needs no action, 5 calls
                            // IFUIHelper.showOfflineOperation and retries the same login if its
                            // callback fires, and any other code shows a toast with the text from
                            // IFLoginInfo.getLoginErrorInfo.
                            switch (msg.what) {
                                case 0:
                                    break;
                                case 5:
                                    IFUIHelper.showOfflineOperation(context, new CallBackListener() {
                                        @Override
                                        public void callBack() {
                                            // The retry passes null in place of this handler, so
                                            // this switch does not see the retry's result.
                                            IFLoginInfo.getInstance(context).loginWithoutWelcome(
                                                    context, serverUrl, name, pass, title, frextra, null);
                                        }
                                    });
                                    break;
                                default:
                                    IFUIMessager.toast(context, IFLoginInfo.getLoginErrorInfo(msg, context), 300);
                            }
                        }
                    });
        } else {
            Intent intent = new Intent();
            // The pad check here uses IFContextManager, whereas loadCacheReportView uses
            // IFDeviceUtils.
            if (IFContextManager.isPad()) {
                intent.setClass(context, IFServerPage4Pad.class);
            } else {
                intent.setClass(context, IFServerPage.class);
            }
            // FLAG_ACTIVITY_CLEAR_TOP lets an existing instance of the server page be reused, and
            // activities above it are finished.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * 注销当前用户
     */
    public static void logout() {
        // Sends logout to the current server with a null callback, so the reply is ignored, and
        // then calls IFAppManager.release in any case.
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fs_load", "logout",
                null, null);
        IFAppManager.release();
    }

    /**
     * 修改用户密码
     *
     * @param oldPasswd                验证旧密码
     * @param newPasswd                新密码
     * @param successCallback
     * @param failureCallback
     */
    public static void changePasswd(final Context context, String oldPasswd, String newPasswd, final Callback<String> successCallback, final Callback<String> failureCallback) {

        Map<String, String> others = new HashMap<String, String>();
        others.put("oldp", oldPasswd);
        others.put("np", newPasswd);
        IFNetworkHelper.loadTextStringWithWaitDailog(IFBaseFSConfig.getCurrentUrl(), "fs_main", "user_changepw", others, new Callback<String>() {
            @Override
            public void load(String s) {
                //需要再次验证后台返回的json是否是success： true, 还是false
                try {
                    // A reply counts as success only if it parses as JSON with success set to
                    // true. Unparsable text or success=false goes to failureCallback with the raw
                    // reply. Neither callback is null-checked, so callers must pass both.
                    JSONObject dataJson = new JSONObject(s);
                    if (dataJson.optBoolean("success")) {
                        successCallback.load(s);
                    } else {
                        failureCallback.load(s);
                    }
                } catch (JSONException e) {
                    failureCallback.load(s);
                }
            }

            @Override
            public void loadFail() {
                // On network failure, the fixed text "Network Error" goes to failureCallback in
                // place of a reply.
                failureCallback.load("Network Error");
            }
        }, context);
    }

    /**
     * 添加server并验证server url，再添加用户
     *
     * @param context     外部调用传进来的context
     * @param serverName  服务器名称
     * @param serverUrl   服务器地址
     * @param userName    登录用户名
     * @param password    登录用户密码
     * @param userEditable  服务器名称和服务器地址是否用户可编辑
     */
    public static void addServerWithCheck(final Context context, String serverName, final String serverUrl, final String userName, final String password, boolean userEditable) {
        // Reorders the arguments for the private overload, which adds the user only after the
        // server check passes.
        addServerWithCheck(context, serverName, serverUrl, userEditable, userName, password);
    }

    /**
     * 添加server, 并验证server url
     *
     * @param context    外部调用传进来的context
     * @param serverName 服务器名称
     * @param serverUrl  服务器地址
     * @param userEditable  服务器名称和服务器地址是否用户可编辑
     */
    public static void addServerWithCheck(final Context context, final String serverName, final String serverUrl, boolean userEditable) {
        // Passes a null user and password, so no user record is written.
        addServerWithCheck(context, serverName, serverUrl, userEditable, null, null);
    }

    /**
     * Asks the server for its version (needVersion=true, command isokformobile) before touching
     * the database. An empty reply or a network failure shows the connection-failed toast, and a
     * version IFLoginInfo does not accept shows the version-too-low toast. If the name already
     * exists, the duplicate toast is shown and then the code still goes on to the user insert
     * below.
     */
    private static void addServerWithCheck(final Context context, final String serverName, final String serverUrl, final boolean userEditable,
                                           final String userName, final String password) {
        Map<String, String> others = new HashMap<String, String>();
        others.put("needVersion", "true");
        IFNetworkHelper.loadTextStringWithWaitDailog(serverUrl, "fs_mobile_main", "isokformobile", others, new Callback<String>() {
            @Override
            public void load(String string) {
                if (IFStringUtils.isEmpty(string)) {
                    // 连接失败
                    onAddServerConnectFail(context);
                } else {
                    try {
                        JSONObject jo = new JSONObject(string);
                        String version = jo.optString("version");
                        boolean isInUse = IFLoginInfo.isInUseVersion(version);
                        if (isInUse) {
                            // 服务器判断正确就添加
                            if (IFDatabaseDealer.isServerExists(context, serverName)) {
                                // 该服务器已经存在！（名字）
                                onAddServerExisted(context);
                            } else {
                                // userEditable chooses between an editable and a constant server
                                // record.
                                if (userEditable) {
                                    IFDatabaseDealer.insertServerInfo(context, serverName, serverUrl);
                                } else {
                                    IFDatabaseDealer.insertConstantServerInfo(context, serverName, serverUrl);
                                }
                            }
                            // A user given is inserted once the server with this name exists and an
                            // id is found for this name and url.
                            String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
                            // Looks up the id by both name and url, so when the name already
                            // existed with a different url, no id is found and the user is not
                            // added.
                            if (userName != null && IFStringUtils.isNotEmpty(serverID)) {
                                IFDatabaseDealer.insertUserInfo(context, userName, password, serverID);
                            }

                        } else {
                            //版本低
                            onAddServerVersionFail(context);
                        }
                    } catch (Exception e) {
                        // Parse errors, and any exception thrown by the database calls above, show
                        // the version toast and are logged.
                        if (IFStringUtils.isNotEmpty(string)) {
                            onAddServerVersionFail(context);
                        }
                        IFLogger.error(e.getMessage());
                    }
                }
            }

            @Override
            public void loadFail() {
                // 连接失败
                onAddServerConnectFail(context);
            }
        }, context);
    }


    /**
     * 添加server和用户, 不验证server url
     *
     * @param context     外部调用传进来的context
     * @param serverName  服务器名称
     * @param serverUrl   服务器地址
     * @param userName    登录用户名
     * @param password    登录用户密码
     */
    public static void addServerWithName(final Context context, final String serverName, final String serverUrl, final String userName, final String password) {
        // Defaults to an editable server record.
        addServerWithName(context, serverName, serverUrl, userName, password, true);
    }

    /**
     * 添加server，不验证server url
     *
     * @param context  外部调用传进来的context
     * @param serverName 服务器名称
     * @param serverUrl  服务器地址
     * @param userName    登录用户名
     * @param password    登录用户密码
     * @param userEditable  服务器名称和服务器地址是否用户可编辑
     */
    public static void addServerWithName(final Context context, final String serverName, final String serverUrl, final String userName,
                                         final String password, boolean userEditable) {
        // Unlike addServerWithCheck, nothing is sent to the server. The user is inserted whenever
        // an id is found for this name and url, including when the name already existed and the
        // duplicate toast was shown.
        addServerWithName(context, serverName, serverUrl, userEditable);
        String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
        if (IFStringUtils.isNotEmpty(serverID)) {
            // The user is stored under the id that matches this exact name and url pair.
            IFDatabaseDealer.insertUserInfo(context, userName, password, serverID);
        }
    }

    /**
     * 添加server，不验证server url
     *
     * @param context    外部调用传进来的context
     * @param serverName 服务器名称
     * @param serverUrl  服务器地址
     * @param userEditable  服务器名称和服务器地址是否用户可编辑
     */
    public static void addServerWithName(final Context context, final String serverName, final String serverUrl, boolean userEditable) {
        // Only the name goes to the existence check, so a url already stored under another name is
        // not detected here.
        if (IFDatabaseDealer.isServerExists(context, serverName)) {
            // 该服务器已经存在！（名字）
            onAddServerExisted(context);
        } else {
            // 存储
            if (userEditable) {
                IFDatabaseDealer.insertServerInfo(context, serverName, serverUrl);
            } else {
                IFDatabaseDealer.insertConstantServerInfo(context, serverName, serverUrl);
            }
        }
    }

    /**
     * 删除server，通过指定的serverName和serverUrl
     *
     * @param context    外部调用传进来的context
     * @param serverName 服务器名称
     * @param serverUrl  服务器地址
     */
    public static void removeServer(final Context context, final String serverName, final String serverUrl) {
        // Nothing is deleted when no id matches both the name and the url.
        String serverID = IFDatabaseDealer.getServerId(context, serverName, serverUrl);
        if (IFStringUtils.isNotEmpty(serverID)) {
            IFDatabaseDealer.deleteServerInfo(context, serverID);
        }
    }


    /**
     * 删除server，通过指定的serverName
     *
     * @param context    外部调用传进来的context
     * @param serverName 服务器名称
     */
    public static void removeServer(final Context context, final String serverName) {
        // Looks up the id by name alone, so the stored url does not have to match.
        String serverID = IFDatabaseDealer.getServerId(context, serverName);
        if (IFStringUtils.isNotEmpty(serverID)) {
            IFDatabaseDealer.deleteServerInfo(context, serverID);
        }
    }

    /**
     * 删除内置server
     *
     * @param context
     */
    public static void removeDemoServer(final Context context) {
        // Removes the built-in entry only if it is stored under exactly this name and url pair.
        removeServer(context, IFAppConstants.DEMO_SERVER_NAME, "http://demo.example:8889/app/ReportServer");
    }


    /**
     * The three toast helpers look up their text by resource name through IFResourceUtil and do
     * nothing for a null context. Only this one uses LENGTH_LONG.
     */
    private static void onAddServerVersionFail(Context context) {
        if (context != null) {
            String serverVersionLow = context.getString(IFResourceUtil.getStringId(context, "fr_server_version_low"));
            Toast.makeText(context, serverVersionLow, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shown when a server with the same name is already stored, on both the checked and the
     * unchecked add paths.
     */
    private static void onAddServerExisted(Context context) {
        if (context != null) {
            String sameServerExists = context.getString(IFResourceUtil.getStringId(context, "fr_same_server_exists"));
            Toast.makeText(context, sameServerExists, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Shown for an empty reply or a failed request during addServerWithCheck.
     */
    private static void onAddServerConnectFail(Context context) {
        if (context != null) {
            String connectionFailed = context.getString(IFResourceUtil.getStringId(context, "fr_connection_failed"));
            Toast.makeText(context, connectionFailed, Toast.LENGTH_SHORT).show();
        }
    }
}
