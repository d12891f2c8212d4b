/*
 * Builds the tablet version of the second home page as a horizontal row: a scrollable column of
 * root-entry items on the left, a 1 dip white divider, and a content area that stacks the
 * pull-to-refresh view, a dimming mask and the search result list. initIndexDatas turns each root
 * entry from IFLocalHistory into a map, and addFoldersToSlidelayout makes one item per non-null
 * map. Tapping an item calls changeData, which swaps the content view through addViewWithIndexType
 * and refills the shared folderDataList from that entry's children. nodeIndex is the shared
 * selected position, written by item clicks and changeData and read by scrollSlideList. initView
 * must run before initViewLayout and addFoldersToSlidelayout, since both use the views it creates.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.contents.item.IFContentsListAdapter4Pad;
import com.fr.android.app.contents.item.IFPadSecondIndexListItem;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.form.IFFormContentUI4PadRightView;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.ifbase.LoadCoverCallback;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportContentUI4PadRightView;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 平板上的第二主页
 */
public class IFFragmentUI4SecondIndexPad extends IFFragmentUI4SecondIndex {

    /**
     * Holds the content view, the mask and the search results; initViewLayout adds it last, so it
     * sits to the right of the divider.
     */
    private RelativeLayout leftNodeListArea;
    /**
     * Shown while the search bar has focus and holds no text; it draws above the content because
     * it is added after it.
     */
    private ImageView mask;//蒙层
    //左侧的可滑动的监控目录
    private LinearLayout slideLayout;
    /**
     * One item per non-null map in indexDataList, in the same order; addFoldersToSlidelayout
     * replaces it on each call, and it is used to mark the selected item.
     */
    private List<IFPadSecondIndexListItem> slideList;
    /**
     * Scroll container for slideLayout, getListWidth() pixels wide; scrollSlideList scrolls it
     * toward the selected item.
     */
    private ScrollView folderArea;
    private static final int ITEM_NUM = 4;//默认显示4个

    /**
     * getListWidth uses integer division, so a 2560 px wide screen gives a 426 px column.
     */
    private static final int LIST_WIDTH_RATIO = 6;//屏幕宽度与左侧列表宽度之比

    private static final int OUTER_HEIGHT = 80;//icon和text的高度总和(dip)

    /**
     * In dip, 4 * 155 = 620; it becomes slideLayout's minimum height when fewer than ITEM_NUM
     * folders exist.
     */
    private static final int MIN_HEIGHT = ITEM_NUM * 155;

    /**
     * Used as both the total time and the tick interval of the timer in scrollSlideList, so
     * changeData runs once after about 10 ms.
     */
    public static final int MILLIS_IN_FUTURE = 10;

    private IFContentsListAdapter4Pad foldersAdapter;

    /**
     * Wraps the searchNodeCacheDataList object itself, so searchNode must refill that list in
     * place for the adapter to show results.
     */
    private IFContentsListAdapter4Pad searchNodeListViewAdapter;

    public IFFragmentUI4SecondIndexPad(Context context) {
        super(context);
    }

    /**
     * Folders are loaded before the index maps here, while refreshDatas uses the opposite order.
     */
    protected void initDatas() {
        initFolders();
        initIndexDatas();
    }

    /**
     * The helper gets the same folderDataList object that changeData clears and refills in place.
     */
    protected void initSerch() {
        searchHelper.setFolderDataList(folderDataList);
        searchNodeListViewAdapter = new IFContentsListAdapter4Pad(getContext(), searchNodeCacheDataList);
        searchNodeListView.setAdapter(searchNodeListViewAdapter);
    }

    /**
     * 设置布局横向
     */
    protected void initBaseLayout() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 初始化主页各个目录的数据
     */
    private void initIndexDatas() {
        // Clearing first keeps repeated calls from refreshDatas from duplicating entries; a null
        // root list leaves the list empty.
        indexDataList.clear();
        List<IFEntryNode> rootList = (IFLocalHistory.getRootData());
        int rootSize = rootList == null ? 0 : rootList.size();
        for (int i = 0; i < rootSize; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String id = rootList.get(i).getId();
            map.put("name", rootList.get(i).getText());
            map.put("image", rootList.get(i).getMobileCoverId());
            map.put("id", id);
            // The red-dot flag is stored as 1 or 0, not as a boolean.
            map.put("update", IFPushHelper.needRedDot(rootList.get(i)) ? 1 : 0);
            indexDataList.add(map);
        }
    }

