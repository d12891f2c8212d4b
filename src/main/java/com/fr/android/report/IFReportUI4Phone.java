/*
 * Builds the portrait phone view of a report: the chained constructors end in one that, given
 * options, reads parameters, binds the action-bar title and, when page content exists, creates the
 * layouts, the widgets and a bottom toolbar. initLayout creates the main page, the sub and
 * frozen-column layouts and the horizontal scroll view, and when showToolbar is set it also makes
 * a measuring Handler. While the view is attached, a Timer sends that Handler a message every
 * PERIOD ms until a non-zero height is read, and refreshLayoutParams then sizes the main page and
 * scroll view from it. Detaching cancels the Timer, and the widget-embedded form drops both bars
 * and keeps only the main page.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4Phone extends IFReportUI {
    /**
     * Polling interval in milliseconds for the size check set up in initLayout.
     */
    private static final int PERIOD = 300;
    /**
     * Wait in milliseconds before the first size poll once the view is attached.
     */
    private static final int DELAY = 100;

    /**
     * Created only in initBottomPhoneBar and only for CPT, CPR or NULL node types; it stays null
     * for any other type, so callers of getBottomPhoneBar must allow null.
     */
    protected IFReportToolbar bottomPhoneBar;

    /**
     * Null when the Activity has no action bar; otherwise either a fresh bar or the action bar's
     * own custom view.
     */
    protected IFTopActionViewBar titleUI4Phone;

    protected boolean isFavourite = false;
    /**
     * Non-null only when showToolbar was true during initLayout; its presence is what lets
     * onAttachedToWindow start polling.
     */
    private Handler measureHandler;
    /**
     * Non-null only while polling runs; stopMeasureTimer resets it to null so a later attach may
     * start a new Timer.
     */
    private Timer measureTimer;
    /**
     * Set once a non-zero height has been applied, so later re-attaches do not poll again.
     */
    private boolean measured;

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID,
                            String uiTitle, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, sessionID, uiTitle, entryinfoid, showWidth, showHeight);
    }

    /**
     * Full constructor that the others chain to; with null options only the base constructor runs
     * and the scalar fields are set, and no layout is built. initLayout must precede initWidget
     * because it creates mainBasePage, sub, frozenColLayout and horizontalScrollView, which later
     * steps and refreshLayoutParams read.
     */
    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                            String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
                            int entryinfoid, int showWidth, int showHeight, float currentScale) {
        super(context, jsCx, parentScope, sessionID, uiTitle, entryinfoid, showWidth, showHeight);
        this.isFavourite = isFavourite;
        this.showType = showType;
        this.currentScale = currentScale;
        if (options != null) {
            this.initCanNotCountTotal(options);
            this.initParas(options);
            this.initActionBar(context);
            if (pageContent != null) {
                this.initLayout(context);
                this.initWidget(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
                this.setReportIndex4Grid();
            }
        }
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                            String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Chains through the showType overload to the one that passes isFavourite false and then
        // to the full constructor with currentScale 0, and only afterwards strips the bars for
        // widget embedding.
        this(context, jsCx, parentScope, uiTitle, options, sessionID, IFReportShowType.VIEW, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
        //添加到Widget中
        setInWidget(context, options);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                            String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
                            int entryinfoid, int showWidth, int showHeight) {
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                            String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
                            int entryinfoid, int showWidth, int showHeight, float currentScale) {
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScale);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                            String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
                            int entryinfoid, int showWidth, int showHeight) {
        // A currentScale of 0 is passed when the caller supplies none.
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0);
    }

    /**
     * Hides both bars before removing every child, because titleUI4Phone may be the action bar's
     * custom view, which removeAllViews would not touch. Only mainBasePage is put back, filling
     * the parent on a transparent background.
     */
    private void setInWidget(Context context, JSONObject options) {
        //工具条
        if (titleUI4Phone != null) {
            titleUI4Phone.setVisibility(GONE);
        }
        if (bottomPhoneBar != null) {
            bottomPhoneBar.setVisibility(GONE);
        }
        this.removeAllViews();
        if (this.mainBasePage != null) {
            this.addView(this.mainBasePage, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            this.mainBasePage.setBackgroundColor(0);
        }
    }

    /**
     * The context must be an Activity, or the cast throws. A new title bar is made first but is
     * replaced by the action bar's custom view when that view is an IFTopActionViewBar, and only
     * in that case is the back listener attached.
     */
    protected void initActionBar(Context context) {
        actionBar4Report = ((Activity) context).getActionBar();
        if (actionBar4Report != null) {
            actionBar4Report.show();
            View view = actionBar4Report.getCustomView();
            titleUI4Phone = new IFTopActionViewBar(context, uiTitle);
            titleUI4Phone.noShowBackText();
            if (view instanceof IFTopActionViewBar) {
                titleUI4Phone = (IFTopActionViewBar) view;
                if (titleUI4Phone != null) {
                    titleUI4Phone.setOnBackListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((Activity) getContext()).onBackPressed();
                        }
                    });
                }
            }
        }
    }

    protected void initLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        mainBasePage = new IFReportMainBasePage(context);
        int padding = IFHelper.dip2px(context, 2.0f);
        mainBasePage.setPadding(padding, padding, padding, padding);
        // The size is unknown until layout, so poll until a non-zero height is read and then size
        // the page to it. Polling stops once that height is seen, and runs only while attached.
        if(showToolbar){
            // poll until the view has been measured, then size the page to it
            // This Handler binds to the Looper of the constructing thread. getHeight and
            // refreshLayoutParams therefore run there rather than on the Timer thread.
            measureHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // What value 1 is the only message sent, and it comes from the Timer task in
                    // onAttachedToWindow.
                    if (msg.what == 1) {
                        pageHeight = IFReportUI4Phone.this.getHeight();
                        pageWidth = IFReportUI4Phone.this.getWidth();
                        // A height of 0 means layout has not happened yet; the message is ignored
                        // and the next tick tries again.
                        if(pageHeight != 0){
                            IFReportUI4Phone.this.refreshLayoutParams();
                            measured = true;
                            stopMeasureTimer();
                        }
                    }
                }
            };
        }else{
            // Without a toolbar there is no polling; sub wraps its width and fills the height.
            sub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        sub.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frozenColLayout.setOrientation(LinearLayout.VERTICAL);
        mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
        mainBasePage.setGravity(Gravity.LEFT | Gravity.TOP);
        mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        horizontalScrollView = new IFHorizontalScrollView(context);
        horizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        horizontalScrollView.setFillViewport(true);
        this.setBackgroundColor(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All three checks stop repeated attaches from stacking Timers and skip polling once the
        // size is known.
        if (measureHandler != null && !measured && measureTimer == null) {
            measureTimer = new Timer();
            measureTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer's own thread, so it only posts a message and
                    // leaves all view access to the Handler.
                    Message message = new Message();
                    message.what = 1;
                    measureHandler.sendMessage(message);
                }
            }, DELAY, PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before the superclass detach also clears queued messages, so a detached view is
        // not resized. If no height was seen, measured stays false and the next attach restarts
        // polling.
        stopMeasureTimer();
        super.onDetachedFromWindow();
    }

    /**
     * Safe to call repeatedly; cancel plus null lets a fresh Timer be created later, and
     * removeMessages drops ticks already queued.
     */
    private void stopMeasureTimer() {
        if (measureTimer != null) {
            measureTimer.cancel();
            measureTimer = null;
        }
        if (measureHandler != null) {
            measureHandler.removeMessages(1);
        }
    }

    protected void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        initAllWidgetWithBlock(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
        // The bottom bar is added after the widgets, so in this vertical layout it sits below
        // them.
        initBottomPhoneBar(context);
    }

    protected void initBottomPhoneBar(Context context) {
        if (nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR) || nodeType.isSameType(IFNodeType.NULL)) {
            bottomPhoneBar = new IFReportToolbar(context, this);
            // For example, with totalPages 1 the page control is hidden while the other buttons
            // stay.
            if (totalPages <= 1) {
                bottomPhoneBar.hidePage();
            }
            if (isFavourite) {
                bottomPhoneBar.setCollectIcon(IFResourceUtil
                        .getDrawableId(context,"icon_like_press"));
            }
            if(IFContextManager.isNoShowCollectButton()){
                bottomPhoneBar.hideCollect();
            }
            addToolBar(bottomPhoneBar);
        }
    }

    /**
     * The local pageHeight shadows the field. With a field height of 1000 px at density 2 (40 dp =
     * 80, 4 dp = 8), portrait gives 1000 - 80 - 8 - 3 = 909 and landscape gives 1000. A pad with
     * toolbar overrides both to 920, and for CPT or CPR the scroll view gets 4 dp (8 px) less, for
     * example 901 in portrait.
     */
    private void refreshLayoutParams(){
        int paddingInMainBasePane = IFHelper.dip2px(getContext(), 4.0f);
        int pageHeight;
        if(IFDeviceUtils.isLandScape(getContext())){
            pageHeight = this.pageHeight;
        }else{
            pageHeight = this.pageHeight - IFHelper.dip2px(getContext(), 40f) - paddingInMainBasePane - 3;
        }
        if(IFContextManager.isPad() && showToolbar){
            // pad 有顶部的工具条
            pageHeight = this.pageHeight - IFHelper.dip2px(getContext(), 40f);
        }
        if (mainBasePage != null) {
            mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight));
        }
        if (nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR)) {
            int paddingTopBottom = IFHelper.dip2px(getContext(), 2.0f) * 2;
            if (horizontalScrollView != null) {
                horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, pageHeight - paddingTopBottom));
            }
        }
    }

    protected void addToolBar(IFReportToolbar toolbar) {
        // Fixed 50 dp height, appended after the existing children.
        LinearLayout.LayoutParams toolbarPara = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 50));
        addView(toolbar, toolbarPara);
    }

    /**
     * setter
     */
    public void setDimension(int pageWidth, int pageHeight) {
        this.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, pageHeight));
        this.setGravity(Gravity.TOP);
        if (mainBasePage != null) {
            if (showToolbar) {
                pageHeight -= IFHelper.dip2px(getContext(), 30f);
            }
            mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, pageHeight));
            this.showHeight = pageHeight - IFHelper.dip2px(context, 2.0f) * 2;
        }
    }

    /**
     * getter
     */
    public IFReportToolbar getBottomPhoneBar() {
        return this.bottomPhoneBar;
    }

    public IFTopActionViewBar getTitleUI() {
        return titleUI4Phone;
    }

    /**
     * Portrait here; the horizontal subclass returns false.
     */
    protected boolean isOrientationPortrait() {
        return true;
    }

    public void initWidgetNames(String currentWidget) {
        // Does nothing while no grid has been built.
        if(grid != null) {
            grid.initReportWidgetName(currentWidget);
        }
    }
}
