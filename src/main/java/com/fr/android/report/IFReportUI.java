/*
 * Builds one report page from page JSON: a main grid plus up to three frozen grids, placed into
 * mainBasePage. Zoom from double tap or pinch is applied to every grid at once. For write reports
 * it records edits, verifies them locally and then on the server, submits, and stores values
 * temporarily. Subclasses must create mainBasePage, sub, frozenColLayout and horizontalScrollView
 * before placeGrids and addReportletGrid run, because those use them without null checks. Edits go
 * through recordChange into cacheEveryCellValueList and vList. generateReportXML merges them with
 * the grid's values into sList, and hasChanged drives the leave prompt in needSubmit.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFBaseWidget;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.event.Operator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.write.IFWriteDataNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 报表的一页：由页面JSON建出网格（含冻结的行、列）放在 mainBasePage 中，负责缩放、翻页信息，
 * 以及填报报表的单元格编辑、校验、提交与暂存。子类决定工具条和布局。
 */
public abstract class IFReportUI extends LinearLayout {

    /**
     * Change in finger distance, in pixels, that a pinch must exceed before the scale is changed;
     * smaller jitter leaves the scale as it is.
     */
    private static final float SWIPE_SCALE_MIN_DISTANCE = 10;

    protected Context context;
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
    protected String sessionID;
    protected String uiTitle;
    protected int entryinfoid;
    protected int showWidth;
    protected int showHeight;

    protected IFReportShowType showType = IFReportShowType.VIEW;
    /**
     * Zero means no zoom has been applied yet; getCurrentScale then reports the grid's initial
     * scale instead.
     */
    protected float currentScale = 0;
    protected ActionBar actionBar4Report;

    protected JSONObject pageContent;
    protected JSONObject pageBackJSON;
    protected JSONObject fitConfig;
    protected IFNodeType nodeType = IFNodeType.NULL;
    protected String entryId = "";
    /**
     * Defaults stay in place when the page JSON has no page-count keys.
     */
    protected int totalPages = 1;
    protected int curPageIndex = 1;
    protected boolean canNotCountTotal = false;
    protected boolean showToolbar = true;

    protected IFReportMainBasePage mainBasePage;
    protected LinearLayout sub;
    protected LinearLayout frozenColLayout;
    protected IFHorizontalScrollView horizontalScrollView;
    protected int pageHeight;
    protected int pageWidth;

    protected IFGrid grid;
    protected IFAbstractGrid frozenGrid;
    protected IFAbstractGrid frozenGridCol;
    protected IFAbstractGrid frozenGridRow;

    protected Operator operator;
    protected IFSwipeListener swipeListener;

    /**
     * True by default, so edited write reports prompt on leave unless setSubmitParas turns it off.
     */
    private boolean unloadCheck = true;
    /**
     * Set by every recorded edit and by restored data; cleared only by a successful submit or by
     * doSaveTempData.
     */
    private boolean hasChanged = false;
    private String currentJSCell = "";
    private JSONArray reportListeners;

    /**
     * These start as private lists, but setList replaces the references. Clearing them in
     * writeReport, or refilling sList in generateReportXML, then changes the caller's lists too.
     */
    private List<IFWriteDataNode> sList = new ArrayList<IFWriteDataNode>();
    private List<IFWriteDataNode> vList = new ArrayList<IFWriteDataNode>();
    private List<IFWriteDataNode> cacheEveryCellValueList = new ArrayList<IFWriteDataNode>();

    /**
     * A scaleStartDistance of 0 means no pinch is in progress; the next two-finger event records a
     * new baseline.
     */
    private float scaleStartDistance = 0;
    private float scaleStartValue = 0;

    public IFReportUI(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID,
                      String uiTitle, int entryinfoid, int showWidth, int showHeight) {
        super(context);
        this.context = context;
        this.jsCx = jsCx;
        this.parentScope = parentScope;
        this.sessionID = sessionID;
        this.uiTitle = uiTitle;
        this.entryinfoid = entryinfoid;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
    }

    protected abstract void initActionBar(Context context);

    protected abstract void initLayout(Context context);

