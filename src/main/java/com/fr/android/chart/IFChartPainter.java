/*
 * Builds a chart panel for either a report cell or a named form widget from a JSON options object,
 * getting chart definitions over the network or from the offline cache. The constructor goes to
 * loadReport when "widgetName" is empty and to loadWidget otherwise, and both end in
 * initChartCollections. That method either shows one server-rendered image or hands every item to
 * loadJsonData, which turns each loaded item into a GIS map view, a web-view chart or an
 * IFChartGlyph. Glyphs are kept in item order in charts, and defaultShowIndex picks the one that
 * is shown and gets touches. The public methods pass resizing, parameter changes, refresh and
 * chosen-state calls on to the stored charts.
 */
package com.fr.android.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.tools.IFImageTools;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFChartPainter extends LinearLayout {

    protected IFChart chartWidget;
    protected Context context;
    protected JSONObject config;
    protected Scriptable parentScope;
    protected org.mozilla.javascript.Context jsCx;
    protected ArrayList<IFWidget> widgets;
    protected String widgetName;
    /**
     * Soft references to the glyphs, sorted by item number and kept at the same positions as
     * chartIndexes by addChartGlyph. Touch handling and chart switching index this list by
     * position, which matches the item number only when every item became a glyph.
     */
    protected List<SoftReference<IFChartGlyph>> charts = new ArrayList<SoftReference<IFChartGlyph>>();
    /**
     * Item numbers in ascending order, each at the same position as its glyph in charts; it must
     * be cleared whenever charts is cleared.
     */
    private List<Integer> chartIndexes = new ArrayList<Integer>();
    /**
     * Maps added by addGisMap; setPageScale rescales their views from each map's own layout size.
     */
    protected List<IFBaseGisMap> gisMap = new ArrayList<IFBaseGisMap>();
    /**
     * Web-view charts made by create4NewChartWebView. They are not in charts, so touches and chart
     * switching never reach them, but resizing and parameter changes do.
     */
    protected List<SoftReference<IFChartWebView>> chartWebViews = new ArrayList<SoftReference<IFChartWebView>>();
    /**
     * Set from "selectedIndex" in loadJsonData; create4Chart compares it with each item number to
     * decide which glyph is added as a view and animated.
     */
    protected int defaultShowIndex = 0;
    /**
     * Read only when create4Chart builds a glyph, so it and showDataTip must be set before charts
     * load to have any effect.
     */
    protected boolean supportZoom = true;
    protected boolean showDataTip = true;
    /**
     * Taken from "reportScale" in the options and handed to every glyph that create4Chart makes.
     */
    protected double reportScale = 1.0;
    /**
     * Together with widgetName or the painter id, this keys every offline cache read and write.
     */
    private int entryinfoid = -1;
    /**
     * One timer reused by every setDimension call, so web views are resized only once the calls
     * stop for a second.
     */
    private CountDownTimer doRefreshWebView;

    public IFChartPainter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                          JSONObject options, String sessionID, IFChart chartWidget, int entryinfoid) {

        super(context);
        // With null options nothing is loaded and every field passed in stays unset, leaving an
        // empty layout.
        if (null != options) {
            this.chartWidget = chartWidget;
            this.context = context;
            this.jsCx = jsCx;
            this.parentScope = parentScope;
            this.config = options;
            this.entryinfoid = entryinfoid;
            // 名称
            this.widgetName = options.optString("widgetName");
            // Defaults to 1.0 when the options give no "reportScale".
            this.reportScale = options.optDouble("reportScale", 1d);

            loadOptions(context, jsCx, parentScope, options, sessionID);
            // The device context is registered only if none exists yet, and only after the charts
            // have started loading.
            if (IFContextManager.getDeviceContext() == null) {
                IFContextManager.registerDeviceContext(context);
            }
        }
    }

    /**
     * An empty widget name means the painter belongs to a report cell, whose options already hold
     * the chart items; any other name is a form widget that must fetch them.
     */
    private void loadOptions(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                             JSONObject options, String sessionID) {

        // 报表块
        if (IFStringUtils.isEmpty(widgetName)) {
            loadReport(context, jsCx, parentScope, options, sessionID);
        } else {
            loadWidget(context, jsCx, parentScope, options, sessionID);
        }
    }

    /**
     * 利用 动态响应超链
     *
     * @param paras
     */
    public void doHyperLinkDynamic(String paras, final String sessionID) {
        JSONObject size = new JSONObject();
        final int x = IFHelper.pcPix2MobilePix(context, config.optInt("x"));
        final int y = IFHelper.pcPix2MobilePix(context, config.optInt("y"));
        try {
            size.put("width", config.optInt("width"));
            size.put("height", config.optInt("height"));
        } catch (JSONException e) {
            IFLogger.error("Error init widget size");
        }
        String dep = "";
        JSONObject depPara = config.optJSONObject("dependPara");
        if (null != depPara) {
            JSONObject para = depPara.optJSONObject("para");
            if (null != para) {
                // The dependent parameters are the JSON text of "para" with every "$" taken out.
                // They are appended directly after paras with no separator, so "a=1" and a para of
                // {"b":"$x"} give "a=1{"b":"x"}".
                dep = para.toString().replace("$", "");
            }
        }

        Map maps = new HashMap();
        maps.put("__chartsourcename__", widgetName);
        maps.put("__chartsize__", size.toString());
        maps.put("sessionID", sessionID);
        maps.put("__parameters__", paras + dep);

        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "form_getsource", maps,
                new Callback<JSONObject>() {
                    @Override
                    public void load(JSONObject obj) {
                        // Views are removed and all four collections are emptied before the
                        // rebuild. Otherwise old glyphs would stay on screen and in charts, and
                        // chartIndexes would no longer match charts.
                        removeAllViews();
                        charts.clear();
                        chartIndexes.clear();
                        gisMap.clear();
                        chartWebViews.clear();
                        initChartCollections(context, jsCx, parentScope, obj, x, y, sessionID);
                    }

                    @Override
                    public void loadFail() {

                    }
                }
        );
    }

    /**
     * 加载控件
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param options
     * @param sessionID
     */
    protected void loadWidget(final Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope, final JSONObject options, final String sessionID) {

        final int x = IFHelper.pcPix2MobilePix(context, options.optInt("x"));
        final int y = IFHelper.pcPix2MobilePix(context, options.optInt("y"));

        if (IFAppConfig.isOffLine) {
            JSONObject cacheWidget = getWidgetOffline();
            if (cacheWidget != null) {
                try {
                    cacheWidget.put("chartWidth", options.optInt("width"));
                    // The chart height is the widget height minus a title band when the widget has
                    // a title, the same value the online request sends.
                    cacheWidget.put("chartHeight", options.optInt("height") - getWidgetTitleHeight(options));
                } catch (Exception e) {
                }
                initChartCollections(context, jsCx, parentScope, cacheWidget, x, y, sessionID);
            } else {
                // With no cached copy, no chart is built and the user is shown the no-offline
                // notice.
                IFUIHelper.showNoOffLine(context);
            }
        } else {
            JSONObject size = new JSONObject();
            try {
                size.put("width", options.optInt("width"));
                size.put("height", options.optInt("height") - getWidgetTitleHeight(options));
            } catch (JSONException e) {
                IFLogger.error("Error init widget size");
            }

            String dep = "";
            JSONObject depPara = options.optJSONObject("dependPara");
            if (null != depPara) {
                JSONObject para = depPara.optJSONObject("para");
                if (null != para) {
                    dep = para.toString().replace("$", "");
                }
            }

            Map<String, String> maps = new HashMap<String, String>();
            maps.put("__chartsourcename__", widgetName);
            maps.put("__chartsize__", size.toString());
            maps.put("sessionID", sessionID);
            // Unlike doHyperLinkDynamic, only the dependent parameters are sent here.
            maps.put("__parameters__", dep);

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "form_getsource", maps,
                    new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject obj) {
                            // The reply is cached before drawing, so a later offline open sees the
                            // latest source for this entry and widget name.
                            cacheWidgetOffline(obj);
                            initChartCollections(context, jsCx, parentScope, obj, x, y, sessionID);
                            // The options carry a "widgetBackground" object; without one the panel
                            // is made transparent.
                            JSONObject widgetbackround = options.optJSONObject("widgetBackground");
                            if (widgetbackround != null) {
                                IFFormUIBackgroundPane backgroundPane = new IFFormUIBackgroundPane(options.optJSONObject("widgetBackground"));
                                setBackgroundDrawable(backgroundPane);
                            } else {
                                setBackgroundColor(Color.TRANSPARENT);
                            }
                        }

                        @Override
                        public void loadFail() {

                        }
                    }
            );
        }
    }

    /**
     * Returns the pixel size of 35 dp when the options hold a "widget_title" object with a "value"
     * key, and 0 otherwise, including for null options.
     */
    private int getWidgetTitleHeight(JSONObject json) {
        int i = 0;
        if (null != json) {
            JSONObject title = json.optJSONObject("widget_title");
            if (null != title && title.has("value")) {
                i = IFHelper.dip2px(getContext(), 35.f);
            }
        }
        return i;
    }

    public void reloadWidgetWith(String param) {

    }

    /**
     * 加载报表块
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param options
     * @param sessionID
     */
    private void loadReport(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
        int startX = options.optInt("startX", 0);
        int startY = options.optInt("startY", 0);

        initChartCollections(context, jsCx, parentScope, options, startX, startY, sessionID);
    }

    /**
     * Builds a GIS map through the plugin helper, sized to the chart width and height. A null
     * result, for example when no map plugin is available, is only logged, so that item shows
     * nothing.
     */
    protected void addGisMap(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , String sessionID, JSONObject data, int startX, int startY, int width, int height) {
        IFBaseGisMap map = IFPluginUtils.createBaseGisMapPlugin(context, jsCx, parentScope, sessionID, widgetName, data, width, height);
        if (map != null) {
            gisMap.add(map);
            View mapView = map.getMapView();
            mapView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            // The map keeps these layout params, which setPageScale later changes in place.
            this.addView(mapView);
            // Once a map is shown, the hosting chart widget gets a white background. A report
            // cell's painter has no widget.
            if (chartWidget != null) {
                chartWidget.setBackgroundColor(Color.WHITE);
            }
        } else {
            IFLogger.error("error in init Gis Map");
        }
    }

    /**
     * 初始化
     *
     * @param context
     * @param options
     */
    protected void initChartCollections(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                        JSONObject options, int startX, int startY, String sessionID) {

        if (null != options) {
            final int width = options.optInt("chartWidth");
            final int height = options.optInt("chartHeight");
            String chartPainterID = options.optString("chartpainter_id_web_change_selected");
            String sessionid;
            if (IFStringUtils.isEmpty(sessionID)) {
                sessionid = options.optString("sessionid");
            } else {
                sessionid = sessionID;
            }

            JSONArray chartCollection = options.optJSONArray("items");
            // A missing or empty "items" array leaves the panel with no views.
            if (chartCollection == null || chartCollection.length() == 0) {
                return;
            }
            try {
                // A "selectedIndex" outside the items makes getJSONObject throw, and that is only
                // logged below, so no chart is shown.
                JSONObject selected = chartCollection.getJSONObject(options.optInt("selectedIndex"));
                // Only when the selected item has "chartJSDraw" and "isJS" is true are all items
                // loaded as data; otherwise only the selected item's "url" is turned into a
                // bitmap.
                if (selected.has("chartJSDraw") && selected.optBoolean("isJS")) {//原生代码画图
                    loadJsonData(context, jsCx, parentScope, startX, startY, sessionid, chartPainterID, width, height, chartCollection, options);
                } else {   //后台画出图片
                    Bitmap map = IFImageTools.createBitmapWithString(selected.optString("url"));
                    IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope, sessionid, this.widgetName);
                    chartView.initDimension(startX, startY, width, height);
                    chartView.setIsImage(true);
                    chartView.setChartImage(map);
                    this.addView(chartView);
                    // The single image glyph is always stored as item 0.
                    this.addChartGlyph(chartView, 0);
                }
            } catch (JSONException e) {
                IFLogger.error("Error init chart collection");
            }
        }
    }

    /**
     * 加载json 的图表数据
     *
     * @param context
     * @param jsCx
     * @param parentScope
     * @param startX
     * @param startY
     * @param sessionid
     * @param chartPainterID
     * @param width
     * @param height
     * @param chartCollection
     * @param options
     */
    protected void loadJsonData(final Context context, final org.mozilla.javascript.Context jsCx, final Scriptable parentScope
            , final int startX, final int startY, final String sessionid, final String chartPainterID, final int width, final int height, JSONArray chartCollection, final JSONObject options) {

        try {
            final int leng = chartCollection.length();
            // Resetting the shown item here means create4Chart adds as a view only the glyph whose
            // item number equals "selectedIndex".
            defaultShowIndex = options.optInt("selectedIndex");
            IFChartPainterManager.addChartCollector(chartPainterID, this);
            for (int i = 0; i < leng; i++) {
                final JSONObject chart = (JSONObject) chartCollection.get(i);

                final String url = chart.optString("url");
                final int currentI = i;

                if (IFAppConfig.isOffLine) {
                    JSONObject chartData = getChartOffline(chartPainterID, currentI);
                    if (chartData == null) {
                        // Offline, the first item with no cached copy ends the loop, so later
                        // items are not loaded even if they are cached.
                        return;
                    }
                    if (IFComparatorUtils.equals("GisMapPlotGlyph", getPlotTypeInJSON(chartData))) {
                        addGisMap(context, jsCx, parentScope, sessionid, chartData, startX, startY, width, height);
                    } else {
                        addChartGlyph2Painter(context, jsCx, parentScope, chartData, startX, startY, width, height, sessionid, chartPainterID, leng, currentI);
                    }

                } else {
                    IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl() + url, "chart", "writer_out_html", null,
                            new Callback<JSONObject>() {
                                @Override
                                public void load(JSONObject obj) {
                                    // A null reply is neither cached nor drawn.
                                    if (obj == null) {
                                        return;
                                    }
                                    // Each reply is cached under this painter id and item position
                                    // before it is drawn.
                                    cacheChartOffline(chartPainterID, currentI, obj);
                                    if (IFComparatorUtils.equals("GisMapPlotGlyph", getPlotTypeInJSON(obj))) {
                                        addGisMap(context, jsCx, parentScope, sessionid, obj, startX, startY, width, height);
                                    } else {
                                        addChartGlyph2Painter(context, jsCx, parentScope, obj, startX, startY, width, height, sessionid, chartPainterID, leng, currentI);
                                    }
                                }

                                @Override
                                public void loadFail() {

                                }
                            }
                    );
                }
            }
        } catch (JSONException e) {
            IFLogger.error("Error In init ChartCollection");
        }
    }

    /**
     * Each cache helper opens its own cache manager and closes its database before returning.
     * Readers return the record's "content" object.
     */
    private JSONObject getWidgetOffline() {
        IFCacheManager cacheManager = new IFCacheManager(context);
        JSONObject widgetJSON = cacheManager.getFormChartWidget(entryinfoid, widgetName);
        JSONObject widget = widgetJSON.optJSONObject("content");
        cacheManager.closeDB();
        return widget;
    }

    protected void cacheWidgetOffline(JSONObject obj) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        cacheManager.cacheFormChartWidget(entryinfoid, widgetName, obj);
        cacheManager.closeDB();
    }

    /**
     * Offline charts are keyed by entry id, painter id and item position, matching what
     * cacheChartOffline writes.
     */
    private JSONObject getChartOffline(String cpid, int pos) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        JSONObject chartJSON = cacheManager.getEntryinfoChart(entryinfoid, cpid, pos);
        JSONObject chart = chartJSON.optJSONObject("content");
        cacheManager.closeDB();
        return chart;
    }

    private void cacheChartOffline(String cpid, int pos, JSONObject obj) {
        IFCacheManager cacheManager = new IFCacheManager(context);
        cacheManager.cacheEntryInfoChart(entryinfoid, cpid, pos, obj);
        cacheManager.closeDB();
    }

    /**
     * Sends an item to the web-view path or the glyph path; the chosen path decides whether it
     * ends up in chartWebViews or charts.
     */
    protected void addChartGlyph2Painter(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data
            , int startX, int startY, int width, int height, String sessionid
            , String chartPainterID, int leng, int currentI) {
        if (isUseNewChart(data)) {
            create4NewChartWebView(context, jsCx, parentScope, data, startX, startY
                    , width, height, chartPainterID, sessionid);
        } else {
            create4Chart(context, jsCx, parentScope, data, startX, startY
                    , width, height, sessionid, chartPainterID, leng, currentI);
        }
    }

    /**
     * True only for a form widget (non-empty widgetName) whose "wrapperName" starts with
     * "VanChart". For example, "VanChartPie" in a widget becomes a web view, while the same data
     * in a report cell stays a glyph.
     */
    protected boolean isUseNewChart(JSONObject data) {
        boolean isUseNewChart = false;
        if (data != null && IFStringUtils.isNotEmpty(widgetName)) {//控件走新图表
            String wrapperName = data.optString("wrapperName");
            if (IFStringUtils.isNotEmpty(wrapperName) && wrapperName.startsWith("VanChart")) {//报表块统一走老的图表
                isUseNewChart = true;
            }
        }
        return isUseNewChart;
    }

    /**
     * The web view gets absolute-layout params holding its size and start position. It is added as
     * a view at once, whatever defaultShowIndex is, and is tracked only in chartWebViews.
     */
    protected void create4NewChartWebView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope
            , JSONObject data, int startX, int startY, int width, int height
            , String chartPainterID, String sessionid) {
        IFChartWebView webView = new IFChartWebView(context
                , jsCx, parentScope, data, sessionid, width, height, widgetName);
        AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, startX, startY);
        webView.setLayoutParams(lp);
        this.addView(webView);
        chartWebViews.add(new SoftReference<IFChartWebView>(webView));
    }

    /**
     * Builds a glyph from the item's "chartAttr". The painter's zoom and tooltip settings are
     * applied, it is linked with its sibling charts, and then it is registered, shown if it is the
     * selected item, and given its auto-refresh period.
     */
    protected void create4Chart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject data
            , int startX, int startY, int width, int height, String sessionid, String chartPainterID, int leng, int currentI) {
        IFChartGlyph chartView = new IFChartGlyph(context, jsCx, parentScope, data.optJSONObject("chartAttr"), reportScale, sessionid, widgetName);

        if (!supportZoom) {
            chartView.setSupportZoom(false);
        }

        // Tooltips are turned off when the painter disables them or when the glyph has no tooltip
        // info.
        if (!showDataTip || !chartView.hasTooltipInfo()) {
            chartView.setShowDataTip(false);
            chartView.setShowDataTipInfo(false);
        }

        chartView.setChartID(data.optString("chartID"));
        // Only collections with more than one item register their glyphs with the painter manager
        // and tell them the painter id and count, so a single chart is never linked.
        if (leng > 1) {
            chartView.setChartPainterID(chartPainterID);
            chartView.setChartCount(leng);
            IFChartPainterManager.addChartGlyph(chartPainterID, chartView);
        }

        chartView.initDimension(startX, startY, width, height);

        // "autoRefreshTime" is 0 when missing, and it is passed to dealAuto after the glyph is
        // placed.
        long autoRefresh = data.optLong("autoRefreshTime");
        IFChartActionModel actionModel = IFChartActionModel.parse(data.optInt("actionModel"));
        chartView.setActionModel(actionModel);

        // Every glyph is stored and installed with the chart manager, but only the selected one is
        // added as a view and animated now; the others wait for showChartGlyphByIndex.
        this.addChartGlyph(chartView, currentI);
        IFChartManager.chartInstall(chartView, data.optString("chartID"), sessionid);
        if (defaultShowIndex == currentI) {
            this.addView(chartView);
            if (!IFOEMConstants.isUsePhoneChartAnimate()) {
                // The OEM setting can turn the parsed action model into NOANIMATE for the first
                // display.
                actionModel = IFChartActionModel.NOANIMATE;
            }
            chartView.startAnimation(actionModel);
        }
        chartView.dealAuto(autoRefresh);
    }

    /**
     * Returns "" when data or its "chartAttr" is missing, so such items never match
     * "GisMapPlotGlyph" and take the chart path.
     */
    protected String getPlotTypeInJSON(JSONObject data) {
        String type = "";
        JSONObject chartAttr;
        if ((data != null) && (chartAttr = data.optJSONObject("chartAttr")) != null) {
            type = chartAttr.optString("plotType");
        }

        return type;
    }

    /**
     * Inserts before the first stored item number that is not smaller, keeping both lists sorted.
     * For example, replies for items 2, 0 and 1 leave chartIndexes at [2], then [0, 2], then [0,
     * 1, 2]. A repeated number goes in front of the existing one.
     */
    protected void addChartGlyph(IFChartGlyph chart, int currenti) {
        chart.setWidgetName(widgetName);
        // Charts load one by one and may come back in any order: each stands at its item's place.
        int at = 0;
        while (at < chartIndexes.size() && chartIndexes.get(at) < currenti) {
            at++;
        }
        chartIndexes.add(at, currenti);
        charts.add(at, new SoftReference<IFChartGlyph>(chart));
        // Widgets are passed on only if set and non-empty, and only to glyphs added after
        // setWidgets was called.
        if (widgets != null && !widgets.isEmpty()) {
            chart.setWidgets(widgets);
        }
    }

    /**
     * @return index
     */
    public int getDefaultShowIndex() {
        return defaultShowIndex;
    }

    /**
     * Touches go only to the glyph at position defaultShowIndex in charts; with no such glyph the
     * event is reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean isTouch = false;
        if ((!charts.isEmpty()) && (defaultShowIndex >= 0) && (defaultShowIndex < charts.size())) {
            isTouch = charts.get(defaultShowIndex).get().onTouchEvent(event);
        }

        return isTouch;
    }

    /**
     * 能否切换到第index个图表
     *
     * @param index
     */
    public boolean canChangeChart(int index) {
        return index >= 0 && index < charts.size();
    }

    /**
     * Ignored when the index is already shown or out of range. Otherwise the glyph is sized from
     * its bounds converted from PC to mobile pixels, every view is removed so it is shown alone,
     * and it is animated.
     */
    public void showChartGlyphByIndex(int index) {
        if (index != defaultShowIndex && index >= 0 && index < charts.size()) {
            defaultShowIndex = index;
            IFChartGlyph chartGlyph = charts.get(defaultShowIndex).get();
            chartGlyph.setSelectIndex(defaultShowIndex);
            IFChartRect rect = chartGlyph.getBounds();
            int width = IFHelper.pcPix2MobilePix(getContext(), (int) rect.getWidth());
            int height = IFHelper.pcPix2MobilePix(getContext(), (int) rect.getHeight());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

            chartGlyph.setLayoutParams(layoutParams);
            removeAllViews();
            this.addView(chartGlyph);
            // Uses the glyph's own action model unless the OEM setting turns animation off.
            chartGlyph.startAnimation(IFOEMConstants.isUsePhoneChartAnimate() ? chartGlyph.getActionModel() : IFChartActionModel.NOANIMATE);
        }
    }

    /**
     * 设置控件宽高
     *
     * @param width
     * @param height
     */
    public void setDimension(final int width, final int height, boolean onChosenState) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        this.setLayoutParams(layoutParams);
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.setOnChooseState(onChosenState);
            chartGlyph.initDimension(chartGlyph.getX(), chartGlyph.getY(), width, height);
            // Only glyphs whose current view size differs from the new size are redrawn.
            if (chartGlyph.getWidth() != width || chartGlyph.getHeight() != height) {
                chartGlyph.refreshChartView();
            }
        }
        if (doRefreshWebView == null) {
            doRefreshWebView = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    int size = chartWebViews.size();
                    for (int i = 0; i < size; i++) {
                        IFChartWebView chartWebView = chartWebViews.get(i).get();
                        ViewGroup.LayoutParams chartWebViewLayoutParams = chartWebView.getLayoutParams();
                        if (chartWebViewLayoutParams != null) {
                            if (chartWebViewLayoutParams.height == height) {//如果没变不resize
                                return;
                            }
                            chartWebViewLayoutParams.height = height;
                        }
                        chartWebView.resize(width, height);
                    }
                }
            };
        } else {
            doRefreshWebView.cancel();
        }
        doRefreshWebView.start();
    }

    /**
     * Does the same as setDimension, but resizes the web views right away and always writes the
     * new height into their layout params.
     */
    public void changeDimenInvalidate(final int width, final int height, boolean onChosenState) {
        LayoutParams layoutParams = new LayoutParams(width, height);
        this.setLayoutParams(layoutParams);
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.setOnChooseState(onChosenState);
            chartGlyph.initDimension(chartGlyph.getX(), chartGlyph.getY(), width, height);
            if (chartGlyph.getWidth() != width || chartGlyph.getHeight() != height) {
                chartGlyph.refreshChartView();
            }
        }
        size = chartWebViews.size();
        for (int i = 0; i < size; i++) {
            IFChartWebView chartWebView = chartWebViews.get(i).get();
            ViewGroup.LayoutParams chartWebViewLayoutParams = chartWebView.getLayoutParams();
            if (chartWebViewLayoutParams != null) {
                chartWebViewLayoutParams.height = height;
            }
            chartWebView.resize(width, height);
        }
    }

    /**
     * 参数改变
     *
     * @param paraPair
     */
    public void refreshPara(String paraPair) {
        if (IFStringUtils.isNotBlank(paraPair)) {
            int size = charts.size();
            for (int i = 0; i < size; i++) {
                IFChartGlyph chartGlyph = charts.get(i).get();
                chartGlyph.dealChartAjax4Form(paraPair);
            }

            size = chartWebViews.size();
            for (int i = 0; i < size; i++) {
                IFChartWebView webChart = chartWebViews.get(i).get();
                webChart.dealChartAjax4Form(paraPair);
            }
        }
    }

    /**
     * 关联关系
     */
    public void relate() {
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.relate();
        }
    }


    /**
     * Starts one auto refresh request on each glyph; web views and maps are not refreshed here.
     */
    public void autoRefresh() {
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.autoAjax();
        }
    }


    /**
     * Puts each glyph into its chosen state.
     */
    public void makeChosenState() {
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.makeChosenState();
        }
    }

    /**
     * Takes each glyph out of its chosen state.
     */
    public void cancelChosenState() {
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();
            chartGlyph.cancelChosenState();
        }
    }

    public String getWidgetName() {
        return widgetName;
    }

    /**
     * Stored for glyphs added later; glyphs that already exist do not get the new list.
     */
    public void setWidgets(ArrayList<IFWidget> widgets) {
        this.widgets = widgets;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }

    public void setShowDataTip(boolean showDataTip) {
        this.showDataTip = showDataTip;
    }

    public void setChartDelegate(IFChartDelegate ifChartDelegate) {
    }

    /**
     * Glyphs whose soft reference was cleared are skipped. Each map view is sized from its
     * original layout size times the scale, and the int cast cuts off any fraction: a width of 333
     * at 0.75 becomes 249.
     */
    public void setPageScale(float pageScale) {
        int size = charts.size();
        for (int i = 0; i < size; i++) {
            IFChartGlyph chartGlyph = charts.get(i).get();

            if (chartGlyph != null) {
                chartGlyph.setPageScale(pageScale);
            }
        }

        int count = gisMap.size();
        for (int i = 0; i < count; i++) {
            IFBaseGisMap sc = gisMap.get(i);
            if (sc != null) {
                View mapView = sc.getMapView();
                ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.width = (int) (sc.getLayoutWidth() * pageScale);
                layoutParams.height = (int) (sc.getLayoutHeight() * pageScale);
                mapView.setLayoutParams(layoutParams);
            }
        }
    }
}
