/*
 * Hosts a paged report view inside a form and keeps it sized, loaded and selectable. Options read
 * in preToloadRender fix the fit mode, toolbar, height cap and designer size. loadWidgetRender
 * then fetches page 1, from the server through an async JSON call or from the local cache when
 * offline. Every loaded page goes through loadReportUI to the base class's view build and is
 * cached per page index. createRenderer sizes the report from the screen, the report grid and the
 * fit mode. Paging buttons, parameter values, related reports and hyperlinks all reload a page the
 * same way, and a 3000 ms timer tracks the chosen state.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.form.IFFormUIBackgroundPane;
import com.fr.android.ifbase.IFContextHelper;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportUI4Phone;
import com.fr.android.report.IFWidgetGrid;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreFitLayoutParams;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkManager;
import com.fr.android.utils.IFMotionEventHelper;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportWidget extends IFWidget implements Callback<JSONObject> {

    /**
     * Delay in milliseconds after which the timer posted by startCountTime runs stopCountTime and
     * clears useReportUI.
     */
    private static final long DO_TIME = 3000l;
    /**
     * Gap in dp per side; callers convert it to pixels and double it, so at a density of 2 the
     * total is 2 * 2 * 2 = 8 px.
     */
    private static final int PRE_GAP = 2;
    /**
     * View id given to the paging bar in newPage; initTitleLayout anchors the title text to the
     * left of the view with this id, the literal 10 there.
     */
    private static final int PAGE_ID = 10;
    /**
     * 一屏显示
     */
    private boolean singlLineWidget;
    private boolean showToolBar;
    /**
     * 手机有边框背景
     */
    private JSONObject widgetBackground;
    /**
     * 手机显示方式
     */
    private JSONObject fitConfig;
    /**
     * Designer size in pixels from the options "width" and "height". The compact pad sizing uses
     * them directly, and getReportShowWidth uses the width on pad layout views.
     */
    private int widgetShowWidth;
    private int widgetShowHeight;
    private IFReportUI4Phone reportUI;
    /**
     * Created on the first startCountTime, so it is tied to the looper of the thread that first
     * calls it.
     */
    private Handler timeHandler = null;
    private Runnable timeRunnable = null;
    /**
     * True from startCountTime until the DO_TIME timer or stopCountTime clears it.
     */
    private boolean useReportUI;
    /**
     * One-based index of the page shown; parameter and hyperlink reloads request this page.
     */
    private int currentPageIndex = 1;
    transient private boolean isChosenState = false;
    private int compState;
    transient private int coreParamfitX;
    transient private int coreParamfitY;
    /**
     * Layout height recorded on the phone path of createRenderer and returned by
     * getNoActiveHeight; it stays 0 on pad layouts.
     */
    transient private int endShowNoActiveHeight = 0;
    private int showCount;
    //TODO：设置最大高度
    private boolean isMaxHeightLimit4Phone;
    /**
     * Fraction of the form's visible height the report may take on phones while
     * isMaxHeightLimit4Phone is set.
     */
    private double maxHeightPercent4Phone;

    public IFReportWidget(Context context, org.mozilla.javascript.Context jsCx,
                          Scriptable parentScope, JSONObject options, String sessionID, int entryinfoid, boolean hasEdit) {
        super(context, jsCx, parentScope, options, sessionID, entryinfoid, hasEdit);
    }

    /**
     * Every value the sizing and title code reads later is captured here from the widget options;
     * with null options all fields keep their defaults.
     */
    @Override
    protected void preToloadRender(Context context, JSONObject options) {
        super.preToloadRender(context, options);
        if (options != null) {
            showToolBar = options.optBoolean("showToolbar");
            widgetBackground = options.optJSONObject("widgetBackground");
            try {
                // horFit and verFit are stored as strings, and the sizing code reads them with
                // optInt. So "1" becomes 1, and a missing key, stored as "", becomes 0, the
                // original-size mode.
                fitConfig = new JSONObject();
                fitConfig.put("horFit", options.optString("horFit"));
                fitConfig.put("verFit", options.optString("verFit"));
            } catch (JSONException e) {
            }
            widgetShowWidth = options.optInt("width");
            widgetShowHeight = options.optInt("height");
            showCount = options.optInt("showCount", 0);
            isMaxHeightLimit4Phone = options.optBoolean("isMaxHeightLimit4Phone");
            // The 0.75 default applies when the limit flag is sent without a percentage. When the
            // flag itself is absent outside pad layout, the block below turns the limit on at 0.8
            // instead.
            maxHeightPercent4Phone = options.optDouble("maxHeightPercent4Phone", 0.75);
            //如果后台没有发，走默认逻辑
            if (!options.has("isMaxHeightLimit4Phone") && !usePadLayout) {
                isMaxHeightLimit4Phone = true;
                maxHeightPercent4Phone = 0.8D;
            }
            compState = options.optInt("compState");
            singlLineWidget = options.optBoolean("single_line");
            coreParamfitX = options.optInt("corefitx");
            coreParamfitY = options.optInt("corefity");

        }
    }

    /**
     * Starts the load of page 1; the view is built later in loadReportUI, once data arrives from
     * the server or the offline cache.
     */
    @Override
    protected void loadWidgetRender(Context context, JSONObject options) {
        if (options != null) {
            loadJSONWithoutPara();
        }
    }

    /**
     * Replaces the previous report view with one built from the page JSON and sized by
     * getReportWidgetHeight. Layout params depend on the device: a list row on phones, none for
     * compact pad layout, and core fit params otherwise.
     */
    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject reportOptions) {
        // Removing the old view first keeps repeated page loads from stacking report views in this
        // widget.
        removeView(reportUI);
        IFReportShowHeightWidth reportSize = getReportWidgetHeight(reportOptions);
        IFHyperLinkDynamicHandler hyperLinkHandler = null;
        try {
            // The hyperlink handler is optional; when the context does not implement it, null is
            // passed to the report view.
            if (context instanceof IFHyperLinkDynamicHandler) {
                hyperLinkHandler = (IFHyperLinkDynamicHandler) context;
            }
            checkPageDataNodeType(reportOptions);
            reportUI = new IFReportUI4Phone(context, jsCx, parentScope, "", reportOptions, getSessionID(), hyperLinkHandler,
                    entryInfoID, reportSize.getWidth(), reportSize.getHeight());
        } catch (Exception e) {
            IFLogger.error("error in IFReportWidget When Cast");
        }
        //pad布局下，根据是不是紧凑布局状态选择LayoutParam
        if (IFDeviceUtils.isPhone() && !usePadLayout) {
            endShowNoActiveHeight = reportSize.getWidgetLayoutHeight();
            setLayoutParams(new AbsListView.LayoutParams(getReportShowWidth(), reportSize.getWidgetLayoutHeight()));
        } else if (usePadLayout && (compState == 0)) {
            //此状态下不设置布局参数
        } else {
            // Also passes reportSize's change height, which getPhoneRelayoutWidthHeight supplies
            // through its five-argument constructor only in the single-line pad case.
            setLayoutParams(new CoreFitLayoutParams(reportOptions.optString("type"), coreParamfitX, coreParamfitY,
                    reportSize.getWidgetLayoutWidth(), reportSize.getWidgetLayoutHeight(), reportSize.getChangeParamHeight()));

        }

        return reportUI;
    }

    /**
     * Pad layout views use pad sizing, and all other widgets use phone sizing with the single-line
     * flag forced to true.
     */
    private IFReportShowHeightWidth getReportWidgetHeight(JSONObject reportOptions) {
        //高度后续在细化
        return usePadLayoutView() ? getPadRelayoutWidthHeight(reportOptions) : getPhoneRelayoutWidthHeight(reportOptions, true);
    }

    /**
     * Compact pad state (compState 0) keeps the designer size and gives the report what is left
     * after the gaps and the 35 dp title bar. A 400 px widget at density 2 leaves 400 - 8 - 70 =
     * 322 px. Other states reuse phone sizing and, unless the widget is single-line, take the
     * designer height as the layout height.
     */
    private IFReportShowHeightWidth getPadRelayoutWidthHeight(JSONObject reportOptions) {
        IFReportShowHeightWidth result;

        if (compState == 0) {
            int preGap = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
            int toolBarHeight = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), 35) : 0;
            float realReportHeight = widgetShowHeight - preGap - toolBarHeight;
            float realReportWidth = widgetShowWidth - preGap;
            result = new IFReportShowHeightWidth(widgetShowWidth, widgetShowHeight, realReportWidth, realReportHeight);
        } else {
            result = getPhoneRelayoutWidthHeight(reportOptions, singlLineWidget);
            if (!singlLineWidget) {
                result.setWidgetLayoutHeight(widgetShowHeight);
            }
        }

        return result;
    }

    @Override
    public int getNoActiveHeight() {
        return endShowNoActiveHeight;
    }

    /**
     * Scales the report grid into the show width and a height cap according to the fit mode. It
     * returns the outer layout size and the inner report size. The mode is horFit in landscape and
     * verFit in portrait; when fitConfig is null the defaults are 1 and 0. A missing grid counts
     * as width and height 0.
     */
    private IFReportShowHeightWidth getPhoneRelayoutWidthHeight(JSONObject reportOptions, boolean singlLineWidget) {
        IFWidgetGrid reportGrid = getReportGrid(reportOptions);
        IFReportShowHeightWidth reportShowHeightWidth;

        float formShowHeight = IFUIHelper.getFormShowHeight(getContext());
        // Height cap: a 1500 px form at 0.8 allows 1200 px.
        float mWidgetShowHeight = (float) (formShowHeight * maxHeightPercent4Phone);
        float mWidgetShowWidth = getReportShowWidth();

        float reportWidth = (reportGrid == null) ? 0 : reportGrid.getGridWidth();
        float reportHeight = (reportGrid == null) ? 0 : reportGrid.getGridHeight();

        float layoutMinWidth;

        float layoutMinHeight;

        float realReportWidth;

        float realReportHeight;

        float scaleTmp;

        //报表显示方式
        int fitFlag;
        if (IFDeviceUtils.isLandScape(getContext())) {
            if (fitConfig == null) {
                fitFlag = 1;//默认横向铺满或自适应
            } else {
                fitFlag = fitConfig.optInt("horFit", 0);
            }
        } else {//竖屏
            if (fitConfig == null) {
                fitFlag = 0;//默认原始大小
            } else {
                fitFlag = fitConfig.optInt("verFit", 0);
            }
        }

        // Fill width: a 1000 px show width over a 500 px report gives scale 2, so a 300 px tall
        // report becomes 600 px. With a 1200 px cap the layout is min(600, 1200) = 600 px tall.
        if (fitFlag == 1) {
            layoutMinWidth = mWidgetShowWidth;
            realReportWidth = mWidgetShowWidth;
            scaleTmp = mWidgetShowWidth / reportWidth;
            realReportHeight = reportHeight * scaleTmp;
            if (isMaxHeightLimit4Phone) {
                layoutMinHeight = Math.min(reportHeight * scaleTmp, mWidgetShowHeight);
            } else {
                layoutMinHeight = reportHeight * scaleTmp;
            }
        } else if (fitFlag == 2) {//纵向铺满（上下铺满，宽度小于屏幕，居中显示）
            // Fill height: the report is scaled to the cap height and its width follows, while the
            // layout keeps the full show width and is never capped further.
            layoutMinHeight = mWidgetShowHeight;
            realReportHeight = mWidgetShowHeight;
            scaleTmp = mWidgetShowHeight / reportHeight;
            layoutMinWidth = mWidgetShowWidth;
            realReportWidth = reportWidth * scaleTmp;
        } else if (fitFlag == 3) {//自适应（长宽都是你想要得大小）
            // Adaptive: the report keeps its own size, and only the layout height may be capped.
            layoutMinWidth = mWidgetShowWidth;
            realReportWidth = reportWidth;
            realReportHeight = reportHeight;
            if (isMaxHeightLimit4Phone) {
                layoutMinHeight = Math.min(reportHeight, mWidgetShowHeight);
            } else {
                layoutMinHeight = reportHeight;
            }
        } else {//原始大小（默认状态）
            if (isMaxHeightLimit4Phone) {
                // The width ratio is compared with the ratio of the uncapped form height, not with
                // the capped mWidgetShowHeight.
                if ((mWidgetShowWidth / reportWidth) > (formShowHeight / reportHeight)) {
                    //根据高度缩放
                    if ((mWidgetShowWidth / reportWidth) > (float) 1.5) {
                        // Example: a 1000 px width over a 400 px report gives 2.5, and a 1000 px
                        // report in a 1500 px form gives 1.5. The scale is min(1.5, 2.5,
                        // 1200/1000) = 1.2, giving 480 by 1200, with the layout height min(1200,
                        // 1200).
                        layoutMinWidth = mWidgetShowWidth;
                        scaleTmp = Math.min(Math.min((float) 1.5, (mWidgetShowWidth / reportWidth)), (mWidgetShowHeight / reportHeight));
                        realReportWidth = reportWidth * scaleTmp;
                        realReportHeight = reportHeight * scaleTmp;
                        layoutMinHeight = Math.min(realReportHeight, mWidgetShowHeight);
                    } else {
                        // The divisor here is min(1.5, reportWidth / showWidth). An 800 px report
                        // in 1000 px divides by 0.8 and fills the width exactly. Only reports more
                        // than 1.5 times the show width stay wider than it.
                        layoutMinWidth = mWidgetShowWidth;
                        scaleTmp = Math.min((float) 1.5, (reportWidth / mWidgetShowWidth));
                        realReportWidth = reportWidth / scaleTmp;
                        realReportHeight = reportHeight / scaleTmp;
                        layoutMinHeight = Math.min(realReportHeight, mWidgetShowHeight);
                    }
                } else {
                    //根据宽度缩放
                    if ((mWidgetShowWidth / reportWidth) > (float) 1.5) {
                        // Enlargement is capped at 1.5 times; the scaled height is then limited to
                        // the cap for the layout only.
                        layoutMinWidth = mWidgetShowWidth;
                        scaleTmp = Math.min(mWidgetShowWidth / reportWidth, (float) 1.5);
                        realReportWidth = reportWidth * scaleTmp;
                        realReportHeight = reportHeight * scaleTmp;
                        layoutMinHeight = Math.min(realReportHeight, mWidgetShowHeight);
                    } else {
                        layoutMinWidth = mWidgetShowWidth;
                        // Shrinking stops at 0.3: a 5000 px report in 1000 px has ratio 0.2 but is
                        // drawn at 0.3, 1500 px wide, wider than the show width.
                        scaleTmp = Math.max(mWidgetShowWidth / reportWidth, (float) 0.3);
                        realReportWidth = reportWidth * scaleTmp;
                        realReportHeight = reportHeight * scaleTmp;
                        layoutMinHeight = Math.min(realReportHeight, mWidgetShowHeight);
                    }
                }
            } else {
                // Without a height cap, the layout height is simply the scaled report height,
                // enlarged up to 1.5 times or divided down.
                if ((mWidgetShowWidth / reportWidth) > 1) {
                    //放大
                    scaleTmp = Math.min((float) 1.5, (mWidgetShowWidth / reportWidth));
                    layoutMinWidth = mWidgetShowWidth;
                    realReportWidth = reportWidth * scaleTmp;
                    layoutMinHeight = reportHeight * scaleTmp;
                    realReportHeight = layoutMinHeight;
                } else {
                    //缩小
                    scaleTmp = Math.min((float) 1.5, (reportWidth / mWidgetShowWidth));
                    // Same divisor rule as the capped case: a 3000 px report in 1000 px divides by
                    // 1.5 and is drawn 2000 px wide.
                    layoutMinWidth = mWidgetShowWidth;
                    realReportWidth = reportWidth / scaleTmp;
                    layoutMinHeight = reportHeight / scaleTmp;
                    realReportHeight = layoutMinHeight;
                }
            }
        }
        //TODO：注意isMaxHeightLimit
        layoutMinHeight += shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), 35) : 0.0F;
        //一线平铺的情形
        int preGap = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
        // The layout height adds the title bar when shown and the doubled gap. The single-line pad
        // case also records how far the height, title included, exceeds the designer height.
        if (singlLineWidget && usePadLayout) {
            reportShowHeightWidth = new IFReportShowHeightWidth(layoutMinWidth, preGap + layoutMinHeight,
                    realReportWidth, realReportHeight, layoutMinHeight - widgetShowHeight);
        } else {
            reportShowHeightWidth = new IFReportShowHeightWidth(layoutMinWidth, preGap + layoutMinHeight,
                    realReportWidth, realReportHeight);
        }


        return reportShowHeightWidth;
    }

    /**
     * 得到报表对象
     */
    private IFWidgetGrid getReportGrid(JSONObject reportOptions) {
        // Only the first entry of pageContent.detail is measured. Null is returned when
        // pageContent or detail is missing or empty.
        IFWidgetGrid reportGridLayout = null;
        JSONObject data = reportOptions.optJSONObject("pageContent");
        if (data != null) {
            JSONArray detail = data.optJSONArray("detail");
            if (detail != null && detail.length() > 0) {
                JSONObject gridOptions = detail.optJSONObject(0);
                reportGridLayout = new IFWidgetGrid(getContext(), gridOptions);
            }
        }
        return reportGridLayout;
    }

    /**
     * Available width is the screen width minus 5 dp and the 2 dp gap on each side, the same in
     * both orientations; a 1080 px screen at density 2 gives 1080 - 20 - 8 = 1052. Pad layout
     * views use the designer width minus the gaps instead.
     */
    private int getReportShowWidth() {
        int mMinChildWidth = 0;
        int preGap = IFHelper.dip2px(getContext(), PRE_GAP) * 2;
        int leftRightGap = IFHelper.dip2px(getContext(), 5) * 2;
        if (IFDeviceUtils.isPortrait(getContext())) {
            mMinChildWidth = IFDeviceUtils.getScreenWidth(getContext()) - leftRightGap - preGap;
        } else {
            mMinChildWidth = IFDeviceUtils.getScreenWidth(getContext()) - leftRightGap - preGap;
        }
        //table布局时候
        if (usePadLayoutView()) {
            mMinChildWidth = widgetShowWidth - preGap;
        }

        return mMinChildWidth;
    }

    /**
     * Passes a new size to the report view once it exists, minus the 35 dp title height when the
     * title shows. On phones in landscape the full height is passed.
     */
    @Override
    public void setDimension(int width, int height, boolean hasEdit, boolean hasSingle) {
        super.setDimension(width, height, hasEdit, hasSingle);
        if (reportUI != null) {
            int toolBarHeight = shouldShowTitleLayout() ? IFHelper.dip2px(getContext(), 35) : 0;
            if (IFDeviceUtils.isPad()) {
                reportUI.setDimension(width, height - toolBarHeight);
            } else if (hasSingle && IFDeviceUtils.isPortrait(getContext())) {
                reportUI.setDimension(width, height - toolBarHeight);
            } else {
                if (IFDeviceUtils.isLandScape(getContext())) {
                    reportUI.setDimension(width, height);
                } else {
                    reportUI.setDimension(width, height - toolBarHeight);
                }
            }
        }
    }

    @Override
    public void changeDimenInvalidate(int width, int height, boolean hasEdit, boolean hasSingle) {
        // Resizing goes through setDimension, so both entry points size the report view the same
        // way.
        setDimension(width, height, hasEdit, hasSingle);
    }

    /**
     * 加载无参数的form报表
     */
    private void loadJSONWithoutPara() {
        // Offline mode reads page 1 from the local cache. Online mode requests page 1 without
        // parameters and caches the reply under index 1.
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(1);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("sessionID", sessionID);
            param.put("pageIndex", "" + 1);
            param.put("widgetName", widgetName);
            Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jsonObject) {
                    // An error reply shows a message only when its text contains the localized
                    // unregistered-function string; other errors and null replies are dropped
                    // without rendering.
                    if (jsonObject == null || jsonObject.has("exception")) {
                        String msg = jsonObject == null ? "" : jsonObject.optString("message");
                        if (msg != null && msg.indexOf(IFInternationalUtil.getString("fr_unregistered_function")) != -1) {
                            IFUIMessager.info(getContext(), IFInternationalUtil.getString("fr_earlier_form_not_supported"));

                        }
                    } else {
                        loadReportUI(jsonObject);
                        cacheReportPageNumberJSON(1, jsonObject);
                    }
                }

                @Override
                public void loadFail() {
                    IFLogger.error("load ReportWidget Fail");
                }
            };

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", param, callback);
        }

    }

    /**
     * The page JSON and the widget share the fit config. A config sent with the page replaces the
     * widget's, which later sizing then uses. Otherwise the widget's config is written into the
     * page JSON so it travels with the page data.
     */
    protected void putFitConfigFormReportToPage(JSONObject json) {
        if (json != null) {
            if (json.has("fitConfig")) {
                fitConfig = json.optJSONObject("fitConfig");
            } else {
                try {
                    json.put("fitConfig", fitConfig);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * The report view gets the widget name in lower case; nothing happens before the view exists
     * or while the name is empty.
     */
    private void initReportWidgetName() {
        if (reportUI != null && IFStringUtils.isNotEmpty(widgetName)) {
            reportUI.initWidgetNames(widgetName.toLowerCase());
        }
    }

    /**
     * Opens a cache manager for one lookup and closes it before rendering, so no database handle
     * is held between page loads.
     */
    protected void loadReportPageOffLine(int pageIndex) {
        IFCacheManager cacheManger = new IFCacheManager(IFContextHelper.getDeviceContext());
        JSONObject reportPageDataJSON = cacheManger.getFormWidgetReportPage(entryInfoID, widgetName, pageIndex);
        cacheManger.closeDB();
        loadReportUI(reportPageDataJSON);
    }

    /**
     * Stores the page per entry id, widget name and page index, with a fresh cache manager closed
     * after the write.
     */
    public void cacheReportPageNumberJSON(int pageIndex, JSONObject data) {
        IFCacheManager cacheManager = new IFCacheManager(IFContextHelper.getDeviceContext());
        cacheManager.cacheFormReportWidget(entryInfoID, widgetName, pageIndex, data);
        cacheManager.closeDB();
    }

    @Override
    public void loadWithDefaultParaInWidget() {
        // Collects the current value of each widget listed in valueDependence and reloads with
        // them. A leading $ is dropped and the key upper-cased, so "$area" is sent as AREA. Empty
        // names and widgets not found in this session are skipped, and the reload still happens
        // with {} when none match.
        if (widgetOptions != null) {
            JSONArray valueDep = widgetOptions.optJSONArray("valueDependence");
            if (valueDep != null) {
                //当前报表依赖的参数
                JSONObject paras = new JSONObject();
                IFWidget tmpWidget;
                String tmpStr;
                int size = valueDep.length();
                for (int i = 0; i < size; i++) {
                    tmpStr = valueDep.optString(i);
                    if (IFStringUtils.isEmpty(tmpStr)) {
                        continue;
                    }
                    if (tmpStr.startsWith("$")) {
                        tmpStr = tmpStr.substring(1);
                    }
                    tmpWidget = IFLinkManager.getWidget(tmpStr, sessionID);
                    if (tmpWidget != null) {
                        try {
                            paras.put(tmpStr.toUpperCase(), tmpWidget.getValue());
                        } catch (JSONException e) {
                            IFLogger.error("Error in IFReportWidget loadWithDefaultParaInReport" + e.getMessage());
                        }
                    }
                }
                reloadJSONWithPara(paras.toString());
            }
        }
    }

    @Override
    protected boolean canHasTitle() {
        return true;
    }

    @Override
    protected boolean shouldShowTitleLayout() {
        // The title area also shows when only the toolbar is enabled, so the paging bar has a
        // place to sit.
        return super.shouldShowTitleLayout() || showToolBar;
    }


    @Override
    protected void initTitleLayout(Context context, View childView, JSONObject title) {
        // Builds a vertical stack of a 35 dp title bar, a 2 px divider and the child view,
        // removing any stack from an earlier call first. The paging bar is always built, so
        // reportUI must already exist, but it is attached only when showToolBar is set.
        if (mainLine != null) {
            removeView(mainLine);
            mainLine = null;
        }
        mainLine = new LinearLayout(context);
        mainLine.setBackgroundColor(Color.TRANSPARENT);
        mainLine.setWillNotCacheDrawing(true);
        mainLine.setOrientation(LinearLayout.VERTICAL);
        mainLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT)));
        // 设置标题栏
        RelativeLayout titleBar = new RelativeLayout(context);
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 35)));
        mainLine.addView(titleBar);
        /// 添加分页铵钮
        LinearLayout page = newPage(context);

        if (title != null) {
            // This is the title's own background setting, separate from the widget field of the
            // same name; without it the bar is plain white.
            JSONObject widgetBackground = title.optJSONObject("widgetBackground");
            if (widgetBackground != null) {
                titleBar.setBackgroundDrawable(new IFFormUIBackgroundPane(widgetBackground));
            } else {
                titleBar.setBackgroundColor(Color.WHITE);
            }
            TextView titleTextView = new TextView(context);
            titleBar.addView(titleTextView);
            titleTextView.setText(title.optString("value"));
            titleTextView.setTextColor(IFHelper.rgb2Color(title.optString("color")));
            titleTextView.setSingleLine(true);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setTextSize(20);
            titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            // Keeps the title to the left of the paging bar, whose id is PAGE_ID, so long titles
            // are ellipsized before reaching it.
            params2.addRule(RelativeLayout.LEFT_OF, 10);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            titleTextView.setLayoutParams(params2);
        }
        if (showToolBar) {
            titleBar.addView(page);
        }
        LinearLayout insideLine = new LinearLayout(context);
        insideLine.setLayoutParams(new ViewGroup.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 2)));
        insideLine.setBackgroundColor(Color.parseColor("#e7edf2"));
        mainLine.addView(insideLine);
        mainLine.addView(childView);
        addView(mainLine);
    }

    /**
     * 添加表单分页条
     */
    private LinearLayout newPage(Context context) {
        // Builds previous and next arrows around a "current/total" label. The label text is read
        // from reportUI once, here, and the arrows read the page state again on each click.
        LinearLayout page = new LinearLayout(context);
        page.setId(PAGE_ID);
        page.setOrientation(LinearLayout.HORIZONTAL);
        page.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        page.setPadding(IFHelper.dip2px(context, 20), 0, IFHelper.dip2px(context, 20), 0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        page.setLayoutParams(params2);

        TextView pageNumbers = new TextView(context);
        pageNumbers.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        pageNumbers.setText(reportUI.getCurPageIndex() + "/" + reportUI.getTotalPages());
        pageNumbers.setGravity(Gravity.CENTER_VERTICAL);
        pageNumbers.setTextColor(Color.parseColor("#007aff"));
        pageNumbers.setTextSize(20);

        ImageView lastPage = new ImageView(context);
        lastPage.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), LayoutParams.MATCH_PARENT));
        Drawable lastPageDraw = IFResourceUtil.getDrawableById(context, "icon_leftblue_normal");
        lastPage.setImageDrawable(lastPageDraw);
        lastPage.setPadding(IFHelper.dip2px(context, 7), 0, IFHelper.dip2px(context, 7), 0);

        ImageView nextPage = new ImageView(context);
        nextPage.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 30), LayoutParams.MATCH_PARENT));
        Drawable nextPageDraw = IFResourceUtil.getDrawableById(context, "icon_rightblue_normal");
        nextPage.setImageDrawable(nextPageDraw);
        nextPage.setPadding(IFHelper.dip2px(context, 7), 0, IFHelper.dip2px(context, 7), 0);

        lastPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toLastPage();
            }
        });

        nextPage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toNextPage(reportUI.getTotalPages());
            }
        });
        page.addView(lastPage);
        page.addView(pageNumbers);
        page.addView(nextPage);

        return page;
    }

    private void checkPageDataNodeType(JSONObject pageData) {
        // Page data without a nodeType is tagged as a form node before the report view is built
        // from it; an existing nodeType is kept.
        if (pageData != null && !pageData.has("nodeType")) {
            try {
                pageData.put("nodeType", IFNodeType.FRM.toInt());
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }

    }

    @Override
    public void setValue(String value) {
        // A value assigned to this widget is treated as a parameter JSON string and reloads the
        // current page.
        reloadJSONWithPara(value);
    }

    private void loadReportUI(JSONObject json) {
        //添加是否显示页码等信息
        if (json != null) {
            try {
                json.put("showToolbar", showToolBar);
                json.put("widgetBackground", widgetBackground);
            } catch (Exception e) {
                IFLogger.error("error in showToolbar or widgetBackground");
            }

        }
        //phone fit config
        putFitConfigFormReportToPage(json);

        initView4WidgetWhenLoadEnd(getContext(), json);

        //初始化参数的名字
        initReportWidgetName();


    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility is applied to the report view, not to this widget, and both methods need
        // reportUI to exist.
        reportUI.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return reportUI.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isSupportChosenState() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs the event before and after normal dispatch without changing the result;
        // onTouchEvent below does the same.
        IFMotionEventHelper.logOut(event, "dis  reprotWidget ---> ");
        boolean end = super.dispatchTouchEvent(event);
        IFMotionEventHelper.logOut(event, "dis  reprotWidget ---> ", end);
        return end;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IFMotionEventHelper.logOut(event, "onTouch  reprotWidget  ---> ");
        boolean superEnd = super.onTouchEvent(event);
        IFMotionEventHelper.logOut(event, "onTouch  reprotWidget  ---> ", superEnd);
        return superEnd;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Interception is left entirely to the parent class.
        boolean isInChildView = super.onInterceptTouchEvent(event);
        return isInChildView;
    }

    private void startCountTime() {
        // Sets useReportUI and posts the shared runnable. Callers remove any pending run first, as
        // makeChosenState does, since each call adds one more post.
        useReportUI = true;
        if (timeHandler == null) {
            timeHandler = new Handler();

        }

        if (timeRunnable == null) {
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    stopCountTime();
                }
            };
        }

        timeHandler.postDelayed(timeRunnable, DO_TIME);


    }

    private void stopCountTime() {
        // Removes the pending timer run and clears useReportUI; isChosenState is left unchanged,
        // so the DO_TIME timeout does not deselect the widget.
        if (timeRunnable != null) {
            timeHandler.removeCallbacks(timeRunnable);
        }

        useReportUI = false;
    }

    @Override
    public void makeChosenState() {

        // Selecting again restarts the DO_TIME window. The pending run is removed before a new one
        // is posted, so at most one is queued.
        isChosenState = true;
        stopCountTime();
        startCountTime();

    }

    @Override
    public boolean isSingleLineWidget() {
        return singlLineWidget;
    }

    @Override
    public void cancelChosenState() {
        stopCountTime();
        isChosenState = false;
    }

    @Override
    public boolean isChosenState() {
        return isChosenState;
    }

    @Override
    public void setText(String text) {

    }

    @Override
    public String getText() {
        return null;
    }

    private void toLastPage() {
        // Moves back one page unless already on page 1.
        final int pageNumbers = reportUI.getCurPageIndex() - 1;
        if (pageNumbers > 0) {
            reloadWithPageIndex(pageNumbers);
        }

    }

    private void toNextPage(int totalPages) {
        // Moves forward unless the next index would exceed the total page count, which the click
        // handler reads at click time.
        final int pageNumbers = reportUI.getCurPageIndex() + 1;
        if (pageNumbers <= totalPages) {
            reloadWithPageIndex(pageNumbers);

        }
    }

    private void reloadWithPageIndex(final int pageNumbers) {
        // The index is stored once the page is loaded, so later parameter and hyperlink reloads
        // keep the shown page if this request fails.
        if (IFAppConfig.isOffLine) {
            // Offline paging sets the index before reading the cache, since there is no reply to
            // wait for.
            currentPageIndex = pageNumbers;
            loadReportPageOffLine(pageNumbers);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("sessionID", sessionID);
            param.put("pageIndex", "" + pageNumbers);
            param.put("widgetName", widgetName);
            Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        currentPageIndex = pageNumbers;
                        loadReportUI(jsonObject);
                        cacheReportPageNumberJSON(pageNumbers, jsonObject);
                    }

                }

                @Override
                public void loadFail() {


                }
            };
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form", "load_content_mobile", param, callback);
        }

    }

    private void reloadJSONWithPara(String paraString) {
        // Reloads the current page with the given parameter JSON. Offline, the parameters are not
        // used and the cached page is shown again.
        final int pageIndex = currentPageIndex;
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else {
            Map<String, String> param = new HashMap<String, String>();
            param.put("sessionID", sessionID);
            param.put("pageIndex", "" + currentPageIndex);
            param.put("widgetName", widgetName);
            param.put("__parameters__", paraString);
            param.put("noCache", "T");// 不用缓存
            Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        loadReportUI(jsonObject);
                        // The page is cached under the index the request was sent for.
                        cacheReportPageNumberJSON(pageIndex, jsonObject);
                    }
                }

                @Override
                public void loadFail() {

                }
            };

            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form",
                    "load_content_mobile", param, callback);
        }

    }

    /**
     * 以超链参数重新加载当前页
     */
    @Override
    public void doHyperLinkDynamic(String paraString) {
        // The title is updated first, in every mode, before any reload.
        doHyperlinkDynamicWithTitle(paraString);
        if (IFAppConfig.isOffLine) {
            loadReportPageOffLine(currentPageIndex);
        } else if (!isDoingHyperlink) {
            isDoingHyperlink = true;
            final int pageIndex = currentPageIndex;
            Map<String, String> param = new HashMap<String, String>();
            param.put("sessionID", sessionID);
            param.put("pageIndex", "" + currentPageIndex);
            param.put("widgetName", widgetName);
            param.put("__parameters__", paraString);
            param.put("noCache", "T");// 不用缓存
            Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void load(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        loadReportUI(jsonObject);
                        cacheReportPageNumberJSON(pageIndex, jsonObject);
                    }
                    isDoingHyperlink = false;
                }

                @Override
                public void loadFail() {
                    isDoingHyperlink = false;
                }
            };
            IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getCurrentUrl(), "fr_form",
                    "load_content_mobile", param, callback);
        }
    }

    @Override
    public void dealRelateReport(String paraString) {
        // Related-report updates reuse setValue, which means a parameter reload of the current
        // page.
        setValue(paraString);


    }


}
