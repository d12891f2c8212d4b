package com.fr.android.app.contents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tablet favourites page. The view sits in a vertical root below an action-bar-height spacer; the
 * title bar's edit, delete and search buttons are routed into it.
 */
public class IFFragment4CollectionsPad extends IFFragment4Collections {
	private LinearLayout root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return root;
	}

	@Override
	public void createUI() {
		root = new LinearLayout(getActivity());
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout spaceHolder = new LinearLayout(getActivity());
		spaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getActionBarSize()));
		root.addView(spaceHolder);

		reloadLocalRootData();
		collectionsChange = true;
		collectionFmt = new IFFragmentUI4CollectionsPad(getActivity(), nodeList, cacheDataList);
		collectionFmt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		collectionFmt.setFragment4Collections(this);
		root.addView(collectionFmt);
	}

	/**
	 * The tablet page has no title of its own to reset: leaving edit mode resets the view only.
	 */
	@Override
	public void exitEdit() {
		if (collectionFmt != null) {
			collectionFmt.exitEdit();
		}
	}
}
