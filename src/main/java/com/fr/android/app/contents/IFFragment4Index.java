/*
 * Shows the locally stored root entries as a grid and passes each tap to the host activity.
 * onAttach requires the activity to implement OnHeadLineSelectedListener and builds the view at
 * once. onCreateView returns that same view and rebuilds it only if it is missing. createUI sets
 * the title and fills cacheDataList from IFLocalHistory root data; refreshLoadMainRootDatas
 * refills that same list and notifies the adapter.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4Index extends Fragment {
	private OnHeadLineSelectedListener mCallback;
	protected IFFragmentUI4Index indexFmt;
	protected IFSimpleNameAdapter adapter;
	private List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time, before createUI installs the click listener, so the
			// grid never calls mCallback before it is set.
			mCallback = (OnHeadLineSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
		createUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view kept from an earlier onCreateView may still sit in its old container, and a view
		// can have only one parent, so it is detached before being returned again.
		if (indexFmt != null) {
			ViewGroup parent = (ViewGroup) indexFmt.getParent();
			if (parent != null) {
				parent.removeView(indexFmt);
			}
		} else {
			createUI();
		}
		return indexFmt;
	}

	public void createUI() {
		indexFmt = new IFFragmentUI4Index(getActivity());
		indexFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		initData();
		setUITitle();
	}

	public void setUITitle() {
		if (indexFmt != null) {
			indexFmt.setTitle(IFLoginInfo.getInstance(getActivity()).getServerUITitle(getActivity()));
		}
	}

	private void initData() {
		loadLocalRootData();
		GridView itemsView = indexFmt.getMainPageGrid();
		itemsView.setVerticalScrollBarEnabled(false);
		itemsView.setHorizontalScrollBarEnabled(false);
		adapter = new IFSimpleNameAdapter(getActivity(), cacheDataList) {
		};
		itemsView.setAdapter(adapter);
		itemsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				mCallback.onItemSelected(position);
			}
		});
	}

	/**
	 * 更新离线按钮是否可见
	 */
	public void checkOffLineButtonsVisible() {
		if (indexFmt != null) {
			indexFmt.checkOffLineButtonsVisible();
		}
	}

	@SuppressWarnings("unchecked")
	private void loadLocalRootData() {
		// The list is refilled in place rather than replaced, so the instance handed to the
		// adapter in initData is the one that changes.
		cacheDataList.clear();
		List<IFEntryNode> rootList = IFLocalHistory.getRootData();
		int size = rootList == null ? 0 : rootList.size();
		for (int i = 0; i < size; i++) {
			IFEntryNode entryNode = rootList.get(i);
			// Null nodes are skipped, so grid positions count only non-null nodes. For root data
			// [A, null, B], B shows at position 1, and 1 is what onItemSelected receives.
			if (entryNode != null) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", entryNode.getText());
				map.put("image", entryNode.getMobileCoverId());
				map.put("id", entryNode.getId());
				map.put("update", entryNode);
				cacheDataList.add(map);
			}
		}
	}

	public void refreshLoadMainRootDatas() {
		loadLocalRootData();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
