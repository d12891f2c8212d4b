/*
 * Base activity for the main page. On first creation, or when rebuilding from saved state, it
 * registers five broadcast receivers and push, calls the subclass's initPage, opens any pending
 * target report node, and refreshes the bars. switchFragment keeps the tab state (currentTabIndex,
 * lastTabIndex), and subclasses supply the fragments through the abstract hooks. While the page is
 * started and push is registered, a countdown timer polls the server for updated entries every 60
 * seconds. It stores the results and broadcasts update_indicator_change, which comes back here as
 * refreshAllFolder. The current tab is written into saved state and read back on restore.
 */
package com.fr.android.app.contents;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.IFAppManager;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.push.IFPushManager;
import com.fr.android.app.utils.IFMaskActivity;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFBroadcastReceiver;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 报表主界面的Activity的抽像类，负责控制主UI
 */
public abstract class IFMainPageAbstract extends Activity implements OnHeadLineSelectedListener {
	
	/**
	 * Tab ids are also the values saved under currentTabIndex; -1 means no tab has been shown yet.
	 */
	protected static final int MAIN_TAB = 0;
	protected static final int COLLCECT_TAB = 1;
	protected static final int SECOND_TAB = 2;

	protected LinearLayout root;

	/**
	 * Only switchFragment changes currentTabIndex, and it first copies the old value into
	 * lastTabIndex.
	 */
	protected int currentTabIndex = -1;

	protected int lastTabIndex = -1;

	protected int currentPosition = -1;

	/**
	 * Stays true until init first selects the main tab; onRestoreInstanceState clears it when the
	 * saved tab was collections, so the main tab is not forced then.
	 */
	protected boolean restoreToMain = true;

	protected List<IFEntryNode> rootList;

	// 获取Push的时间间隔
	private static final int UPDATE_INTERVAL = 60 * 1000;
	// 倒计时的间隔
	private static final int TIC_TOK = 10 * 1000;

	protected MCountDownTimer countDownTimer;

