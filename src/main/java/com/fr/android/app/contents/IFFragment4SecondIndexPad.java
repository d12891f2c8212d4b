/*
 * Pad variant of the second-level screen. The base onAttach calls createUI, so this override is
 * what runs there: it builds a root layout with an action-bar-height spacer, adapts the action
 * bar's title view, and adds an IFFragmentUI4SecondIndexPad under the spacer. The title's edit box
 * is hidden, and its search listener comes from the pad view. On each resume, after the base class
 * applies any pending node index, the slide list is scrolled.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.activity.IFConfigActivity4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;

public class IFFragment4SecondIndexPad extends IFFragment4SecondIndex {
	private LinearLayout root;

	/**
	 * This receiver is registered in place of the base one because this createUI replaces the base
	 * version. It does the same notifyDataChange.
	 */
	private IFBroadcastReceiver refreshCover4Pad = new IFBroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (secondUIView != null) {
				secondUIView.notifyDataChange();
			}
		}
	};

	/**
	 * Run directly from onResume rather than posted. The cast inside holds because createUI always
	 * assigns an IFFragmentUI4SecondIndexPad.
	 */
	private Runnable scrollToSecondRunnable = new Runnable() {

		@Override
		public void run() {
			((IFFragmentUI4SecondIndexPad) secondUIView).scrollSlideList();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns root, which holds the spacer and secondUIView, rather than secondUIView itself.
		return root;
	}

	private void initRoot() {
		root = new LinearLayout(getActivity());
		root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(IFResourceUtil.getDrawableById(getActivity(), "fr_body_background_pad"));
		LinearLayout spaceHolder = new LinearLayout(getActivity());
		spaceHolder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getActionBarSize()));
		root.addView(spaceHolder);
	}

	@Override
	public void createUI() {
		initRoot();
		ActionBar actionBar = getActivity().getActionBar();
		IFMainPageTitleUI4Pad mainPageTitleUI = null;
		if (actionBar != null) {
			mainPageTitleUI = (IFMainPageTitleUI4Pad) actionBar.getCustomView();
			if (mainPageTitleUI != null) {
				mainPageTitleUI.hideEdit();
				// The options listener is set unless the app is used from outside and options are
				// set to be hidden.
				if (!IFWelcome.isOutAppUsing || !IFContextManager.isHideOptions()) {
					mainPageTitleUI.setOnClickOptions(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), IFConfigActivity4Pad.class);
							getActivity().startActivity(intent);
						}
					});
				}
			}
		}
		secondUIView = new IFFragmentUI4SecondIndexPad(getActivity());
		secondUIView.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		secondUIView.setFragment4SecondIndex(this);
		if (mainPageTitleUI != null) {
			mainPageTitleUI.setOnSearchListener(((IFFragmentUI4SecondIndexPad) secondUIView).getOnSearchListener());
		}
		root.addView(secondUIView);
		IFBroadCastManager.register(getActivity(), "cover_change", refreshCover4Pad);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 自动滚动到二级目录
		scrollToSecondRunnable.run();
	}

	@Override
	public void onDestroy() {
		IFBroadCastManager.unregister(getActivity(), refreshCover4Pad);
		super.onDestroy();
	}
}
