/*
 * Builds the tablet main page on top of the base main-page activity: initPage puts a full-size
 * root layout on screen, then init creates the index, second-index and collections fragments,
 * loads root data into the shared rootList, and puts a custom title view into the action bar whose
 * buttons switch tabs. setTabSelection maps each tab constant to its fragment and passes it to the
 * inherited switchFragment, which keeps currentTabIndex and lastTabIndex. Back presses leave
 * search first and then depend on the current tab. The refresh hooks, called from the base class's
 * broadcast receivers, reload data in whichever fragments and title view already exist.
 */
package com.fr.android.app.contents;

import android.app.ActionBar;
import android.app.Fragment;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.utils.IFLocalHistory;

/**
 * 报表主界面的Activity
 */
public class IFMainPage4Pad extends IFMainPageAbstract implements OnHeadLineSelectedListener {

	private IFFragment4IndexPad fragment4Index;
	private IFFragment4SecondIndexPad fragment4SecondIndex;
	private IFFragment4CollectionsPad fragment4Collections;

	private IFMainPageTitleUI4Pad mainPageTitleUI;

	private IFMainPageUI4Pad mainPageUI;

	@Override
	protected void initPage() {
		// initLayout must run first because it creates root, which is used on the next two lines.
		initLayout();
		mainPageUI = new IFMainPageUI4Pad(this);
		root.addView(mainPageUI);
		setContentView(root);

		init();

		// With no home page URL, only the version check runs (dealNewVersion skips it when the app
		// is used from another app); otherwise the home node opens at once with toCheckVertion set
		// to true in its intent.
		if (IFStringUtils.isEmpty(IFLoginInfo.getInstance(this).getHomePageUrl())) {
			dealNewVersion(this);
		} else {
			IFEntryNode home = IFLoginInfo.getHomeEntryNode();
			if (home != null) {
				startPageActivity(home, true);
			}
		}
	}
	