	/**
	 * An offline change refreshes the top bar, the tool bar and the menu list, in that order.
	 */
	private IFBroadcastReceiver offLineChangeReceiver = new IFBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTopBarWithOffLineChange();
			refreshToolBarButtonWithOffLineChange();
			refreshMainMenuListWithOffLineChange();
		}
	};

	private IFBroadcastReceiver folderChangeReceiver = new IFBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAllFolder();
		}
	};

	/**
	 * Folder changes and update-indicator changes both lead to refreshAllFolder;
	 * notifyMenuUpdateChanges sends the indicator broadcast.
	 */
	private IFBroadcastReceiver updateIndicatorChangeReceiver = new IFBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshAllFolder();
		}
	};

	private IFBroadcastReceiver updateReceiver = new IFBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			enterUpdatedCPR();
		}
	};

	private IFBroadcastReceiver refreshRootReceiver = new IFBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The plain Handler has no handleMessage override, so the refresh result is not acted
			// on here.
			IFLoginInfo.refreshRootList(context, new Handler());
		}
	};

	// 标记是否运行
	public static boolean isRunning = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With saved state, onRestoreInstanceState builds the page instead, so createMainPage runs
		// once per creation.
		if (savedInstanceState == null) {
			createMainPage();
		}
	}

	private void createMainPage() {

		IFAppUtils.setIsRunning(true);

		IFBroadCastManager.register(this, "off_line_change", offLineChangeReceiver);
		IFBroadCastManager.register(this, "folder_change", folderChangeReceiver);
		IFBroadCastManager.register(this, "update_indicator_change", updateIndicatorChangeReceiver);
		IFBroadCastManager.register(this, "update", updateReceiver);
		IFBroadCastManager.register(this, "refresh_root", refreshRootReceiver);

		IFPushManager.registerPush(this);

		initPage();
		// This runs after initPage because init loads rootList, which the target lookup needs.
		enterUpdatedCPR();

		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();

		IFContextManager.registerMain(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The page is rebuilt and any new target id is opened, but the receivers are not
		// registered again.
		initPage();
		enterUpdatedCPR();
		refreshTopBarWithOffLineChange();
		refreshToolBarButtonWithOffLineChange();
	}

	/**
	 * The target ID is cleared before the lookup, so each ID is handled once. If rootList is null,
	 * the ID is dropped. Only CPR nodes are opened.
	 */
	private void enterUpdatedCPR() {
		final String id = IFAppUtils.getTargetID();
		if (!IFStringUtils.isEmpty(id)) {
			IFAppUtils.setTargetID("");
			if (rootList != null) {
				IFEntryNode node = findNodeNyId(rootList, id);
				if (node != null) {
					if (node.getType() == IFNodeType.CPR.toInt()) {
						startPageActivity(node);
					}
				} else {
					// When the node is not in the cached tree, the root list is refreshed and
					// searched once more when REFRESH_SUCCESS arrives.
					IFLoginInfo.refreshRootList(this, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							case IFConstants.REFRESH_SUCCESS:
								rootList = IFLocalHistory.getRootData();
								// The search runs on the freshly reloaded root data, not on the
								// list that missed.
								IFEntryNode n = findNodeNyId(rootList, id);
								if (n != null) {
									if (n.getType() == IFNodeType.CPR.toInt()) {
										startPageActivity(n);
									}
								}
								break;
							}
						}
					});
				}
			}
		}
	}


	protected void initLayout() {
		root = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);
	}

	protected abstract void initPage();
	
	protected abstract void init();

	public static final void dealNewVersion(Context context) {
		if (!IFWelcome.isOutAppUsing) {
			IFVersionHelper.getInstance().checkVersion(context);
		}
	}
	
	/**
	 * Depth-first search that compares id with the node id turned into a string, returning the
	 * first match or null; for example, id "12" matches a node whose getId() gives 12.
	 */
	protected IFEntryNode findNodeNyId(List<IFEntryNode> list, String id) {
		for (IFEntryNode node : list) {
			if (IFComparatorUtils.equals(id, node.getId() + "")) {
				return node;
			}
			List<IFEntryNode> childs = node.getChildNodes();
			if (childs == null) {
				continue;
			}
			for (IFEntryNode childNode : childs) {
				IFEntryNode tmp = findNodeNyId(childs, id);
				if (tmp != null) {
					return tmp;
				}
			}
		}
		return null;
	}

	protected void startPageActivity(IFEntryNode node, boolean toCheckVertion) {
		// Unknown node types are only logged; a null activity class from class4Activity also opens
		// nothing.
		if (IFNodeType.isUnknown(node.getType())) {
			IFLogger.error("Unknown file type " + node.getType() + "!!!");
			return;
		} else {
			String url = node.getUrl();
			Class clazz = IFNodeType.class4Activity(node.getType(), url);
			if (clazz != null) {
				Intent intent = new Intent(this, clazz);
				// The url extra is added only when the node has one, and it passes through
				// IFUrlHelper first.
				if (IFStringUtils.isNotEmpty(url)) {
					intent.putExtra("url", IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
				}
				intent.putExtra("title", node.getText());
				intent.putExtra("node", node);
				intent.putExtra("normalLink", true);
				intent.putExtra("fromMainMenu", true);

				intent.putExtra("toCheckVertion", toCheckVertion);

				startActivity(intent);
				// 切换动画
				overridePendingTransition(IFResourceUtil.getAnimId(this, "slide_right_in"),
						IFResourceUtil.getAnimId(this, "slide_left_out"));
			}
		}
	}

	protected void startPageActivity(IFEntryNode node) {

		startPageActivity(node, false);
	}

	public void switchFragment(int id, Fragment targetFrament, int tab) {

		// Selecting the tab that is already current does nothing, so the fragment is never added
		// twice.
		if (currentTabIndex != tab) {
			// Collections edit mode is closed before any tab change.
			collectionsExitEdit();


			lastTabIndex = currentTabIndex;

			// The current fragment is looked up before currentTabIndex changes, so it is the one
			// being left.
			Fragment currentFrament = getCurrentFragment();
			try {
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				if (currentFrament != null && currentFrament.isAdded()) {
					ft.hide(currentFrament);
				}
				// The first visit adds the fragment to container id; later visits show it and call
				// onResume directly so it can refresh.
				if (!targetFrament.isAdded()) {
					ft.add(id, targetFrament).commitAllowingStateLoss();
				} else {
					ft.show(targetFrament).commitAllowingStateLoss();
					targetFrament.onResume();
				}
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			}
			// The tab index is updated even when the transaction threw and was only logged.
			currentTabIndex = tab;
		}
	}

	protected void doQuitApp() {
		// The VPN plugin, when one is created, is logged out before the activity finishes.
		IFBaseVpn baseVpn = IFPluginUtils.createBaseVpn(this);
		if (baseVpn != null) {
			baseVpn.doLogout();
		}
		this.finish();
		getApplication().onTerminate();
	}

	// 第一个界面（有子节点的节点 ）的回调接口
	@Override
	public void onItemSelected(int position) {

		// An empty list is reloaded from local history; positions outside the list are ignored.
		if(rootList.isEmpty()){
			rootList = IFLocalHistory.getRootData();
		}

		if (position >= 0 && position < rootList.size()) {
			currentPosition = position;
			IFEntryNode node = rootList.get(position);
			List<IFEntryNode> childrenList = node.getChildNodes();
			// Nodes with children open on the second tab, and childless nodes open their page.
			if (childrenList != null && !childrenList.isEmpty()) {
				doChangeToSecondTab(position);
				return;
			}
			startPageActivity(node);
		}

	}


	@Override
	protected void onStart() {
		// Polling starts only when push is registered.
		if (IFPushManager.isRegistered()) {
			refreshUpdates();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Polling stops while the page is stopped; onStart starts it again.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onResume(){
		super.onResume();
		
		IFContextManager.registerDeviceContext(this);
	}

	/**
	 * 获取定制更新内容
	 */
	protected void refreshUpdates() {
		if (IFPushManager.isRegistered()) {
			IFLogger.error("Now refreshing updates");

			// One timer is reused. Because onFinish calls back here, polling repeats every 60 s
			// while push stays registered and the page is started.
			if (countDownTimer == null) {
				countDownTimer = new MCountDownTimer(UPDATE_INTERVAL, TIC_TOK);
			}
			// The timer starts before the request, so the next poll comes 60 seconds later whether
			// or not this one answers.
			countDownTimer.start();

			Map<String, String> others = new HashMap<String, String>();
			// The current user is sent under two parameter names.
			others.put("fsusername", IFBaseFSConfig.getCurrentUser());
			others.put("fr_username", IFBaseFSConfig.getCurrentUser());

			String url = IFBaseFSConfig.getCurrentUrl();

			IFNetworkHelper.getStringData(url, "fs_main", "updatedentry", others, new Callback<String>() {

				@Override
				public void load(String data) {
					// Null data and failures are ignored, and an empty list leaves the stored
					// updates unchanged.
					if (data == null) {
						return;
					}
					IFLogger.error(data);
					ArrayList<String> update = IFUIHelper.makeListFromString(data);
					if (update != null && !update.isEmpty()) {
						IFPushManager.setUpdates(update);
						notifyMenuUpdateChanges();
					}
				}

				@Override
				public void loadFail() {
				}

			});
		}
	}

	/**
	 * Ticks every 10 seconds do nothing; only onFinish matters, and it starts the next poll.
	 */
	protected class MCountDownTimer extends CountDownTimer {

		public MCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			refreshUpdates();
		}

	}

	protected void notifyMenuUpdateChanges() {
		IFBroadCastManager.sendBroadCast(IFMainPageAbstract.this, "update_indicator_change");
	}


	protected abstract void doChangeToSecondTab(int position);
	protected abstract void collectionsExitEdit();
	
	protected abstract Fragment getCurrentFragment();

	@Override
	protected void onDestroy() {
		// The same five receivers registered in createMainPage are removed here.
		IFBroadCastManager.unregister(this, offLineChangeReceiver);
		IFBroadCastManager.unregister(this, folderChangeReceiver);
		IFBroadCastManager.unregister(this, updateReceiver);
		IFBroadCastManager.unregister(this, updateIndicatorChangeReceiver);
		IFBroadCastManager.unregister(this, refreshRootReceiver);

		IFAppUtils.setIsRunning(false);
		super.onDestroy();
	}


	@Override
	protected void onPostResume() {
		IFOnlineManager onlineManager = IFOnlineManager.getInstance();
		// On each resume, an expired login without auto-login opens IFMaskActivity with the
		// relogin action.
		if (!onlineManager.isAutoLogin() && onlineManager.isLoginExpired()) {
			Intent intent = new Intent();
			intent.setClass(this, IFMaskActivity.class);
			intent.putExtra("action", "relogin");
			startActivity(intent);
		}
		super.onPostResume();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			super.onRestoreInstanceState(savedInstanceState);
		} else {
			// App state is restored before the tab flag is read and the page is rebuilt, so
			// createMainPage sees the restored state.
			IFAppManager.restoreInstanceState(this, savedInstanceState);
			// 保存一个标志,用于判断是否要显示集合界面
			if (savedInstanceState.getInt("currentTabIndex") == 1) {
				restoreToMain = false;
			}
			createMainPage();
			super.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// Read back in onRestoreInstanceState to decide whether init forces the main tab.
		savedInstanceState.putInt("currentTabIndex", currentTabIndex);
		IFAppManager.saveInstanceState(this, savedInstanceState);
	}
	
	protected abstract void refreshTopBarWithOffLineChange();
	protected abstract void refreshToolBarButtonWithOffLineChange();
	protected abstract void refreshMainMenuListWithOffLineChange();
	
	protected abstract void refreshAllFolder();
}
