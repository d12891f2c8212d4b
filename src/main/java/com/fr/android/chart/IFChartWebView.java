package com.fr.android.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.fr.android.script.IFJSJavaScriptInterface;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Shows a chart of the newer kind (wrapperName "VanChart...") in a web view: the chart page
 * (CHART_PAGE) asks the bridge, named "injectedObject", for its options and draws them with its
 * script; the bridge refreshes, resizes and follows hyperlinks.
 */
public class IFChartWebView extends WebView implements IFWebViewInterface {
    /**
     * The page that draws the chart; the page script calls injectedObject.loadOptions() when it is
     * ready, and defines show(options, datasetIndex), refreshData(options) and resize(options).
     */
    public static final String CHART_PAGE = "file:///android_asset/chart/vanchart.html";
    private static final String BRIDGE_NAME = "injectedObject";

    private IFJSJavaScriptInterface jsInterface;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public IFChartWebView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject data, String sessionID, int width, int height, String widgetName) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setBackgroundColor(0);
        jsInterface = new IFJSJavaScriptInterface(context, jsCx, parentScope, widgetName, data, sessionID, width, height, this);
        addJavascriptInterface(jsInterface, BRIDGE_NAME);
        IFChartManager.chartInstall(jsInterface, data.optString("chartID"), sessionID);
        loadUrl(CHART_PAGE);
    }

    @Override
    public void loadBack(String url) {
        loadUrl(url);
    }

    public void resize(int width, int height) {
        jsInterface.resize(width, height);
    }

    public void dealChartAjax4Form(String para) {
        jsInterface.dealChartAjax4Form(para);
    }

    /**
     * Stops the page and takes the bridge away; the bridge has let go of this view already.
     */
    @Override
    public void release() {
        stopLoading();
        removeJavascriptInterface(BRIDGE_NAME);
    }
}
