/*
 * Downloads a list of reports for offline viewing, one report at a time, through a chain of
 * asynchronous requests linked by IFDownloadCallback continuations. doOneKeyDownload checks the
 * network, asks before using mobile data, tests the server and then starts downloadLoop, which
 * walks the list with the shared loadCount index. Each report goes through cacheReport, an
 * optional default-parameter submission, and then page-by-page or sheet-by-sheet loading. For
 * every page, its charts are cached and then its widget data. Failed report paths collect in the
 * shared errorList, which goes to the stored completion callback after the last entry. All state
 * is static, so overlapping runs would share the index, the error list and the cancel flag.
 */
package com.fr.android.app.offline.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.base.IFUtils;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFCacheDownCallBack;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.report.IFColumnRow;
import com.fr.android.report.core.DynamicNumberList;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFTempDownUtils {
    /**
     * START_INDEX minus one gives the zero offset, and LIMIT_INDEX the row limit of 500; both are
     * used only for non-tree widget data in cacheWidgetData.
     */
    public static final int START_INDEX = 1;
    public static final int LIMIT_INDEX = 500;
    /**
     * Empty JSON object passed as the dependence argument of both widget data loaders.
     */
    public static final String EMPTY_DEPENDENCE = "{}";

    /**
     * One-based page numbers: FIRST_PAGE is the page loaded by cacheReportPagesSelfLoop and the
     * start of every page count, and SECOND_PAGE is where pageLoop continues after it.
     */
    public static final int FIRST_PAGE = 1;
    public static final int SECOND_PAGE = 2;

    /**
     * Context of the latest doOneKeyDownload call, used for temp storage and for the cancel and
     * server-version messages, so those rely on an earlier call having set it.
     */
    private static Context configContext;
    /**
     * Report paths that failed in the current run. The same list object is passed to
     * allEndCallBack.complete and is cleared at the start of the next non-empty run, so a receiver
     * that keeps the reference sees it emptied.
     */
    private static List<String> errorList = new ArrayList<String>();

    /**
     * Index into nodeList of the next report to start; downloadLoop increments it before each
     * report begins and resets it to 0 at the end, and cancelDownload also resets it.
     */
    private static int loadCount = 0;
    /**
     * Checked only at the top of downloadLoop, so a cancel takes effect when the report in
     * progress hands control back, not in the middle of a report.
     */
    private static boolean downloadCanceled = false;
    /**
     * Set at the start of each run; isNetworkErrorWhenDownload fetches it itself if it is still
     * null.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Receives errorList once downloadLoop has passed the last entry.
     */
    private static IFCacheDownCallBack allEndCallBack = null;

    /**
     * The rest of the chain reads the context and the callback from the static fields, so they are
     * stored before any check, even when the list is empty.
     */
    public static void doOneKeyDownload(final Context context, final List<IFTempCacheReport> nodeList, IFCacheDownCallBack callBackListener) {
        configContext = context;
        allEndCallBack = callBackListener;

        // An empty list only shows a toast: counters and the error list are not reset, and the
        // completion callback is never invoked.
        if (nodeList.isEmpty()) {
            IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_current_server_report"), 300);
        } else {
            // Runs after the server connection test: success starts the loop, and failure shows
            // the network-error message.
            final Callback<String> successCallback = new Callback<String>() {
                @Override
                public void load(String data) {
                    // The continuation passes itself back into downloadLoop, so each finished
                    // report starts the next one; the chain ends when downloadLoop reaches the end
                    // or sees the cancel flag.
                    downloadLoop(nodeList, new IFDownloadCallback() {
                        @Override
                        public void doWhenFinish() {
                            downloadLoop(nodeList, this);
                        }
                    });
                }

                @Override
                public void loadFail() {
                    doWhenNetworkError(context);
                }
            };

            //网络检查
            errorList.clear();
            // Reset before any request so that a new run starts at the first entry with no
            // leftover errors or cancel state.
            loadCount = 0;
            downloadCanceled = false;
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A missing or unavailable active network stops here with the error message, and no
            // request is sent.
            if (networkInfo != null && networkInfo.isAvailable()) {
                //非wifi网络时提示流量消耗
                if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    // On mobile data the download starts only after the user confirms; the other
                    // button just closes the dialog and nothing is downloaded.
                    IFUIMessager.operation(
                            context,
                            IFInternationalUtil.getString(configContext, "fr_internet_connection_warning"),
                            IFInternationalUtil.getString(configContext, "fr_continue_download"),
                            IFInternationalUtil.getString(configContext, "fr_confirm"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                    // The server is tested even after confirmation, so an
                                    // available network with an unreachable server still ends in
                                    // the error message.
                                    IFLoginInfo.testServerConnection(successCallback);
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IFUIMessager.dismiss();
                                }
                            });
                } else {
                    IFLoginInfo.testServerConnection(successCallback);
                }
            } else {
                doWhenNetworkError(context);
            }
        }
    }

    /**
     * Advances one report per call. Past the end, it resets loadCount and reports errorList. If
     * the network is lost, it records the current report as failed without requesting it and moves
     * on. Otherwise it starts cacheReport, whose chain ends by calling callback again. Example:
     * with three reports where the first succeeds and the network then drops, the second and third
     * paths are added in turn and complete receives both.
     */
    private static void downloadLoop(List<IFTempCacheReport> nodeList, IFDownloadCallback callback) {
        // Returns without calling allEndCallBack, so a canceled run never reports completion.
        if (downloadCanceled) {
            return;
        }
        if (loadCount >= nodeList.size()) {
            loadCount = 0;

            if (allEndCallBack != null) {
                allEndCallBack.complete(errorList);
            }
        } else if (isNetworkErrorWhenDownload()) {
            errorList.add(nodeList.get(loadCount++).getReportPath());
            // Here the next call happens synchronously, so while the network stays down the
            // remaining entries are marked failed at once.
            callback.doWhenFinish();
        } else {
            // loadCount is advanced before the async call so that the finish callback moves on to
            // the next entry. A null entry is skipped and the loop moves on to the next one.
            IFTempCacheReport node = nodeList.get(loadCount++);
            if (node != null) {
                cacheReport(node, callback);
            } else {
                callback.doWhenFinish();
            }
        }
    }

    /**
     * 判断网络连接是否断开
     *
     * @return
     */
    private static boolean isNetworkErrorWhenDownload() {
        // Covers calls made when doOneKeyDownload never set the field, using the device context
        // instead.
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) IFContextManager.getDeviceContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True when there is no active network or it is reported as unavailable.
        return networkInfo == null || !networkInfo.isAvailable();
    }

    /**
     * 网络有问题时的情况判断
     *
     * @param context
     */
    @SuppressWarnings("deprecation")
    private static void doWhenNetworkError(final Context context) {
        // Shows the unable-to-download message in red at the top; no callback is invoked, so the
        // loop does not start.
        IFUITopMessager.topInfo(context, IFInternationalUtil.getString(context, "fr_unable_download"), IFUIConstants.TEXT_COLOR_RED);
    }


    //cache one entry
    private static void cacheReport(final IFTempCacheReport node, final IFDownloadCallback backListener) {
        //加载报表
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "", "",
                node.getParameters(), new Callback<JSONObject>() {
                    // Handles the first response for the report, fetched with the node's own
                    // parameters and with empty op and cmd. After recording temp storage and
                    // caching the content, it branches: a non-empty "parameter" array sends
                    // default parameters first, two or more sheets go to sheetLoop, and anything
                    // else goes to cacheReportPagesSelfLoop.
                    @Override
                    public void load(JSONObject data) {

                        // 异常
                        if (loadHasException(data)) {
                            // Added directly, without the presence check that doWhenLoadFailed
                            // makes.
                            errorList.add(node.getReportPath());
                            if (backListener != null) {
                                backListener.doWhenFinish();
                            }

                        } else {
                            // Keyed by the node's cache name: an existing temp record for this
                            // report path is updated, otherwise one is inserted. The DB is closed
                            // before the next asynchronous step.
                            IFCacheManager cacheManager = new IFCacheManager(configContext);
                            List<String> tempStorageNames = cacheManager.getTempStorageNames(configContext, IFBaseFSConfig.getCurrentUrl(),
                                    IFBaseFSConfig.getCurrentUser(), node.getReportPath());
                            if (!tempStorageNames.contains(node.getCacheName())) {
                                //插入默认参数数据，以保证和历史浏览记录的数据一致
                                cacheManager.insertTempStorageData(configContext, node.getCacheName(), node.getReportPath(), node.getCacheName(), generateTempData());
                            } else {
                                cacheManager.updateTempStorage(configContext, node.getReportPath(), node.getCacheName(), generateTempData());
                            }
                            cacheManager.closeDB();

                            // The whole first response is stored as the entry's content before any
                            // page is requested.
                            cacheContentJSON(node.getReportPath(), data);

                            JSONArray parameter = data.optJSONArray("parameter");
                            if (parameter != null && parameter.length() > 0) {
                                applyDefaultReportParams(data, node, backListener);
                            } else {
                                JSONArray sheets = data.optJSONArray("sheets");
                                // A single sheet, or no sheets array, takes the plain page path;
                                // only two or more sheets use per-sheet loading.
                                if (sheets != null && sheets.length() > 1) {
                                    sheetLoop(FIRST_PAGE, sheets, node, data, backListener);
                                } else {
                                    cacheReportPagesSelfLoop(node, data, backListener);
                                }
                            }
                        }
                    }

                    @Override
                    public void loadFail() {
                        doWhenLoadFailed(node);
                        if (backListener != null) {
                            backListener.doWhenFinish();
                        }
                    }
                });
    }

    /**
     * 保存缓存的临时数据，格式和历史浏览记录保持一致
     *
     * @return
     */
    private static String generateTempData() {
        // Builds a browsing-history-shaped record: empty cutPage and parameters, a config array
        // holding one empty object, and reportXML built from an empty list with index 0. A
        // JSONException is swallowed, so the string then lacks the fields after the failing put.
        JSONObject dataClip = new JSONObject();
        try {
            dataClip.put("cutPage", "");
            JSONArray config = new JSONArray();
            JSONObject data = new JSONObject();
            config.put(data);
            dataClip.put("config", config);
            dataClip.put("parameters", "");
            dataClip.put("reportXML", IFUtils.getReportXML(new ArrayList<String>(), 0));
        } catch (JSONException ignore) {

        }
        return dataClip.toString();
    }

    /**
     * 返回数据为空或带有异常信息时视为加载失败
     */
    private static boolean loadHasException(JSONObject loadJSON) {
        // A null response, a JSON object with no keys, or an "exception" entry for which
        // IFStringUtils.isNotEmpty holds all mark the response as failed.
        return loadJSON == null || loadJSON.length() == 0 || IFStringUtils.isNotEmpty(loadJSON.optString("exception"));
    }

    /**
     * 缓存一般数据
     *
     * @param entryId
     * @param data
     */
    public static void cacheContentJSON(String entryId, JSONObject data) {
        IFLoginInfo.cacheEntryInfoContentValueJSON(entryId, data);
    }

    /**
     * 使用默认参数值
     *
     * @param node
     * @param callback
     */
    private static void applyDefaultReportParams(final JSONObject data, final IFTempCacheReport node, final IFDownloadCallback callback) {
        // Submits the widget default values as one JSON string under __parameters__, tied to the
        // report's session id, to the parameters_d command. The response text is not used: on
        // success, the original first response decides between sheetLoop and the single-page path,
        // just as in cacheReport.
        String sessionID = data.optString("sessionid");
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("__parameters__", getDefaultParams(data));
        parameters.put("sessionID", sessionID);
        IFNetworkHelper.loadTextString(IFBaseFSConfig.getCurrentUrl(), "fr_dialog", "parameters_d", parameters, new Callback<String>() {
            @Override
            public void load(String result) {
                JSONArray sheets = data.optJSONArray("sheets");
                if (sheets != null && sheets.length() > 1) {
                    sheetLoop(FIRST_PAGE, sheets, node, data, callback);
                } else {
                    cacheReportPagesSelfLoop(node, data, callback);
                }
            }

            @Override
            public void loadFail() {
                doWhenLoadFailed(node);
                // Failure records the report and ends it, so none of its pages are fetched.
                callback.doWhenFinish();
            }
        });
    }

    /**
     * Collects widgetName-to-value pairs from the "parameters" array. Entries that are not
     * objects, are empty, or lack a "widget" object are skipped, and a later widget with the same
     * name replaces an earlier one. Example: [{"widget":{"widgetName":"a","value":"1"}}, {}] gives
     * {"a":"1"}, while null or empty input gives "{}".
     */
    private static String getDefaultParams(JSONObject data) {
        JSONObject params = new JSONObject();
        if (data != null && data.length() > 0) {
            JSONArray paramaters = data.optJSONArray("parameters");
            if (paramaters != null && paramaters.length() > 0) {
                for (int i = 0; i < paramaters.length(); i++) {
                    JSONObject object = paramaters.optJSONObject(i);
                    if (object != null && object.length() > 0) {
                        JSONObject widget = object.optJSONObject("widget");
                        if (widget != null) {
                            try {
                                params.put(widget.optString("widgetName"), widget.optString("value"));
                            } catch (JSONException e) {
                                IFLogger.error(e.getMessage());
                            }
                        }
                    }
                }
            }
        }
        return params.toString();
    }

    private static void doWhenLoadFailed(IFTempCacheReport node) {
        // Each report path is added at most once through this method, however many of its requests
        // fail.
        if (errorList != null && !errorList.contains(node.getReportPath())) {
            errorList.add(node.getReportPath());
        }
    }

    /**
     * Loads page 1 of a report without sheet selection, caches it, and takes sheetTotalPage (1
     * when absent) as the page count. Pages 2 onward are fetched by pageLoop once page 1's charts
     * and widgets are done. Example: with sheetTotalPage 3, page 1 is loaded here, then pageLoop
     * requests pages 2 and 3.
     */
    private static void cacheReportPagesSelfLoop(final IFTempCacheReport node, final JSONObject options, final IFDownloadCallback callback) {
        String sessionID = options.optString("sessionid");
        Map<String, String> others = new HashMap<String, String>();
        others.put("sessionID", sessionID);
        others.put("pn", "1");
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(),
                getLoadOp(),
                getLoadCmd(),
                others,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject data) {
                        if (loadHasException(data)) {
                            errorList.add(node.getReportPath());
                            callback.doWhenFinish();
                        } else {
                            cacheReportPageJSON(FIRST_PAGE, node.getReportPath(), data);
                            final int reportTotalPage = data.optInt("sheetTotalPage", 1);
                            //不使用选择sheet的模式 ，是以总页数形式展现，需覆盖调本次加载数据的总页数，以便后面的循环
                            if (!isUseToShowSheetName(null, node)) {
                                // isUseToShowSheetName is given null sheets above, so its test is
                                // false and reportTotalPage is written into the response on every
                                // successful load.
                                try {
                                    data.put("reportTotalPage", reportTotalPage);
                                } catch (JSONException ignore) {

                                }
                            }
                            // Equivalent to reportTotalPage > 1; a single-page report hands
                            // control to the outer callback right after page 1's charts and
                            // widgets.
                            if (reportTotalPage > SECOND_PAGE - 1) {
                                analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, new IFDownloadCallback() {
                                    @Override
                                    public void doWhenFinish() {
                                        // pageLoop begins at SECOND_PAGE because page 1 has
                                        // already been cached and analysed here.
                                        pageLoop(SECOND_PAGE, reportTotalPage, node, options, callback);
                                    }
                                });

                            } else {
                                analyseReportPageJSON(FIRST_PAGE, FIRST_PAGE, node, data, callback);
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
     * @return 获取加载报表的操作
     */
    protected static String getLoadOp() {
        // Shared op of every page request; getLoadCmd supplies the matching cmd.
        return "fr_write";
    }

    /**
     * @return 获取加载报表的命令类型
     */
    protected static String getLoadCmd() {
        return "read_by_json";
    }

    /**
     * 循环加载所有页,可以知道报表具体的总页数
     *
     * @param currentPageIndex
     * @param pageNum
     * @param node
     * @param options
     * @param callback
     */
    private static void pageLoop(int currentPageIndex, int pageNum, IFTempCacheReport node, JSONObject options,
                                 IFDownloadCallback callback) {
        // Ends this report's chain at once when node or options is missing.
        if (node == null || options == null) {
            callback.doWhenFinish();
        } else {
            //初始化一个同步长度的后台服务器总页数，需要知道具体的某一页是属于哪个sheet页
            DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);
            // Passes null sheets, so cacheReportPages runs in plain mode: report index 0, pn equal
            // to the overall page number, and pageNum as a fixed limit.
            cacheReportPages(FIRST_PAGE, currentPageIndex, null, pageNum, node, options, sheetTotalPageList, callback);
        }
    }

    /**
     * 循环加载所有sheet
     *
     * @param currentSheetIndex
     * @param sheets
     * @param node
     * @param options
     * @param callback
     */
    private static void sheetLoop(int currentSheetIndex, JSONArray sheets, IFTempCacheReport node, JSONObject options,
                                  IFDownloadCallback callback) {
        if (node == null || options == null) {
            callback.doWhenFinish();
        } else {
            DynamicNumberList sheetTotalPageList = new DynamicNumberList(1);//记录了需要加载的sheet的页数
            // The initial limit is the sheet count; after the first response, cacheReportPages
            // replaces it with getRangeValue over all sheets of sheetTotalPageList.
            cacheReportPages(FIRST_PAGE, currentSheetIndex, sheets, sheets.length(), node, options, sheetTotalPageList, callback);
        }
    }

    /**
     * 获取总页索引所属的 Sheet 索引，非 Sheet 模式时为 0
     *
     * @param totalPageIndex     总页索引，从 1 开始
     * @param sheets
     * @param entryNode
     * @param sheetTotalPageList
     * @return
     */
    private static int getReportSheetIndex(int totalPageIndex, JSONArray sheets, IFTempCacheReport entryNode, DynamicNumberList sheetTotalPageList) {
        // Converts to a zero-based position before asking the list; in plain mode every page
        // belongs to report index 0.
        return isUseToShowSheetName(sheets, entryNode) ? sheetTotalPageList.getValueIndex(totalPageIndex - 1) : 0;
    }

    /**
     * Ignores entryNode: sheet mode means only a non-null, non-empty sheets array.
     */
    private static boolean isUseToShowSheetName(JSONArray sheets, IFTempCacheReport entryNode) {
        return sheets != null && sheets.length() > 0;
    }

    /**
     * Outside sheet mode, the overall page number is returned unchanged. In sheet mode,
     * getRangeValue(0, sheetIndex) supplies the amount subtracted; for example, if it yields 3 for
     * overall page 4, the request asks for pn 1.
     */
    private static int getPageIndexInSheet(int totalPageIndex, JSONArray sheets, IFTempCacheReport entryNode, DynamicNumberList sheetTotalPageList) {
        if (isUseToShowSheetName(sheets, entryNode)) {
            int sheetIndex = getReportSheetIndex(totalPageIndex, sheets, entryNode, sheetTotalPageList);
            int value = sheetTotalPageList.getRangeValue(0, sheetIndex);
            //总页索引减去之前各sheet的页数之和，才是所在sheet中的页序列
            totalPageIndex = totalPageIndex - value;
        }
        return totalPageIndex;
    }


    /**
     * Loads one page per call and chains to the next. It derives the report index and pn from
     * totalPageIndex, requests that page, and caches it under totalPageIndex. In sheet mode it
     * records the sheet's sheetTotalPage so that the limit follows the recorded counts. The page's
     * charts and widgets are cached before the next call. Plain-mode example: index 2 with limit 3
     * loads page 2, then page 3, and at 3 the outer callback takes over.
     */
    private static void cacheReportPages(final int pageStartIndex, final int totalPageIndex, final JSONArray sheets, final int totalPageLimit, final IFTempCacheReport node, final JSONObject options, final DynamicNumberList sheetTotalPageList, final IFDownloadCallback callback) {
        // Ends the chain once the index passes the limit, which also covers a recomputed limit
        // that has fallen below the index.
        if (totalPageIndex > totalPageLimit) {
            callback.doWhenFinish();
        } else {
            //Sheet总页数对应的某一页而言,是属于哪个Sheet的具体页索引
            final int reportSheetIndex = getReportSheetIndex(totalPageIndex, sheets, node, sheetTotalPageList);
            /**尽管这里获取一个 sheet 中的第 N 页，但实际加载数据为所在 sheet 中的第 N 页 对于历史浏览而言也有这种区别 ，区别就是showSheetName和非showSheetName模式*/
            int pn = getPageIndexInSheet(totalPageIndex, sheets, node, sheetTotalPageList);
            String sessionID = options.optString("sessionid");
            Map<String, String> others = new HashMap<String, String>();
            others.put("sessionID", sessionID);
            others.put("pn", pn + "");
            others.put("reportIndex", reportSheetIndex + "");

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(),
                    getLoadOp(),
                    getLoadCmd(),
                    others,
                    new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            // A null response is not cached; analyseReportPageJSON then finishes
                            // at once for it, and the next page is still requested.
                            if (data != null) {
                                cacheReportPageJSON(totalPageIndex, node.getReportPath(), data);
                            }

                            if (sheets != null && sheets.length() > 0 && data != null) {
                                int sheetTotalPage = data.optInt("sheetTotalPage", 1);
                                // Defaults to 1 when the response has no sheetTotalPage.
                                sheetTotalPageList.set(reportSheetIndex, sheetTotalPage);
                            }

                            final int newTotalPageLimit;

                            //区分sheet选择还是总页数显示逻辑,sheet模式取总页数获取，平铺取传入参数值
                            if (isUseToShowSheetName(sheets, node)) {
                                // In sheet mode the limit is recomputed from the list on every
                                // response, so it reflects the counts recorded so far.
                                newTotalPageLimit = sheetTotalPageList.getRangeValue(0, sheets.length());
                            } else {
                                newTotalPageLimit = totalPageLimit;
                            }

                            // At the last page, the outer callback goes straight to the analysis
                            // and this report ends; otherwise a continuation requests
                            // totalPageIndex + 1 with the updated limit.
                            if (totalPageIndex == newTotalPageLimit) {
                                analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, callback);
                            } else {
                                analyseReportPageJSON(pageStartIndex, totalPageIndex, node, data, new IFDownloadCallback() {
                                    @Override
                                    public void doWhenFinish() {
                                        cacheReportPages(pageStartIndex, totalPageIndex + 1, sheets, newTotalPageLimit, node, options, sheetTotalPageList, callback);
                                    }
                                });
                            }
                        }

                        @Override
                        public void loadFail() {
                            // A failed page records the report and ends it, so later pages are not
                            // requested.
                            doWhenLoadFailed(node);

                            callback.doWhenFinish();
                        }
                    });
        }
    }


    /**
     * For one page: finishes when there is no node or page, and stops the download when a valid
     * page has no "charts" array. Otherwise it caches each chart's items and then the page's
     * widget data before calling callback.
     */
    private static void analyseReportPageJSON(final int pageStartIndex, final int pageIndex, final IFTempCacheReport node, final JSONObject page,
                                              final IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
        } else if (shouldNeedNewJar(page)) {
            showNewJarInfo();
        } else {
            JSONArray charts = page.optJSONArray("charts");
            int size = charts == null ? 0 : charts.length();
            if (size > 0) {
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
    }

    /**
     * Cancels first and then shows the server-version message, both through
     * IFUITopMessager.topInfo.
     */
    private static void showNewJarInfo() {
        cancelDownload();
        String serverVersionLow = configContext.getString(IFResourceUtil.getStringId(configContext, "fr_server_version_low"));
        IFUITopMessager.topInfo(configContext, serverVersionLow, IFUIConstants.TEXT_COLOR_RED);
    }

    /**
     * Requests already in flight for the current report still complete and cache their data; only
     * the next downloadLoop call returns early, and the completion callback is not invoked.
     */
    public static void cancelDownload() {
        loadCount = 0;
        downloadCanceled = true;
        IFUITopMessager.topInfo(configContext, IFInternationalUtil.getString(configContext, "fr_download_update_canceled"), IFUIConstants.TEXT_COLOR_BLUE);
    }

    private static boolean shouldNeedNewJar(JSONObject loadJSON) {
        // True only for a response without failure that lacks the "charts" key; an empty charts
        // array does not count.
        return !loadHasException(loadJSON) && loadJSON.optJSONArray("charts") == null;
    }

    private static void analyseReportPageJSON4Widgets(final int pageStartIndex, final int pageIndex, final IFTempCacheReport node, final JSONObject page,
                                                      final IFDownloadCallback callback) {
        if (node == null || page == null) {
            callback.doWhenFinish();
        } else {
            // Only widgets listed under "needcaches" get their data fetched; the session id is
            // read from the page's "sessionID" key, not "sessionid".
            JSONArray widgets = page.optJSONArray("needcaches");
            int size = widgets == null ? 0 : widgets.length();
            if (size > 0) {
                // The size check is required: doWhenReturnWidgetData finishes only when the index
                // equals the last position, which an empty array never has.
                cacheWidgetData(pageStartIndex, 0, page.optString("sessionID"), node, widgets, pageIndex, callback);
            } else {
                callback.doWhenFinish();
            }
        }
    }

    /**
     * Fetches and stores the data of widgets[index], then continues through
     * doWhenReturnWidgetData. The location is parsed into column and row by IFColumnRow. Tree-type
     * widgets use autoLoadNode4Write; others use loadData4Write with offset 0 and limit 500. The
     * page is sent zero-based as pageIndex - pageStartIndex; for example, overall page 3 with
     * start 1 is sent and stored as 2.
     */
    private static void cacheWidgetData(final int pageStartIndex, final int index, final String sessionID,
                                        final IFTempCacheReport node, final JSONArray widgets, final int pageIndex,
                                        final IFDownloadCallback callback) {
        // A missing entry or an empty location is skipped, and the chain moves on to the widgets
        // after it.
        JSONObject options = widgets.optJSONObject(index);
        if (options == null) {
            doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
        } else {
            String location = options.optString("location");
            if (IFStringUtils.isEmpty(location)) {
                doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
            } else {
                final String entryId = node.getReportPath();
                final int col = IFColumnRow.colFromString(location);
                final int row = IFColumnRow.rowFromString(location);
                String type = options.optString("type");
                if (IFParaWidgetEditorFactory.hasTreeTypeData(type)) {
                    IFParaDataLoader.autoLoadNode4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE,
                            col, row, pageIndex - pageStartIndex, new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);

                                    doWhenReturnWidgetData(pageStartIndex, index, sessionID, node, widgets, pageIndex, callback);
                                }

                                @Override
                                public void loadFail() {
                                    // A failed widget records the report and skips the rest of
                                    // this page's widgets, but callback still continues with the
                                    // next page or report.
                                    doWhenLoadFailed(node);
                                    callback.doWhenFinish();
                                }
                            });
                } else {
                    IFParaDataLoader.loadData4Write(IFBaseFSConfig.getCurrentUrl(), sessionID, EMPTY_DEPENDENCE, START_INDEX - 1, LIMIT_INDEX, col, row, pageIndex - pageStartIndex,
                            new Callback<JSONArray>() {
                                @Override
                                public void load(JSONArray data) {
                                    saveWidgetData2DB(entryId, pageIndex - pageStartIndex, col, row, data);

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
        }
    }

    /**
     * Stores one widget's data under the entry's table id, column, row and zero-based page. A
     * record whose stored string is non-empty is updated, otherwise a new one is inserted. It uses
     * the device context from IFContextManager, not configContext.
     */
    public static void saveWidgetData2DB(String entryId, int pageIndex, int col, int row, JSONArray data) {
        Context context = IFContextManager.getDeviceContext();
        IFCacheManager cacheManager = new IFCacheManager(context);
        int entryinfoid = IFLoginInfo.getEntryInfoIdInTable(entryId);
        String widgetData = cacheManager.getWidgetData(context, entryinfoid, col, row, pageIndex);
        if (IFStringUtils.isEmpty(widgetData)) {
            cacheManager.insertWidgetData(context, entryinfoid, col, row, pageIndex, data.toString());
        } else {
            cacheManager.updateWidgetData(context, entryinfoid, col, row, pageIndex, data.toString());
        }
        cacheManager.closeDB();
    }

    private static void doWhenReturnWidgetData(final int pageStartIndex, final int index, final String sessionID,
                                               final IFTempCacheReport node, final JSONArray widgets, final int pageIndex,
                                               final IFDownloadCallback callback) {
        // Finishes after the last widget; any earlier index moves on, so entries skipped for a
        // null object or empty location still advance the chain.
        if (index == widgets.length() - 1) {
            callback.doWhenFinish();
        } else {
            cacheWidgetData(pageStartIndex, index + 1, sessionID, node, widgets, pageIndex, callback);
        }
    }

    public static void cacheReportPageJSON(int pageIndex, String entryId, JSONObject data) {
        //封装第一页，以防callback中再次返回第一页之外的数据时，覆盖第一页
        if (pageIndex == FIRST_PAGE) {
            IFLoginInfo.cacheEntryInfoShowValueJSON(entryId, data);
        }
        // Every page, the first included, is also stored under its own number.
        IFLoginInfo.cacheReportPageNumberJSON(entryId, pageIndex, data);
    }

    /**
     * Walks the page's charts from index. Each chart's "items" list (taken from its "value"
     * object, or from the chart itself when there is none) is cached by cacheChartPage, whose
     * finish moves on to the next chart; the last chart hands callback over directly. Stepping
     * past the end finds no object and finishes, which also ends a trailing run of empty charts.
     */
    private static void cacheChart(final int index, final IFTempCacheReport node, final JSONArray chartsArray, final IFDownloadCallback callback) {
        JSONObject chartOptions = chartsArray.optJSONObject(index);
        if (chartOptions == null) {
            callback.doWhenFinish();
        } else {
            JSONObject value = chartOptions.optJSONObject("value");
            if (value == null) {
                value = chartOptions;
            }
            final String entryId = node.getReportPath();
            final JSONArray chartCollection = value.optJSONArray("items");
            // A chart with no items is skipped, and the chain moves on to the charts after it in
            // this page.
            if (chartCollection == null || chartCollection.length() == 0) {
                cacheChart(index + 1, node, chartsArray, callback);
            } else {
                int length = chartCollection.length();
                // This painter id keys every cached item of the chart.
                final String chartPainterID = value.optString("chartpainter_id_web_change_selected");
                if (length > 0) {
                    if (index == chartsArray.length() - 1) {
                        cacheChartPage(0, entryId, chartPainterID, node, chartCollection, callback);
                    } else {
                        cacheChartPage(0, entryId, chartPainterID, node, chartCollection, new IFDownloadCallback() {
                            @Override
                            public void doWhenFinish() {
                                cacheChart(index + 1, node, chartsArray, callback);
                            }
                        });
                    }
                } else {
                    if (index == chartsArray.length() - 1) {
                        callback.doWhenFinish();
                    } else {
                        cacheChart(index + 1, node, chartsArray, callback);
                    }
                }
            }
        }
    }

    /**
     * Requests each item's url appended to the server URL with op "chart" and cmd
     * "writer_out_html", storing each response under its item index. A failed or erroneous item
     * records the report and calls callback; this skips the chart's later items but, through
     * cacheChart's continuation, still moves on to the next chart.
     */
    private static void cacheChartPage(final int index, final String entryId, final String chartPainterID,
                                       final IFTempCacheReport node, final JSONArray chartCollection, final IFDownloadCallback callback) {
        JSONObject chart = chartCollection.optJSONObject(index);
        if (chart == null) {
            callback.doWhenFinish();
        } else {
            String url = chart.optString("url");
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart", "writer_out_html", null, new Callback<JSONObject>() {
                @Override
                public void load(JSONObject data) {
                    if (loadHasException(data)) {
                        doWhenLoadFailed(node);

                        callback.doWhenFinish();
                    } else {
                        if (data != null) {
                            cacheChartPageJSON(entryId, chartPainterID, index, data);
                        }

                        if (index == chartCollection.length() - 1) {
                            callback.doWhenFinish();
                        } else {
                            cacheChartPage(index + 1, entryId, chartPainterID, node, chartCollection, callback);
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
    }

    /**
     * Stores chart data keyed by the report's table id, painter id and item index, and closes the
     * DB right after.
     */
    public static void cacheChartPageJSON(String entryId, String chartPainterID, int pageIndex, JSONObject data) {
        IFCacheManager manager = new IFCacheManager(IFContextManager.getDeviceContext());
        manager.cacheEntryInfoChart(IFLoginInfo.getEntryInfoIdInTable(entryId), chartPainterID, pageIndex, data);
        manager.closeDB();
    }

    /**
     * Steps hand on control only by calling doWhenFinish, and the outermost implementation resumes
     * downloadLoop. The server-version case in analyseReportPageJSON does not call it.
     */
    private interface IFDownloadCallback {
        public void doWhenFinish();
    }
}
