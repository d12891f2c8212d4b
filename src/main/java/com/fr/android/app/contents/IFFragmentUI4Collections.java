/*
 * Shows the user's favorite entries as a vertical layout: a title bar, then a pull-to-refresh
 * scroll view holding a search bar, the favorites list and a hidden search-result list. The
 * constructor keeps the node list and its cache data, gives the node list to the search helper,
 * then builds, adds and binds the views in a fixed order. Edit mode is shared state: the isInEdit
 * flag plus the adapter's set of selected node ids. Item clicks either toggle that set or open the
 * entry. Deleting sends the selected favorite ids to the server and, on success, removes those
 * nodes from local history and from the shared list.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFCollectionTitleUI4Phone;
import com.fr.android.app.contents.item.IFCollectionAdapter;
import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragmentUI4Collections extends LinearLayout {
    private IFCollectionTitleUI4Phone collectionTitleUI4Phone;// 标题 第一行

    private IFSearchToolBar searchToolBar;
    private RefreshListView refreshListView;// 文件列表

    /**
     * True from an edit-button click until cancel or exitEdit; item clicks read it to choose
     * between toggling a selection and opening the entry.
     */
    protected boolean isInEdit = false;
    /**
     * The list given to the constructor, kept by reference and also handed to the search helper
     * and the adapter; a successful delete removes entries from this same list.
     */
    protected List<IFEntryNode> collections;// 数据list
    /**
     * Null when the list was null or empty at construction (see initData); the edit button checks
     * for that. Its selection set holds node ids.
     */
    protected IFCollectionAdapter collectionAdapter;

    protected IFFragment4Collections fragment4Collections;
    //搜索结果list
    protected List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();
    //搜索结果cache
    protected List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();
    //搜索帮助类
    protected IFNodeSearchHelper nodeSearchHelper = new IFNodeSearchHelper();
    //搜索结果列表
    protected RefreshListView searchNodeListView;
    //搜索结果列表adapter
    private IFContentsFolderAdapter searchNodeListViewAdapter;
    /**
     * Per-entry cache maps, passed together with collections into the adapter.
     */
    protected List<Map<String, Object>> cacheDataList;
    /**
     * Wraps body; its refresh is switched off while in edit mode and back on when edit mode ends.
     */
    protected IFPullToRefreshScrollView pullToRefreshScrollView;

    /**
     * Stacks the search bar and both lists; the search bar toggles which of the two lists is
     * visible.
     */
    private LinearLayout body;

    //搜索栏
    private class SearchToolBar extends IFSearchToolBar {
        public SearchToolBar(Context context) {
            super(context);
        }

        @Override
        protected void filterData(String filterText) {
            searchNode(filterText);
        }

        @Override
        protected void onExitSearch() {
            // Leaving search restores the favorites list; the result list is hidden but keeps its
            // last results.
            refreshListView.setVisibility(View.VISIBLE);
            searchNodeListView.setVisibility(View.GONE);
        }

        @Override
        protected void onFocusChange(View v, boolean hasFocus) {
            super.onFocusChange(v, hasFocus);
            // Only gaining focus switches lists; losing focus leaves the result list visible until
            // onExitSearch.
            if (hasFocus) {
                refreshListView.setVisibility(View.GONE);
                searchNodeListView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The order matters: initView creates the views that initViewLayout adds, and initData then
     * binds adapters to the lists created in initView. The search helper receives the node list
     * before any view exists.
     */
    public IFFragmentUI4Collections(Context context, List<IFEntryNode> collections, List<Map<String, Object>> cacheDataList) {
        super(context);
        this.collections = collections;
        this.cacheDataList = cacheDataList;
        nodeSearchHelper.setAllNodeList(this.collections);
        IFContextManager.registerDeviceContext(context);
        initBaseLayout();
        initView(context);
        initViewLayout();
        initData();
    }

    protected void initBaseLayout() {
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "body_background"));
        setOrientation(VERTICAL);
    }

    protected void initView(final Context context) {
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A pull reloads the root list; the outcome arrives as a message on refreshHandler.
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });
        refreshListView = new RefreshListView(context);
        searchNodeListView = new RefreshListView(context);
        // Kept hidden until the search bar gains focus.
        searchNodeListView.setVisibility(GONE);

        searchToolBar = new SearchToolBar(context);

        body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both calls need refreshListView and pullToRefreshScrollView to exist already, since
        // initItemList attaches its listener to refreshListView directly.
        initTitleUI(context);
        initItemList();
    }

    /**
     * 初始化title的ui
     */
    private void initTitleUI(final Context context) {
        collectionTitleUI4Phone = new IFCollectionTitleUI4Phone(context);
        collectionTitleUI4Phone.setOnEditClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null adapter means there were no favorites at construction, so a red message
                // is shown and edit mode is not entered.
                if (null == collectionAdapter) {
                    String message = context.getString(IFResourceUtil.getStringId(context, "fr_no_favorite"));
                    IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_RED);
                } else {
                    isInEdit = true;
                    pullToRefreshScrollView.setEnableRefresh(false);//编辑模式不能刷新
                    collectionTitleUI4Phone.hideEdit();
                    hideBottomSwitcher();
                    // The selection is cleared on entry so no ids carry over from an earlier
                    // session; the delete button stays disabled until something is selected.
                    collectionAdapter.clear();
                    collectionAdapter.setInEdit(true);
                    collectionTitleUI4Phone.setDeleteButton(false);
                    collectionAdapter.notifyDataSetChanged();

                }
            }
        });
        collectionTitleUI4Phone.setOnCancelClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the selected ids in the adapter; they are cleared on the next
                // entry into edit mode.
                isInEdit = false;
                collectionTitleUI4Phone.showEdit();
                pullToRefreshScrollView.setEnableRefresh(true);//不是编辑模式能刷新
                showBottomSwitcher();
                collectionAdapter.setInEdit(false);
                collectionAdapter.notifyDataSetChanged();
            }
        });
        collectionTitleUI4Phone.setOnDeleteClickListner(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFavouriteItems();
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so messages are handled on the looper of
     * the thread that built this view.
     */
    protected final Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // REFRESH_SUCCESS means success; every other value is treated as failure. On both paths
            // the pull indicator is finished only when the top message is dismissed.
            if (msg.what == IFConstants.REFRESH_SUCCESS) {
                String message = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_succeeded"));
                IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });

                // The "folder_change" broadcast is sent only after a successful refresh.
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");
            } else {
                String message = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_failed"));
                IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
            }
        }
    };

    protected void initItemList() {
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's items, i.e. the collections entries it was built
                // from.
                IFEntryNode node = (IFEntryNode) collectionAdapter.getItem(position);
                if (isInEdit) {
                    if (null != collectionAdapter) {
                        String nodeId = node.getId();
                        // Toggles membership by id: selecting A, then B, then A again leaves only
                        // B selected.
                        boolean has = collectionAdapter.contains(nodeId);
                        if (has) {
                            collectionAdapter.remove(collectionAdapter.indexOf(nodeId));
                        } else {
                            collectionAdapter.add(node.getId());
                        }
                        // Keeps the delete button enabled exactly while at least one id is
                        // selected.
                        if (collectionAdapter.isEmpty()) {
                            collectionTitleUI4Phone.setDeleteButton(false);
                        } else {
                            collectionTitleUI4Phone.setDeleteButton(true);
                        }
                        collectionAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Outside edit mode a click opens the page for that node.
                    IFUIHelper.startPageActivity(getContext(), node);
                }
            }
        });
    }

    protected void initData() {
        // An adapter is created only for a non-empty list; otherwise the favorites list has no
        // adapter and collectionAdapter stays null.
        if (null != collections && !collections.isEmpty()) {
            collectionAdapter = new IFCollectionAdapter(getContext(), collections, cacheDataList);
            refreshListView.setAdapter(collectionAdapter);
        }
        // The search adapter is always created and bound to the result lists that searchNode
        // refills in place.
        searchNodeListViewAdapter = new IFContentsFolderAdapter(getContext(), searchNodeList, searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter);
    }

    protected void initViewLayout() {
        // Final hierarchy: title bar first, then the scroll view wrapping body.
        addView(collectionTitleUI4Phone);

        body.addView(searchToolBar);
        body.addView(refreshListView);
        body.addView(searchNodeListView);

        pullToRefreshScrollView.addView(body);

        addView(pullToRefreshScrollView);
    }

    public void setFragment4Collections(IFFragment4Collections fragment4Collections) {
        this.fragment4Collections = fragment4Collections;
    }

    protected void setTitle(String title) {
        // Null or empty titles are ignored, so the previous title stays.
        if (IFStringUtils.isNotEmpty(title)) {
            collectionTitleUI4Phone.setViewTitle(title);
        }
    }

    public void notifyDataChange() {
        if (collectionAdapter != null) {
            collectionAdapter.notifyDataSetChanged();
        }
    }

    public IFCollectionTitleUI4Phone getCollectionTitleUI4Phone() {
        return collectionTitleUI4Phone;
    }

    public boolean isInEdit() {
        return isInEdit;
    }

    /**
     * Resets the adapter, refresh and bottom switcher only if edit mode was active, but always
     * clears the flag. It does not restore the title's edit button; doWhenDeleteOver does that
     * after a delete.
     */
    public void exitEdit() {
        if (isInEdit) {
            if (null != collectionAdapter) {
                collectionAdapter.clear();
                collectionAdapter.setInEdit(false);
                collectionAdapter.notifyDataSetChanged();
            }
            if (pullToRefreshScrollView != null) {
                pullToRefreshScrollView.setEnableRefresh(true);
            }
            showBottomSwitcher();
        }
        isInEdit = false;
    }

    private void hideBottomSwitcher() {
        // The bottom switcher is touched only when the host context is IFMainPage; any other host
        // is left alone.
        if (getContext() instanceof IFMainPage) {
            ((IFMainPage) getContext()).hideBottomSwitcher();
        }
    }

    private void showBottomSwitcher() {
        if (getContext() instanceof IFMainPage) {
            ((IFMainPage) getContext()).showBottomSwitcher();
        }
    }

    /**
     * Overridable hook; by default the delete is sent at once.
     */
    protected void deleteFavouriteItems() {
        doDelete();
    }

    /**
     * 删除后需要做的
     */
    protected void doWhenDeleteOver() {
        // Needed because exitEdit does not show the edit button again.
        collectionTitleUI4Phone.showEdit();
    }

    protected void doDelete() {
        // Nothing is sent when no id is selected. This dereferences collectionAdapter without a
        // null check.
        if (!collectionAdapter.isEmpty()) {
            // Walks collections rather than the selection, so ids follow list order and selected
            // ids with no matching node are skipped. Example: selected nodes with favorite ids 12
            // and 40 give "12,40,", which is trimmed to "12,40".
            String uids = "";
            for (IFEntryNode node : collections) {
                if (null != node) {
                    if (collectionAdapter.contains(node.getId())) {
                        String favoriteid = String.valueOf(node.getFavoriteid());
                        uids += favoriteid + ",";
                    }
                }
            }

            Map<String, String> params = new HashMap<String, String>();
            // If no node matched, "ids" is left out but the request is still sent.
            if (IFStringUtils.isNotEmpty(uids)) {
                uids = uids.substring(0, uids.length() - 1);
                params.put("ids", uids);
            }
            IFNetworkHelper.loadTextString(IFLoginInfo.getInstance(getContext()).getServerUrl(),
                    "fs_main",
                    "module_removefavorite",
                    params,
                    new Callback<String>() {
                        @Override
                        public void load(String jsonObject) {
                            // The response text is not inspected; any load counts as success.
                            // Matches are gathered first and removed afterwards, because removing
                            // from collections inside the for-each would throw
                            // ConcurrentModificationException.
                            List<IFEntryNode> waitToRemove = new ArrayList<IFEntryNode>();
                            for (IFEntryNode node : collections) {
                                if (null != node) {
                                    boolean has = collectionAdapter.contains(node.getId());
                                    if (has) {
                                        waitToRemove.add(node);
                                    }
                                }
                            }
                            for (IFEntryNode node : waitToRemove) {
                                IFLocalHistory.removeFavourite(node);
                                collections.remove(node);
                            }

                            // exitEdit clears the selection, so it must run after the selected
                            // nodes have been collected.
                            exitEdit();
                            doWhenDeleteOver();
                        }

                        @Override
                        public void loadFail() {
                            // On failure edit mode still ends and the selection is discarded,
                            // while the entries stay in the list.
                            exitEdit();
                            doWhenDeleteOver();
                            String message = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_delete_failed"));
                            IFUITopMessager.topInfo(getContext(), message, IFUIConstants.TEXT_COLOR_RED);
                        }
                    });
        }
    }


    /**
     * The result lists are cleared and refilled in place because the search adapter holds these
     * same list objects. An empty filter leaves them empty, and the adapter is notified in every
     * case.
     */
    private void searchNode(String filterText) {
        searchNodeList.clear();
        searchNodeCacheDataList.clear();
        if (IFStringUtils.isNotEmpty(filterText)) {
            nodeSearchHelper.searchNode(filterText);
            searchNodeList.addAll(nodeSearchHelper.getSearchNodeList());
            searchNodeCacheDataList.addAll(nodeSearchHelper.getSearchNodeCacheDataList());
        }
        searchNodeListViewAdapter.notifyDataSetChanged();
    }
}