	@Override
	protected void init(){
		
		// The bar is hidden first and shown again only after the custom title view is set, so the
		// default bar is never shown.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		
		fragment4Index = new IFFragment4IndexPad();
		fragment4SecondIndex = new IFFragment4SecondIndexPad();
		fragment4Collections = new IFFragment4CollectionsPad();

		// rootList is the base-class list that onItemSelected and enterUpdatedCPR search.
		rootList = IFLocalHistory.getRootData();

		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			mainPageTitleUI = new IFMainPageTitleUI4Pad(this);
			mainPageTitleUI.changeCenterLayout(true);
			mainPageTitleUI.setOnClickIndex(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPageTitleUI.clickIndex(IFMainPage4Pad.this);
					// This returns to the tab before the current one, except that collections maps
					// to main; if lastTabIndex is still -1, setTabSelection hits its default case
					// and nothing switches.
					if (lastTabIndex == COLLCECT_TAB) {
						setTabSelection(MAIN_TAB);
					} else {
						setTabSelection(lastTabIndex);
					}
				}
			});
			mainPageTitleUI.setOnClickLike(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mainPageTitleUI.clickLike(IFMainPage4Pad.this);
					setTabSelection(COLLCECT_TAB);
				}
			});
			
			actionBar.setCustomView(mainPageTitleUI);
			actionBar.show();
		}

		// Offline always opens the main tab; online it opens only while restoreToMain is true, and
		// the flag is cleared here, so later calls to init leave the tab as it is.
		if (IFAppConfig.isOffLine) {
			setTabSelection(MAIN_TAB);
		}else if(restoreToMain){
			restoreToMain = false;
			setTabSelection(MAIN_TAB);
		}
		
		// MAIN_TAB (0) is used here as a root position, so the first root node opens: its child
		// list on the second tab if it has children, otherwise its page.
		if(IFOEMConstants.isKeepFolderLeftOnPad()){
			onItemSelected(MAIN_TAB);
		}
	}

	
	/**
	 * Tab values other than the three constants are ignored; 810 is passed as the container id for
	 * the fragment add.
	 */
	protected void setTabSelection(int tab) {

		switch (tab) {
		case MAIN_TAB:// 首页
			switchFragment(810, fragment4Index, tab);
			break;
		case COLLCECT_TAB:// 收藏
			switchFragment(810, fragment4Collections, tab);
			break;
		case SECOND_TAB:// 第二页
			switchFragment(810, fragment4SecondIndex, tab);
			break;
		default:
			break;
		}
	}

	@Override
	protected void doChangeToSecondTab(int position) {
		// The position is set and data refreshed before the tab is shown, so the fragment appears
		// with the chosen node's children.
		fragment4SecondIndex.changeShowPosition(position);
		fragment4SecondIndex.refreshDatas();
		setTabSelection(SECOND_TAB);
	}
	
	@Override
	protected void collectionsExitEdit(){
		if(fragment4Collections != null){
			fragment4Collections.exitEdit();
		}
	}
	
	@Override
	protected Fragment getCurrentFragment(){
		// Returns null while currentTabIndex is still -1, and switchFragment then has nothing to
		// hide.
		Fragment currentFrament = null;
		if (currentTabIndex == 0) {
			currentFrament = fragment4Index;
		} else if (currentTabIndex == SECOND_TAB) {
			currentFrament = fragment4SecondIndex;
		}else if (currentTabIndex == COLLCECT_TAB) {
			currentFrament = fragment4Collections;
		}
		return currentFrament;
	}


	@Override
	public void onBackPressed() {
		if (mainPageTitleUI.isSearching()) {
			mainPageTitleUI.exitSearch();
		} else {
			String exit_app = IFInternationalUtil.getString(this, "fr_exit_app");
			// When used from another app, back on main or collections falls through to the normal
			// back handling; otherwise an exit dialog asks before doQuitApp.
			if (currentTabIndex == MAIN_TAB || currentTabIndex == COLLCECT_TAB) {
				if (IFWelcome.isOutAppUsing) {
					super.onBackPressed();
				} else {
					IFUIMessager.exitDialog(this, exit_app, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							IFUIMessager.dismiss();
							doQuitApp();
						}
					});
				}
			} else if (currentTabIndex == SECOND_TAB) {
				// With folders kept on the left, the second tab acts as the home view, so back
				// offers to exit instead of going to the main tab.
				if(IFOEMConstants.isKeepFolderLeftOnPad()){
					IFUIMessager.exitDialog(this, exit_app, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							IFUIMessager.dismiss();
							doQuitApp();
						}
					});
				}else{
					setTabSelection(0);
				}
			}
		}
	}
	

	@Override
	protected void refreshTopBarWithOffLineChange(){
		// Skipped until init has created the fragments and the title view; the title text and
		// center layout follow the offline flag.
		if (fragment4Index != null && mainPageTitleUI != null) {
			mainPageTitleUI.setUITitle(IFLoginInfo.getInstance(this).getServerUITitle(this));

			if (IFAppConfig.isOffLine) {
				mainPageTitleUI.changeCenterLayout(false);
			}else{
				mainPageTitleUI.changeCenterLayout(true);
			}
		}
	}
	
	@Override
	protected void refreshToolBarButtonWithOffLineChange(){
		
	}
	
	@Override
	protected void refreshMainMenuListWithOffLineChange(){
		refreshAllFolder();
	}
	
	@Override
	protected void refreshAllFolder(){
		// Each fragment that exists reloads its own data; collections also notifies its view of
		// the change.
		if(fragment4Collections != null){
			fragment4Collections.refreshDatas();
			fragment4Collections.notifyDataChange();
		}
		if(fragment4Index != null){
			fragment4Index.refreshLoadMainRootDatas();
		}
		if(fragment4SecondIndex != null){
			fragment4SecondIndex.refreshDatas();
		}
	}
	

	@Override
	protected void onDestroy() {
		// rootList is dropped before the base onDestroy unregisters the receivers.
		rootList = null;
		super.onDestroy();
	}
}