    protected abstract void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                       String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler);

    protected abstract boolean isOrientationPortrait();

    public abstract IFToolBar getBottomPhoneBar();

    public abstract View getTitleUI();

    /**
     * 分页时算不出总页数的报表，工具条的总页数显示为 "..."
     */
    protected void initCanNotCountTotal(JSONObject options) {
        // optBoolean yields false when the key is missing, so the total page count is shown
        // normally by default.
        canNotCountTotal = options.optBoolean("canNotCountTotal");
    }

    /**
     * 读页面JSON：pageContent（页面内容，WRITE 时就是网格本身，否则其 detail 为各个块）、
     * 节点类型、页码、适配设置与背景。options 为 null 时什么也不读。
     */
    protected void initParas(JSONObject options) {
        if (options == null) {
            return;
        }
        pageContent = options.optJSONObject("pageContent");
        // The background drawable is built from the same pageContent object.
        pageBackJSON = pageContent;
        fitConfig = options.optJSONObject("fitConfig");
        // A missing nodeType is treated as CPT, which keeps the toolbar shown.
        nodeType = IFNodeType.makeNodeType(options.optInt("nodeType", IFNodeType.CPT.toInt()));
        totalPages = options.optInt("reportTotalPage", 1);
        curPageIndex = options.optInt("currentPageIndex", 1);
        entryId = options.optString("entryId");
        // 表单中的报表块没有自己的工具条
        showToolbar = !nodeType.isSameType(IFNodeType.FRM);
    }

    protected boolean isWriteType() {
        return false;
    }

    /**
     * 查看报表：detail 只有一块时是普通网格，多块时按块的位置放在一个网格中
     */
    protected void initAllWidgetWithBlock(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                          String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        JSONArray detail = pageContent.optJSONArray("detail");
        // A missing detail array counts as zero blocks.
        int len = detail == null ? 0 : detail.length();
        if (len > 1) {
            // With several blocks, only the main grid is built and the frozen-grid fields are not
            // set here, so placeGrids skips frozen areas that are still null.
            grid = new IFGrid(context, jsCx, parentScope, detail, sessionID, showType, hyperLinkDynamicHandler,
                    this, showWidth, showHeight, currentScale);
            placeGrids();
            addReportletGrid();
        } else {
            // With zero blocks, the whole pageContent is used both as the grid JSON and as the
            // frozen-area JSON; with one block, that block is used.
            JSONObject gridInfo = len == 1 ? detail.optJSONObject(0) : pageContent;
            initAllTypeGrid(context, jsCx, parentScope, gridInfo, gridInfo, sessionID, hyperLinkDynamicHandler);
        }
    }

    /**
     * 建出网格和三个冻结区：左上角、左侧的冻结列、上方的冻结行
     *
     * @param cellElementCase 网格的JSON
     * @param frozenInfo      冻结区的JSON
     */
    protected void initAllTypeGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                   JSONObject cellElementCase, JSONObject frozenInfo, String sessionID,
                                   IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // The last argument tells the grid whether the case JSON has a "floats" entry.
        grid = new IFGrid(context, jsCx, parentScope, cellElementCase, sessionID, showType, hyperLinkDynamicHandler,
                this, showWidth, showHeight, currentScale, cellElementCase.has("floats"));
        frozenGrid = new IFFrozenGrid(context, jsCx, parentScope, frozenInfo, sessionID, showType, hyperLinkDynamicHandler,
                this, showWidth, showHeight, currentScale);
        frozenGridCol = new IFFrozenGrid4Col(context, jsCx, parentScope, frozenInfo, sessionID, showType, hyperLinkDynamicHandler,
                this, showWidth, showHeight, currentScale);
        frozenGridRow = new IFFrozenGrid4Row(context, jsCx, parentScope, frozenInfo, sessionID, showType, hyperLinkDynamicHandler,
                this, showWidth, showHeight, currentScale);
        placeGrids();
        addReportletGrid();
    }

    /**
     * 网格放进各自的位置：左上角和冻结列放进 frozenColLayout；冻结行和网格放进横向滚动的
     * horizontalScrollView，它在 sub 中。网格纵向滚动时冻结列跟着滚。
     */
    private void placeGrids() {
        // A frozen grid is added only when it has a page view; otherwise its area stays empty.
        if (frozenGrid != null && frozenGrid.getPageView() != null) {
            frozenColLayout.addView(frozenGrid, new LinearLayout.LayoutParams(frozenGrid.getGridWidth(), frozenGrid.getGridHeight()));
        }
        if (frozenGridCol != null && frozenGridCol.getPageView() != null) {
            frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            frozenColLayout.addView(frozenGridCol, new LinearLayout.LayoutParams(frozenGridCol.getGridWidth(),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Keeps the frozen column aligned with the grid's rows. For example, if the grid shows
            // item 12 first and its top is at -30 px, the column is set to item 12 at -30 px.
            final IFPageShowView colView = frozenGridCol.getPageView();
            grid.setScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View first = view.getChildAt(0);
                    colView.setSelectionFromTop(firstVisibleItem, first == null ? 0 : first.getTop());
                }
            });
        }
        // The frozen row sits above the grid inside one vertical container within the horizontal
        // scroller, so the two scroll sideways together.
        LinearLayout scrollContent = new LinearLayout(getContext());
        scrollContent.setOrientation(VERTICAL);
        if (frozenGridRow != null && frozenGridRow.getPageView() != null) {
            scrollContent.addView(frozenGridRow, new LinearLayout.LayoutParams(frozenGridRow.getGridWidth(), frozenGridRow.getGridHeight()));
        }
        scrollContent.addView(grid, new LinearLayout.LayoutParams(grid.getGridWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalScrollView.addView(scrollContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Double taps caught by the horizontal scroller are routed to the grid's double-tap
        // listener.
        horizontalScrollView.registerDoubleTapListener(grid.getPageViewDoubleTapListener());
        // Default layout params are applied only when the subclass set none; sub then takes the
        // remaining width through weight 1 beside the frozen column.
        if (horizontalScrollView.getLayoutParams() == null) {
            horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        sub.addView(horizontalScrollView);
        if (sub.getLayoutParams() == null) {
            sub.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * mainBasePage 横向放 frozenColLayout 和 sub，带上页面背景，放进本View
     */
    protected void addReportletGrid() {
        // The frozen column goes on the left and sub on the right. horizontalScrollView supplies
        // the edge status that IFReportMainBasePage checks before flipping pages.
        mainBasePage.setBackgroundDrawable(new IFReportUIBackgroundPane(pageBackJSON));
        mainBasePage.addView(frozenColLayout);
        mainBasePage.addView(sub);
        mainBasePage.setHorizontalScrollStatusListener(horizontalScrollView);
        addView(mainBasePage);
    }

    /**
     * 单元格的报表序号（sheet）由当前页码给出
     */
    protected void setReportIndex4Grid() {
        if (grid != null) {
            grid.setReportIndex(curPageIndex);
        }
    }

    // ---------- 页码、缩放 ----------

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public boolean isCutpage() {
        return canNotCountTotal;
    }

    public JSONObject getFitConfig() {
        return fitConfig;
    }

    public int getEntryinfoid() {
        return entryinfoid;
    }

    public float getCurrentScale() {
        // Before any zoom, the grid's initial scale is reported; with no grid, the raw 0 is
        // returned.
        if (currentScale == 0 && grid != null) {
            return grid.getInitScale();
        }
        return currentScale;
    }

    /**
     * 双击：在初始大小与放大（已是最大时缩小）之间切换
     */
    public void doubleTap(MotionEvent e) {
        if (grid == null) {
            return;
        }
        // Example with init 1.0, max 2.0, min 0.5: at 1.0 the target becomes 2.0; at 2.0 or any
        // other scale it returns to 1.0. If init already equals max, a tap at 1.0 shrinks to min.
        float init = grid.getInitScale();
        float now = getCurrentScale();
        float target;
        if (now != init) {
            target = init;
        } else {
            target = init < grid.getMaxScale() ? grid.getMaxScale() : grid.getMinScale();
        }
        applyScale(target);
    }

    /**
     * 两指缩放，比例限制在网格的最小和最大之间
     *
     * @return 是否作为缩放处理了
     */
    public boolean scaleAction(MotionEvent e) {
        // Fewer than two pointers ends any pinch so that the next two-finger touch starts fresh.
        if (grid == null || e.getPointerCount() < 2) {
            scaleStartDistance = 0;
            return false;
        }
        float dx = e.getX(0) - e.getX(1);
        float dy = e.getY(0) - e.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        int action = e.getActionMasked();
        // The first two-finger event records the baseline distance and scale and is consumed
        // without resizing.
        if (action == MotionEvent.ACTION_POINTER_DOWN || scaleStartDistance == 0) {
            scaleStartDistance = distance;
            scaleStartValue = getCurrentScale();
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && Math.abs(distance - scaleStartDistance) > SWIPE_SCALE_MIN_DISTANCE) {
            // The scale follows the ratio of finger distances. For example, starting at 1.0 and
            // spreading from 200 to 300 px gives 1.5, which is then clamped to the grid's min and
            // max.
            float target = scaleStartValue * distance / scaleStartDistance;
            target = Math.max(grid.getMinScale(), Math.min(grid.getMaxScale(), target));
            applyScale(target);
        }
        // Lifting one pointer ends the pinch; the next event sets a new baseline.
        if (action == MotionEvent.ACTION_POINTER_UP) {
            scaleStartDistance = 0;
        }
        return true;
    }

    private void applyScale(float scale) {
        // All four grids take the same scale. The frozen corner and the frozen row also get their
        // heights scaled, because they use fixed heights, while the grid and the frozen column
        // fill the height with MATCH_PARENT.
        currentScale = scale;
        resizeGrid(grid, scale, false);
        resizeGrid(frozenGrid, scale, true);
        resizeGrid(frozenGridCol, scale, false);
        resizeGrid(frozenGridRow, scale, true);
    }

    private void resizeGrid(IFAbstractGrid target, float scale, boolean fixHeight) {
        if (target == null || target.getPageView() == null) {
            return;
        }
        target.resetCurrentScale(scale);
        // The width is the grid's getGridWidth() read after resetCurrentScale, multiplied by the
        // ratio to that grid's own initial scale. For example, scale 1.5 with init 0.75 gives
        // ratio 2, so a width of 400 becomes 800.
        float ratio = scale / target.getInitScale();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // A grid with no layout params yet only gets its scale reset.
        if (params != null) {
            params.width = (int) (target.getGridWidth() * ratio);
            if (fixHeight) {
                params.height = (int) (target.getGridHeight() * ratio);
            }
            target.setLayoutParams(params);
        }
    }

    /**
     * 当前页的样子存成图片，供页面画廊使用
     */
    public void cacheCurrentPageIndexView(String reportID) {
        // Skipped before layout, because Bitmap.createBitmap throws for zero width or height.
        if (mainBasePage == null || mainBasePage.getWidth() <= 0 || mainBasePage.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(mainBasePage.getWidth(), mainBasePage.getHeight(), Bitmap.Config.ARGB_4444);
        mainBasePage.draw(new Canvas(bitmap));
        IFReportCachePages.cacheReportPageBitmap(bitmap, curPageIndex, reportID);
    }

    public IFVerticalScrollStatusListener getVerticalScrollStatusListener() {
        // The grid's page view doubles as the vertical scroll status source; it is null when there
        // is no grid.
        return grid == null ? null : grid.getPageView();
    }

    public void refreshUI() {
        if (grid != null) {
            grid.refreshUI();
        }
    }

    // ---------- 操作、工具条 ----------

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setSwipeListener(IFSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
        // If mainBasePage does not exist yet, the listener is only stored and is not forwarded
        // later by addReportletGrid, so swipes work only when this is called after the page is
        // built.
        if (mainBasePage != null) {
            mainBasePage.setSwipeListener(swipeListener);
        }
    }

    public void setHideCollect(boolean hideCollect) {
        if (hideCollect && getBottomPhoneBar() != null) {
            getBottomPhoneBar().hideCollect();
        }
    }

    public void initWidgetNames(String currentWidget) {
        if (grid != null) {
            grid.initReportWidgetName(currentWidget);
        }
    }

    /**
     * 批注：当前页画成分享大小（屏幕去掉状态栏和工具条，分享页按此高度放画板）的图片后进入分享页
     */
    public void doAnnotate(Context context) {
        if (mainBasePage == null || mainBasePage.getWidth() <= 0 || mainBasePage.getHeight() <= 0) {
            return;
        }
        // With no bottom bar, the height is taken as 0; the bar is cast to View to read its
        // height.
        int toolbarHeight = getBottomPhoneBar() == null ? 0 : ((View) getBottomPhoneBar()).getHeight();
        Bitmap bitmap = Bitmap.createBitmap(IFUIHelper.getShareWidth(context, 0),
                IFUIHelper.getShareHeight(context, toolbarHeight), Bitmap.Config.ARGB_4444);
        mainBasePage.draw(new Canvas(bitmap));
        IFFileDealer.createSharePicture(context, bitmap);
        // The bitmap is recycled once createSharePicture returns and is not used again.
        bitmap.recycle();
        Intent intent = new Intent();
        // The share screen variant matches the subclass's orientation.
        intent.setClass(context, isOrientationPortrait() ? IFShareActivity.class : IFShareActivityHorizontal.class);
        context.startActivity(intent);
    }

    /**
     * 返回：有未提交的填报数据时先确认
     */
    public void doBack() {
        // needSubmit decides between a confirmation dialog that finishes the Activity and a plain
        // onBackPressed; both cast the context to Activity.
        if (needSubmit()) {
            IFUIMessager.exitDialog(getContext(), IFInternationalUtil.getString(getContext(), "fr_data_not_committed_leave"),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IFUIMessager.dismiss();
                            ((Activity) getContext()).finish();
                        }
                    });
        } else {
            ((Activity) getContext()).onBackPressed();
        }
    }

    public void setSheetName(String sheetName) {
        // Applied to every existing grid, frozen ones included.
        for (IFAbstractGrid g : getAllGrids()) {
            g.setSheetName(sheetName);
        }
    }

    public void setCellReportId() {
        for (IFAbstractGrid g : getAllGrids()) {
            g.setReportId(sessionID, entryinfoid);
        }
    }

    /**
     * The list holds only non-null grids, in the order main, corner, column, row.
     */
    private List<IFAbstractGrid> getAllGrids() {
        List<IFAbstractGrid> grids = new ArrayList<IFAbstractGrid>();
        if (grid != null) {
            grids.add(grid);
        }
        if (frozenGrid != null) {
            grids.add(frozenGrid);
        }
        if (frozenGridCol != null) {
            grids.add(frozenGridCol);
        }
        if (frozenGridRow != null) {
            grids.add(frozenGridRow);
        }
        return grids;
    }

    public IFGrid getGrid() {
        return grid;
    }

    public IFAbstractGrid getFrozenGrid() {
        return frozenGrid;
    }

    public IFAbstractGrid getFrozenGridCol() {
        return frozenGridCol;
    }

    public IFAbstractGrid getFrozenGridRow() {
        return frozenGridRow;
    }

    public IFBaseWidget getWidgetByCell(int col, int row) {
        return grid == null ? null : grid.getWidgetByCell(col, row);
    }

    public IFBaseWidget getWidgetByName(String name) {
        return grid == null ? null : grid.getWidgetByName(name);
    }

    public IFBaseWidget[] getWidgetsByName(String name) {
        // Returns an empty array rather than null when there is no grid.
        return grid == null ? new IFBaseWidget[0] : grid.getWidgetsByName(name);
    }

    /**
     * Afterwards grid is null, so most methods here return early or do nothing.
     */
    public void release() {
        removeAllViews();
        grid = null;
        frozenGrid = null;
        frozenGridCol = null;
        frozenGridRow = null;
        operator = null;
        swipeListener = null;
    }

    // ---------- 填报 ----------

    public void setReportListeners(JSONArray listeners) {
        this.reportListeners = listeners;
    }

    private void fireReportEvent(String eventName) {
        // A null listener array counts as none; every entry with a matching eventName fires, in
        // array order.
        int len = reportListeners == null ? 0 : reportListeners.length();
        for (int i = 0; i < len; i++) {
            JSONObject event = reportListeners.optJSONObject(i);
            if (event != null && IFComparatorUtils.equals(eventName, event.optString("eventName"))) {
                fireAction(event.optString("action"));
            }
        }
    }

    /**
     * 在报表的JS环境中执行一段函数
     */
    public void fireAction(String action) {
        if (IFStringUtils.isNotEmpty(action) && jsCx != null) {
            try {
                // The action is function source invoked at once. For example, "function(){a()}"
                // runs as "(function(){a()})()". Script errors are logged, not thrown.
                jsCx.evaluateString(parentScope, "(" + action + ")()", "report", 0, null);
            } catch (Exception e) {
                IFLogger.error(e.getMessage());
            }
        }
    }

    public void setCurrentJSCell(String cell) {
        this.currentJSCell = cell;
    }

    public String getCurrentJSCell() {
        return currentJSCell;
    }

    /**
     * 是否在离开时检查未提交的数据；提交按钮的显示由工具条处理
     */
    public void setSubmitParas(boolean unloadCheck, boolean hasSubmitButton) {
        // hasSubmitButton is not used here.
        this.unloadCheck = unloadCheck;
    }

    /**
     * 与 IFReportContentUI 共用的待提交、待校验和每次编辑值的列表
     */
    public void setList(List<IFWriteDataNode> sList, List<IFWriteDataNode> vList, List<IFWriteDataNode> cacheEveryCellValueList) {
        this.sList = sList;
        this.vList = vList;
        this.cacheEveryCellValueList = cacheEveryCellValueList;
    }

    /**
     * 离开前是否要提示：填报报表有改过且未提交的值（报表关掉了离开检查时不提示）
     */
    public boolean needSubmit() {
        // isWriteType returns false in this class, so only a subclass that overrides it can ever
        // prompt.
        return isWriteType() && unloadCheck && hasChanged;
    }

    /**
     * 单元格编辑器返回的值：先交给单元格校验，通过后记为改动
     */
    public void getSubmitResult(int reportIndex, int row, int col, String value, String realValue, String type) {
        if (grid == null) {
            return;
        }
        // The grid stores and checks the value first, and only a passing cell is recorded and
        // fires "afteredit". The real value is preferred over the display value when it is
        // non-null. The grid is redrawn in every case.
        grid.getSubmitResult(col, row, value, realValue);
        if (grid.getSubmitStatus(col, row)) {
            recordChange(new IFWriteDataNode(reportIndex, col, row, type, realValue == null ? value : realValue));
            fireReportEvent("afteredit");
        }
        grid.refreshUI();
    }

    public void onFragReturn(int reportIndex, int col, int row, String type, String displayValue, String realValue) {
        // Argument order differs: this method takes col, row, while getSubmitResult takes row,
        // col, so the call swaps them back.
        getSubmitResult(reportIndex, row, col, displayValue, realValue, type);
    }

    /**
     * JS 改了单元格的值
     */
    public void cellValueChangeInJs(int col, int row, String type, String value) {
        // The report index is zero-based here, as curPageIndex - 1; for example, page 1 gives 0.
        recordChange(new IFWriteDataNode(curPageIndex - 1, col, row, type, value));
    }

    /**
     * JS 改值停下后重画一次
     */
    public void writeCell4JS() {
        if (grid != null) {
            grid.syncData();
            grid.refreshUI();
        }
    }

    private void recordChange(IFWriteDataNode node) {
        // Both lists receive the same node, and hasChanged becomes true even if the value is
        // unchanged.
        replaceNode(cacheEveryCellValueList, node);
        replaceNode(vList, node);
        hasChanged = true;
    }

    /**
     * Replaces the first node for the same cell in place, or appends one. For example, with [A1,
     * B2], a new B2 replaces index 1 and a new C3 is appended.
     */
    private static void replaceNode(List<IFWriteDataNode> list, IFWriteDataNode node) {
        for (int i = 0, len = list.size(); i < len; i++) {
            if (list.get(i).isSameCell(node)) {
                list.set(i, node);
                return;
            }
        }
        list.add(node);
    }

    /**
     * 提交给服务器的值：带显示值与实际值的控件取 JSON 中的实际值
     */
    public String convert2ServerValue(String value, JSONObject cellJSON) {
        if (cellJSON == null) {
            return value;
        }
        JSONObject widget = cellJSON.optJSONObject("widget");
        // optString with a null fallback gives null when "value" is missing; a missing or empty
        // value falls back to the passed value.
        String real = widget == null ? null : widget.optString("value", null);
        return IFStringUtils.isNotEmpty(real) ? real : value;
    }

    /**
     * 当前所有填报单元格的值（编辑过的取编辑值）组成的报表XML
     */
    public String generateReportXML() {
        // The grid's current values come first, and each recorded edit then overrides the node for
        // its cell. sList is overwritten with this merged set, so every call, including the one in
        // getWriteParas, refreshes it.
        List<IFWriteDataNode> nodes = new ArrayList<IFWriteDataNode>();
        if (grid != null) {
            grid.checkSubmitData(nodes);
        }
        for (IFWriteDataNode node : cacheEveryCellValueList) {
            replaceNode(nodes, node);
        }
        sList.clear();
        sList.addAll(nodes);
        StringBuilder xml = new StringBuilder("<WorkBook>");
        for (IFWriteDataNode node : nodes) {
            xml.append(node.toXML());
        }
        return xml.append("</WorkBook>").toString();
    }

    /**
     * 暂存时存下的数据中的单元格值写回网格
     */
    public void setWriteData(String writeData) {
        // Empty data, or no grid, leaves everything as it is.
        if (IFStringUtils.isEmpty(writeData) || grid == null) {
            return;
        }
        String xml = writeData;
        try {
            // Accepts either the JSON written by doSaveTempData, reading its reportXML, or raw
            // XML; without that key, the whole string is used.
            xml = new JSONObject(writeData).optString("reportXML", writeData);
        } catch (JSONException ignore) {
            // 不是JSON时当作XML本身
        }
        for (IFWriteDataNode node : IFWriteDataNode.parseXML(xml)) {
            grid.setWidgetData(node.getCol(), node.getRow(), node.getValue());
            // Restored values count as edits, so hasChanged becomes true and they are included in
            // later XML.
            recordChange(node);
        }
        grid.refreshUI();
    }

    /**
     * 本地校验：有错的单元格标红并提示
     *
     * @return 是否通过
     */
    private boolean verifyLocal() {
        if (grid == null) {
            return true;
        }
        // A blank message from the grid means every cell passed.
        String error = grid.getErrorMsg();
        if (IFStringUtils.isNotBlank(error)) {
            grid.refreshUI();
            IFUIMessager.error(getContext(), error.trim());
            return false;
        }
        return true;
    }

    private Map<String, String> getWriteParas() {
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("sessionID", sessionID);
        paras.put("cutPage", "false");
        paras.put("reportXML", generateReportXML());
        return paras;
    }

    /**
     * 服务器校验，结果最后一项的 fr_verifyinfo.success 表示是否通过；不通过的单元格标红
     */
    private void verifyOnServer(final Callback<String> callback) {
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write", "write_verify", getWriteParas(),
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray result) {
                        // Only the last element of the server's result array is examined; an empty
                        // or null result counts as success.
                        JSONObject last = result == null || result.length() == 0 ? null : result.optJSONObject(result.length() - 1);
                        JSONObject verify = last == null ? null : last.optJSONObject("fr_verifyinfo");
                        if (verify == null || verify.optBoolean("success")) {
                            callback.load("success");
                        } else {
                            markVerifyErrors(verify);
                            // On failure the verify JSON text is passed instead of "success";
                            // callers compare the result with "success".
                            callback.load(verify.toString());
                        }
                    }

                    @Override
                    public void loadFail() {
                        callback.loadFail();
                    }
                });
    }

    private void markVerifyErrors(JSONObject verify) {
        JSONArray info = verify.optJSONArray("info");
        StringBuilder message = new StringBuilder();
        // Entries that are not objects are added to the message as plain lines.
        for (int i = 0, len = info == null ? 0 : info.length(); i < len; i++) {
            JSONObject item = info.optJSONObject(i);
            if (item == null) {
                message.append(info.optString(i)).append('\n');
                continue;
            }
            JSONArray cells = item.optJSONArray("columnrows");
            for (int k = 0, count = cells == null ? 0 : cells.length(); k < count; k++) {
                if (grid != null) {
                    // Each listed cell is marked red by its string reference.
                    grid.setCellRed(cells.optString(k));
                }
            }
            message.append(item.optString("message")).append('\n');
        }
        IFUIMessager.error(getContext(), message.toString().trim());
    }

    public void verifyReport() {
        if (!verifyLocal()) {
            return;
        }
        verifyOnServer(new Callback<String>() {
            @Override
            public void load(String result) {
                // Failures need no message here, because markVerifyErrors has already shown one.
                if (IFComparatorUtils.equals("success", result)) {
                    IFUITopMessager.topInfo(getContext(), IFInternationalUtil.getString(getContext(), "fr_verify_success"),
                            IFUIConstants.TEXT_COLOR_BLUE);
                }
            }

            @Override
            public void loadFail() {
                IFLogger.error("Error in verifyReport");
            }
        });
    }

    /**
     * 校验通过后回调 "success"，否则回调服务器的校验信息
     */
    public void verifyAndWrite(final Callback<String> callback) {
        if (!verifyLocal()) {
            // A local failure reports "fail", so verifyAndSubmitReport never writes in that case.
            callback.load("fail");
            return;
        }
        verifyOnServer(callback);
    }

    /**
     * 不校验直接提交
     */
    public void writeReport() {
        // "beforewrite" fires before getWriteParas builds the report XML.
        fireReportEvent("beforewrite");
        IFNetworkHelper.loadJSONArrayAsync(IFBaseFSConfig.getCurrentUrl(), "fr_write", "submit_w_report", getWriteParas(),
                new Callback<JSONArray>() {
                    @Override
                    public void load(JSONArray result) {
                        JSONObject last = result == null || result.length() == 0 ? null : result.optJSONObject(result.length() - 1);
                        JSONObject submit = last == null ? null : last.optJSONObject("fr_submitinfo");
                        // Success requires fr_submitinfo.success on the last element of the
                        // result.
                        if (submit != null && submit.optBoolean("success")) {
                            // Clearing the flag and the lists in place ends the leave prompt and
                            // drops edits from later XML.
                            hasChanged = false;
                            vList.clear();
                            sList.clear();
                            cacheEveryCellValueList.clear();
                            if (grid != null) {
                                grid.allRestoreNormalEdit();
                                grid.refreshUI();
                            }
                            IFUITopMessager.topInfo(getContext(), IFInternationalUtil.getString(getContext(), "fr_submit_success"),
                                    IFUIConstants.TEXT_COLOR_BLUE);
                            fireReportEvent("writesuccess");
                        } else {
                            String info = submit == null ? "" : submit.optString("info");
                            IFUIMessager.error(getContext(), IFStringUtils.isNotEmpty(info) ? info
                                    : IFInternationalUtil.getString(getContext(), "fr_submit_failed"));
                            fireReportEvent("writefailure");
                        }
                        // "afterwrite" fires after either outcome, but not when the request itself
                        // fails.
                        fireReportEvent("afterwrite");
                    }

                    @Override
                    public void loadFail() {
                        IFUIMessager.error(getContext(), IFInternationalUtil.getString(getContext(), "fr_submit_failed"));
                    }
                });
    }

    /**
     * 先校验，通过后提交
     */
    public void verifyAndSubmitReport() {
        verifyAndWrite(new Callback<String>() {
            @Override
            public void load(String result) {
                if (IFComparatorUtils.equals("success", result)) {
                    writeReport();
                }
            }

            @Override
            public void loadFail() {
                IFUIMessager.error(getContext(), IFInternationalUtil.getString(getContext(), "fr_submit_failed"));
            }
        });
    }

    /**
     * 工具条上的提交
     */
    public void doSubmit() {
        verifyAndSubmitReport();
    }

    /**
     * 暂存：当前的填报值存到本地，之后可从暂存页打开或提交
     */
    public void doSaveTempData(Context context) {
        // Only reportXML carries data; setWriteData later reads that key back.
        JSONObject dataClip = new JSONObject();
        try {
            dataClip.put("cutPage", "");
            JSONArray config = new JSONArray();
            config.put(new JSONObject());
            dataClip.put("config", config);
            dataClip.put("parameters", "");
            dataClip.put("reportXML", generateReportXML());
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        IFCacheManager manager = new IFCacheManager(context);
        manager.insertTempStorageData(context, uiTitle, entryId, uiTitle, dataClip.toString());
        manager.closeDB();
        // The leave prompt is cleared although nothing was submitted; the edit lists are kept.
        hasChanged = false;
        IFUITopMessager.topInfo(context, IFInternationalUtil.getString(context, "fr_temporarily_store"),
                IFUIConstants.TEXT_COLOR_BLUE);
    }

    public void restoreNormalEdit(int row, int col) {
        if (grid != null) {
            // Arguments are passed in row, col order.
            grid.restoreNormalEdit(row, col);
            grid.refreshUI();
        }
    }
}
