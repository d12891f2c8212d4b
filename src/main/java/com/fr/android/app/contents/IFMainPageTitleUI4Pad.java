/*
 * Builds the tablet title bar as a RelativeLayout with four parts: an optional back arrow on the
 * left, a fixed-size centre pane, a row of action buttons on the right, and a 1dp white line along
 * the bottom. The centre pane holds either a two-button switch (mainMenu and collections) or the
 * plain server title. The public click and show methods move the bar between the main-menu,
 * collections and edit states by switching which right-side buttons are visible. Clicking search
 * swaps the one visible action button for the search toolbar. The inner toolbar subclass puts that
 * button back on exit, using the shared showingItem and isSearching fields.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainPageTitleUI4Pad extends RelativeLayout {

    /**
     * The four SHOWING_ constants are the values of showingItem, recording which right-pane button
     * the search click hid so that onExitSearch can show it again.
     */
    private static final int SHOWING_OPTIONS = 0;
    private static final int SHOWING_DELETE = 1;
    private static final int SHOWING_EDIT = 2;
    private static final int SHOWING_CANCEL = 3;
    private LinearLayout centerButtonPane;
    private ImageView mainMenu;
    private ImageView collections;
    private LinearLayout rightButtonPane;

    private ImageView options;
    private ImageView delete;
    private ImageView searchButton;
    private TextView cancel;
    private ImageView edit;
    private TextView titleText;
    private IFSearchToolBar4Pad searchToolBar;

    /**
     * Read by the search click listener and set only by enableSearch; clickEdit turns it off and
     * showEdit turns it back on.
     */
    private boolean searchEnable = true;
    /**
     * Set true by the search click and back to false in onExitSearch; callers read it through
     * isSearching().
     */
    private boolean isSearching = false;
    //正在显示的对象
    private int showingItem;
    /**
     * Visible only when IFContextManager.isShowMainMenuBack() is true, both at build time and in
     * showEdit; clickEdit always hides it.
     */
    private ImageView leftBackButton;
    private ImageView line;

    /**
     * The base line is added after all the panes, so as the last child of the RelativeLayout it is
     * drawn over anything that reaches the bottom edge.
     */
    public IFMainPageTitleUI4Pad(final Context context) {
        super(context);

        initButtonsLayout(context);
        initPaneBaseLine();
    }

    private void initPaneBaseLine() {
        line = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1));
        lp.addRule(ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.WHITE);
        addView(line);
    }

    /**
     * Rebuilds the centre pane. When hasSwitch is true it holds mainMenu and collections on the
     * menu background; when false it holds only titleText with no background. On a pad without
     * favourite support, titleText is shown whatever hasSwitch is. The null check covers calls
     * made before initCenterPaneLayout has created the pane.
     */
    public void changeCenterLayout(boolean hasSwitch) {
        if (centerButtonPane != null) {
            // The pane is emptied first because a view can have only one parent. Re-adding
            // titleText or the two buttons while they are still attached would throw
            // IllegalStateException.
            centerButtonPane.removeAllViews();
            //不支持收藏时没有切换按钮
            if (IFContextManager.isPad() &&
                    IFOEMConstants.isNotSupportFavorite()) {
                centerButtonPane.addView(titleText);
                centerButtonPane.setBackgroundDrawable(null);
                return;
            }
            if (hasSwitch) {
                centerButtonPane.addView(mainMenu);
                centerButtonPane.addView(collections);
                centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(getContext(), "title_menu_background"));
            } else {
                centerButtonPane.addView(titleText);
                centerButtonPane.setBackgroundDrawable(null);
            }
        }
    }

    private void initButtonsLayout(Context context) {
        initLeftPaneLayout(context);
        initCenterPaneLayout(context);
        initRightPaneLayout(context);
    }

    private void initLeftPaneLayout(final Context context) {
        leftBackButton = new ImageView(context);
        leftBackButton.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        // The view is 50x40dp, and the 9dp top and bottom padding shrinks the arrow to a 22dp-high
        // drawing area.
        LayoutParams homeParams = new LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40));
        leftBackButton.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        homeParams.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        homeParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftBackButton.setLayoutParams(homeParams);
        addView(leftBackButton);

        //显示左上角返回
        if (IFContextManager.isShowMainMenuBack()) {
            leftBackButton.setVisibility(View.VISIBLE);
            // The constructor's context is cast to Activity here, so building this view from a
            // context that is not an Activity fails with ClassCastException on the first click.
            leftBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).onBackPressed();
                }
            });
        } else {
            leftBackButton.setVisibility(View.GONE);
        }

    }

    private void initCenterPaneLayout(Context context) {
        centerButtonPane = new LinearLayout(context);
        centerButtonPane.setOrientation(LinearLayout.HORIZONTAL);

        // The pane is fixed at 240x34dp and centred, which leaves room for exactly two of the
        // 120dp switch buttons.
        LayoutParams titleParams = new LayoutParams(IFHelper.dip2px(context, 240), IFHelper.dip2px(context, 34));
        titleParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        centerButtonPane.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_background"));
        centerButtonPane.setLayoutParams(titleParams);
        addView(centerButtonPane);

        initCenterButtons(context);
    }

    private void initCenterButtons(Context context) {
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine();
        titleText.setTextSize(18);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The initial title comes from the login info; setUITitle can replace it later.
        titleText.setText(IFLoginInfo.getInstance(context).getServerUITitle(getContext()));
        titleText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mainMenu = new ImageView(context);
        // mainMenu and collections share this one 120x34dp params object, so changing it resizes
        // both.
        LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 34));
        mainMenu.setPadding(0, IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8));
        mainMenu.setLayoutParams(indexParams);

        collections = new ImageView(context);
        collections.setPadding(0, IFHelper.dip2px(context, 6), 0, IFHelper.dip2px(context, 6));
        collections.setLayoutParams(indexParams);

        // Builds the initial centre state as the switch. No icons are set yet; clickIndex or
        // clickLike assigns them.
        changeCenterLayout(true);
    }

    private void initRightPaneLayout(Context context) {
        rightButtonPane = new LinearLayout(context);
        rightButtonPane.setOrientation(LinearLayout.HORIZONTAL);
        addView(rightButtonPane);

        // The right pane wraps its content, so its width is the sum of whichever buttons are not
        // GONE.
        LayoutParams rightButtonPaneLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightButtonPaneLp.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        rightButtonPaneLp.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightButtonPane.setLayoutParams(rightButtonPaneLp);

        initRightButtons(context);
    }

    private void initRightButtons(Context context) {
        options = new ImageView(context);
        options.setImageResource(IFResourceUtil.getDrawableId(context, "fr_config_option"));
        // This 60x40dp params object is shared by options, delete, edit and cancel.
        LinearLayout.LayoutParams optionParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
        options.setPadding(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9));
        options.setLayoutParams(optionParams);
        // The same condition is checked again in clickIndex so that the options button stays
        // hidden there as well.
        if(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions()){
            options.setVisibility(View.GONE);
        }

        searchButton = new ImageView(context);
        searchButton.setVisibility(View.GONE);
        searchButton.setImageResource(IFResourceUtil.getDrawableId(context, "fr_icon_search_blue"));
        LinearLayout.LayoutParams searchButtonLp = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 40));
        searchButton.setPadding(IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9), IFHelper.dip2px(context, 16), IFHelper.dip2px(context, 9));
        searchButton.setLayoutParams(searchButtonLp);

        // The toolbar is the inner SearchToolBar, which can reach this class's fields to restore
        // the hidden button when search ends.
        searchToolBar = new SearchToolBar(context);
        searchToolBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        searchToolBar.setVisibility(View.GONE);

        delete = new ImageView(context);
        delete.setImageResource(IFResourceUtil.getDrawableId(context, "icon_delete"));
        delete.setVisibility(View.GONE);
        delete.setLayoutParams(optionParams);
        delete.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

        edit = new ImageView(context);
        edit.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_edit_blue"));
        edit.setVisibility(View.GONE);
        edit.setLayoutParams(optionParams);
        edit.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));

        cancel = new TextView(context);
        cancel.setText(IFInternationalUtil.getString(context, "fr_cancel"));
        cancel.setTextSize(18);
        cancel.setVisibility(View.GONE);
        cancel.setGravity(Gravity.CENTER);
        cancel.setLayoutParams(optionParams);
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

        // The order of these calls sets the left-to-right order. The toolbar comes first and is
        // MATCH_PARENT, so while it is visible it fills the pane's width.
        rightButtonPane.addView(searchToolBar);
        rightButtonPane.addView(options);
        rightButtonPane.addView(delete);
        rightButtonPane.addView(edit);
        rightButtonPane.addView(cancel);
        rightButtonPane.addView(searchButton);

        initSerchButtonListener();
    }

    /**
     * When search is enabled, the click hides the first visible button in the order options,
     * delete, edit, cancel and records it in showingItem. For example, after clickLike, options is
     * GONE and edit is VISIBLE, so showingItem becomes SHOWING_EDIT and edit is hidden. If none of
     * them is visible, showingItem keeps its previous value. When search is disabled the click
     * does nothing.
     */
    private void initSerchButtonListener() {
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEnable) {
                    if (options.getVisibility() == View.VISIBLE) {
                        showingItem = SHOWING_OPTIONS;
                        options.setVisibility(View.GONE);
                    } else if (delete.getVisibility() == View.VISIBLE) {
                        showingItem = SHOWING_DELETE;
                        delete.setVisibility(View.GONE);
                    } else if (edit.getVisibility() == View.VISIBLE) {
                        showingItem = SHOWING_EDIT;
                        edit.setVisibility(View.GONE);
                    } else if (cancel.getVisibility() == View.VISIBLE) {
                        showingItem = SHOWING_CANCEL;
                        cancel.setVisibility(View.GONE);
                    }

                    searchButton.setVisibility(View.GONE);
                    searchToolBar.setVisibility(View.VISIBLE);
                    isSearching = true;

                }
            }
        });
    }

    /**
     * Each of these setters attaches the caller's listener directly to one child view;
     * setOnClickIndex targets mainMenu and setOnClickLike targets collections.
     */
    public void setOnClickIndex(OnClickListener onOk) {
        mainMenu.setOnClickListener(onOk);
    }

    public void setOnClickLike(OnClickListener onOk) {
        collections.setOnClickListener(onOk);
    }

    public void setOnClickOptions(OnClickListener onOk) {
        options.setOnClickListener(onOk);
    }

    public void setOnClickCancel(OnClickListener onOk) {
        cancel.setOnClickListener(onOk);
    }

    public void setOnClickDelete(OnClickListener onOk) {
        delete.setOnClickListener(onOk);
    }

    public void setOnSearchListener(IFSearchToolBar4Pad.OnSearchListener onSearchListener) {
        searchToolBar.setOnSearchListener(onSearchListener);
    }

    public void hideEdit() {
        if (edit != null) {
            edit.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves edit mode and undoes clickEdit: it shows edit, hides cancel and delete, and shows the
     * back arrow only if it is configured. It then restores the centre switch and sets the search
     * icon back to blue.
     */
    public void showEdit() {
        if (edit != null && edit.getVisibility() == View.GONE) {
            edit.setVisibility(View.VISIBLE);
        }
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
        if (IFContextManager.isShowMainMenuBack()) {
            if (leftBackButton != null) {
                leftBackButton.setVisibility(View.VISIBLE);
            }
        }
        changeCenterLayout(true);
        enableSearch(true);
    }

    public void setOnEditClick(OnClickListener onOk) {
        if (edit != null) {
            edit.setOnClickListener(onOk);
        }
    }

    /**
     * Enters edit mode: it hides edit and the back arrow, shows cancel and disables search with a
     * gray icon. Delete's visibility is left untouched.
     */
    public void clickEdit() {
        if (edit != null) {
            edit.setVisibility(View.GONE);
        }
        if (cancel != null && cancel.getVisibility() == View.GONE) {
            cancel.setVisibility(View.VISIBLE);
        }
        if (leftBackButton != null) {
            leftBackButton.setVisibility(View.GONE);
        }
        // changeCenterLayout(false) leaves titleText as the pane's only child in both of its
        // branches. Removing it on the next line therefore leaves the centre pane empty and
        // without a background.
        changeCenterLayout(false);
        enableSearch(false);
        if (centerButtonPane != null) {
            centerButtonPane.removeView(titleText);
        }
    }

    /**
     * Selects the main-menu tab: mainMenu gets the white icon on the left highlight, and
     * collections gets the blue icon with no background. It shows options unless the out-of-app
     * hide rule applies, and hides edit, cancel and delete. The null guard matters because
     * setCollections can replace collections with null.
     */
    public void clickIndex(Context context) {
        if (mainMenu == null || collections == null) {
            return;
        }
        mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_white"));
        mainMenu.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_left_background"));

        collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_blue"));
        collections.setBackgroundDrawable(null);

        if (options != null && options.getVisibility() == View.GONE
                && !(IFWelcome.isOutAppUsing && IFContextManager.isHideOptions())) {
            options.setVisibility(View.VISIBLE);
        }
        if (edit != null && edit.getVisibility() == View.VISIBLE) {
            edit.setVisibility(View.GONE);
        }
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors clickIndex for the collections tab. The highlight moves to the right button, options
     * is hidden and edit is shown.
     */
    public void clickLike(Context context) {
        if (mainMenu == null || collections == null) {
            return;
        }
        mainMenu.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_contents_blue"));
        mainMenu.setBackgroundDrawable(null);

        collections.setImageResource(IFResourceUtil.getDrawableId(context, "iocn_like_white"));
        collections.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "title_menu_button_right_background"));

        if (options != null && options.getVisibility() == View.VISIBLE) {
            options.setVisibility(View.GONE);
        }
        if (edit != null && edit.getVisibility() == View.GONE) {
            edit.setVisibility(View.VISIBLE);
        }
        if (cancel != null && cancel.getVisibility() == View.VISIBLE) {
            cancel.setVisibility(View.GONE);
        }
        if (delete != null && delete.getVisibility() == View.VISIBLE) {
            delete.setVisibility(View.GONE);
        }
    }

    public void setUITitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }


    public ImageView getOptions() {
        return options;
    }

    /**
     * These setters only replace the field; the new view is not added to the layout. Later
     * visibility changes act on the new object while the old view stays on screen.
     */
    public void setOptions(ImageView options) {
        this.options = options;
    }

    public ImageView getCollections() {
        return collections;
    }

    public void setCollections(ImageView collections) {
        this.collections = collections;
    }

    public ImageView getDelete() {
        return delete;
    }

    public void setDelete(ImageView delete) {
        this.delete = delete;
    }

    public TextView getCancel() {
        return cancel;
    }

    public void setCancel(TextView cancel) {
        this.cancel = cancel;
    }

    public ImageView getEdit() {
        return edit;
    }

    public void setEdit(ImageView edit) {
        this.edit = edit;
    }

    /**
     * Hands the exit request to the toolbar; restoring the buttons happens in
     * SearchToolBar.onExitSearch.
     */
    public void exitSearch() {
        searchToolBar.exitSearch();
    }

    public boolean isSearching() {
        return isSearching;
    }

    private class SearchToolBar extends IFSearchToolBar4Pad {

        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void onExitSearch() {
            super.onExitSearch();
            // showingItem starts at the int default 0, which equals SHOWING_OPTIONS. If search
            // ends before any button was recorded, the options button is the one made visible.
            switch (showingItem) {
                case SHOWING_OPTIONS:
                    options.setVisibility(View.VISIBLE);
                    break;
                case SHOWING_DELETE:
                    delete.setVisibility(View.VISIBLE);
                    break;
                case SHOWING_EDIT:
                    edit.setVisibility(View.VISIBLE);
                    break;
                case SHOWING_CANCEL:
                    cancel.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Reverses the swap made by the search click: the search button returns and the
            // toolbar is removed from the layout.
            searchButton.setVisibility(View.VISIBLE);
            searchToolBar.setVisibility(View.GONE);
            isSearching = false;
        }
    }

    /**
     * Sets the flag checked by the search click and picks the matching icon: blue when enabled,
     * gray when disabled.
     */
    private void enableSearch(boolean enableSearch) {
        if (enableSearch) {
            searchButton.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_icon_search_blue"));
            searchEnable = true;
        } else {
            searchButton.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_icon_search_gray"));
            searchEnable = false;
        }
    }
}
