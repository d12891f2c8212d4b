/*
 * Shows a report in landscape: the action bar is hidden and the main page is placed inside an
 * IFHorizontalContainer that carries its own title and toolbar. The constructor runs its own setup
 * chain, because the base IFReportUI4Phone constructor it calls only reaches the superclass, and
 * it ends by building the container around mainBasePage. initLayout here makes no measuring
 * Handler, so the parent's size polling never starts and the page fills its parent directly.
 * Toolbar clicks first mark the container's toolbar as clicked and then hand the action to
 * getOperator(), and bar getters are answered by the container rather than the parent's fields.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 水平Container的reportUI
 */
public class IFReportUI4PhoneHorizontal extends IFReportUI4Phone {

    /**
     * Built only by initContainer, so it stays null when options or pageContent are missing; the
     * bar getters check for that, while setHasFilter and setHideCollect dereference it directly.
     */
    protected IFHorizontalContainer container;


    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                      JSONObject options, String sessionID, IFReportShowType showType,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        // Uses a currentScale of 0 and isFavourite false through the next overload.
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                      JSONObject options, String sessionID, IFReportShowType showType,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                      float currentScale) {
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, false, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, currentScale);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                      JSONObject options, String sessionID, IFReportShowType showType, boolean isFavourite,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight) {
        this(context, jsCx, parentScope, uiTitle, options, sessionID, showType, isFavourite, hyperLinkDynamicHandler, entryinfoid, showWidth, showHeight, 0);
    }

    public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle,
                                      JSONObject options, String sessionID, IFReportShowType showType, boolean isFavourite,
                                      IFHyperLinkDynamicHandler hyperLinkDynamicHandler, int entryinfoid, int showWidth, int showHeight,
                                      float currentScale) {
        // That base constructor only calls the superclass, so none of the parent's option handling
        // runs and the steps below are the whole setup.
        super(context, jsCx, parentScope, sessionID, uiTitle, entryinfoid, showWidth, showHeight);
        this.isFavourite = isFavourite;
        this.showType = showType;
        this.currentScale = currentScale;
        // Runs before the null check, so it is reached even for null options, and pageContent is
        // tested only after it.
        this.initParas(options);
        if (options != null && pageContent != null) {
            this.initCanNotCountTotal(options);
            this.initActionBar(context);
            this.initLayout(context);
            this.initWidget(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
            // Comes last among the build steps, since the container wraps the already built
            // mainBasePage and configureTool reads totalPages.
            this.initContainer(context);
            this.setReportIndex4Grid();
        }
    }

    @Override
    protected void initActionBar(Context context) {
        actionBar4Report = ((Activity) context).getActionBar();
        if (actionBar4Report != null) {
            actionBar4Report.hide();
        }
    }

    /**
     * configureTool is overridable, so a subclass can replace the button set while this order of
     * content, tools, collect icon and page setup stays.
     */
    protected void initContainer(Context context) {
        container = new IFHorizontalContainer(context, uiTitle, null, false);
        container.setContent(mainBasePage);
        configureTool(context);
        container.configureCollectIcon(isFavourite);
        container.configurePage(this);
        addView(container);
    }


    /**
     * The back button always calls onBackPressed and the filter button is always registered. The
     * page button needs more than one page, and the collect button needs online mode with
     * collecting not disabled.
     */
    protected void configureTool(Context context) {
        container.registerBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        //如果页数大于1 配置跳转到下一页
        if (totalPages > 1) {
            container.registerPageButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    getOperator().showPages();
                }
            });
        }
        container.registerFilterButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                container.setClickToolbar();
                getOperator().doFilter();
            }
        });
        if (!IFAppConfig.isOffLine && !IFContextManager.isNoShowCollectButton()) {
            container.registerCollectButton(isFavourite, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    getOperator().doCollection();
                }
            });
        }
    }

    /**
     * Reportlet初始化
     * @param context
     */
    @Override
    protected void initLayout(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        mainBasePage = new IFReportMainBasePage(context);
        final int padding = IFHelper.dip2px(context, 2.0f);
        mainBasePage.setPadding(padding, padding, padding, padding);
        sub.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        sub.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setOrientation(LinearLayout.VERTICAL);
        frozenColLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
        mainBasePage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        horizontalScrollView = new IFHorizontalScrollView(context);
        horizontalScrollView.setFillViewport(true);
        horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        horizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
    }

    /**
     * 填报和显示 的初始化是在 旋转的时候不一样
     */
    protected void initWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID,
                              IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // No bottom phone bar is created here; the toolbar comes from the container instead.
        initAllWidgetWithBlock(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
    }

    @Override
    protected void addReportletGrid() {
        // Frozen columns are added before sub, so in the horizontal main page they sit to its
        // left; the scroll view is then registered for horizontal scroll status.
        mainBasePage.setBackgroundDrawable(new IFReportUIBackgroundPane(pageBackJSON));
        mainBasePage.addView(frozenColLayout);
        mainBasePage.addView(sub);
        mainBasePage.setHorizontalScrollStatusListener(horizontalScrollView);
    }

    @Override
    public IFReportToolbar getBottomPhoneBar() {
        // Null until the container exists.
        return container == null ? null : container.getToolBar();
    }

    @Override
    public IFTopActionViewBar getTitleUI() {
        // Without a container this returns a new, unattached bar each call, so changes made to it
        // are not shown.
        return container != null ? container.getTitleBar() : new IFTopActionViewBar(getContext());
    }

    @Override
    public void initWidgetNames(String currentWidget) {
        if(grid != null) {
            grid.initReportWidgetName(currentWidget);
        }
    }

    @Override
    protected boolean isOrientationPortrait() {
        return false;
    }


    /**
     * 设置是否有筛选
     */
    public void setHasFilter(boolean hasFilter) {
        // The flag is inverted, so passing false hides the filter button. Requires the container
        // to be built.
        container.getToolBar().hideFilter(!hasFilter);
    }

    @Override
    public void setHideCollect(boolean hideCollect) {
        // Only hides the collect button; passing false leaves it as it is and does not show it
        // again.
        if (hideCollect) {
            container.getToolBar().hideCollect();
        }
    }
}
