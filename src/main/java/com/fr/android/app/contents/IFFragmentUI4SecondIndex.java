/*
 * Builds the second-level contents screen: a title bar with a back button above a pull-to-refresh
 * scroll view that holds a search toolbar, the folder list and a hidden search-result list. The
 * constructor runs the init steps in a fixed order, and callers fill the screen later through
 * setNodeIndex and refreshDatas. folderDataList is shared by reference with the folder adapter and
 * the search helper, so it is only ever cleared and refilled in place. A pull starts
 * refreshRootList, whose reply comes back through refreshHandler. Touches also feed a
 * GestureDetector that lets a wide rightward drag close the screen with a back press.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.app.contents.item.IFContentsSecondMenuAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFTouchEventManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IFFragmentUI4SecondIndex extends LinearLayout implements IFTouchEventManager {

    protected IFFragment4SecondIndex secondIndex;

    private IFMainPageTitleUI4Phone mainPageTitleUI4Phone;

    protected IFPullToRefreshScrollView pullToRefreshScrollView;

    protected LinearLayout body;

    /**
     * Filled from the selected root node's children by initFolders; foldersAdapter and
     * searchHelper hold this same list object.
     */
    protected List<Map<String, Object>> folderDataList = new ArrayList<Map<String, Object>>();

    private IFContentsSecondMenuAdapter foldersAdapter;

    protected RefreshListView foldersListView;

    protected RefreshListView searchNodeListView;

    /**
     * Bound to searchNodeListViewAdapter in initSerch and refilled in place by searchNode, never
     * reassigned.
     */
    private List<IFEntryNode> searchNodeList = new ArrayList<IFEntryNode>();

    private IFContentsFolderAdapter searchNodeListViewAdapter;

    protected List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();

    protected IFNodeSearchHelper searchHelper = new IFNodeSearchHelper();

    /**
     * Edge width in dip; a drag that starts within it makes the view follow the finger in
     * onScroll.
     */
    protected int LEFT_WIDTH = 20;

    /**
     * Raw X of the last down event, or -1 when no drag is being tracked or a back press has
     * already fired.
     */
    protected int startX = -1;

    /**
     * Index into IFLocalHistory.getRootData(); the default -1 selects no node, so folders stay
     * empty until a caller sets a valid index and refreshes.
     */
    protected int nodeIndex = -1;

    protected List<Map<String, Object>> indexDataList = new ArrayList<Map<String, Object>>();

    protected GestureDetector gestureDetector;

    /**
     * The handler is bound to the looper of the thread that builds this view. Messages come from
     * refreshRootList: REFRESH_SUCCESS means success, and anything else is treated as a failure.
     */
    protected final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //子线程刷新
            if (msg.what == IFConstants.REFRESH_SUCCESS) {
                //刷新成功
                String text = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_succeeded"));
                // Either way the pull-to-refresh spinner is only closed when the top message is
                // dismissed.
                IFUITopMessager.topInfo(getContext(), text, IFUIConstants.TEXT_COLOR_BLUE, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
                // Only a successful refresh broadcasts the folder change.
                IFBroadCastManager.sendBroadCast(getContext(), "folder_change");
            } else {
                //刷新失败
                String text = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_failed"));
                IFUITopMessager.topInfo(getContext(), text, IFUIConstants.TEXT_COLOR_RED, new IFUITopMessager.DismissCallback() {
                    @Override
                    public void onDismiss() {
                        pullToRefreshScrollView.onRefreshComplete();
                    }
                });
            }
        }
    };


    /**
     * initFolders runs inside initDatas before the title bar exists, so its setTitle call does
     * nothing here. initSerch must come after initView because it uses searchNodeListView.
     */
    public IFFragmentUI4SecondIndex(Context context) {
        super(context);
        // This view is passed as the detector's listener, so the gesture callbacks below receive
        // its events.
        gestureDetector = new GestureDetector(this);
        initBaseLayout();
        initDatas();
        initView();
        initViewLayout();
        initSerch();
    }

    protected void initSerch() {
        searchNodeListViewAdapter = new IFContentsFolderAdapter(getContext(), searchNodeList, searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter);
        searchHelper.setFolderDataList(folderDataList);
    }

    protected void initBaseLayout() {
        setOrientation(VERTICAL);
        setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "body_background"));
    }

    protected void initDatas() {
        initFolders();
    }

    protected void initView() {
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The result arrives on refreshHandler, which posts to the thread that built this
                // view.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);
            }
        });

        mainPageTitleUI4Phone = new IFMainPageTitleUI4Phone(getContext());
        mainPageTitleUI4Phone.showBack();
        mainPageTitleUI4Phone.hideOptions();

        foldersListView = new RefreshListView(getContext());
        foldersListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The adapter keeps folderDataList, so later in-place changes only need
        // notifyDataSetChanged.
        foldersAdapter = new IFContentsSecondMenuAdapter(getContext(), folderDataList);
        foldersListView.setAdapter(foldersAdapter);
        initItemList();

        searchNodeListView = new RefreshListView(getContext());
        searchNodeListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Hidden until the search field gains focus; onFocusChange swaps which of the two lists is
        // shown.
        searchNodeListView.setVisibility(View.GONE);

        //搜索框
        final IFSearchToolBar searchToolBar = new IFSearchToolBar(getContext()) {
            @Override
            public void filterData(String str) {
                searchNode(str);
            }

            @Override
            public void onExitSearch() {

            }

            @Override
            protected void onFocusChange(View v, boolean hasFocus) {
                super.onFocusChange(v, hasFocus);
                if (hasFocus) {
                    foldersListView.setVisibility(View.GONE);
                    searchNodeListView.setVisibility(View.VISIBLE);
                } else {
                    foldersListView.setVisibility(View.VISIBLE);
                    searchNodeListView.setVisibility(View.GONE);
                }
            }
        };

        body = new LinearLayout(getContext());
        body.setOrientation(VERTICAL);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        body.addView(searchToolBar);
        body.addView(foldersListView);
        body.addView(searchNodeListView);
        // Tapping the body outside the lists leaves search, which clears focus and brings the
        // folder list back.
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchToolBar.exitSearch();
            }
        });
    }

    private void initItemList() {
        foldersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of view type 1 open a page. In single-list mode the clicked position
                // is shifted down by one before lookup, so a click at position 3 opens item 2.
                if (foldersAdapter.getItemViewType(position) == 1) {
                    if (foldersAdapter.isSingleList()) {
                        IFEntryNode node = (IFEntryNode) foldersAdapter.getItem(position - 1);
                        IFUIHelper.startPageActivity(getContext(), node);
                    } else {
                        IFEntryNode node = (IFEntryNode) foldersAdapter.getItem(position);
                        IFUIHelper.startPageActivity(getContext(), node);
                    }
                }
            }
        });
    }

    /**
     * Adds the title bar first and the scroll view second, so the title stays above the scrolling
     * body.
     */
    protected void initViewLayout() {
        addView(mainPageTitleUI4Phone);
        pullToRefreshScrollView.addView(body);
        addView(pullToRefreshScrollView);
    }

    /**
     * Both result lists are cleared first, so an empty query leaves an empty result list.
     * Otherwise the helper's results are copied into the lists the adapter already holds.
     */
    private void searchNode(String str) {
        searchNodeList.clear();
        searchNodeCacheDataList.clear();
        if (IFStringUtils.isNotEmpty(str)) {
            searchHelper.searchNode(str);

            searchNodeList.addAll(searchHelper.getSearchNodeList());
            searchNodeCacheDataList.addAll(searchHelper.getSearchNodeCacheDataList());
        }
        // Called in both cases so the list also redraws after being cleared.
        searchNodeListViewAdapter.notifyDataSetChanged();
    }

    public void notifyDataChange() {
        if (foldersAdapter != null) {
            foldersAdapter.notifyDataSetChanged();
        }
    }

    public void setOnBackClickListener(OnClickListener listener) {
        if (mainPageTitleUI4Phone != null) {
            mainPageTitleUI4Phone.setOnBackClickListener(listener);
        }
    }

    protected void setTitle(String title) {
        if (mainPageTitleUI4Phone != null) {
            mainPageTitleUI4Phone.setViewTitle(title);
        }
    }

    /**
     * The detector sees every event first, and the default LinearLayout handling still decides the
     * return value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Most gesture callbacks pass the event on to the normal LinearLayout dispatch, so child views
     * still get their taps and flings.
     */
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean onDoubleTap(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returning true lets the detector go on to report scroll events for this gesture.
     */
    public boolean onDown(MotionEvent event) {
        startX = (int) event.getRawX();
        return true;
    }

    public void onShowPress(MotionEvent event) {

    }

    public boolean onSingleTapUp(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Tracks a rightward drag for back navigation. The check is skipped once startX is -1.
     */
    public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (startX >= 0) {
            // For an edge start, scrolling by minus the finger's raw X moves the content right
            // with the finger; at raw X 300 the view scrolls to -300.
            if (startX <= IFHelper.dip2px(getContext(), LEFT_WIDTH)) {
                scrollTo(0 - (int) currentEvent.getRawX(), getScrollY());
            }
            int delta = (int) (currentEvent.getRawX() - startX);
            // The back check applies to any tracked drag, not only edge starts. On a 1080 px wide
            // screen the half width is 540, so a drag from 30 to 600 (delta 570) triggers it. The
            // context must be an Activity for the cast to work.
            if (delta > IFDeviceUtils.getScreenWidth(getContext()) >> 1) {
                ((Activity) getContext()).onBackPressed();
                // Resetting stops further scroll events of the same drag from pressing back again.
                startX = -1;
            }
        }
        return super.dispatchTouchEvent(currentEvent);
    }

    public void onLongPress(MotionEvent event) {

    }

    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return super.dispatchTouchEvent(event2);
    }

    public void setFragment4SecondIndex(IFFragment4SecondIndex fragment) {
        this.secondIndex = fragment;
    }

    public void setNodeIndex(int index) {
        this.nodeIndex = index;
    }

    /**
     * Rebuilds folderDataList from the root data. A null root counts as length 0, and any index
     * outside 0 to length-1 leaves the list empty and the title "".
     */
    protected void initFolders() {
        folderDataList.clear();
        IFEntryNode currentEntryNode = null;

        List<IFEntryNode> root = IFLocalHistory.getRootData();
        int length = root == null ? 0 : root.size();
        // With root size 4, only indexes 0 to 3 pass; the default -1 and any value of 4 or more do
        // not.
        if (nodeIndex < length && nodeIndex >= 0) {
            currentEntryNode = root.get(nodeIndex);
        }

        if (currentEntryNode != null) {
            //把此节点下面的所有节点都添加进入
            currentEntryNode.addAllChildsToList(folderDataList);
        }

        setTitle(currentEntryNode == null ? "" : currentEntryNode.getText());
        setNodeIndex(nodeIndex);
    }

    /**
     * Reloads the folders for the current nodeIndex and then redraws the list; the null check
     * covers calls made before initView has created the adapter.
     */
    public void refreshDatas() {
        initFolders();
        if (foldersAdapter != null) {
            foldersAdapter.notifyDataSetChanged();
        }
    }
}
