/*
 * Downloads every report and form entry of the current server into the local offline cache, one
 * entry at a time. doOneKeyDownload flattens the locally held entry tree into leaf nodes and
 * checks connectivity, asking the user first when the network is not Wi-Fi. It then tests the
 * server, after which downloadLoop walks the list. Each entry passes through a chain of
 * asynchronous requests (entry info, default parameters, pages, charts, widget data), and every
 * step hands an IFDownloadCallback to the next, so requests never overlap. Static fields shared by
 * all calls hold the list position, a gate that stops the loop, the failed entry names, and the
 * listener and context used for messages.
 */
package com.fr.android.app.offline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.base.IFEntryNode;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFOfflineUtils {
    /**
     * Continuation that sequences the asynchronous steps: each step calls doWhenFinish once it is
     * done, whether it succeeded or failed, and only then does the next request start. Where it is
     * not called, as after showNewJarInfo, the chain for the whole download stops.
     */
    private interface IFDownloadCallback {
        void doWhenFinish();
    }

    /**
     * Texts for the mobile-data warning dialog. initStrings fills them only on the non-Wi-Fi path,
     * just before the dialog uses them.
     */
    private static String confirm, internetConnectionWarning, continueDownload;
    /**
     * Context for messages raised from asynchronous callbacks. doOneKeyDownload or
     * rebindConfigContext sets it, and showNewJarInfo, cancelDownload, doWhenLoadFailed and
     * doWhenLoadFinished read it, so it must be set before they run.
     */
    private static Context configContext;

    /**
     * Position of the next node in the download list. downloadLoop increments it before handling a
     * node, and every stop path resets it to 0, so isLoading reports true only while a run is in
     * progress.
     */
    private static int loadCount = 0;
    /**
     * Gate checked by downloadLoop and doWhenLoadFailed. It is set true when a run starts and
     * cleared on completion, network error or cancel, after which no further node is started.
     */
    private static boolean allowLoad = true;
    /**
     * Set to false after a network error or a cancel, and back to true when a run starts;
     * isLastNormalState exposes it.
     */
    private static boolean lastStatus = true;
    /**
     * Display texts of the entries that failed during the current run. The list is cleared at
     * start and shown as one dialog by doWhenLoadFinished.
     */
    private static List<String> errorList = new ArrayList<String>();
    /**
     * Advanced one step per finished node and per failed load, and told to terminate when a run
     * stops; rebindConfigContext can replace it.
     */
    private static IFProgressListener mProgressListener;

    /**
     * One-based page numbers. Page one is fetched on its own and also cached as the entry's show
     * value, so follow-up page loops start at SECOND_PAGE.
     */
    public static final int FIRST_PAGE = 1;
    public static final int SECOND_PAGE = 2;

    /**
     * Used both to build each per-report DynamicNumberList and as the pageStartIndex of report
     * page loops, so widget data of page 1 is stored under offset 0.
     */
    public static final int START_INDEX = 1;
    /**
     * Passed together with 0 as the range arguments of loadData4Write for every non-tree widget.
     */
    public static final int LIMIT_INDEX = 500;

    /**
     * Empty JSON object sent as the dependency argument, so widget data is fetched with no
     * dependent parameter values.
     */
    public static final String EMPTY_DEPENDENCE = "{}";

    /**
     * Cached system service. doOneKeyDownload sets it, and isNetworkErrorWhenDownload creates it
     * on demand if it is still null.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Entry point of a run. configContext is stored first because later asynchronous messages need
     * it. An empty node list shows a toast and returns before any shared state changes.
     */
    public static void doOneKeyDownload(final IFProgressListener progressListener, final Context context) {
        configContext = context;
        final List<IFEntryNode> rootList = IFLocalHistory.getRootData();
        final List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();

        getReportNodes(rootList, nodeList);

        if (nodeList.isEmpty()) {
            String currentServerReport = context.getString(IFResourceUtil.getStringId(context, "fr_current_server_report"));
            IFUIMessager.toast(context, currentServerReport, 300);
            return;
        }

        // The listener and the reset are installed before the network check so that
        // doWhenNetworkError, if it fires below, finds a listener to terminate.
        mProgressListener = progressListener;
        doWhensStartDownload();

        connectivityManager = (ConnectivityManager) (IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Runs once the server connection test passes; the returned data is not used. The loop
        // callback starts the next node and then advances progress by one. Because it passes
        // itself (this) back to downloadLoop, a single continuation object serves every node.
        final Callback<String> successCallback = new Callback<String>() {
            @Override
            public void load(String data) {
                downloadLoop(nodeList, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        downloadLoop(nodeList, this);
                        continueProgress();
                    }
                });
            }

            @Override
            public void loadFail() {
                IFOfflineUtils.doWhenNetworkError(context);
            }
        };

        // No active or available network: the run is terminated and reported before any request is
        // made.
        if (info == null || !info.isAvailable()) {
            doWhenNetworkError(context);

            return;
        }

        // Any non-Wi-Fi connection starts the download only after the user confirms. The strings
        // must be loaded first, because the fields stay null until initStrings runs.
        if (info.getType() != ConnectivityManager.TYPE_WIFI) {
            initStrings(context);
            IFUIMessager.operation(context, internetConnectionWarning, continueDownload, confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFLoginInfo.testServerConnection(successCallback);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IFUIMessager.dismiss();
                }
            });
            return;
        }

        IFLoginInfo.testServerConnection(successCallback);
    }

    /**
     * Returns true when there is no active network or it is unavailable. It is called before each
     * node and after each failed request to tell a network drop apart from a server error.
     */
    private static boolean isNetworkErrorWhenDownload() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) (IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return !(info != null && info.isAvailable());
    }

    private static void initStrings(Context context) {
        confirm = context.getString(IFResourceUtil.getStringId(context, "fr_confirm"));
        internetConnectionWarning = context.getString(IFResourceUtil.getStringId(context, "fr_internet_connection_warning"));
        continueDownload = context.getString(IFResourceUtil.getStringId(context, "fr_continue_download"));
    }

    //清空服务器的数据缓存
    public static void doClearOfflineData(Context context) {
        // One cache manager removes the temporary storage for the current URL and user and then
        // the current server/user cache. It is closed before the confirmation is shown.
        IFCacheManager cacheManager = new IFCacheManager(IFContextManager.getDeviceContext());
        cacheManager.deleteTempStorage(IFContextManager.getDeviceContext(), IFBaseFSConfig.getCurrentUrl(), IFBaseFSConfig.getCurrentUser(), "", "");
        cacheManager.deleteCurrentServerUserCache();
        cacheManager.closeDB();

        String clearSucceeded = context.getString(IFResourceUtil.getStringId(context, "fr_clear_succeeded"));
        IFUITopMessager.topInfo(context, clearSucceeded + "!", IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * Depth-first flattening: leaf entries are appended to nodeList in tree order, and directories
     * are expanded through their children. A null root list adds nothing, and a null entry ends
     * the scan of that level, so later siblings are not visited. E.g. root [A, dir D{B, C}, E]
     * yields [A, B, C, E].
     */
    public static void getReportNodes(List<IFEntryNode> rootList, List<IFEntryNode> nodeList) {
        int rootSize = rootList == null ? 0 : rootList.size();
        for (int i = 0; i < rootSize; i++) {
            IFEntryNode gn = rootList.get(i);
            if (gn == null) {
                break;
            }

            if (!gn.isDir()) {
                nodeList.add(gn);
                continue;
            }

            IFOfflineUtils.getReportNodes(gn.getChildNodes(), nodeList);
        }
    }

    public static boolean isLastNormalState() {
        return lastStatus;
    }

    /**
     * Handles one node per call and returns at once; the node's cache chain calls callback when
     * done, which re-enters here for the next node. The network is checked before every node, and
     * a dropped connection terminates the run through the listener. CPT nodes go to cacheReport
     * and FRM nodes to cacheForm. BI and all other types are skipped synchronously by advancing
     * progress and recursing.
     */
    private static void downloadLoop(List<IFEntryNode> list, IFDownloadCallback callback) {
        if (loadCount < list.size() && allowLoad) {
            Context context = IFContextManager.getDeviceContext();
            if (isNetworkErrorWhenDownload()) {
                IFUITopMessager.topInfo(context, IFInternationalUtil.getString("fr_unable_downloading"), IFUIConstants.TEXT_COLOR_RED);
                loadCount = 0;
                allowLoad = false;
                mProgressListener.onProgressTerminated();
                return;
            }

            // Post-increment: while this node downloads, the counter already points at the next
            // one.
            IFEntryNode currentNode = list.get(loadCount++);
            if (currentNode != null) {
                int tag = currentNode.getType();
                if (tag == IFNodeType.CPT.toInt()) {
                    cacheReport(currentNode, callback);
                } else if (tag == IFNodeType.FRM.toInt()) {
                    cacheForm(currentNode, callback);
                } else if (tag == IFNodeType.BI.toInt()) {
                    continueProgress();
                    downloadLoop(list, callback);
                } else {
                    continueProgress();
                    downloadLoop(list, callback);
                }
            }
        } else {
            // End of the list or a stopped run. Resetting here also makes isLoading false.
            loadCount = 0;
            allowLoad = false;
        }
    }

    /**
     * Fetches the entry description by id, caches it, then picks the page path. Default parameters
     * are applied first if the entry declares any; then a report with more than one sheet is paged
     * per sheet, and any other report is paged from page one. An empty or exception response
     * records the node text and finishes the node without retrying.
     */
    private static void cacheReport(final IFEntryNode node, final IFDownloadCallback callback) {
        Map<String, String> pars = new HashMap<String, String>();
        final String id = "" + node.getId();
        pars.put("id", id);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", pars, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    errorList.add(node.getText());
                    callback.doWhenFinish();
                    return;
                }
                // 缓存report解析
                cacheContentJSON(id, content);

                //获取需要设置的参数
                JSONArray parameters = content.optJSONArray("parameter");

                if (parameters != null && parameters.length() > 0) {
                    applyDefaultReportParams(content, node, callback);
                } else {
                    JSONArray sheets = content.optJSONArray("sheets");
                    if (sheets != null && sheets.length() > 1) {
                        sheetLoop(FIRST_PAGE, sheets, node, content, callback);
                    } else {
                        cacheReportPagesSelfLoop(node, content, callback);
                    }
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Fetches pages currentPageIndex..pageNum of a report that is not split by sheet. With sheets
     * passed as null, every page uses sheet index 0 and its own number as pn.
     */
    private static void pageLoop(final int currentPageIndex, final int pageNum, final IFEntryNode node, final JSONObject options, final IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
            return;
        }

        // Fresh per-report record of page counts per sheet, handed unchanged through the whole
        // page recursion.
        DynamicNumberList sheetTotalPageList = new DynamicNumberList(START_INDEX);

        cacheReportPages(START_INDEX, currentPageIndex, null, pageNum, node, options, sheetTotalPageList, callback);
    }

    /**
     * Starts paging a multi-sheet report at its first page, using the sheet count as the initial
     * page limit. In WRITE mode cacheReportPages widens that limit as sheetTotalPage values
     * arrive; in other modes it stays the sheet count.
     */
    private static void sheetLoop(int currentSheetIndex, JSONArray sheets, final IFEntryNode node, final JSONObject options, IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
            return;
        }

        DynamicNumberList sheetTotalPageList = new DynamicNumberList(START_INDEX);

        cacheReportPages(START_INDEX, currentSheetIndex, sheets, sheets.length(), node, options, sheetTotalPageList, callback);
    }

    /**
     * Posts the default parameter values to fr_dialog/parameters_d in the entry's session. It then
     * continues with the same sheet choice as cacheReport; the response text is ignored, and only
     * a failure changes the path.
     */
    private static void applyDefaultReportParams(final JSONObject content, final IFEntryNode node, final IFDownloadCallback callback) {
        final String sessionID = content.optString("sessionid");
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("__parameters__", getDefaultParams(content));
        pars.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", pars, new Callback<String>() {
            @Override
            public void load(String str_content) {
                JSONArray sheets = content.optJSONArray("sheets");
                if (sheets != null && sheets.length() > 1) {
                    sheetLoop(FIRST_PAGE, sheets, node, content, callback);
                } else {
                    cacheReportPagesSelfLoop(node, content, callback);
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Builds a JSON object that maps each parameter widget's widgetName to its value, read from
     * the options' parameters array. Entries that are null, empty or lack a widget object are
     * skipped, and with nothing usable the result is an empty object. E.g.
     * [{widget:{widgetName:"area", value:"north"}}] gives {"area":"north"}.
     */
    private static String getDefaultParams(JSONObject options) {
        JSONObject params = new JSONObject();
        if (options == null || options.length() <= 0) {
            return params.toString();
        }

        JSONArray parameters = options.optJSONArray("parameters");
        if (parameters == null || parameters.length() <= 0) {
            return params.toString();
        }

        for (int i = 0; i < parameters.length(); i++) {
            JSONObject object = parameters.optJSONObject(i);
            if (object == null || object.length() <= 0)
                continue;


            JSONObject widget = object.optJSONObject("widget");

            if (widget == null)
                continue;

            try {
                params.put(widget.optString("widgetName"), widget.optString("value"));
            } catch (JSONException ex) {
                IFLogger.error( ex.getMessage());
            }
        }

        return params.toString();
    }

    /**
     * 获取报表Sheet
     *
     * @param pageIndex        页数
     * @param sheets           表单
     * @param node             节点
     * @param sheetTotalPageList sheet和页面关系列表
     */
    private static int getReportSheetIndex(int pageIndex, JSONArray sheets, IFEntryNode node, DynamicNumberList sheetTotalPageList) {
        // Whenever sheet display is off (not WRITE mode, or no sheets), every page belongs to
        // sheet 0.
        return isUseToShowSheetName(sheets, node) ? sheetTotalPageList.getValueIndex(pageIndex - 1) : 0;
    }

    /**
     * 是否使用sheet名去展现报表
     *
     * @param sheets 表单
     * @param node   节点
     * @return 是否使用sheet名去展现报表
     */
    private static boolean isUseToShowSheetName(JSONArray sheets, IFEntryNode node) {
        return sheets != null && sheets.length() > 0 && node.getShowType() == IFReportShowType.WRITE;
    }

    /**
     * 获取某一个sheet中的索引
     * 注意：如果sheet大于1个，我们目前缓存逻辑中把sheet大于1的情况下对应的pageIndex进行了处理
     * 处理方式：类似sheet1分2页，sheet2分2页。sheet1对应pageIndex下标是1,2。但是sheet2则对应下标为1,2
     * 这里请求后台数据的逻辑为用总数算下标，所以需要重新计算
     *
     * @param pageIndex        页面下标
     * @param sheets           表单
     * @param node             节点
     * @param sheetTotalPageList sheet和页面关系列表
     */
    private static int getPageIndexInSheet(int pageIndex, JSONArray sheets, IFEntryNode node, DynamicNumberList sheetTotalPageList) {
        // Example in WRITE mode with two sheets of 2 pages each: overall page 3 maps to sheet
        // index 1, and the pages before that sheet sum to 2, so pn is 3 - 2 = 1. Outside WRITE
        // mode pn equals pageIndex.
        int pagePositionInSheet = pageIndex;
        if (isUseToShowSheetName(sheets, node)) {
            int sheetIndex = getReportSheetIndex(pageIndex, sheets, node, sheetTotalPageList);
            int totalPageBeforeSheet = sheetTotalPageList.getRangeValue(0, sheetIndex);
            pagePositionInSheet = pageIndex - totalPageBeforeSheet;
        }
        return pagePositionInSheet;
    }

    /**
     * Fetches one page, caches it, and analyses it (charts, then widget data). It then recurses
     * with the next page number until pageIndex passes pageNum. pageStartIndex is carried
     * unchanged, so widget data is keyed by pageIndex - pageStartIndex. sheetTotalPageList is
     * shared across the recursion, so each response can enlarge the page total.
     */
    private static void cacheReportPages(final int pageStartIndex, final int pageIndex, final JSONArray sheets, final int pageNum, final IFEntryNode node, final JSONObject options, final DynamicNumberList sheetTotalPageList, final IFDownloadCallback callback) {
        if (pageIndex > pageNum) {
            callback.doWhenFinish();
            return;
        }

        // Sheet and in-sheet page number are derived from the overall index before the request,
        // because the server numbers pages per sheet.
        int sheetIndex = getReportSheetIndex(pageIndex, sheets, node, sheetTotalPageList);
        int pn = getPageIndexInSheet(pageIndex, sheets, node, sheetTotalPageList);

        String sessionID = options.optString("sessionid");

        Map<String, String> parsOfPageLoop = new HashMap<String, String>();
        parsOfPageLoop.put("sessionID", sessionID);
        parsOfPageLoop.put("pn", "" + pn);
        parsOfPageLoop.put("reportIndex", "" + sheetIndex);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), parsOfPageLoop, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if(content != null){
                    cacheReportPageJSON(pageIndex, "" + node.getId(), content);
                }

                // Each response states how many pages its sheet has. Storing that count lets the
                // total below include the pages of that sheet.
                if (content != null && sheets != null && sheets.length() > 0) {
                    final int sheetTotalPage = content.optInt("sheetTotalPage", 1);
                    sheetTotalPageList.set(sheetIndex, sheetTotalPage);
                }

                //分sheet时用各sheet页数之和作为总页数
                final int newPageNum;
                // The total is recomputed on every page, so the loop bound grows as sheet sizes
                // become known. E.g. with two sheets reporting 3 and 2 pages, the loop stops after
                // page 5.
                if (isUseToShowSheetName(sheets, node)) {
                    newPageNum = sheetTotalPageList.getRangeValue(0, sheets.length());
                } else {
                    newPageNum = pageNum;
                }

                // The last page passes the node's final callback directly; earlier pages chain to
                // the next page once their analysis is done.
                if (pageIndex == newPageNum) {
                    analyseReportPageJSON(pageStartIndex, pageIndex, node, content, callback);
                } else {
                    analyseReportPageJSON(pageStartIndex, pageIndex, node, content, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            cacheReportPages(pageStartIndex, pageIndex + 1, sheets, newPageNum, node, options, sheetTotalPageList, callback);
                        }
                    });
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Fetches page one without knowing the page count and caches it. The total comes from
     * sheetTotalPage in WRITE mode or reportTotalPage otherwise, defaulting to 1. The remaining
     * pages are fetched by pageLoop from page two, after page one's charts and widgets are
     * finished.
     */
    private static void cacheReportPagesSelfLoop(final IFEntryNode node, final JSONObject options, final IFDownloadCallback callback) {
        String sessionID = options.optString("sessionid");
        Map<String, String> pars = new HashMap<String, String>();

        pars.put("sessionID", sessionID);
        pars.put("pn", "1");

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), getLoadOp(node.getShowType()), getLoadCmd(node.getShowType()), pars, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    errorList.add(node.getText());
                    callback.doWhenFinish();
                    return;
                }

                cacheReportPageJSON(FIRST_PAGE, "" + node.getId(), content);

                int totalPagesFotInt = (node.getShowType() == IFReportShowType.WRITE) ? content.optInt("sheetTotalPage", 1) : content.optInt("reportTotalPage", 1);
                // 不分sheet的情况下自己设置下pageNum
                if (!isUseToShowSheetName(null, node)) {
                    try {
                        content.put("reportTotalPage", totalPagesFotInt);
                    } catch (JSONException ignored) {
                    }
                }

                if (totalPagesFotInt > 1) {
                    analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, content, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            int pageNum = totalPagesFotInt;
                            pageLoop(SECOND_PAGE, pageNum, node, options, callback);
                        }
                    });
                } else {
                    analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, content, callback);
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Advances the listener by one step, and does nothing when no listener is bound.
     */
    protected static void continueProgress() {
        if (mProgressListener != null) {
            mProgressListener.onProgressBy(1);
        }
    }

    /**
     * Write-mode reports are fetched with fr_write and read_by_json; every other show type uses
     * page_content and json. getLoadCmd keeps the same split.
     */
    protected static String getLoadOp(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
    }

    protected static String getLoadCmd(IFReportShowType showType) {
        return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
    }

    /**
     * Caches a page's charts first, then its widget data, then calls callback. A null node or page
     * goes straight to callback, and an exception response counts as a failed load. A page without
     * a charts array cancels the whole run through showNewJarInfo and never calls callback.
     */
    private static void analyseReportPageJSON(final int pageStartIndex, final int pageIndex, final IFEntryNode node, final JSONObject page, final IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
            return;
        }

        if (loadHasException(page)) {
            doWhenLoadFailed(node);
            callback.doWhenFinish();
            return;
        }

        if (shouldNeedNewJar(page)) {
            showNewJarInfo();
            return;
        }

        JSONArray charts = page.optJSONArray("charts");
        int chartSize = charts == null ? 0 : charts.length();

        if (chartSize > 0) {
            cacheChart(0, node, charts, new IFDownloadCallback() {
                @Override
                public void doWhenFinish() {
                    analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
                }
            });
        } else {
            analyseReportPageJSON4Widgets(pageStartIndex, pageIndex, node, page, callback);
        }
    }

    /**
     * Fetches data for each widget listed under needcaches, using the page's sessionID. When there
     * are none, the page is done.
     */
    private static void analyseReportPageJSON4Widgets(final int pageStartIndex, final int pageIndex, final IFEntryNode node, final JSONObject page, IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
            return;
        }

        final JSONArray needCaches = page.optJSONArray("needcaches");

        int needCachesNum = needCaches == null ? 0 : needCaches.length();
        if (needCachesNum > 0) {
            final String sessionID = page.optString("sessionID");
            final IFDownloadCallback doWhenWidgetCachesFinish = callback;
            cacheWidgetData(pageStartIndex, 0, sessionID, node, needCaches, pageIndex, doWhenWidgetCachesFinish);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * Form counterpart of cacheReport: the same entry request and caching, then default parameters
     * if any are declared, then the form body. Forms have no sheet paging.
     */
    private static void cacheForm(final IFEntryNode node, final IFDownloadCallback callback) {
        Map<String, String> pars = new HashMap<String, String>();
        final String id = "" + node.getId();

        pars.put("id", id);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fs_main", "entry_report", pars, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    errorList.add(node.getText());
                    callback.doWhenFinish();
                    return;
                }
                cacheContentJSON(id, content);

                //获取需要设置的参数
                JSONArray parameters = content.optJSONArray("parameter");

                if (parameters != null && parameters.length() > 0) {

                    applyDefaultFormParams(content, node, callback);
                } else {
                    cacheFormPage(node, content, callback);
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Posts the default parameter values in the form's session, ignores the response text, and
     * then loads the form content.
     */
    private static void applyDefaultFormParams(final JSONObject content, final IFEntryNode node, final IFDownloadCallback callback) {
        final String sessionID = content.optString("sessionid");
        Map<String, String> pars = new HashMap<String, String>();
        pars.put("__parameters__", getDefaultParams(content));
        pars.put("sessionID", sessionID);

        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", pars, new Callback<String>() {
            @Override
            public void load(String str_content) {
                cacheFormPage(node, content, callback);
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Treats a null or empty response, or one that carries an exception key, as failed. Each
     * response handler that caches data checks this first.
     */
    private static boolean loadHasException(JSONObject loadJSON) {
        if (loadJSON == null || loadJSON.length() == 0) {
            return true;
        }
        return loadJSON.has("exception");
    }

    /**
     * Loads the form body in the entry's session and caches it as the entry's show value. It then
     * caches the form's chart widgets and report widgets, reusing the session id read here for all
     * of their requests.
     */
    private static void cacheFormPage(final IFEntryNode node, final JSONObject options, final IFDownloadCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        final String sessionID = options.optString("sessionid");
        map.put("sessionID", sessionID);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content", map, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    errorList.add(node.getText());
                    callback.doWhenFinish();
                    return;
                }

                cacheFormPageJSON("" + node.getId(), content);

                analyseFormPageJSON4ChartWidgets(node, content, sessionID, callback);
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Charts are handled before report widgets. As with report pages, a missing charts array
     * cancels the run.
     */
    private static void analyseFormPageJSON4ChartWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFDownloadCallback callback) {
        if (node == null || formPage == null) {
            callback.doWhenFinish();
            return;
        }

        if (shouldNeedNewJar(formPage)) {
            showNewJarInfo();
            return;
        }

        JSONArray charts = formPage.optJSONArray("charts");

        int chartsNum = charts == null ? 0 : charts.length();
        if (chartsNum > 0) {
            cacheChartWidget(0, node, charts, new IFDownloadCallback() {
                @Override
                public void doWhenFinish() {
                    analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
                }
            });
        } else {
            analyseFormPage4ReportWidgets(node, formPage, sessionID, callback);
        }
    }

    /**
     * True only for a valid response that has no charts array at all; an empty array does not
     * trigger it. Report pages and form pages therefore both need to carry charts.
     */
    private static boolean shouldNeedNewJar(JSONObject loadJSON) {
        return !loadHasException(loadJSON) && loadJSON.optJSONArray("charts") == null;
    }

    /**
     * Cancels the run (closing the gate and terminating the listener), then shows the low server
     * version message through configContext.
     */
    private static void showNewJarInfo() {
        cancelDownload();
        String serverVersionLow = configContext.getString(IFResourceUtil.getStringId(configContext, "fr_server_version_low"));
        IFUITopMessager.topInfo(configContext, serverVersionLow, IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Walks the form's reports array from the first widget; with none, the form is finished.
     */
    private static void analyseFormPage4ReportWidgets(final IFEntryNode node, final JSONObject formPage, final String sessionID, final IFDownloadCallback callback) {
        JSONArray reports = formPage.optJSONArray("reports");
        int reportSize = reports == null ? 0 : reports.length();

        if (reportSize > 0) {
            cacheReportWidget(0, node, reports, sessionID, callback);
        } else {
            callback.doWhenFinish();
        }
    }

    /**
     * Walks charts starting at index. Each chart's data sits under value, or in the chart object
     * itself when value is absent, and charts without items are skipped. For the last chart the
     * node callback is handed on directly; earlier charts continue with the next one after their
     * item pages. An index past the end yields null and finishes.
     */
    private static void cacheChart(final int index, final IFEntryNode node, JSONArray charts, final IFDownloadCallback callback) {
        final JSONObject chart = charts.optJSONObject(index);
        if (chart == null) {
            callback.doWhenFinish();
            return;
        }

        JSONObject value = chart.optJSONObject("value");
        if (value == null) {
            value = chart;
        }

        String entryId = "" + node.getId();
        JSONArray items = value.optJSONArray("items");
        if (items == null || items.length() == 0) {
            cacheChart(index + 1, node, charts, callback);
            return;
        }

        int itemNum = items.length();
        // The painter id keys every cached item page, together with the entry and the item index.
        String chartPainterID = value.optString("chartpainter_id_web_change_selected");

        if (itemNum > 0) {
            if (index == charts.length() - 1) {
                cacheChartPage(0, entryId, chartPainterID, node, items, callback);
            } else {
                cacheChartPage(0, entryId, chartPainterID, node, items, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        cacheChart(index + 1, node, charts, callback);
                    }
                });
            }
        } else {
            if (index == charts.length() - 1) {
                callback.doWhenFinish();
            } else {
                cacheChart(index + 1, node, charts, callback);
            }
        }
    }

    /**
     * Fetches each item URL, appended to the server address, with chart/writer_out_html and no
     * extra parameters, and caches it under entry, painter id and item index. A failed item
     * reports the node and calls callback at once, so the remaining items of that chart are
     * skipped.
     */
    private static void cacheChartPage(final int index, final String entryId, final String chartPainterID, final IFEntryNode node, final JSONArray items, final IFDownloadCallback callback) {
        JSONObject object = items.optJSONObject(index);
        if (object == null) {
            callback.doWhenFinish();
            return;
        }

        String url = object.optString("url");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart", "writer_out_html", null, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject content) {
                if (loadHasException(content)) {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();

                    return;
                }

                if(content != null){
                    cacheChartPageJSON(entryId, chartPainterID, index, content);
                }

                if (index == items.length() - 1) {
                    callback.doWhenFinish();
                } else {
                    cacheChartPage(index + 1, entryId, chartPainterID, node, items, callback);
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Fetches page one of a form report widget through load_content_mobile, caches it under the
     * widget name, and analyses it like a report page. Widgets with more pages go through
     * doReportWidgetMorePage. Otherwise the last widget hands over the node callback, and earlier
     * ones chain to the next index.
     */
    private static void cacheReportWidget(final int index, final IFEntryNode node, final JSONArray widgetsOptions, final String sessionId, final IFDownloadCallback callback) {
        if (node == null || widgetsOptions == null) {
            callback.doWhenFinish();
            return;
        }

        final JSONObject options = widgetsOptions.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionId);
        params.put("pageIndex", "" + FIRST_PAGE);
        params.put("widgetName", options.optString("widgetName"));

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", params, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                    return;
                }

                cacheReportWidgetPageJSON(FIRST_PAGE, "" + node.getId(), options.optString("widgetName"), content);

                // A missing reportTotalPage reads as 0 here, so such a widget is treated as
                // single-page.
                int totalPage = content.optInt("reportTotalPage");
                if (totalPage > 1) {
                    doReportWidgetMorePage(index, totalPage, node, widgetsOptions, content, options, sessionId, callback);
                } else if (index == widgetsOptions.length() - 1) {
                    analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, content, callback);
                } else {
                    analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, content, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
                        }
                    });
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Order for one widget: analyse page one, fetch pages two..totalPage, then move on to the next
     * widget or finish the form.
     */
    private static void doReportWidgetMorePage(final int index, final int totalPage, final IFEntryNode node, final JSONArray widgetsOptions, final JSONObject content, final JSONObject options, final String sessionId, IFDownloadCallback callback) {
        analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, content, new IFDownloadCallback() {
            @Override
            public void doWhenFinish() {
                reportWidgetPageLoop(SECOND_PAGE, totalPage, node, options, sessionId, new IFDownloadCallback() {
                    @Override
                    public void doWhenFinish() {
                        if (index == widgetsOptions.length() - 1) {
                            callback.doWhenFinish();
                        } else {
                            cacheReportWidget(index + 1, node, widgetsOptions, sessionId, callback);
                        }
                    }
                });
            }
        });
    }

    /**
     * Page loop for one form report widget, with pageStartIndex fixed at FIRST_PAGE. Widget data
     * of page 3 is therefore stored under offset 2.
     */
    private static void reportWidgetPageLoop(final int currentPageIndex, final int pageNum, final IFEntryNode node, final JSONObject options, final String sessionID, final IFDownloadCallback callback) {
        if (currentPageIndex > pageNum) {
            callback.doWhenFinish();
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionID", sessionID);
        params.put("widgetName", options.optString("widgetName"));
        params.put("pageIndex", "" + currentPageIndex);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", params, new Callback<JSONObject>() {
            @Override
            public void load(final JSONObject content) {
                if (loadHasException(content)) {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                    return;
                }

                cacheReportWidgetPageJSON(currentPageIndex, "" + node.getId(), options.optString("widgetName"), content);

                if (currentPageIndex == pageNum) {
                    analyseReportPageJSON(FIRST_PAGE, currentPageIndex, node, content, callback);
                } else {
                    analyseReportPageJSON(FIRST_PAGE, currentPageIndex, node, content, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            reportWidgetPageLoop(currentPageIndex + 1, pageNum, node, options, sessionID, callback);
                        }
                    });
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Fetches each chart widget's source with form_getsource and caches it by widget name. The
     * response is then wrapped as {value: content} in a one-element array so that cacheChart can
     * fetch its item pages. A wrapping failure is only logged.
     */
    private static void cacheChartWidget(final int index, final IFEntryNode node, final JSONArray chartOptions, final IFDownloadCallback callback) {
        final JSONObject options = chartOptions.optJSONObject(index);
        if (options == null) {
            callback.doWhenFinish();
            return;
        }

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "form_getsource", getMap(options), new Callback<JSONObject>() {
            @Override
            public void load(JSONObject content) {
                if (loadHasException(content)) {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                    return;
                }

                cacheChartWidgetJSON("" + node.getId(), options.optString("widgetName"), content);

                JSONObject chartOption = new JSONObject();
                JSONArray charts = new JSONArray();
                try {
                    chartOption.put("value", content);
                    charts.put(chartOption);
                } catch (JSONException e) {
                    IFLogger.error( e.getMessage());
                }

                if (index == chartOptions.length() - 1) {//要用index
                    cacheChart(0, node, charts, callback);
                } else {
                    cacheChart(0, node, charts, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            cacheChartWidget(index + 1, node, chartOptions, callback);
                        }
                    });
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Builds the source request: widget name, a JSON size object with width and height (missing
     * values read as 0), and the sessionID stored on the widget options. Dependency parameters
     * come from dependPara.para with every '$' removed, or an empty string when absent. E.g. para
     * {"$area":"north"} is sent as {"area":"north"}.
     */
    private static Map<String, String> getMap(JSONObject options) {
        JSONObject size = new JSONObject();
        try {
            size.put("width", options.optInt("width"));
            size.put("height", options.optInt("height"));
        } catch (Exception e) {
            IFLogger.error( "Error init widget size");
        }

        String dep = "";
        JSONObject depPara = options.optJSONObject("dependPara");
        if (depPara != null) {
            JSONObject para = depPara.optJSONObject("para");
            if (para != null) {
                dep = para.toString().replace("$", "");
            }
        }

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("__chartsourcename__", options.optString("widgetName"));
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", options.optString("sessionID"));
        maps.put("__parameters__", dep);

        return maps;
    }

    private static void cacheBI(final IFEntryNode node, List<IFEntryNode> remainNodes) {

    }

    /**
     * Widgets of one page are fetched one at a time. The callback is passed on only after the last
     * widget, or as soon as one fails. A widget that lacks data is skipped.
     */
    private static void cacheWidgetData(final int pageStartIndex, final int index, final String sessionID, final IFEntryNode node, final JSONArray widgets, final int pageIndex, final IFDownloadCallback callback) {
        final JSONObject options = widgets.optJSONObject(index);
        if (options == null) {
            doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
            return;
        }

        String location = options.optString("location");
        if (IFStringUtils.isEmpty(location)) {
            doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
            return;
        }

        final String entryId = "" + node.getId();
        // Column and row are parsed from the location string. The page sent and stored is the
        // offset pageIndex - pageStartIndex, e.g. overall page 1 with start 1 gives 0.
        final int col = IFColumnRow.colFromString(location);
        final int row = IFColumnRow.rowFromString(location);

        String type = options.optString("type");
        // Tree-type widgets are loaded node-wise with autoLoadNode4Write; all other types use
        // loadData4Write with the range 0..LIMIT_INDEX.
        if (IFParaWidgetEditorFactory.hasTreeTypeData(type)) {
            IFParaDataLoader.autoLoadNode4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, col, row, pageIndex - pageStartIndex, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray content) {
                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, content);
                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                }

                @Override
                public void loadFail() {
                    // A failed widget ends the widget walk for this page; callback still runs so
                    // the chain continues.
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                }
            });
        } else {
            IFParaDataLoader.loadData4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, 0, LIMIT_INDEX, col, row, pageIndex - pageStartIndex, new Callback<JSONArray>() {
                @Override
                public void load(JSONArray content) {
                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, content);
                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                }

                @Override
                public void loadFail() {
                    doWhenLoadFailed(node);
                    callback.doWhenFinish();
                }
            });
        }

    }

    /**
     * Moves on to the next widget, or finishes the page after the last index.
     */
    private static void doWhenReturnWidgetData(final int pageStartIndex, final int index, final String sessionID, final IFEntryNode node, final JSONArray widgets, final int pageIndex, IFDownloadCallback callback) {
        if (index == widgets.length() - 1) {
            callback.doWhenFinish();
            return;
        }
        cacheWidgetData(pageStartIndex, index + 1, sessionID, node, widgets, pageIndex, callback);
    }

    /**
     * Stores the entry description under the entry id through IFLoginInfo.
     */
    public static void cacheContentJSON(String entryId, JSONObject content) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryId, content);
    }


    /**
     * @param entryId     入口node的id存放的dataMap为key
     * @param pageIndex   页码，第一页同时缓存为展示内容
     * @param pageContent JSONObject
     */
    public static void cacheReportPageJSON(int pageIndex, String entryId, JSONObject pageContent) {
        if (pageIndex == FIRST_PAGE) {
            IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, pageContent);
        }
        IFLoginInfo.cacheReportPageNumberJSON(entryId, pageIndex, pageContent);
    }

    /**
     * A form has a single body, so it is cached only as the entry's show value, without a page
     * number.
     */
    public static void cacheFormPageJSON(String entryId, JSONObject content) {
        IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, content);
    }

    /**
     * Resolves the entry's table id from the entry id and stores one page of one report widget.
     * Each call opens and closes its own cache manager.
     */
    public static void cacheReportWidgetPageJSON(int pageNumber, String entryId, String widgetName, JSONObject widgetReportPage) {
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheFormReportWidget(entryinfoid, widgetName, pageNumber, widgetReportPage);
        manager.closeDB();
    }

    /**
     * Stores a chart widget's source by table id and widget name, using a cache manager opened and
     * closed for this call.
     */
    public static void cacheChartWidgetJSON(String entryId, String widgetName, JSONObject content) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheFormChartWidget(IFLoginInfo.getEntryInfoIdInTable(entryId), widgetName, content);
        manager.closeDB();
    }

    /**
     * Stores one chart item page under table id, painter id and item index, using a cache manager
     * opened and closed for this call.
     */
    public static void cacheChartPageJSON(String entryId, String chartPainterID, int pageIndex, JSONObject content) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoChart(IFLoginInfo.getEntryInfoIdInTable(entryId), chartPainterID, pageIndex, content);
        manager.closeDB();
    }

    /**
     * The cache key is the entry's table id, column, row and zero-based page offset.
     */
    public static void saveWidgetData2DB(String entryId, int pageIndex, int col, int row, JSONArray content) {
        Context context = IFContextManager.getDeviceContext();
        IFCacheManager cacheManager = new IFCacheManager(context);
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        String data = cacheManager.getWidgetData(context, entryinfoid, col, row, pageIndex);
        //已有缓存则更新，否则插入
        if (IFStringUtils.isEmpty(data)) {
            cacheManager.insertWidgetData(context, entryinfoid, col, row, pageIndex, content.toString());
        } else {
            cacheManager.updateWidgetData(context, entryinfoid, col, row, pageIndex, content.toString());
        }
        cacheManager.closeDB();
    }

    /**
     * Closes a run: resets the counter and the gate, and lists the failed entry names in an error
     * dialog when there are any and configContext is set. The names are joined into one string,
     * and each comma becomes a line break. The completion message is shown in every case.
     */
    public static void doWhenLoadFinished(Context context) {
        loadCount = 0;
        allowLoad = false;

        String downloadUpdateErrorList = context.getString(IFResourceUtil.getStringId(context, "fr_download_update_error_list"));

        if (errorList != null && !errorList.isEmpty() && configContext != null) {
            IFUIMessager.error(configContext, downloadUpdateErrorList, IFStringUtils.makeStringFromList(errorList).replace(",", "\n"));
        }

        IFUITopMessager.topInfo(configContext, IFInternationalUtil.getString(configContext, "fr_download_update_offline_data_completed"), IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * Resets per-run state. loadCount is not touched here, because every stop path already sets it
     * back to 0.
     */
    private static void doWhensStartDownload() {
        errorList.clear();
        lastStatus = true;
        allowLoad = true;
    }

    /**
     * State is reset and the listener terminated only when a listener is bound; the
     * unable-to-download message is shown either way.
     */
    private static void doWhenNetworkError(Context context) {
        if (mProgressListener != null) {
            lastStatus = false;
            loadCount = 0;
            allowLoad = false;
            mProgressListener.onProgressTerminated();
        }

        IFUITopMessager.topInfo(context, IFInternationalUtil.getString(context, "fr_unable_download"), IFUIConstants.TEXT_COLOR_RED);

    }

    /**
     * Ignored once the gate is closed, so failures that arrive after a stop add nothing. Otherwise
     * the node text is recorded once. A lost network terminates the run, while any other failure
     * advances progress. Callers still invoke their callback afterwards.
     */
    private static void doWhenLoadFailed(IFEntryNode node) {
        if (allowLoad) {
            if(errorList != null && !errorList.contains(node.getText())){
                errorList.add(node.getText());
            }

            if (isNetworkErrorWhenDownload()) {
                doWhenNetworkError(configContext);
            } else {
                continueProgress();
            }
        }
    }

    /**
     * True only from the moment the first node is taken until the loop resets loadCount.
     */
    public static boolean isLoading() {
        return loadCount > 0;
    }

    /**
     * Stops the run: with allowLoad cleared, the next downloadLoop call resets and starts no
     * further node. Requests already sent are not withdrawn. configContext must be set for the
     * message.
     */
    public static void cancelDownload() {
        loadCount = 0;
        allowLoad = false;

        lastStatus = false;
        if (mProgressListener != null) {
            mProgressListener.onProgressTerminated();
        }

        String downloadUpdateCanceled = configContext.getString(IFResourceUtil.getStringId(configContext, "fr_download_update_canceled"));
        IFUITopMessager.topInfo(configContext, downloadUpdateCanceled, IFUIConstants.TEXT_COLOR_BLUE);
    }

    /**
     * Later messages and progress updates go to the new context and listener, because every
     * callback reads these static fields at the moment it runs.
     */
    public static void rebindConfigContext(Context context, IFProgressListener listener) {
        configContext = context;
        mProgressListener = listener;
    }

    /**
     * Counts leaf entries with the same flattening that doOneKeyDownload uses, so the result
     * equals the size of the list a run walks.
     */
    public static int getNodeCount() {
        final List<IFEntryNode> rootList = IFLocalHistory.getRootData();
        final List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();

        getReportNodes(rootList, nodeList);
        return nodeList.size();
    }

    public static int getLoadCount(){
        return loadCount;
    }
}
