/*
 * Builds a landscape phone form for BI content. The constructor parses the form JSON into a fit
 * layout, wraps it in a horizontal container with a toolbar, puts that container inside a
 * pull-to-refresh view, and then adds a linkage bubble layer at the bottom right. When the toolbar
 * shows or hides, the bubble moves up by 50dp or back down so the two do not overlap. The bubble
 * works through a queue of widget names shared with the hosting IFFormActivity. Each tap jumps the
 * layout to the first name in the queue and then sets the bubble up for the next name.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal4BI;
import com.fr.android.utils.IFContextManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PhoneHorizontal4BI extends IFForm{


    private LinearLayout bubbleOuterLayout;
    private IFHorizontalContainer container;

    /**
     * Height in dp subtracted from the screen height to get the layout's absolute height; if
     * dip2px gives 240 for 80 on a 1920px-tall screen, the layout gets 1680.
     */
    private static final int INITIAL_HEIGHT = 80;
    /**
     * Copied from hasParams; the filter button is registered only when true.
     */
    private boolean showFilter;
    /**
     * When true the collect button is never registered.
     */
    private boolean isHomePage;

    public IFForm4PhoneHorizontal4BI(Context context, org.mozilla.javascript.Context cx, Scriptable parentScope, String uiTitle, JSONObject formJSONData, String sessionID, boolean isFavoutire, boolean hasParams, boolean isHomePage, int entryinfoid, int showWidth, int showHeight) {
        super(context, cx, parentScope, uiTitle, sessionID, isFavoutire, entryinfoid, showWidth, showHeight);
        this.showFilter = hasParams;
        this.isHomePage = isHomePage;
        // Without form JSON no layout, container or bubble is built, so getBottomBar returns null
        // and the bubble stays null.
        if (formJSONData != null){
            initLayout(context, formJSONData);
            initBubble(context);
        }
    }

    private void initLayout(final Context context, JSONObject formJSONData) {
        // A missing items array shows error 1 and returns before the container or refresh view is
        // created.
        JSONArray itemsArray = formJSONData.optJSONArray("items");
        if (itemsArray == null){
            showErrorMessage(1);
            return;
        }
        // Read once from the whole array; when present, every layout is made transparent so the
        // background handed to the refresh view shows through.
        JSONObject background = getWidgetBackground(itemsArray);
        // Each item rebuilds into the shared newLayout field, so the container gets the layout
        // from the last item.
        for (int i = 0, len = itemsArray.length(); i < len; i++){
            JSONObject jItemObj = itemsArray.optJSONObject(i);
            // An item without an el object stops the whole build with error 2.
            JSONObject jLayoutObj = jItemObj.optJSONObject("el");
            if (jLayoutObj == null){
                showErrorMessage(2);
                return;
            }

            // If this throws, an error is shown and no layout is placed in the container.
            try {
                newLayout = new IFFitLayout4PhoneHorizontal4BI(context, jsCx, parentScope,jLayoutObj, sessionID, entryinfoid, showWidth, showHeight);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
                newLayout = null;
                showErrorMessage(2);
                return;
            }

            if (newLayout != null){
                // Absolute height is the screen height minus INITIAL_HEIGHT converted with dip2px.
                if(newLayout instanceof IFFitLayout4PhoneHorizontal4BI){
                    ((IFFitLayout4PhoneHorizontal4BI) newLayout).setAbsHeight(IFDeviceUtils.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), INITIAL_HEIGHT));
                }
                newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                newLayout.setHandler(this);
                if (background != null){
                    newLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }

        //最外面是横屏的容器
        container = new IFHorizontalContainer(context, uiTitle, new IFHorizontalContainer.OnShowOrHideToolBarListener() {
            // Toolbar show and hide move the bubble through changeBubbleLocation.
            @Override
            public void doWhenShowToolBar() {
                changeBubbleLocation(true);
            }

            @Override
            public void doWhenHideToolBar() {
                changeBubbleLocation(false);
            }
        }, true);
        container.setContent(newLayout);

        // The toolbar buttons are wired only after the container exists. The refresh view is added
        // before initBubble runs, so the bubble layer is added later and sits above it.
        initToolListener(context);
        initRefreshLayout();
        pull2RefreshLayout.addRefreshViewWithBackground(container, background);
        addView(pull2RefreshLayout);
    }

    /**
     * The back button is always wired and casts the context to Activity, so the context must be
     * one. Filter and collect buttons are added only when their conditions hold.
     */
    private void initToolListener(final Context context) {
        container.registerBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        if (showFilter) {
            container.registerFilterButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    doFilter();
                }
            });
        }

        if(!isHomePage && !IFAppConfig.isOffLine && !IFContextManager.isNoShowCollectButton()){
            // 忽略home页面、不显示收藏按钮的页面和离线模式
            container.registerCollectButton(isFavourite, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.setClickToolbar();
                    doCollection();
                }
            });
        }
    }

    /**
     * The outer layout fills the form and pushes content to the bottom, and the inner layout
     * aligns right with 15dp padding. Together they pin a 25x38dp bubble to the bottom-right,
     * hidden until linked widgets arrive.
     */
    private void initBubble(Context context) {
        bubbleOuterLayout = new LinearLayout(context);
        bubbleOuterLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Bottom gravity is why changing this layout's bottom padding in changeBubbleLocation
        // lifts the bubble.
        bubbleOuterLayout.setGravity(Gravity.BOTTOM);

        LinearLayout bubbleInnerLayout = new LinearLayout(context);
        bubbleInnerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        bubbleInnerLayout.setOrientation(LinearLayout.VERTICAL);
        bubbleInnerLayout.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        bubbleInnerLayout.setHorizontalGravity(Gravity.RIGHT);
        bubbleInnerLayout.setVerticalGravity(Gravity.BOTTOM);

        bubble = new TextView(context);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
        bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
        bubble.setTextSize(17);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
        bubble.setVisibility(View.GONE);
        bubbleInnerLayout.addView(bubble);
        bubbleOuterLayout.addView(bubbleInnerLayout);
        addView(bubbleOuterLayout);
    }

    /**
     * Null or empty lists leave the bubble untouched. The list is stored in the activity and read
     * back, so the bubble uses whatever list the activity returns; that is an empty new list when
     * the activity has no content UI. The context must be an IFFormActivity.
     */
    @Override
    public void doMakeNotificationBubble(List<String> widgets) {
        if(widgets == null || widgets.isEmpty()){
            return;
        }
        ((IFFormActivity) getContext()).setLastWidgets(widgets);
        this.bubbleLinkWidgets = ((IFFormActivity) getContext()).getLastWidgets();
        bubble.setVisibility(View.VISIBLE);
        addBubbleClickListener();
    }

    /**
     * Runs whichever click listener addBubbleClickListener last set; does nothing if no bubble was
     * built.
     */
    @Override
    public void doClickBubble() {
        if (bubble != null) {
            bubble.performClick();
        }
    }

    /**
     * Refresh by id is a no-op for this form.
     */
    @Override
    public void doRefreshLayout(String fs_id) {
    }

    /**
     * Adds 50dp of bottom padding while the toolbar shows and none when it hides. The null check
     * is there because the container, and so its callbacks, exist before initBubble runs.
     */
    private void changeBubbleLocation(boolean show){
        if(bubbleOuterLayout != null) {
            bubbleOuterLayout.setPadding(0, 0, 0, show ? IFHelper.dip2px(getContext(), 50) : 0);
        }
    }

    /**
     * For a queue [a, b, c] the bubble shows 3, and a tap jumps to a, removes it and calls this
     * method again to show 2. When one name is left the bubble shows 1, and a tap jumps there,
     * hides the bubble and clears the list. An empty list keeps the previous listener.
     */
    private void addBubbleClickListener() {
        if(!bubbleLinkWidgets.isEmpty()) {
            // The head name is captured now, so each listener targets the name that was first when
            // it was set.
            final String widgetName = bubbleLinkWidgets.get(0);
            bubble.setEnabled(true);
            if (bubbleLinkWidgets.size() > 1) {
                bubble.setText(String.valueOf(bubbleLinkWidgets.size()));
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bubble is disabled while the tap is handled; the recursive call
                        // re-enables it.
                        bubble.setEnabled(false);
                        if (newLayout != null) {
                            newLayout.jump2Widget(widgetName);
                        }
                        // Removing the head before re-arming is what moves the count and the
                        // target on to the next widget.
                        bubbleLinkWidgets.remove(0);
                        addBubbleClickListener();
                        // 更新到IFFormActivity里
                        ((IFFormActivity) getContext()).setLastWidgets(bubbleLinkWidgets);
                    }
                });
            } else {
                bubble.setText("1");
                bubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (newLayout != null) {
                            newLayout.jump2Widget(widgetName);
                        }
                        bubble.setVisibility(View.GONE);
                        // After clearing, the bubble stays hidden until doMakeNotificationBubble
                        // is called again.
                        bubbleLinkWidgets.clear();
                    }
                });
            }
        }
    }

    @Override
    public IFToolBar getBottomBar() {
        // Null when the constructor got no form JSON or items were missing.
        return container == null ? null : container.getToolBar();
    }

    @Override
    protected boolean isOrientationPortrait() {
        // This form is always landscape.
        return false;
    }
}
