/*
 * Pad home screen that lays the local root entries out in a five-column grid inside a
 * pull-to-refresh scroll view, with a search mode that swaps the grid for a list of matching
 * nodes. onAttach builds the view tree in a fixed order: initRoot, then initPull2RefreshLayout,
 * which adds contentBody holding the refresh view and a touch-eating mask, then createUI, which
 * loads data and places the grid. loadLocalRootData feeds both the grid's list and the search
 * helper's flattened node list. A pull starts IFLoginInfo.refreshRootList, whose reply in
 * refreshHandler reloads the grid on success and ends the pull animation when the top notice is
 * dismissed.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.contents.item.IFContentsListAdapter4Pad;
import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;
import com.fr.android.ui.RefreshListView;
import com.fr.android.ui.ptrlibrary.IFPullToRefreshScrollView;
import com.fr.android.ui.ptrlibrary.PullToRefreshBase;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4IndexPad extends IFBaseFragments {
	private OnHeadLineSelectedListener mCallback;
	protected IFSimpleNameAdapter4Pad adapter;

	protected GridView mainPageGrid;
	private IFMainPageTitleUI4Pad mainPageTitleUI;
	protected IFPullToRefreshScrollView pullToRefreshScrollView;
	private LinearLayout root;

	/**
	 * Shared with the grid adapter and refilled in place by loadLocalRootData, so the adapter only
	 * needs a notify after a reload.
	 */
	private List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();
	/**
	 * Backs the search result list; searchNode clears and refills it from nodeSearchHelper, then
	 * notifies its adapter.
	 */
	private List<Map<String, Object>> searchNodeCacheDataList = new ArrayList<Map<String, Object>>();
	private ListView searchNodeListView;
	private IFContentsListAdapter4Pad searchNodeListViewAdapter;
	private ImageView mask;
	private IFNodeSearchHelper nodeSearchHelper = new IFNodeSearchHelper();
	private RelativeLayout contentBody;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnHeadLineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
		// Order matters here. initPull2RefreshLayout adds contentBody to root, and createUI then
		// adds the search list to contentBody and the grid to pullToRefreshScrollView, so each
		// step needs the views made before it.
		initRoot();
		initPull2RefreshLayout();
		createUI();
	}

	private void initRoot() {
		root = new LinearLayout(getActivity());
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(IFResourceUtil.getDrawableById(getActivity(), "fr_body_background_pad"));
		// A spacer whose height is getActionBarSize() sits first in the vertical root, so
		// contentBody starts below that height.
		LinearLayout spaceHolder = new LinearLayout(getActivity());
		spaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getActionBarSize()));
		root.addView(spaceHolder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The whole tree was already built in onAttach, so this only returns it.
		return root;
	}

	private void createUI() {
		initData();
		pullToRefreshScrollView.addView(mainPageGrid);
	}

	protected void initPull2RefreshLayout() {
		pullToRefreshScrollView = new IFPullToRefreshScrollView(getActivity());
		pullToRefreshScrollView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The result arrives in refreshHandler, where REFRESH_SUCCESS means success.
				IFLoginInfo.refreshRootList(getActivity(), refreshHandler);
			}
		});
		contentBody = new RelativeLayout(getActivity());
		contentBody.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		contentBody.addView(pullToRefreshScrollView);
		// Returning true from dispatchTouchEvent swallows every touch, so while the mask is
		// visible the grid beneath it cannot be touched.
		mask = new ImageView(getActivity()) {
			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				return true;
			}
		};
		mask.setBackgroundColor(IFUIConstants.COLOR_MASK);
		mask.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		mask.setVisibility(View.GONE);
		contentBody.addView(mask);
		root.addView(contentBody);
	}

	protected void initData() {
		initActionBar();
		mainPageGrid = new RefreshGridView(getActivity());
		mainPageGrid.setNumColumns(5);
		mainPageGrid.setVerticalScrollBarEnabled(false);

		// With clipping to padding off, rows scrolled upward still draw inside the top padding
		// instead of being cut off at its edge.
		mainPageGrid.setClipToPadding(false);
		mainPageGrid.setPadding(0, IFHelper.dip2px(getActivity(), 30), 0, 0);// 上方空出30dp距离
		mainPageGrid.setHorizontalSpacing(IFHelper.dip2px(getActivity(), 28));
		mainPageGrid.setVerticalSpacing(IFHelper.dip2px(getActivity(), 40));

		LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridParams.setMargins(IFHelper.dip2px(getActivity(), 40), 0, IFHelper.dip2px(getActivity(), 40), 0);
		mainPageGrid.setLayoutParams(gridParams);
		searchNodeListView = new RefreshListView(getActivity());
		searchNodeListView
				.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		searchNodeListView.setVisibility(View.GONE);
		ScrollView scrollView = new ScrollView(getActivity());
		scrollView.addView(searchNodeListView);
		// Added after the mask, so the search list draws above it in contentBody's RelativeLayout.
		contentBody.addView(scrollView);
		loadLocalRootData();
		adapter = new IFSimpleNameAdapter4Pad(getActivity(), cacheDataList) {
		};

		mainPageGrid.setAdapter(adapter);
		searchNodeListViewAdapter = new IFContentsListAdapter4Pad(getActivity(), searchNodeCacheDataList);
		searchNodeListView.setAdapter(searchNodeListViewAdapter);

		setOnClickItemsView(mainPageGrid);
	}

	private void initActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		if (actionBar != null) {
			mainPageTitleUI = (IFMainPageTitleUI4Pad) actionBar.getCustomView();
			if (mainPageTitleUI != null) {
				mainPageTitleUI.clickIndex(getActivity());
				// Options and search are wired unless both flags hold, that is, unless the app is
				// used from outside and options are set to be hidden.
				if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
					mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), IFConfigActivity4Pad.class);
							getActivity().startActivity(intent);
						}
					});
					mainPageTitleUI.setOnSearchListener(new IFSearchToolBar4Pad.OnSearchListener() {

						// Mirrors the focus reported to onFocusChange; onFilterData ignores text
						// changes that arrive while the field is unfocused.
						private boolean hasFocus;

						@Override
						public void onFocusChange(View view, boolean hasFocus) {
							mask.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
							this.hasFocus = hasFocus;
						}

						@Override
						public void onFilterData(String inputText) {
							if (hasFocus) {
								// With focus, empty text shows the dimming mask over the grid. Any
								// non-empty text hides the mask, runs the search and replaces the
								// grid with the results list.
								if (IFStringUtils.isEmpty(inputText)) {
									mask.setVisibility(View.VISIBLE);
									searchNodeListView.setVisibility(View.GONE);
									pullToRefreshScrollView.setVisibility(View.VISIBLE);
								} else {
									mask.setVisibility(View.GONE);
									searchNode(inputText);
									searchNodeListView.setVisibility(View.VISIBLE);
									pullToRefreshScrollView.setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onExitSearch() {
							mask.setVisibility(View.GONE);
							searchNodeListView.setVisibility(View.GONE);
							pullToRefreshScrollView.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		}
	}

	private void searchNode(String inputText) {
		searchNodeCacheDataList.clear();
		// An empty query leaves the result list cleared, so the list adapter is notified with
		// nothing to show.
		if (IFStringUtils.isNotEmpty(inputText)) {
			nodeSearchHelper.searchNode2Folder(inputText);
			searchNodeCacheDataList.addAll(nodeSearchHelper.getSearchNodeCacheDataList());
		}
		searchNodeListViewAdapter.notifyDataSetChanged();
	}

	protected void setOnClickItemsView(GridView itemsView) {
		itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				mCallback.onItemSelected(position);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public void loadLocalRootData() {
		cacheDataList.clear();
		List<IFEntryNode> rootList = IFLocalHistory.getRootData();
		int size = rootList == null ? 0 : rootList.size();
		for (int i = 0; i < size; i++) {
			// Null root entries are skipped, so grid position i is the i-th non-null entry, and
			// that position is what mCallback.onItemSelected receives.
			if (rootList.get(i) == null) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			String id = rootList.get(i).getId();
			map.put("name", rootList.get(i).getText());
			map.put("image", rootList.get(i).getMobileCoverId());
			map.put("id", id);
			map.put("update", rootList.get(i));
			cacheDataList.add(map);
		}
		// The search pool is whatever getAllChildNodes returns for each non-null root. It is
		// rebuilt on every load so that search and grid reflect the same data.
		List<IFEntryNode> allNodes = new ArrayList<IFEntryNode>();
		if (rootList != null) {
			for (IFEntryNode node : rootList) {
				if (node != null) {
					allNodes.addAll(node.getAllChildNodes(node));
				}
			}
		}
		nodeSearchHelper.setAllNodeList(allNodes);
	}

	public void refreshLoadMainRootDatas() {
		loadLocalRootData();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 处理下拉刷新结果
	 */
	private final Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both branches end the pull animation only in the notice's dismiss callback, so the
			// refresh indicator stays until the message goes away. Only success reloads the grid.
			if (msg.what == IFConstants.REFRESH_SUCCESS) {
				String refreshSucceeded = getString(IFResourceUtil.getStringId(getActivity(), "fr_refresh_succeeded"));
				IFUITopMessager.topInfo(getActivity(), refreshSucceeded, IFUIConstants.TEXT_COLOR_BLUE,
						new IFUITopMessager.DismissCallback() {
							@Override
							public void onDismiss() {
								pullToRefreshScrollView.onRefreshComplete();
							}
						});
				refreshLoadMainRootDatas();
			} else {
				String refreshFailed = getString(IFResourceUtil.getStringId(getActivity(), "fr_refresh_failed"));
				IFUITopMessager.topInfo(getActivity(), refreshFailed, IFUIConstants.TEXT_COLOR_RED,
						new IFUITopMessager.DismissCallback() {
							@Override
							public void onDismiss() {
								pullToRefreshScrollView.onRefreshComplete();
							}
						});
			}
		}
	};
}
