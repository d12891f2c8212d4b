/*
 * Builds the landscape phone form from the "items" array of options. It creates a layout for each
 * entry, hands the last one built to an IFHorizontalContainer that provides the title and toolbar,
 * and wraps that container in pull-to-refresh. A bubble layer added afterwards keeps the linkage
 * bubble at the bottom right. When the container shows or hides its toolbar, the layer's bottom
 * padding moves the bubble above the toolbar or back down. The filter and collect buttons are
 * registered only under conditions taken from the constructor flags and global settings.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFLayoutFactory;
import com.fr.android.utils.IFContextManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4PhoneHorizontal extends IFForm {
    /**
     * Full-size, bottom-gravity layer whose bottom padding is switched between 50dp and 0 by
     * changeBubbleLocation.
     */
    private LinearLayout bubbleOuterLayout;
    private IFHorizontalContainer container;
    /**
     * Set from the hasParam constructor argument; it decides whether a filter button is
     * registered.
     */
    private boolean showFilter;
    private boolean isHomePage;
    /**
     * Height in dp subtracted from the screen show height to get the height given to horizontal
     * fit layouts.
     */
    private final static int INITIAL_HEIGHT = 80;

    /**
     * When options is null nothing is built, and container stays null, so getBottomBar returns
     * null.
     */
    public IFForm4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                  String uiTitle, JSONObject options,
                                  String sessionID, boolean isFavourite, boolean hasParam, boolean isHomePage, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, uiTitle, sessionID, isFavourite, entryinfoid, showWidth, showHeight);
        showFilter = hasParam;
        this.isHomePage = isHomePage;
        if (null != options) {
            initLayout(context, options);
            initBubble(context);
        }
    }

    /**
     * Unlike the portrait form, the layouts are not added to any parent in the loop; only the last
     * one built is handed to the container as content.
     */
    private void initLayout(Context context, JSONObject options) {
        JSONArray items = options.optJSONArray("items");
        // Without an "items" array, error 1 is shown and no container or refresh layout is added.
        if (items == null) {
            showErrorMessage(1);
        } else {
            JSONObject widgetBackground = getWidgetBackground(items);
            for (int i = 0; i < items.length(); i++) {
                JSONObject el = items.optJSONObject(i).optJSONObject("el");
                if (el == null) {
                    showErrorMessage(2);
                    continue;
                }

                IFLayout created = IFLayoutFactory.createLayout(context, jsCx, parentScope, el, sessionID, entryinfoid,
                        showWidth, showHeight);

                if (created == null) {
                    continue;
                }
                newLayout = created;

                // For example, a show height of 1080 px with dip2px(80) giving 240 px sets an
                // absolute height of 840 px.
                if (newLayout instanceof IFFitLayout4PhoneHorizontal) {
                    ((IFFitLayout4PhoneHorizontal) newLayout).setAbsHeight(IFDeviceUtils.getScreenShowHeight(getContext()) - IFHelper.dip2px(getContext(), INITIAL_HEIGHT));
                }

                newLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                newLayout.setHandler(this);
                if (widgetBackground != null) {
                    newLayout.setBackgroundColor(0);
                }
            }
            // The toolbar listener moves the bubble up when the container shows its toolbar and
            // back down when it hides it.
            container = new IFHorizontalContainer(context, uiTitle, new IFHorizontalContainer.OnShowOrHideToolBarListener() {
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
            // Must follow the container's creation because every listener is registered on it.
            initToolListener(context);

            initRefreshLayout();
            pull2RefreshLayout.addRefreshViewWithBackground(container, widgetBackground);
            addView(pull2RefreshLayout);
        }
    }

    /**
     * Back always calls the activity's onBackPressed. Filter is registered only when parameters
     * exist. Collect is registered only off the home page, when not offline and when collect is
     * not globally hidden. Both filter and collect call setClickToolbar before acting.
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
        if (!isHomePage &&
                !IFAppConfig.isOffLine &&
                !IFContextManager.isNoShowCollectButton()) {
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
     * The surface has 15dp right padding and no bottom padding of its own, since
     * changeBubbleLocation sets the vertical offset on the outer layer. It is added after
     * pull2RefreshLayout.
     */
    private void initBubble(Context jsContext) {
        bubbleOuterLayout = new LinearLayout(jsContext);
        bubbleOuterLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        bubbleOuterLayout.setGravity(Gravity.BOTTOM);

        LinearLayout surface = new LinearLayout(jsContext);
        surface.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setPadding(0, 0, IFHelper.dip2px(jsContext, 15), 0);
        surface.setHorizontalGravity(Gravity.RIGHT);
        surface.setVerticalGravity(Gravity.BOTTOM);
        bubble = new TextView(jsContext);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(jsContext, 25), IFHelper.dip2px(jsContext, 38)));
        bubble.setPadding(IFHelper.dip2px(jsContext, 8), IFHelper.dip2px(jsContext, 1), 0, 0);
        bubble.setTextSize(17);
        bubble.setTextColor(-1);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(jsContext, "icon_linkage_normal"));
        bubble.setVisibility(View.GONE);
        surface.addView(bubble);
        bubbleOuterLayout.addView(surface);
        addView(bubbleOuterLayout);
    }

    @Override
    public void doMakeNotificationBubble(List<String> widgets) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        ((IFFormActivity) getContext()).setLastWidgets(widgets);
        bubbleLinkWidgets = ((IFFormActivity) getContext()).getLastWidgets();
        if (!(newLayout instanceof IFFitLayout4Pad)) {
        	bubble.setVisibility(View.VISIBLE);
            addBubbleClickListener();
        }
    }

    @Override
    public void doClickBubble() {
        if (bubble != null) {
            bubble.performClick();
        }
    }

	@Override
	public void doRefreshLayout(String widgetName) {

	}

	/**
	 * Pads the bubble layer by 50dp while the toolbar is visible, keeping the bubble above it, and
	 * by 0 when the toolbar is hidden.
	 */
	private void changeBubbleLocation(boolean showToolbar) {
        if (bubbleOuterLayout != null) {
            bubbleOuterLayout.setPadding(0, 0, 0, showToolbar ? IFHelper.dip2px(getContext(), 50) : 0);
        }
    }

    /**
     * Re-enables the bubble and binds it to the first queued widget. For example, with [a, b] it
     * shows "2"; a click jumps to a, leaves [b], rebinds to show "1" and writes [b] back to the
     * activity. The next click jumps to b, hides the bubble and clears the list.
     */
    private void addBubbleClickListener() {
        if (bubbleLinkWidgets.isEmpty()) {
            return;
        }
        final String widgetName = bubbleLinkWidgets.get(0);
        bubble.setEnabled(true);
        if (bubbleLinkWidgets.size() > 1) {
            bubble.setText(String.valueOf(bubbleLinkWidgets.size()));
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rebind below sets the bubble enabled again whenever widgets remain.
                    bubble.setEnabled(false);
                    newLayout.jump2Widget(widgetName);
                    bubbleLinkWidgets.remove(0);
                    addBubbleClickListener();
                    ((IFFormActivity) getContext()).setLastWidgets(bubbleLinkWidgets);
                }
            });
        } else {
            bubble.setText("1");
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    newLayout.jump2Widget(widgetName);
                    bubble.setVisibility(View.GONE);
                    bubbleLinkWidgets.clear();
                }
            });
        }
    }

    @Override
    public IFToolBar getBottomBar() {
        // The toolbar comes from the container, so this is null until initLayout has built it.
        return container == null ? null : container.getToolBar();
    }

    @Override
    protected boolean isOrientationPortrait() {
        return false;
    }
}