    private int getItemHeight() {
        // Splits the screen height, minus the 80 dip icon-and-text allowance, into ITEM_NUM rows
        // in pixels; e.g. a 1600 px screen at density 2 gives (1600 - 160) / 4 = 360 px.
        return (IFDeviceUtils.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), OUTER_HEIGHT)) / ITEM_NUM;
    }

    protected int getListWidth() {
        return IFDeviceUtils.getScreenWidth(getContext()) / LIST_WIDTH_RATIO;
    }

    @Override
    public void refreshDatas() {
        initIndexDatas();
        initFolders();
        // slideLayout is null until initView has run, so the items are rebuilt only once the view
        // exists.
        if (slideLayout != null) {
            addFoldersToSlidelayout();
        }
        // Does nothing while slideList is still null.
        scrollSlideList();
    }

    /**
     * 创建控件
     */
    protected void initView() {
        pullToRefreshScrollView = new IFPullToRefreshScrollView(getContext());
        pullToRefreshScrollView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // White at alpha 0x66, about 40% opaque.
        pullToRefreshScrollView.setBackgroundColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Reloads the root list; the result comes back through the inherited
                // refreshHandler.
                IFLoginInfo.refreshRootList(getContext(), refreshHandler);

            }
        });

        //左侧的可滑动的监控目录
        folderArea = new ScrollView(getContext());
        folderArea.setLayoutParams(new LinearLayout.LayoutParams(getListWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        folderArea.setVerticalScrollBarEnabled(false);

        slideLayout = new LinearLayout(getContext());
        slideLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // 当目录个数小于4个时，最小高度为4 * （100 + 55）
        if (folderDataList.size() < ITEM_NUM) {
            // The dip value is converted to pixels. With ITEM_NUM or more folders the items set
            // the height, and they are centered both ways.
            slideLayout.setMinimumHeight(IFHelper.dip2px(getContext(), MIN_HEIGHT));
            slideLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            slideLayout.setGravity(Gravity.CENTER);
        }
        slideLayout.setOrientation(LinearLayout.VERTICAL);

        // Only taps outside the items reach this listener, since each item has its own. It needs
        // the context to be an Activity.
        slideLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).onBackPressed();
            }
        });

        folderArea.addView(slideLayout);

        mask = new ImageView(getContext());
        mask.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
        mask.setVisibility(View.GONE);
        //设置目录列表
        foldersListView = new RefreshListView(getContext());
        foldersListView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        foldersAdapter = new IFContentsListAdapter4Pad(getContext(), folderDataList);
        // The adapter holds folderDataList itself, and changeData calls notifyDataSetChanged after
        // refilling it.
        foldersListView.setAdapter(foldersAdapter);

        //添加搜索结果的list
        searchNodeListView = new RefreshListView(getContext());
        searchNodeListView.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Stays hidden until the search text is non-empty.
        searchNodeListView.setVisibility(View.GONE);

        // 包含2个list和一个mask的容器
        leftNodeListArea = new RelativeLayout(getContext());
        leftNodeListArea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Needs slideLayout, created above, and uses whatever indexDataList holds at this point.
        addFoldersToSlidelayout();
    }

    private void addFoldersToSlidelayout() {
        // Dropping the old items and list makes each call replace the column instead of appending
        // to it.
        slideLayout.removeAllViews();
        slideList = new ArrayList<IFPadSecondIndexListItem>();
        final String homepage = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_homepage"));
        for (int i = 0; i < indexDataList.size(); i++) {
            final Map<String, Object> map = indexDataList.get(i);
            if (map != null) {
                final IFPadSecondIndexListItem item = new IFPadSecondIndexListItem(getContext());
                // Each item is exactly getItemHeight() tall, so ITEM_NUM items fill the column
                // below the 80 dip allowance.
                item.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getItemHeight()));
                getIcon(map, item);
                // A missing name becomes the text "null" through string concatenation.
                String name = "" + map.get("name");
                item.setText(name);
                slideList.add(item);
                slideLayout.addView(item);

                // 隐藏主页
                if(IFComparatorUtils.equals(name, homepage)) {
                    // The item is hidden rather than skipped, so it keeps its slot in slideList
                    // and in the layout.
                    item.setVisibility(View.GONE);
                }

                // 记录点击的这个楼层的位置
                final int position = i;
                item.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Loads the content first, then marks only the tapped item as selected.
                        changeData(position);
                        nodeIndex = position;
                        if (!slideList.isEmpty()) {
                            for (int i = 0; i < slideList.size(); i++) {
                                IFPadSecondIndexListItem item = slideList.get(i);
                                if (item != null) {
                                    item.setSelected(i == position);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 滚动情况侧滑条
     */
    public void scrollSlideList() {
        // Does nothing until addFoldersToSlidelayout has built at least one item.
        int slideSize = slideList == null ? 0 : slideList.size();
        if (slideSize > 0) {
            List<IFEntryNode> rootList = IFLocalHistory.getRootData();
            int rootSize = rootList == null ? 0 : rootList.size();
            // When the first root entry opens as a separate page (position type 2), returning here
            // skips the delayed changeData. Otherwise changeData would start that page's activity
            // again through addViewWithIndexType.
            if (nodeIndex == 0 && rootSize > 0) {
                IFEntryNode isHomeEntry = rootList.get(0);
                if (isHomeEntry != null && isHomeEntry.getPositionType() == 2) {
                    return;
                }
            }
            for (int i = 0; i < slideSize; i++) {
                IFPadSecondIndexListItem item = slideList.get(i);
                if (item != null) {
                    item.setSelected(i == nodeIndex);
                }
            }

            // 条目高度已是像素值
            int y = getItemHeight();
            if (folderArea != null) {
                // Scrolls so the item before the selected one is at the top; e.g. nodeIndex 3 with
                // 360 px rows scrolls to 720 px.
                folderArea.scrollTo(0, (nodeIndex - 1) * y);
            }

            // Delays the content reload by MILLIS_IN_FUTURE ms so it runs after this call returns;
            // nodeIndex is read when the timer finishes, not now.
            new CountDownTimer(MILLIS_IN_FUTURE, MILLIS_IN_FUTURE) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    changeData(nodeIndex);
                }
            }.start();// 启动倒计时
        }

    }

    /**
     * Rebuilds the content view and records position. It then fills folderDataList with the
     * children of every root entry whose id string equals the id stored in the index map at that
     * position. An out-of-range position leaves the list empty.
     */
    private void changeData(int position) {
        folderDataList.clear();
        addViewWithIndexType(position);
        nodeIndex = position;
        int indexCount = indexDataList == null ? 0 : indexDataList.size();
        if (position >= 0 && position < indexCount) {
            Map<String, Object> nodeMap = indexDataList.get(position);
            String id = "" + nodeMap.get("id");
            List<IFEntryNode> nodeList = IFLocalHistory.getRootData();
            for (IFEntryNode entryNode : nodeList) {
                // Both ids are compared as strings, so a null id on either side becomes "null".
                if (entryNode != null && IFComparatorUtils.equals("" + entryNode.getId(), id)) {
                    entryNode.addAllChildsToList(folderDataList);
                }
            }
        }
        // foldersAdapter is null before initView, so earlier calls only update the data list.
        if (foldersAdapter != null) {
            foldersAdapter.notifyDataSetChanged();
        }
    }


    protected void getIcon(final Map<String, Object> node, final IFPadSecondIndexListItem item) {
        // The cover id stored under "image" is passed as a string. If loading fails, the item gets
        // a drawable resource looked up by name instead.
        IFUIHelper.getBitmap(getContext(), "" + node.get("image"), node, new LoadCoverCallback() {
            @Override
            public void doWhenLoadCoverSucceed(Bitmap bitmap) {
                item.setIcon(bitmap);
            }

            @Override
            public void doWhenLoadCoverFailed() {
                item.setIcon(IFResourceUtil.getDrawableId(getContext(), "a"));
            }
        });
    }

    /**
     * Empty body: setting a title shows nothing on this page.
     */
    protected void setTitle(String nodeName) {

    }

    private void addViewWithIndexType(int index) {
        // Only one content view is shown at a time, so the previous one is removed before another
        // is added. foldersListView is reused on each call, and Android's addView throws if that
        // view still has a parent.
        pullToRefreshScrollView.removeRefreshView();
        List<IFEntryNode> nodeList = (IFLocalHistory.getRootData());
        int nodeSize = nodeList == null ? 0 : nodeList.size();
        if (index < nodeSize && index >= 0) {
            IFEntryNode entryNode = nodeList.get(index);
            // Type 1 embeds the entry's URL, type 2 opens it in another activity and leaves this
            // area empty, and any other type shows the folder list.
            if (entryNode.getPositionType() == 1) {
                String url = entryNode.getUrl();
                // ".cpt" is tested first, so a URL containing both ".cpt" and ".frm" opens as a
                // report.
                if (url.contains(".cpt")) {
                    IFReportContentUI4PadRightView view = new IFReportContentUI4PadRightView(getContext(), url, null);
                    pullToRefreshScrollView.addView(view);
                } else if (url.contains(".frm")) {
                    IFFormContentUI4PadRightView view = new IFFormContentUI4PadRightView(getContext(), url, null);
                    pullToRefreshScrollView.addView(view);
                } else {
                    WebView webView = new WebView(getContext());
                    webView.loadUrl(url);
                    webView.setBackgroundColor(Color.WHITE);
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    // Loading each followed link in this same WebView and returning true keeps
                    // navigation inside the page instead of passing it to another app.
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }
                    });
                    pullToRefreshScrollView.addView(webView);
                }
            } else if (entryNode.getPositionType() == 2) {
                IFUIHelper.startPageActivity(getContext(), entryNode);
            } else {
                pullToRefreshScrollView.addView(foldersListView);
            }
        }
    }

    /**
     * 调整控件的布局
     */
    protected void initViewLayout() {
        // Children of this horizontal layout are placed left to right: folder column, divider,
        // then content area.
        addView(folderArea);
        ImageView divider = new ImageView(getContext());
        divider.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT));
        divider.setBackgroundColor(Color.WHITE);
        addView(divider);
        // In the RelativeLayout later children draw on top, so the mask covers the content and the
        // search list covers both.
        leftNodeListArea.addView(pullToRefreshScrollView);
        leftNodeListArea.addView(mask);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(searchNodeListView);
        leftNodeListArea.addView(scrollView);
        addView(leftNodeListArea);
    }

    /**
     * Empty body: the listener is not stored.
     */
    public void setOnBackClickListener(OnClickListener listener) {

    }

    public IFSearchToolBar4Pad.OnSearchListener getOnSearchListener() {
        return new IFSearchToolBar4Pad.OnSearchListener() {
            // Last focus state, kept separately by each listener object this method returns;
            // onFilterData uses it to decide what to show.
            private boolean hasFocus;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mask.setVisibility(hasFocus? View.VISIBLE : View.GONE);
                this.hasFocus = hasFocus;
            }

            @Override
            public void onFilterData(String searchText) {
                // With focus, empty text shows the content under the mask, and any other text
                // hides both and shows the results. Without focus the mask is removed and the
                // content shown, but the results list keeps its current visibility.
                if(hasFocus) {
                    if(IFStringUtils.isEmpty(searchText)) {
                        mask.setVisibility(View.VISIBLE);
                        pullToRefreshScrollView.setVisibility(View.VISIBLE);
                        searchNodeListView.setVisibility(View.GONE);
                    } else {
                        mask.setVisibility(View.GONE);
                        pullToRefreshScrollView.setVisibility(View.GONE);
                        searchNodeListView.setVisibility(View.VISIBLE);
                        searchNode(searchText);
                    }
                } else {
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
        };
    }

    private void searchNode(String searchText) {
        // The adapter holds this list, so it is cleared and refilled in place rather than
        // replaced. Empty text skips the search but still copies the helper's current cache.
        searchNodeCacheDataList.clear();
        if(IFStringUtils.isNotEmpty(searchText)) {
            //搜索结果和目录右侧的父节点id有关系  这里让他们保持关系
            searchHelper.searchNode2Folder(searchText);
        }
        searchNodeCacheDataList.addAll(searchHelper.getSearchNodeCacheDataList());
        searchNodeListViewAdapter.notifyDataSetChanged();
    }
}
