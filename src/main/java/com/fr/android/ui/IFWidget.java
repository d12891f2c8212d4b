/*
 * Base view for form widgets that are built from a JSON options object and run script listeners in
 * a Rhino JavaScript context. The constructor stores the JS context, scope and session, and fills
 * the text-to-value maps from controlAttr.data. It then reads the name, title and disabled flag in
 * preToloadRender, before loadWidgetRender asks the subclass for its renderer view, optionally
 * places it under a title bar, and records the option listeners. Listeners are kept per event name
 * and run later through fireEvent or fireEventWithThisChange in the stored scope. Subclasses
 * supply createRenderer, getText and setText, and override the boolean hooks, most of which
 * default to false.
 */
package com.fr.android.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.bi.model.IFBIWidgetDataModel;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.layout.core.CoreWarpperLayout;
import com.fr.android.utils.IFFeatureObserver;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 报表设计的非绝对布局控件
 */
public abstract class IFWidget extends CoreWarpperLayout implements IFFeatureObserver, IFHyperLinkDynamicHandler, IFBaseWidget {

    /**
     * Passed to setTextSize for the title text; TITLE_HEIGHT is in dp and is converted with dip2px
     * when the title bar is built.
     */
    protected static final int TITLE_SIZE = 20;
    public static final int TITLE_HEIGHT = 35;
    /**
     * Taken from the options widgetName key, otherwise from name; the title recalculation request
     * also uses it, prefixed with TITLE_.
     */
    protected String widgetName;
    /**
     * setEnable calls this with a null view on every enable change, so a handler must not rely on
     * its argument.
     */
    protected View.OnClickListener enableListener;
    // 控件label的显示
    protected String label;
    // 监听事件监听列表监听
    // key 为事件名称 value: 触发后的js
    protected Map<String, List<String>> listenersMap;
    /**
     * A title bar is built only when this object has a value key and canHasTitle allows it.
     */
    protected JSONObject widgetTitle;
    /**
     * enable starts as the negation of the options disabled flag; the constructor never sets
     * visible, so it stays false until setVisible is called.
     */
    protected boolean enable, visible;
    /**
     * setDepParaMap merges into this map and never clears it, so a later value for an existing key
     * overwrites the earlier one.
     */
    protected Map<String, String> depMap = new HashMap<String, String>();
    protected boolean needRefresh = false;
    protected boolean isDoingHyperlink = false;
    protected int offset = 0;
    /**
     * setDimension and changeDimenInvalidate write these two fields; only dimenHeight is read
     * back, through getDimenHeight.
     */
    private int dimenWith = 0;
    private int dimenHeight = 0;

    /**
     * Context and scope used to run listener scripts; the constructor assigns them before the
     * renderer is built, and setJsEnv replaces them.
     */
    protected Context jsCx;
    protected Scriptable parentScope;
    protected String sessionID;

    protected IFBIWidgetDataModel biDataModel;
    /**
     * True when the constructor's relayoutFromApp flag is false; usePadLayoutView also returns
     * true on a pad device whatever this holds.
     */
    protected boolean usePadLayout;
    // 控件初始化时最小高度
    private int minHeight;
    /**
     * Stays null unless initTitleLayout ran, which is why the async title callback checks it
     * before setting text.
     */
    private TextView titleValue;
    protected JSONObject widgetOptions;
    // '显示文字<-->真实值'的对应表
    protected HashMap<String, String> show2RealValue = new HashMap<String, String>();
    /**
     * Reverse of show2RealValue; when texts or values repeat, the last data entry wins in the
     * respective map.
     */
    protected HashMap<String, String> realValue2Show = new HashMap<String, String>();

    /**
     * Stays -1 when the widget is built through the shortest constructor.
     */
    protected int entryInfoID = -1;
    // 控件显示的宽高
    protected int showWidth = 0;
    protected int showHeight = 0;

    /**
     * Vertical container holding the title bar, divider and renderer when a title is shown; each
     * initTitleLayout call builds a new one rather than reusing it.
     */
    protected transient LinearLayout mainLine;

