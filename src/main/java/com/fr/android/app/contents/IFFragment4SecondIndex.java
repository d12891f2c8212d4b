/*
 * Second-level index screen that builds its IFFragmentUI4SecondIndex view on attach and sends back
 * clicks to the activity. It keeps cover data current through a "cover_change" broadcast,
 * registered in createUI and unregistered in onDestroy. A node index requested through
 * changeShowPosition before the view exists is held and applied on the next resume.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;

public class IFFragment4SecondIndex extends IFBaseFragments {
	protected IFFragmentUI4SecondIndex secondUIView;
	/**
	 * -1 means no pending index. Any other value is applied in onResume, followed by a data
	 * refresh, and then reset to -1.
	 */
	private int initNodeIndex = -1;
	private IFBroadcastReceiver refreshCover = new IFBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (secondUIView != null) {
				secondUIView.notifyDataChange();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// createUI can be overridden, so a subclass's version is the one that runs here.
		createUI();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return secondUIView;
	}

	public void createUI() {
		secondUIView = new IFFragmentUI4SecondIndex(getActivity());
		secondUIView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		secondUIView.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
			}
		});
		secondUIView.setFragment4SecondIndex(this);
		IFBroadCastManager.register(getActivity(), "cover_change", refreshCover);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (initNodeIndex != -1) {
			if (secondUIView != null) {
				secondUIView.setNodeIndex(initNodeIndex);
				refreshDatas();
			}
			initNodeIndex = -1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Because createUI runs in onAttach, the deferred branch is taken only when this is called
	 * before the fragment is attached.
	 */
	public void changeShowPosition(int nodeIndex) {
		if (secondUIView != null) {
			secondUIView.setNodeIndex(nodeIndex);
		} else {
			initNodeIndex = nodeIndex;
		}
	}

	public void refreshDatas() {
		if (secondUIView != null) {
			secondUIView.refreshDatas();
		}
	}

	@Override
	public void onDestroy() {
		IFBroadCastManager.unregister(getActivity(), refreshCover);
		super.onDestroy();
	}
}
