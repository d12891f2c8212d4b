/*
 * Connects a chart drawn inside a web view with native code. The page calls loadOptions, doHyper
 * and loadEnd through the JavaScript interface, and each call is posted to a Handler so the work
 * runs on the thread that built this object. loadOptions sends the chart attributes and a dataset
 * index to the page's show function, and loadEnd starts the optional auto-refresh timer. doHyper
 * finds the clicked point's hyperlink JSON and splits it into related-module actions and popup
 * links. Server refreshes return a relateChartList whose entries reach each target chart's
 * changeData, which replaces options and calls the page's refreshData.
 */
package com.fr.android.script;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.chart.IFChartManager;
import com.fr.android.chart.IFWebViewInterface;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFFormLinkHelper;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFJSJavaScriptInterface implements IFHyperLinkDynamicHandler {

    /**
     * Auto-refresh times are in seconds, and values below 2 start no timer. SECOND_TIME converts
     * seconds to the milliseconds CountDownTimer expects.
     */
    private static final int MIN_AUTO_SECOND = 2;
    private static final long SECOND_TIME = 1000l;


    /**
     * Holds the only running auto-refresh timer. startTimer cancels the previous one before
     * replacing it, and release cancels it.
     */
    private CountDownTimer autoRefreshTimer;

    private Context context;
    private org.mozilla.javascript.Context jsCx;
    private Scriptable parentScope;
    private String widgetName;
    private String chartID;
    /**
     * Holds only the chartAttr sub-object of the constructor's options, not the whole argument.
     * changeData later swaps in newer attributes.
     */
    private JSONObject options;

    private IFWebViewInterface webView;
    private String sessionID;
    private int width;
    private int height;
    /**
     * Never reassigned in this class, so autoAjax always sends sheetIndex 0.
     */
    private int sheetIndex = 0;
    private long autoRefreshTime = 0;
    private IFJSJavaScriptInterface self = this;

    /**
     * A Handler built with no arguments binds to the looper of the constructing thread. Posting to
     * it moves the page's callbacks off the thread that called the interface.
     */
    private Handler loadHandler = new Handler();

    public IFJSJavaScriptInterface(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String widgetName,
                                   JSONObject options, String sessionID, int width, int height,
                                   IFWebViewInterface web) {
        // chartID, chartAttr and autoRefreshTime are read with opt methods, so missing keys give
        // "", null and 0. A refresh time of 0 means dealAuto never starts a timer.
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.widgetName = widgetName;
        this.chartID = options.optString("chartID");
        this.options = options.optJSONObject("chartAttr");
        this.autoRefreshTime = options.optLong("autoRefreshTime");
        this.webView = web;
        this.sessionID = sessionID;
        this.width = width;
        this.height = height;
    }

    /**
     * Rebuilt lazily because release sets loadHandler to null. A post after release therefore
     * creates a new Handler on the calling thread.
     */
    private Handler getLoadHandler() {
        if (loadHandler == null) {
            loadHandler = new Handler();
        }
        return loadHandler;
    }

    @JavascriptInterface
    public void loadOptions() {
        getLoadHandler().post(loadRun);
    }

    private Runnable loadRun = new Runnable() {

        @Override
        public void run() {
            if (webView != null) {
                IFFormLinkHelper helper = IFLinkManager.getHelper(sessionID);
                // 取出图表对应的数据集序号，没有helper时默认为1
                int datasetIndex = helper == null ? 1 : helper.indexChartWidget(widgetName);
                // String.valueOf turns a null options into the text "null", so the script call
                // still parses. For chartAttr {"a":1} and index 2 the URL is
                // javascript:show({"a":1},2).
                webView.loadBack("javascript:show(" + String.valueOf(options) + "," + datasetIndex + ")");
            }
            // Drops any loadRun posts still queued, so several loadOptions calls made before this
            // runs collapse into one load.
            getLoadHandler().removeCallbacks(loadRun);
        }
    };

    @JavascriptInterface
    public void doHyper(final String seriesName, final String cateName) {
        getLoadHandler().post(new Runnable() {

            @Override
            public void run() {
                String hyperlink = findClickHyperString(seriesName, cateName);
                if (!IFStringUtils.isEmpty(hyperlink)) {
                    // 非离线去alert连接
                    if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
                        // Offline or temporary pages only show a red notice; no link is followed.
                        IFUITopMessager.topInfo(context,
                                IFInternationalUtil.getString(context, "fr_not_available_offline_state"), IFUIConstants.TEXT_COLOR_RED);
                    } else {
                        // The same JSON text drives both the related-module updates and the popup.
                        // A parse failure skips both and is only logged.
                        try {
                            JSONArray arrays = new JSONArray(hyperlink);
                            dealRelateModule(arrays, widgetName, sessionID);
                            dealHyperlink(hyperlink);
                        } catch (Exception e) {
                            IFLogger.error("Error in new JSONArray Hyperlink");
                        }
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void loadEnd() {
        getLoadHandler().post(new Runnable() {

            @Override
            public void run() {
                if (webView != null) {
                    dealAuto(autoRefreshTime);
                }
            }
        });
    }

    /**
     * Finds the series whose name equals endSeries, then the point in its data whose x equals
     * endCategory, and returns that point's hyperlink string. The first match wins. It returns ""
     * when options is null or nothing matches.
     */
    private String findClickHyperString(final String seriesName, final String cateogryName) {
        if (options != null) {
            String endSeries = seriesName;
            String endCateogry = cateogryName;
            JSONArray seriesArray = options.optJSONArray("series");
            int seriSize = seriesArray == null ? 0 : seriesArray.length();
            // 格式转化问题（饼图点的是legned图例 拿hyperlink在series中的数据）
            if(isChangeSeriesCate(options.optString("chartType")) && seriSize == 1) {
                // The swap applies only with exactly one series. For example, doHyper("A","Sales")
                // on a one-series pie looks up series "Sales", point x "A".
                endSeries = cateogryName;
                endCateogry = seriesName;
            }
            for (int i = 0; i < seriSize; i++) {
                JSONObject seriJSON = seriesArray.optJSONObject(i);
                if (IFComparatorUtils.equals(endSeries, seriJSON.optString("name"))) {
                    JSONArray categoryArray = seriJSON.optJSONArray("data");
                    int cateSize = categoryArray == null ? 0 : categoryArray.length();
                    for (int cateIndex = 0; cateIndex < cateSize; cateIndex++) {
                        JSONObject cateJSON = categoryArray.optJSONObject(cateIndex);
                        if (IFComparatorUtils.equals(cateJSON.optString("x"), endCateogry)) {
                            return cateJSON.optString("hyperlink");
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * These four chart types report legend clicks with series and category reversed.
     */
    private boolean isChangeSeriesCate(String chartType) {
        return IFComparatorUtils.equals(chartType, "pie")
                || IFComparatorUtils.equals(chartType, "pie3d")
                || IFComparatorUtils.equals(chartType, "donut")
                || IFComparatorUtils.equals(chartType, "donut3d");
    }

    /**
     * Related-module entries are filtered out because doHyper has already passed them to
     * dealRelateModule. The remaining entries become hyperlink objects shown in one popup.
     */
    private void dealHyperlink(final String hyperlink) {

        try {
            JSONArray arrays = getHyperLinkWithoutWidgetRelate(new JSONArray(hyperlink));
            IFHyperlink[] hyperlinks = IFHyperlinkFactory.createPopArrayHyperlinks(context, jsCx, parentScope, sessionID, arrays, this);
            IFHyperlinkPopUI.popHyperlink(context, hyperlinks);
        } catch (JSONException e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }
    }

    @Override
    public void doHyperLinkDynamic(String paras) {
        // Forwards only when the context is an IFBaseViewActivity. After release the context is
        // null, the instanceof test fails, and nothing happens.
        if (context instanceof IFBaseViewActivity) {
            ((IFBaseViewActivity) context).doHyperLinkDynamic(paras);
        }
    }

    private JSONArray getHyperLinkWithoutWidgetRelate(JSONArray array) {
        // If an entry is not a JSON object, the exception stops the loop and the entries collected
        // so far are returned.
        JSONArray result = new JSONArray();
        try {
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject obj = array.getJSONObject(i);
                if (!IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                    result.put(obj);
                }
            }
        } catch (Exception e) {
            IFLogger.error("Error in new JSONArray Hyperlink");
        }
        return result;
    }

    /**
     * Static so other callers can reuse it. Each related-module entry has its target's parameters
     * updated through IFChartManager and IFLinkManager, and its lower-cased target name is
     * collected in dep.
     */
    public static final void dealRelateModule(JSONArray array, String widgetName,
                                              String sessionID) {
        ArrayList<String> dep = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (IFHyperlinkFactory.isRelatedModule(obj.optString("type"))) {
                dep.add(obj.optString("related").toLowerCase());
                // 修改第一个图表 所指向的第二的图表 需要修改的参数
                IFChartManager.changeParameter4Form(obj.optString("related"),
                        obj.optString("parameters"));
                IFLinkManager.dealRelateReport(obj.optString("related"), obj.optString("parameters"),
                        sessionID);
            }
        }
        // Phone端 处理控件联动
        if (!IFContextManager.isPad() && IFStringUtils.isNotEmpty(widgetName)) {
            // Only phones get the widget-linkage step, and it receives the lower-cased source
            // widget name together with every target name collected above.
            IFLinkManager.dealRelateAction4Phone(widgetName.toLowerCase(), dep, sessionID);
        }

    }

    /**
     * Called on the chart looked up by id in chartRelated, not on the instance that got the server
     * reply. It posts so the redraw runs on this chart's handler thread.
     */
    private void changeData(final JSONObject reloadJSON) {
        options = reloadJSON;
        getLoadHandler().post(refreshData);
    }

    private Runnable refreshData = new Runnable() {
        public void run() {
            if (webView != null) {
                webView.loadBack("javascript:refreshData(" + String.valueOf(options) + ")");
            }
            getLoadHandler().removeCallbacks(loadRun);
        }
    };

    /**
     * Sends only the current options to the page. The width and height stored by resize are used
     * later only in the server request parameters.
     */
    private Runnable resize = new Runnable() {
        public void run() {
            if (webView != null) {
                webView.loadBack("javascript:resize(" + String.valueOf(options) + ")");
            }

        }
    };

    public void refreshData() {
        getLoadHandler().post(refreshData);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        getLoadHandler().post(resize);
    }

    /**
     * 获取图表的异步刷新数据
     */
    public void dealChartAjax4Form(String para) {
        // Request parameters start with session, chart id and size. Width and height are stored as
        // double text, so 300 becomes "300.0". Keys from para then overwrite same-named defaults;
        // for example, {"area":"east"} adds area=east.
        double width = this.width;
        double height = this.height;
        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", "" + width);
        maps.put("chartHeight", "" + height);
        if (IFStringUtils.isNotEmpty(para)) {
            try {
                JSONObject ob = new JSONObject(para);
                Iterator<String> keys = ob.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    maps.put(key.toString(), ob.optString(key.toString()));
                }
            } catch (JSONException e) {
                IFLogger.error("Error in chart relate");
            }

        }
        String url = IFBaseFSConfig.getCurrentUrl();
        // Goes to the chartlink action refresh_relate_data. Failures are ignored, and a reply's
        // relateChartList is spread to the charts it names.
        IFNetworkHelper.loadJSONDataAsync(url, "chartlink", "refresh_relate_data", maps,
                new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {
                        if (data != null) {
                            chartRelated(data.optJSONArray("relateChartList"));
                        }
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }

    /**
     * Each entry's id is looked up in IFChartManager. Ids with no registered chart are skipped,
     * and the rest receive their own chartAttr.
     */
    public void chartRelated(JSONArray attrList) {
        if (attrList != null && attrList.length() > 0) {
            int size = attrList.length();
            for (int i = 0; i < size; i++) {
                JSONObject json = attrList.optJSONObject(i);
                IFJSJavaScriptInterface chartSet = IFChartManager.getNewChart(json.optString("id"));
                if (chartSet != null) {
                    chartSet.changeData(json.optJSONObject("chartAttr"));
                }
            }
        }
    }

    /**
     * For example, a refreshTime of 5 starts a 5000 ms timer, while 0 or 1 does nothing.
     */
    public void dealAuto(final long refreshTime) {

        if (refreshTime >= MIN_AUTO_SECOND) {
            startTimer(refreshTime * SECOND_TIME);
        }

    }

    private void startTimer(final long refreshTime) {
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }
        // The countdown and tick interval are equal, so only onFinish matters. onFinish sends a
        // request and then starts a fresh timer, which repeats until release or another startTimer
        // cancels it.
        autoRefreshTimer = new CountDownTimer(refreshTime, refreshTime) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                autoAjax();
                startTimer(refreshTime);
            }
        };
        autoRefreshTimer.start();
    }

    /**
     * Uses the same parameters as dealChartAjax4Form plus sheetIndex, sent to the chartauto action
     * chart_auto_refresh, and routes the reply through chartRelated.
     */
    public void autoAjax() {
        double width = this.width;
        double height = this.height;
        int sheetIndex = this.sheetIndex;
        Map maps = new HashMap();
        maps.put("sessionID", sessionID);
        maps.put("chartID", chartID);
        maps.put("chartWidth", "" + width);
        maps.put("chartHeight", "" + height);
        maps.put("sheetIndex", "" + sheetIndex);
        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "chartauto",
                "chart_auto_refresh", maps, new Callback<JSONObject>() {

                    @Override
                    public void load(JSONObject data) {
                        if (data != null && self != null) {
                            self.chartRelated(data.optJSONArray("relateChartList"));
                        }
                    }

                    @Override
                    public void loadFail() {
                    }
                });
    }

    /**
     * Also exposed to the page, which sees the fixed name injectedObject.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return "injectedObject";
    }

    /**
     * Drops references so the context and script scope can be collected. The timer is cancelled
     * here because otherwise onFinish would keep restarting it and sending requests.
     */
    public void release() {
        context = null;
        jsCx = null;
        parentScope = null;
        loadHandler = null;
        resize = null;
        options = null;
        if (webView != null) {
            webView.release();
        }
        webView = null;
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
            autoRefreshTimer = null;
        }
    }
}