    /**
     * Delegates with entryInfoID -1, no BI data model and a show size of zero by zero.
     */
    public IFWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject widgetOptions, String sessionID, boolean relayoutFromApp) {
       this(context, jsCx, parentScope, widgetOptions,  sessionID, -1, relayoutFromApp);
    }

    public IFWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject widgetOptions, String sessionID,
                    int entryInfoID, boolean relayoutFromApp) {
        this(context, jsCx, parentScope, widgetOptions, null, sessionID, entryInfoID, 0, 0, relayoutFromApp);
    }

    public IFWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject widgetOptions,
                    IFBIWidgetDataModel biDataModel, String sessionID, int entryInfoID, boolean relayoutFromApp) {
        this(context, jsCx, parentScope, widgetOptions, biDataModel, sessionID, entryInfoID, 0, 0, relayoutFromApp);
    }


    /**
     * Order matters here. The JS fields are set first because createRenderer receives jsCx during
     * loadWidgetRender. preToloadRender must run before that so widgetTitle and enable are known
     * when the title decision is made. The renderer is created inside the subclass's super
     * constructor call, so subclass field initializers have not yet run when createRenderer is
     * invoked.
     */
    public IFWidget(android.content.Context context, Context jsCx, Scriptable parentScope, JSONObject widgetOptions, IFBIWidgetDataModel biDataModel, String sessionID, int entryInfoID,
                    int showWidth, int showHeight, boolean relayoutFromApp) {
        super(context);
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.entryInfoID = entryInfoID;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        this.biDataModel = biDataModel;
        this.usePadLayout = !relayoutFromApp;
        this.widgetOptions = widgetOptions;
        initShowValueMaps(widgetOptions);
        setBackgroundColor(Color.TRANSPARENT);
        // feature() uses getClass(), so the concrete subclass name is recorded even though this
        // runs in the base constructor.
        IFMonitor.getInstance().addMonitorNode(feature());
        preToloadRender(context, widgetOptions);
        loadWidgetRender(context, widgetOptions);
        // Reassigns the context and scope already stored above, so an overriding setJsEnv in a
        // subclass is called once construction is complete.
        setJsEnv(jsCx, parentScope);
    }
    /**
     * With null options nothing is set, leaving enable false and widgetName null. When both keys
     * exist, widgetName wins over name.
     */
    protected void preToloadRender(android.content.Context context, JSONObject widgetOptions){
        if (widgetOptions != null) {
            if (widgetOptions.has("widgetName")) {
                widgetName = widgetOptions.optString("widgetName");
            } else if (widgetOptions.has("name")) {
                widgetName = widgetOptions.optString("name");
            }
            this.widgetTitle = widgetOptions.optJSONObject("widget_title");
            this.enable = !widgetOptions.optBoolean("disabled", false);

        }

    }
    /**
     * Hook for subclasses that defer or replace view creation; the base class builds the view
     * right away.
     */
    protected void loadWidgetRender(android.content.Context context, JSONObject widgetOptions) {
        initView4WidgetWhenLoadEnd(context, widgetOptions);
    }
    /**
     * Rebuilds both lookup maps from controlAttr.data, an array of text/value objects; for
     * example, an entry with text North and value 1 gives North to 1 and 1 to North. Missing keys
     * become empty strings through optString, and non-object entries are skipped.
     */
    private void initShowValueMaps(JSONObject widgetOptions) {
        if (show2RealValue == null) {
            show2RealValue = new HashMap<String, String>();
        }
        if (realValue2Show == null) {
            realValue2Show = new HashMap<String, String>();
        }
        realValue2Show.clear();
        show2RealValue.clear();
        if (widgetOptions != null) {
            JSONObject controlAttrObj = widgetOptions.optJSONObject("controlAttr");
            if (controlAttrObj != null) {
                JSONArray data = controlAttrObj.optJSONArray("data");
                if (data != null && data.length() > 0) {
                    int size = data.length();
                    for (int i = 0; i < size; i++) {
                        JSONObject temp = data.optJSONObject(i);
                        if (temp != null) {
                            if (show2RealValue != null) {
                                show2RealValue.put(temp.optString("text"), temp.optString("value"));
                            }
                            if (realValue2Show != null) {
                                realValue2Show.put(temp.optString("value"), temp.optString("text"));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The renderer is sized from the options width and height, each defaulting to MATCH_PARENT
     * when absent, but only when useMobileSize is true; otherwise it fills the widget. Nothing is
     * added, and no listeners are registered, when the options are null or createRenderer returns
     * null.
     */
    protected void initView4WidgetWhenLoadEnd(android.content.Context context, JSONObject widgetOptions) {
        if (widgetOptions != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widgetOptions.optInt("width", ViewGroup.LayoutParams.MATCH_PARENT),
                    widgetOptions.optInt("height", ViewGroup.LayoutParams.MATCH_PARENT));
            View renderer = createRenderer(context, jsCx, widgetOptions);
            if (renderer != null) {
                // 如果是百度地图
                if (isBaiduGisMap(widgetOptions)) {
                    int left = widgetOptions.optInt("startX", 0);
                    int top = widgetOptions.optInt("startY", 0);
                    int chartWidth = widgetOptions.optInt("chartWidth");
                    int chartHeight = widgetOptions.optInt("chartHeight");
                    AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(chartWidth, chartHeight, left, top);
                    setLayoutParams(params);
                }
                if (useMobileSize()) {
                    renderer.setLayoutParams(layoutParams);
                } else {
                    renderer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // On the title path the renderer goes inside mainLine instead of being added
                // directly to this view.
                if (shouldShowTitleLayout()) {
                    initTitleLayout(context, renderer, widgetTitle);
                } else {
                    addView(renderer);
                }
                // Each entry supplies an eventName and its action script, and several entries for
                // the same event are all kept.
                JSONArray listeners = widgetOptions.optJSONArray("listeners");
                if (listeners != null) {
                    for (int i = 0; i < listeners.length(); i++) {
                        JSONObject temp = listeners.optJSONObject(i);
                        addListeners(temp.optString("eventName"), temp.optString("action"));
                    }
                }
            }
        }
    }

    /**
     * Always false in the base class because canHasTitle returns false; a subclass must override
     * canHasTitle to get a title bar.
     */
    protected boolean shouldShowTitleLayout() {
        return canHasTitle() && (widgetTitle != null && widgetTitle.has("value"));
    }

    protected boolean usePadLayoutView() {
        return IFDeviceUtils.isPad() || usePadLayout;
    }

    /**
     * Strips JSON array brackets from a bound value. A string containing both brackets and a
     * quote-comma-quote separator is parsed and joined, so ["a","b"] with the default delimiter
     * gives a,b. Otherwise brackets and quotes are simply removed, so ["a"] gives a. Strings
     * without both brackets come back unchanged, and value must not be null.
     */
    public String handleDataBinding(String value) {
        String result = value;
        if (value.contains("[") && value.contains("]")) {
            if (value.contains("\",\"")) {
                result = handleArrayStr(value);
            } else {
                result = result.replace("[", "").replace("]", "").replace("\"", "");
            }
        }
        return result;
    }

    /**
     * Joins the items with the options delimiter, which defaults to a comma; for example,
     * ["x","y","z"] with delimiter ; gives x;y;z. A single item is returned as is, an empty array
     * gives an empty string, and a parse error is logged and also gives an empty string.
     */
    protected String handleArrayStr(String value) {
        String result = "";
        try {
            JSONArray arr = new JSONArray(value);
            if (arr.length() > 0) {
                // delimiter 分割符
                String delimiter = widgetOptions.optString("delimiter", ",");
                if (arr.length() > 1) {
                    for (int i = 0; i < arr.length(); i++) {
                        result = result + arr.optString(i);
                        if (i < arr.length() - 1) {
                            result = result + delimiter;
                        }

                    }
                } else {
                    result = arr.optString(0);
                }
            }
        } catch (Exception e) {
            IFLogger.error(e.getLocalizedMessage());
        }
        return result;

    }

    protected boolean canHasTitle() {
        return false;
    }

    /**
     * Builds a vertical stack of a 35dp title bar, a 2px divider and the renderer, then adds it to
     * this widget. Any earlier mainLine is removed first, so repeated calls leave a single title
     * stack. widgetTitle must be non-null, which shouldShowTitleLayout guarantees on the
     * constructor path.
     */
    protected void initTitleLayout(android.content.Context context, View renderer, JSONObject widgetTitle) {
        if (mainLine != null) {
            removeView(mainLine);
            mainLine = null;
        }
        mainLine = new LinearLayout(context);
        mainLine.setBackgroundColor(Color.TRANSPARENT);
        mainLine.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainLineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mainLine.setLayoutParams(new ViewGroup.LayoutParams(mainLineLayoutParams));
        mainLine.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
        LinearLayout topLine = new LinearLayout(context);
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(getContext(), TITLE_HEIGHT));
        topLine.setLayoutParams(new ViewGroup.LayoutParams(topLineParams));
        // Optional background for the title bar alone; without it the bar shows through to
        // mainLine's rounded drawable.
        JSONObject widgetBackground = widgetTitle.optJSONObject("widgetBackground");
        if (widgetBackground != null) {
            topLine.setBackgroundDrawable(new IFFormUIBackgroundPane(widgetBackground));
        }
        mainLine.addView(topLine);
        titleValue = new TextView(context);
        titleValue.setText(widgetTitle.optString("value"));
        titleValue.setPadding(0, 0, 20, 0);
        // The title color comes from the widget_title color string, converted by rgb2Color.
        titleValue.setTextColor(IFHelper.rgb2Color(widgetTitle.optString("color")));
        titleValue.setSingleLine(true);
        titleValue.setEllipsize(TextUtils.TruncateAt.END);
        titleValue.setTextSize(TITLE_SIZE);
        titleValue.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleValue.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)));
        topLine.addView(titleValue);

        LinearLayout decorateLine = new LinearLayout(context);
        decorateLine.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        decorateLine.setBackgroundColor(Color.parseColor("#e7edf2"));
        mainLine.addView(decorateLine);
        mainLine.addView(renderer);
        addView(mainLine);
    }

    /**
     * Records the value so getWidgetMinimumInitHeight can report the height set at initialization.
     */
    public void setMinimumHeight(int minimumHeight) {
        super.setMinimumHeight(minimumHeight);
        this.minHeight = minimumHeight;
    }

    public int getWidgetMinimumInitHeight() {
        return minHeight;
    }

    /**
     * Appends the script under its event name, creating the list on first use, so scripts are kept
     * in registration order.
     */
    private void addListeners(String eventName, String js) {
        if (listenersMap == null) {
            listenersMap = new HashMap<String, List<String>>();
        }
        if (listenersMap.get(eventName) == null) {
            listenersMap.put(eventName, new ArrayList<String>());
        }
        listenersMap.get(eventName).add(js);
    }

    /**
     * Runs every script for the event in the stored scope, from the last registered to the first.
     * An unknown event, or a widget without listeners, does nothing.
     */
    public void fireEvent(String eventName) {
        if (listenersMap != null) {
            List<String> temp = listenersMap.get(eventName);
            if (temp != null && !temp.isEmpty()) {
                for (int i = temp.size(); i > 0; i--) {
                    IFMozillaJSUtils.fireEvent(jsCx, parentScope, temp.get(i - 1));
                }
            }
        }
    }

    // 触发事件时复写this对象，事件执行时使用当前控件作为this对象
    public void fireEventWithThisChange(String eventName) {
        if (listenersMap != null) {
            List<String> temp = listenersMap.get(eventName);
            if (temp != null && !temp.isEmpty()) {
                try {
                    // Exposes this widget to scripts as the scope's widget property, with the
                    // scope's options attached to it. Any failure here is swallowed, and the
                    // scripts still run without that binding.
                    Object widgetObj = IFMozillaJSUtils.javaToJS(this, parentScope);
                    Object options = parentScope.get("options", parentScope);
                    IFMozillaJSUtils.putProperty((Scriptable) widgetObj, "options", options);
                    IFMozillaJSUtils.putProperty(parentScope, "widget", widgetObj);
                } catch (Exception ignore) {
                }
                // Runs in the same last-to-first order as fireEvent.
                for (int i = temp.size(); i > 0; i--) {
                    IFMozillaJSUtils.fireEventWithThisChange(jsCx, parentScope, temp.get(i - 1));
                }
            }
        }
    }

    /**
     * Called from the constructor; returning null leaves the widget empty and skips listener
     * registration.
     */
    abstract protected View createRenderer(android.content.Context context, Context cx, JSONObject widgetOptions);

    public void load(JSONObject jo) {
    }

    public void loadFail() {
    }

    @Override
    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getWidgetName() {
        return widgetName;
    }

    /**
     * Routes through the subclass's setText; the two-argument form ignores its flag and does the
     * same.
     */
    public void setValue(String value) {
        this.setText(value);
    }

    public void setValue(String value, boolean b) {
        this.setValue(value);
    }

    public String getValue() {
        return this.getText();
    }

    public void setRealValue(String s) {
    }

    public abstract String getText();

    public abstract void setText(String text);

    public boolean isEnable() {
        return enable;
    }

    /**
     * Updates the field and the platform enabled state, then notifies enableListener.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        this.setEnabled(enable);
        if (enableListener != null) {
            enableListener.onClick(null);
        }
    }

    @Override
    public void reset() {
    }

    public void setEnableListener(View.OnClickListener l) {
        this.enableListener = l;
    }

    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Showing or hiding also enables or disables the widget to match. Hiding uses INVISIBLE, so
     * the widget keeps its layout space.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        setEnable(visible);
        if (visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Only stores the size; isActive and invalidate are not used, and changeDimenInvalidate does
     * exactly the same.
     */
    public void setDimension(int width, int height, boolean isActive,
                             boolean invalidate) {
        this.dimenWith = width;
        this.dimenHeight = height;
    }

    public void changeDimenInvalidate(int width, int height, boolean isActive,
                                      boolean invalidate) {
        this.dimenWith = width;
        this.dimenHeight = height;
    }

    public int getNoActiveHeight() {
        return IFUIHelper.getFormWidgetNoActiveHeight(getContext());
    }

    public int getDimenHeight() {
        return this.dimenHeight;
    }

    // check whether the widget has editor
    public boolean hasEditor() {
        return false;
    }

    /**
     * Comparisons are strict and in parent coordinates, so a point on an edge, such as x equal to
     * getLeft(), counts as outside.
     */
    public boolean isContains(int x, int y) {
        return getLeft() < x && x < getRight() && getTop() < y && y < getBottom();
    }

    public boolean isSupportChosenState() {
        return false;
    }

    public boolean useMobileSize() {
        return true;
    }

    // 滚筒相关
    public void makeChosenState() {
    }
    // 控件样式是否为单行
    public boolean isSingleLineWidget() {
        return false;
    }
    // 滚筒事件相关
    public void cancelChosenState() {
    }

    public boolean isChosenState() {
        return false;
    }

    public boolean isPlain() {
        return false;
    }

    public boolean concretHeight() {
        return false;
    }

    public IFFeature feature() {
        return IFFeature.createFeature("Widget", getClass().getSimpleName());
    }

    /**
     * Adds or overwrites entries; keys not present in depStr keep their earlier values.
     */
    public void setDepParaMap(Map<String, String> depStr) {
        for (Map.Entry<String, String> deStr : depStr.entrySet()) {
            depMap.put(deStr.getKey(), deStr.getValue());
        }
    }

    /**
     * Formatted by HashMap.toString, so the entry order is not fixed.
     */
    public String getDepParaMapStr() {
        return depMap.toString();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setJsEnv(Context cx, Scriptable scope) {
        jsCx = cx;
        parentScope = scope;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void doHyperLinkDynamic(final String paras) {

    }

    /**
     * Works only online and only when a title bar is shown. It asks the server, through the
     * recalculate_element_title request, for the title of TITLE_ plus widgetName under the given
     * parameters, with caching off. The value returned for that key becomes the title text, so a
     * reply without the key clears the title, and a failed load is ignored.
     */
    protected void doHyperlinkDynamicWithTitle(final String paras) {
        if (!IFAppConfig.isOffLine && shouldShowTitleLayout()) {
            // 向服务器请求重新计算控件标题
            final String urlHead = IFBaseFSConfig.getCurrentUrl();
            final String reqOp = "fr_form";
            final String reqFE = "recalculate_element_title";
            final String titleWidgetName = "TITLE_" + widgetName;
            Map<String, String> reqParas = new HashMap<String, String>();

            reqParas.put("widgetName", titleWidgetName);
            reqParas.put("sessionID", sessionID);
            reqParas.put("nocache", "T");
            reqParas.put("__parameters__", paras);
            IFNetworkHelper.loadJSONDataAsync(urlHead, reqOp, reqFE,
                    reqParas, new Callback<JSONObject>() {
                        public void load(JSONObject jo) {
                            if (jo != null) {
                                String value = jo.optString(titleWidgetName);
                                if (titleValue != null) {
                                    titleValue.setText(value);
                                }
                            }
                        }

                        public void loadFail() {
                        }
                    });
        }
    }

    public void loadWithDefaultParaInWidget() {
    }

    public boolean needsWhiteBackground() {
        return false;
    }

    // 处理参数联动报表,widget
    public void dealRelateReport(String css) {

    }
    // 隐藏图表的提示框
    public void makeChartNoShowTip(){
    }
    /**
     * Returns false in the base class; when a subclass returns true, initView4WidgetWhenLoadEnd
     * gives this view absolute position params.
     */
    public boolean isBaiduGisMap(JSONObject topWidgetOptions) {
        return false;
    }

    public void dataRefresh() {
    }
    // 图表联动
    public void initLinkage4Chart(List<IFWidget> widgets) {
    }

    public boolean isChart(){
        return false;
    }
}
