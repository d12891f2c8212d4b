/*
 * Builds the portrait phone form from the "items" array of options. It creates a vertical root
 * with a spacer, the layouts built from that array inside a pull-to-refresh area, and a bottom
 * toolbar in a RelativeLayout added after the root. The title bar and the linkage bubble layer are
 * added to the form as separate children. Inside initLayout, addTitleUI and initToolBars run
 * before the layouts are built, so topToolsBar and bottomBar exist when checkOrientation and the
 * share action use them. Scrolling any built layout switches the title bar between mini and normal
 * mode and resizes the spacer to match. The bubble shows how many linked widgets remain, and each
 * click jumps to the next one.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFLayoutFactory;
import com.fr.android.ui.layout.LayoutScrollListener;
import com.fr.android.utils.IFContextManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Phone extends IFForm {
    /**
     * Created in initToolBars with a 50dp height and RelativeLayout params aligned to the parent
     * bottom, so its parent must be a RelativeLayout.
     */
    protected IFToolbarCenter bottomBar;
    protected IFTopActionViewBar topToolsBar;
    /**
     * Spacer at the top of root that holds 50dp (25dp after an upward scroll), so content in root
     * starts below the title bar, which is added to the form outside root.
     */
    private Space space;

    /**
     * When options is null only the superclass runs, so no root, toolbars or bubble are created,
     * and bottomBar, topToolsBar and space stay null.
     */
    public IFForm4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String uiTitle, JSONObject options,
                        String sessionID, boolean isFavourite, int entryinfoid, int showWidth, int showHeight) {
        super(context, jsCx, parentScope, uiTitle, sessionID, isFavourite, entryinfoid, showWidth, showHeight);

        if (null == options) {
            return;
        }
        initLayout(context, options);
        initBubble(context);
    }

    @Override
    protected boolean isOrientationPortrait() {
        return true;
    }

    /**
     * Gives root full-size params and vertical stacking, then adds it to the form before the title
     * bar container, tool layer and bubble layer are added.
     */
    protected void addRoot(LinearLayout root) {
        root.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root);
    }

    protected void initLayout(Context context, JSONObject options) {
        LinearLayout root = new LinearLayout(context);
        addRoot(root);
        addTitleUI(root, context);

        // Runs before any layout exists so bottomBar can be attached at the end and hidden by
        // checkOrientation.
        initToolBars(context);

        main = new LinearLayout(context);
        main.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        main.setOrientation(LinearLayout.VERTICAL);

        // Without an "items" array, error 1 is shown and none of drawArea, the refresh layout or
        // the bottom bar is attached.
        JSONArray items = options.optJSONArray("items");
        if (items == null) {
            showErrorMessage(1);
        } else {
            // When the items define a widget background, each layout is made transparent (color 0)
            // so the background given to the refresh layout shows through.
            JSONObject widgetBackground = getWidgetBackground(items);
            // Every layout gets the same fixed height. For example, if dip2px(90) yields 270 px on
            // a 1920 px tall display, each layout is 1650 px tall.
            int contentHeight = getContentHeight(context);
            for (int i = 0; i < items.length(); i++) {
                JSONObject el = items.optJSONObject(i).optJSONObject("el");
                // An entry without "el" shows error 2 and is skipped; the remaining entries are
                // still built.
                if (el == null) {
                    showErrorMessage(2);
                    continue;
                }

                IFLayout created = IFLayoutFactory.createLayout(context, jsCx, parentScope, el, sessionID, entryinfoid,
                        showWidth, showHeight);
                if (null == created) {
                    continue;
                }
                // All built layouts are added to main, but newLayout ends up pointing at the last
                // one built, and later calls such as jump2Widget, refreshLayout and
                // checkOrientation reach only that one.
                newLayout = created;
                newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
                newLayout.setHandler(this);
                main.addView(newLayout);
                if (widgetBackground != null) {
                    newLayout.setBackgroundColor(0);
                }
                newLayout.setLayoutScrollListener(new LayoutScrollListener() {
                    @Override
                    public void onScrollUp() {
                        expandShowArea();
                    }

                    @Override
                    public void onScrollDown() {
                        shrinkShowArea();
                    }
                });
            }

            // The nesting is main inside drawArea inside pull2RefreshLayout inside root; drawArea
            // is also the view captured when sharing.
            drawArea = new LinearLayout(context);
            drawArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            drawArea.addView(main);
            initRefreshLayout();
            pull2RefreshLayout.addRefreshViewWithBackground(drawArea, widgetBackground);
            root.addView(pull2RefreshLayout);
            // Must come after the loop so the height override can reach newLayout.
            checkOrientation(context);

            // A full-size RelativeLayout is needed so the ALIGN_PARENT_BOTTOM rule set on
            // bottomBar pins it to the bottom edge.
            RelativeLayout tool = new RelativeLayout(getContext());
            tool.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            tool.addView(bottomBar);
            addView(tool);
        }
    }

    /**
     * Called when a layout scrolls up: switches the title bar to mini mode and cuts the spacer to
     * 25dp.
     */
    private void expandShowArea() {
        if (null != topToolsBar) {
            topToolsBar.gotoMiniMode();
        }

        if (null != space) {
            space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 25)));
        }
    }

    /**
     * Called when a layout scrolls down: restores the normal title bar and the 50dp spacer that
     * addTitleUI first set.
     */
    private void shrinkShowArea() {
        if (null != topToolsBar) {
            topToolsBar.returnNormalMode();
        }

        if (null != space) {
            space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50)));
        }
    }

    /**
     * The context must be an Activity, because it is cast to read the default display's pixel
     * height; the result is that height minus 90dp.
     */
    private int getContentHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels - IFHelper.dip2px(context, 90);
    }

    private boolean isUseNewChart() {
        return true;
    }

    /**
     * Builds the 50dp bottom bar and wires filter, collect and share to doFilter, doCollection and
     * goToShare4Phone. It shows the pressed like icon for favourites and hides collect when the
     * context manager says so.
     */
    protected void initToolBars(Context context) {

        // Bottom bar
        bottomBar = new IFToolbarCenter(context);
        RelativeLayout.LayoutParams toolLayout = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50));
        toolLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(toolLayout);

        bottomBar.setOnFilterListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doFilter();
            }
        });
        if (isFavourite) {
            bottomBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_like_press"));
        }
        bottomBar.setOnCollectListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                doCollection();
            }
        });

        bottomBar.setOnShareListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                goToShare4Phone();
            }
        });

        if (IFContextManager.isNoShowCollectButton()) {
            bottomBar.hideCollect();
        }
    }

    /**
     * Runs only when drawArea exists, that is, when items were present. It hides the bottom bar
     * around the screenshot so the bar is left out, then shows it again; the capture height is
     * computed from the title bar's current height.
     */
    protected void goToShare4Phone() {
        if (drawArea != null) {
            bottomBar.setVisibility(GONE);
            drawArea.postInvalidate();
            Context context = getContext();
            int width = IFUIHelper.getShareWidth(context, 0);
            int height = IFUIHelper.getShareHeight(context, topToolsBar.getHeight());

            IFUIHelper.doShareScreen(width, height, context, drawArea);

            bottomBar.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds a full-size layer with 15dp right padding and 50dp bottom padding, so the bubble sits
     * at the bottom right above the 50dp bottom bar. The bubble stays hidden until
     * doMakeNotificationBubble shows it.
     */
    protected void initBubble(Context context) {
        LinearLayout surface = new LinearLayout(context);
        surface.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        surface.setOrientation(LinearLayout.VERTICAL);
        surface.setPadding(0, 0, IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 50));
        surface.setHorizontalGravity(Gravity.RIGHT);
        surface.setVerticalGravity(Gravity.BOTTOM);
        bubble = new TextView(context);
        bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
        bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
        bubble.setTextSize(17);
        // -1 is the ARGB int 0xFFFFFFFF, so the text is opaque white.
        bubble.setTextColor(-1);
        bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
        bubble.setVisibility(View.GONE);
        surface.addView(bubble);
        addView(surface);
    }

    /**
     * In landscape both bars are hidden and the last built layout's height is replaced by a fixed
     * 700 px instead of the screen-based content height.
     */
    protected void checkOrientation(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topToolsBar.setVisibility(GONE);
            bottomBar.setVisibility(GONE);
            if (newLayout != null) {
                newLayout.getLayoutParams().height = 700;
            }
        }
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
        if (newLayout != null) {
            newLayout.refreshLayout(widgetName);
        }
    }

    /**
     * Binds the bubble to the first queued widget name. For example, with [a, b, c] the bubble
     * shows "3"; a click jumps to a, removes it and rebinds with "2", and so on. In the one-item
     * case the click jumps, hides the bubble and clears the list.
     */
    protected void addBubbleClickListener() {
        if (bubbleLinkWidgets.isEmpty()) {
            return;
        }
        final String widgetName = bubbleLinkWidgets.get(0);
        if (bubbleLinkWidgets.size() > 1) {
            bubble.setText(String.valueOf(bubbleLinkWidgets.size()));
            bubble.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubbleLinkWidgets.size() > 0) {
                        newLayout.jump2Widget(widgetName);
                        bubbleLinkWidgets.remove(0);
                        addBubbleClickListener();
                    }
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
    public IFToolbarCenter getBottomBar() {
        return bottomBar;
    }

    /**
     * The title bar is 50dp high and its back button calls the activity's onBackPressed. It is
     * wrapped in a wrap-content container added straight to the form, and when root is non-null a
     * matching 50dp spacer is added to root.
     */
    protected void addTitleUI(LinearLayout root, Context context) {
        topToolsBar = new IFTopActionViewBar(context, uiTitle);
        topToolsBar.noShowBackText();
        topToolsBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50)));
        topToolsBar.setOnBackListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        });

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        linearLayout.addView(topToolsBar);
        addView(linearLayout);

        if (null != root) {
            space = new Space(context);
            space.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50)));
            root.addView(space);
        }
    }
}
