/*
 * Builds the tablet view of favourite entries: a three-column grid inside a pull-to-refresh scroll
 * view, a hidden search result list and a dimming mask stacked in one RelativeLayout, with a
 * bottom toolbar laid over them for edit mode. The header is the hosting Activity's action bar
 * custom view, which initMainTitleUI wires to edit, cancel, delete and search handlers. Edit mode
 * is shared state: isInEdit, the adapter's selected ids and the bottom toolbar change together in
 * doEdit, the cancel handler and exitEdit. Search focus and typed keys decide which of grid, list
 * and mask are visible. initViewLayout adds views that initView creates, so it must run after it.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFCollectionAdapter4Pad;
import com.fr.android.app.contents.item.IFContentsListAdapter4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;

import java.util.List;
import java.util.Map;

public class IFFragmentUI4CollectionsPad extends IFFragmentUI4Collections {

    /**
     * Gap in dp, used both as the scroll view's side padding and as the grid's horizontal and
     * vertical cell spacing.
     */
    public static final int SPACING = 5;
    /**
     * Margin in dp applied to all four sides of the grid.
     */
    public static final int MARGIN = 10;
    private RelativeLayout contentBody;
    private ImageView mask;
    private IFCollectionPadBottomTool bottomTool;
    private GridView itemsGrid;
    private IFContentsListAdapter4Pad searchNodeListViewAdapter4Pad;
    private IFMainPageTitleUI4Pad mainPageTitleUI;


    public IFFragmentUI4CollectionsPad(Context context, List<IFEntryNode> list, List<Map<String, Object>> cacheDatas) {
        super(context, list, cacheDatas);
    }

    @Override
    protected void initView(Context context) {
        contentBody = new RelativeLayout(context);
        contentBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mask = new ImageView(context);
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mask.setLayoutParams(params);
        // Hidden at first; SearchListener shows it while the search box has focus and the key is
        // empty.
        mask.setVisibility(View.GONE);
        searchNodeListView = new RefreshListView(context);
        searchNodeListView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Stays hidden until a non-empty search key is typed.
        searchNodeListView.setVisibility(View.GONE);
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The inherited refreshHandler receives the outcome of reloading the root list.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        pullToRefreshScrollView.setPadding(IFHelper.dip2px(getContext(),SPACING), 0, IFHelper.dip2px(getContext(),SPACING), 0);
        // The title listeners set here use bottomTool, which initBottomTool creates a few steps
        // later; they only read it on click, so they work once initView has finished.
        initMainTitleUI();
        itemsGrid = new RefreshGridView(context);
        itemsGrid.setNumColumns(3);
        itemsGrid.setHorizontalSpacing(IFHelper.dip2px(context,SPACING));
        itemsGrid.setVerticalSpacing(IFHelper.dip2px(context, SPACING));
        int margin = IFHelper.dip2px(context,MARGIN);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridParams.setMargins(margin,margin,margin,margin);
        itemsGrid.setLayoutParams(gridParams);
        // Needs itemsGrid, so it runs only after the grid is created above.
        initItemList();
        initBottomTool();
    }

    private void initMainTitleUI () {
        // The context must be an Activity whose action bar custom view is an
        // IFMainPageTitleUI4Pad; if the custom view is null, no title handlers are wired at all.
        mainPageTitleUI = (IFMainPageTitleUI4Pad) ((Activity) getContext()).getActionBar().getCustomView();
        if (mainPageTitleUI != null) {
            mainPageTitleUI.setOnEditClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doEdit();
                }
            });
            mainPageTitleUI.setOnClickCancel(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Undoes what doEdit set up, in the same order; the selection is left as is,
                    // since doEdit clears it on the next entry.
                    isInEdit = false;
                    collectionAdapter.setInEdit(false);
                    collectionAdapter.notifyDataSetChanged();
                    mainPageTitleUI.showEdit();
                    bottomTool.setVisibility(View.GONE);
                    pullToRefreshScrollView.setEnableRefresh(true);
                }
            });
            mainPageTitleUI.setOnClickDelete(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteFavouriteItems();
                }
            });
            mainPageTitleUI.setOnSearchListener(new SearchListener());
        }
    }

    private void doEdit() {
        // A null adapter means initData found no collections, so edit mode is refused and a red
        // top message is shown instead.
        if(collectionAdapter == null) {
            String info = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_no_favorite"));
            IFUITopMessager.topInfo(getContext(), info, IFUIConstants.TEXT_COLOR_RED);
        }else {
            isInEdit = true;
            // Empties the selected ids so each edit session starts with nothing ticked; the
            // select-all box and main button are reset below to match.
            collectionAdapter.clear();
            collectionAdapter.setInEdit(true);
            collectionAdapter.notifyDataSetChanged();
            mainPageTitleUI.clickEdit();
            bottomTool.setVisibility(View.VISIBLE);
            bottomTool.setSelectedAll(false);
            // Pull refresh stays off while editing; the cancel handler turns it back on.
            pullToRefreshScrollView.setEnableRefresh(false);
            bottomTool.setMainButton(false);
        }
    }


    @Override
    protected void initBaseLayout() {
        this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),"fr_body_background_pad"));
        setOrientation(LinearLayout.VERTICAL);
    }
    @Override
    protected void setTitle(String title) {

    }


    protected void initBottomTool(){
        bottomTool = new IFCollectionPadBottomTool(getContext());
        bottomTool.setVisibility(View.GONE);
        // The toolbar's main button and the title's delete action both lead to
        // deleteFavouriteItems.
        bottomTool.setOnButtonClicked(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });
        bottomTool.setOnCheckBoxListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: with 5 collections and 2 selected, 2 != 5 gives true and all
                // ids are added; with 5 of 5 selected it gives false and the selection is left
                // empty.
                boolean allChecked = collectionAdapter.size() != collections.size();
                bottomTool.setSelectedAll(allChecked);
                collectionAdapter.clear();
                if(allChecked) {
                    for(IFEntryNode node : collections) {
                        if(node != null){
                            collectionAdapter.add(node.getId());
                        }
                    }
                }
                // The main button is enabled only when the tap has just selected everything.
                bottomTool.setMainButton(allChecked);
                collectionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initItemList() {
        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the node's id in the adapter's selection, then the
                // main button and select-all box are recomputed from the new count.
                IFEntryNode data = (IFEntryNode)collectionAdapter.getItem(position);
                if(isInEdit) {
                    String selectNodeId = data.getId();
                    if(collectionAdapter.contains(selectNodeId)) {
                        int index =  collectionAdapter.indexOf(selectNodeId);
                        collectionAdapter.remove(index);
                    }else {
                        collectionAdapter.add(data.getId());
                    }
                    // The main button is enabled exactly when at least one id is selected.
                    if(collectionAdapter.isEmpty()) {
                        bottomTool.setMainButton(false);
                    }else {
                        bottomTool.setMainButton(true);
                    }
                    collectionAdapter.notifyDataSetChanged();
                    // The select-all box is ticked only when every collection is selected, e.g. 4
                    // selected of 4.
                    bottomTool.setSelectedAll(collectionAdapter.size() != collections.size() ?false:true);
                }else {

                    // Outside edit mode a tap opens the entry's page.
                    IFUIHelper.startPageActivity(getContext(), data);
                }
            }
        });
    }


    @Override
    protected void initData() {
        // The adapter is created only when there are collections; with none it stays null, which
        // doEdit checks for.
        if(null != collections && !collections.isEmpty()){
            collectionAdapter = new IFCollectionAdapter4Pad(getContext(), collections, cacheDataList);
            itemsGrid.setAdapter(collectionAdapter);
        }
        searchNodeListViewAdapter4Pad = new IFContentsListAdapter4Pad(getContext(), searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter4Pad);
        // The search helper gets only the favourite list, so search results come from favourites
        // alone.
        nodeSearchHelper.setAllNodeList(collections);
    }

    @Override
    protected void initViewLayout() {
        // A FrameLayout lets the bottom toolbar wrapper sit over the full-size content body.
        FrameLayout layout = new FrameLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        pullToRefreshScrollView.addView(itemsGrid);
        contentBody.addView(pullToRefreshScrollView);

        // The search list gets its own ScrollView, separate from the grid's pull-to-refresh view.
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(searchNodeListView);
        contentBody.addView(scrollView);

        // Added last so the mask draws over both the grid and the search list.
        contentBody.addView(mask);
        layout.addView(contentBody);

        LinearLayout mainTool = new LinearLayout(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainTool.setLayoutParams(params1);
        // Bottom gravity pins bottomTool to the lower edge of the overlay.
        mainTool.setGravity(Gravity.BOTTOM);
        mainTool.addView(bottomTool);
        layout.addView(mainTool);

        addView(layout);

    }

    @Override
    public void exitEdit() {
        super.exitEdit();
        // Adds the toolbar reset on top of the base class's exit handling.
        bottomTool.setSelectedAll(false);
        bottomTool.setVisibility(View.GONE);
    }

    @Override
    protected void doWhenDeleteOver() {
        // Brings the Edit button back in the title once deletion has finished.
        mainPageTitleUI.showEdit();
    }

    private class SearchListener implements IFSearchToolBar4Pad.OnSearchListener {
        /**
         * Remembers the last focus state so onFilterData can tell whether search is active.
         */
        private boolean hasFocus = false;
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            mask.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            this.hasFocus = hasFocus;
        }

        @Override
        public void onFilterData(String key) {
            if(hasFocus) {
                // With focus but no key the grid is shown dimmed by the mask and the result list
                // is hidden.
                if(IFStringUtils.isEmpty(key)) {
                    mask.setVisibility(View.VISIBLE);
                    pullToRefreshScrollView.setVisibility(View.VISIBLE);
                    searchNodeListView.setVisibility(View.GONE);
                }else {
                    mask.setVisibility(View.GONE);
                    pullToRefreshScrollView.setVisibility(View.GONE);
                    searchNodeListView.setVisibility(View.VISIBLE);
                    searchNode(key);
                }
            }else {
                // Without focus the mask goes and the grid shows; the result list's visibility is
                // not changed here.
                mask.setVisibility(View.GONE);
                pullToRefreshScrollView.setVisibility(View.VISIBLE);
            }
        }
        @Override
        public void onExitSearch() {
            mask.setVisibility(View.GONE);
            searchNodeListView.setVisibility(View.GONE);
            pullToRefreshScrollView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Clears the shown results, runs a folder search only for a non-empty key, then copies the
     * helper's current result list in and refreshes the list adapter.
     */
    private void searchNode(String key) {
        searchNodeCacheDataList.clear();
        if(IFStringUtils.isNotEmpty(key)) {
            nodeSearchHelper.searchNode2Folder(key);
        }
        searchNodeCacheDataList.addAll(nodeSearchHelper.getSearchNodeCacheDataList());
        searchNodeListViewAdapter4Pad.notifyDataSetChanged();
    }

}
