/*
 * Builds the phone home page: a title bar above a pull-to-refresh scroll view holding a search
 * bar, a three-column grid and a hidden search result list. Pulling down reloads the root list
 * through refreshHandler, which shows a top message and ends the refresh when it is dismissed,
 * broadcasting "folder_change" on success. Focusing the search bar swaps the grid for the result
 * list and rebuilds the searchable node set from local root data; each typed key refills
 * searchNodeList and searchNodeCacheDataList, which the list adapter reads. The constructor casts
 * its context to an Activity, so it must be given one.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFConfigActivity;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IFFragmentUI4Index extends LinearLayout {

    /**
     * Screen width in pixels at or below which the narrower margins and spacing are used.
     */
    private static final int LOW_DPI_SCREEN_WIDTH = 480;

    private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;
    private GridView mainPageGrid;
    private RefreshListView listView4SearchResult;
    private IFPullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Shared by reference with the search list adapter; searchNode clears and refills them in
     * place so the adapter sees the new results.
     */
    private List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();
    private List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();

    private IFNodeSearchHelper searchHelper = new IFNodeSearchHelper();
    protected IFContentsFolderAdapter adapter;

    /**
     * Built with the constructing thread's Looper, so the view must be created on the UI thread.
     * Any what other than REFRESH_SUCCESS counts as failure.
     */
    private final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == IFConstants.REFRESH_SUCCESS) {
                String OK = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_succeeded"));
                IFUITopMessager.topInfo(getContext(), OK, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        // Ending the refresh in the dismiss callback keeps the refresh indicator
                        // up until the message goes away.
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
                // Sent only after a successful refresh.
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");
            }else {
                String FAILED = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_failed"));
                IFUITopMessager.topInfo(getContext(), FAILED, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
            }

        }
    };


    public IFFragmentUI4Index(final Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        IFContextManager.registerDeviceContext(context);

        initView(context);
        initClickListener(context);

        // Reads the launch intent's doPreClick extra, false when absent.
        Activity activity = (Activity) context;
        boolean preOpenHomePage = activity.getIntent().getBooleanExtra("doPreClick", false);
        boolean urlIsNotNull = IFStringUtils.isNotEmpty(IFLoginInfo.getInstance(context).getHomePageUrl());
        boolean isOutApp = IFWelcome.isOutAppUsing;
        if(preOpenHomePage && urlIsNotNull && !isOutApp){
        }
    }

    /**
     * Protected so subclasses can replace it; initView calls it first because the page body is
     * added to this scroll view at the end.
     */
    protected void initPull2RefreshLayout() {
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
    }

    private void initView(final Context context) {
        initPull2RefreshLayout();
        this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),"fr_body_background_pad"));
        mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(context);
        // Uses the same flag as initClickListener, so the back button is shown exactly when it
        // gets a click handler.
        if (IFContextManager.isShowMainMenuBack()) {
            mainPageTitleUI4Phone.showBack();
        } else {
            mainPageTitleUI4Phone.hideBack();
        }
        mainPageGrid = new RefreshGridView(context);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainPageGrid.setNumColumns(3);


        // Holds the screen width from getScreenWidth, compared against the 480-pixel threshold.
        int screenHeight = IFDeviceUtils.getScreenWidth(context);
        int margin_left;
        if(screenHeight <= LOW_DPI_SCREEN_WIDTH) {
            // Side margins are 15dp on narrow screens and 30dp otherwise.
            margin_left = IFHelper.dip2px(context,15);
        }else {
            margin_left= IFHelper.dip2px(context,15) * 2;
        }
        gridParams.setMargins(margin_left, IFHelper.dip2px(context, 20), margin_left, 0);
        // Horizontal spacing is the screen width left over after the fixed column and margin widths
        int space = 0;
        if(screenHeight <= LOW_DPI_SCREEN_WIDTH) {
            // If 328dp converts to 656 pixels, a 720-pixel-wide screen gets 720 - 656 = 64 pixels
            // between columns; a result at or below zero gives no usable gap.
            space = screenHeight - IFHelper.dip2px(context, 296);
        }else {
            space = screenHeight - IFHelper.dip2px(context, 328);
        }

        mainPageGrid.setHorizontalSpacing(space);

        // Rows are 13dp apart whatever the screen width.
        mainPageGrid.setVerticalSpacing(IFHelper.dip2px(context, 13));
        mainPageGrid.setLayoutParams(gridParams);
        LinearLayout body = new LinearLayout(getContext());
        body.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        body.setOrientation(LinearLayout.VERTICAL);
        IFSearchToolBar searchToolBar = new SearchToolBar(getContext());
        body.addView(searchToolBar);
        body.addView(mainPageGrid);
        // The title is added first, so it stays above the scrolling body.
        addView(mainPageTitleUI4Phone);
        listView4SearchResult = new RefreshListView(getContext());
        listView4SearchResult.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView4SearchResult.setVisibility(View.GONE);
        // The adapter is bound to the two shared result lists, which start empty.
        adapter = new IFContentsFolderAdapter(getContext(), searchNodeList, searchNodeCacheDataList);
        listView4SearchResult.setAdapter(adapter);
        body.addView(listView4SearchResult);
        pullToRefreshScrollView.addView(body);
        addView(pullToRefreshScrollView);
    }
    protected void setTitle(String title) {
        // An empty title leaves the current title unchanged.
        if(IFStringUtils.isNotEmpty(title)) {
            mainPageTitleUI4Phone.setViewTitle(title);
        }
    }


    public void checkOffLineButtonsVisible() {
    }

    protected GridView getMainPageGrid() {
        return mainPageGrid;
    }


    private void initClickListener(final Context context) {
        // The options button opens the config screen unless the app is used from outside and
        // options are hidden, i.e. it is skipped only when both hold.
        if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
            mainPageTitleUI4Phone.setOnOptionsClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IFConfigActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        if (IFContextManager.isShowMainMenuBack()) {
            mainPageTitleUI4Phone.setOnBackClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) context).onBackPressed();
                }
            });
        }
    }


    private class SearchToolBar extends IFSearchToolBar {

        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void filterData(String key) {
			// Each key change from the search bar reruns the search.
			searchNode(key);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            if (hasFocus) {
                mainPageGrid.setVisibility(View.GONE);
                listView4SearchResult.setVisibility(View.VISIBLE);
                // The searchable set is rebuilt on every focus gain, so searches see the current
                // local root data.
                refreshNodeList();
            } else {
                mainPageGrid.setVisibility(View.VISIBLE);
                listView4SearchResult.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onExitSearch() {

        }
    }

    /**
     * An empty key leaves both lists empty, so the result list shows nothing.
     */
    private void searchNode(String key) {
        searchNodeList.clear();
        searchNodeCacheDataList.clear();
        if(IFStringUtils.isNotEmpty(key)) {
            searchHelper.searchNode(key);
            searchNodeList.addAll(searchHelper.getSearchNodeList());
            searchNodeCacheDataList.addAll(searchHelper.getSearchNodeCacheDataList());
        }
        adapter.notifyDataSetChanged();
    }

    private void refreshNodeList() {
        List<IFEntryNode> allNodes = new ArrayList<IFEntryNode>();
        List<IFEntryNode> nodeList = IFLocalHistory.getRootData();
        // Each non-null root adds all its descendants to the searchable list; null roots are
        // skipped.
        for(IFEntryNode node : nodeList){
            if (node != null) {
                allNodes.addAll(node.getAllChildNodes(node));
            }
        }
        searchHelper.setAllNodeList(allNodes);
    }




}
