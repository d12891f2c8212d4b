/*
 * Fragment that lists the favourite entries from IFLocalHistory. The view is built at attach time
 * from nodeList and cacheDataList, which the UI also receives. reloadLocalRootData refills both
 * lists. On resume the lists are reloaded and the UI notified only when collectionsChange is set
 * and the UI is not in edit mode.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFragment4Collections extends IFBaseFragments {
    
    /**
     * Public and static, so any code can set it to request a reload on the next resume. createUI
     * sets it, so the first resume reloads again.
     */
    public static boolean collectionsChange = false; 

	protected IFFragmentUI4Collections collectionFmt;
	protected List<Map<String, Object>> cacheDataList = new ArrayList<Map<String, Object>>();
	protected List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Built at attach time so onCreateView can simply return the existing view.
		createUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return collectionFmt;
	}

	public void createUI() {
		reloadLocalRootData();
		collectionsChange = true;
		collectionFmt = new IFFragmentUI4Collections(getActivity(), nodeList, cacheDataList);
		collectionFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		collectionFmt.setFragment4Collections(this);
	}

	public void exitEdit() {
		if (collectionFmt != null) {
			collectionFmt.exitEdit();
			collectionFmt.getCollectionTitleUI4Phone().showEdit();
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
        // Reloading is skipped during edit mode; the flag stays true, so a later resume reloads
        // once editing has ended.
        if (collectionFmt != null && !collectionFmt.isInEdit() && collectionsChange) {
        	collectionsChange = false;
        	this.refreshDatas();
            notifyDataChange();
        }
	}
	
	public void refreshDatas() {
		reloadLocalRootData();
	}

	public void reloadLocalRootData() {
		// Cleared in place so the list objects given to IFFragmentUI4Collections stay the same.
		cacheDataList.clear();
		nodeList.clear();
		List<IFEntryNode> localNodes = IFLocalHistory.getFavourite();
		// A null favourites list gives zero rows, leaving both lists empty.
		int size = localNodes == null ? 0 : localNodes.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			String id = localNodes.get(i).getId();
			map.put("name", localNodes.get(i).getText());
			map.put("image", localNodes.get(i).getMobileCoverId());
			map.put("id", id);
			// update is 1 when the node needs a red dot, otherwise 0.
			map.put("update", IFPushHelper.needRedDot(localNodes.get(i)) ? 1 : 0);
			nodeList.add(localNodes.get(i));
			cacheDataList.add(map);
		}
	}

	public void notifyDataChange() {
		if(collectionFmt != null) {
			collectionFmt.notifyDataChange();
		}
	}
}
