/*
 * Lists the saved servers from the database in reverse of the order it returns them, and opens a
 * full-screen popup login form for the server the user picks. Each form is built fresh by
 * showWindow, which runs initWidgets, initCheckbox, setOnLoginListener and createPopupWindow in
 * that order and rebinds the shared widget, server and id fields to the new form. The popup is
 * shown one second later through popupHandler, and login results come back asynchronously through
 * loginHandler4Phone. Intent extras "server", "relogin", "gesType" and "showOfflineOperation"
 * decide what the first screen shows. tmpServerName carries a server name returned by the add/edit
 * screen, so that onResume reopens that server's form.
 */
package com.fr.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.widgets.IFSimpleEditAdapter;
import com.fr.android.base.IFDialogListActivity;
import com.fr.android.base.IFSingleTabListener;
import com.fr.android.base.IFUtils;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.ui.IFRectCheckbox;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFBroadCastManager;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.vpn.IFVPNPage;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFServerPage extends IFDialogListActivity implements View.OnTouchListener {
	/**
	 * Assigned the most recently created instance in onCreate.
	 */
	protected static IFServerPage THIS;
	/**
	 * Delay in milliseconds between building a popup and popupHandler showing it.
	 */
	private static final long DELAY_TIME = 1000;
	private IFBaseVpn baseVpn;
	/**
	 * One map per server with keys "name" and "url", kept in the same order as serverList, so one
	 * list position indexes both.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	private TextView serverMsg;
	private EditText userName, passWord;
	private TextView login, delete;
	private ImageView edit;
	private View backButton;
	private IFRectCheckbox savePassword, autoLogin;
	
	/**
	 * Reversed database list; position 0 gets no delete button and no edit button in its form.
	 */
	private List<IFLoginInfo> serverList;
	/**
	 * server and id belong to the form built last; the edit and login listeners read them when
	 * clicked.
	 */
	private IFLoginInfo server;
	private String id;
	private IFFingerGesture fingerGesture = new IFFingerGesture();
	
	/**
	 * Name of the server whose form onResume should reopen; an empty string means none. It is set
	 * from the add/edit result and cleared by the back button and by deletion.
	 */
	protected String tmpServerName = "";
	/**
	 * Set only on the forgotten-gesture path, so that a successful login then opens gesture setup.
	 */
	private boolean resetGesture = false;
	
	private View popupParent;
	private PopupWindow popupWindow;
	
	private IFSimpleEditAdapter adapter;
	
	// 处理登录结果
	private Handler loginHandler4Phone = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,
					"button_login_normal"));
			if (msg.what == 0) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				if (resetGesture) {
					Intent intent = new Intent();
					intent.setClass(IFServerPage.this, IFGestureLockActivity.class);
					intent.putExtra("setGesture", true);
	        		intent.putExtra("changeConfig", true);
	        		startActivity(intent);
				}
				// Starts the online manager with the auto-login flag currently held by the login
				// singleton.
				IFOnlineManager.initManager(IFServerPage.this, IFLoginInfo.getInstance(IFServerPage.this).isAutoLogin());
				// In relogin mode the change is broadcast and this page closes, returning to
				// whatever opened it.
				if (relogin) {
					IFBroadCastManager.sendBroadCast(IFServerPage.this, "off_line_change");
					finish();
				}
			} else if (msg.what == 5 && !IFAppConfig.isOffLine) {
				IFUIHelper.showOfflineOperation(IFServerPage.this, new CallBackListener() {
					@Override
					public void callBack() {
						login.performClick();
					}
				});
			} else {
				IFUIMessager.info(IFServerPage.this,
						IFLoginInfo.getLoginErrorInfo(msg, IFServerPage.this));
			}
		}

	};
	
	/**
	 * Handles the delayed message from createPopupWindow. The checks matter because the message
	 * can arrive after the activity is finishing or before a parent and popup exist.
	 */
	private Handler popupHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!isFinishing() && popupParent != null && popupWindow != null) {
					popupWindow.showAtLocation(popupParent, Gravity.CENTER_VERTICAL, 0, getShowAnchorInY());
					popupWindow.update();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Vertical offset for the popup, e.g. a 48 px status bar gives 24.
	 */
	private int getShowAnchorInY() {
		return getStatusBarHeight() / 2;
	}

	@Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        THIS = this;
        baseVpn = IFPluginUtils.createBaseVpn(this);
        final int layout = IFResourceUtil.getLayoutId(this, "server");
		setContentView(layout);
		initServerData();
        adapter = new IFSimpleEditAdapter(this, data) {

			@Override
			protected void onClickView(int position) {
				showWindow(position);
			}
			
			
			@Override
			protected boolean isTouchEventForbidden(int position) {
				// Touch is refused only for the last row, e.g. position 2 when there are three
				// servers.
				return position == (serverList.size() - 1);
			}
		};
        setListAdapter(adapter);
        
        int id_server_layout = IFResourceUtil.getId(this, "server_layout");
        View server_layout = findViewById(id_server_layout);
        // Touches on this layout go to onTouch, which watches for three-finger events.
        server_layout.setOnTouchListener(this);
        
       //VPN窗口
        vpnInfo = findViewById(IFResourceUtil.getId(this, "fr_vpn_layout"));
        // The VPN row is clickable only when the plugin supplies a VPN; otherwise it is hidden.
        if (baseVpn != null) {
        	vpnStatus = (TextView) findViewById(IFResourceUtil.getId(this, "fr_vpn_status"));
        	if (vpnInfo != null) {
        		vpnInfo.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View arg0) {
    					Intent intent = new Intent();
    					intent.setClass(IFServerPage.this, IFVPNPage.class);
    		        	startActivity(intent);
    		        	overridePendingTransition(0, 0);
    				}
    			});
        	}
        } else {
        	if (vpnInfo != null) {
        		vpnInfo.setVisibility(View.GONE);
        	}
        }
        
        int addNewServerBtn = IFResourceUtil.getId(this, "add_new_server_btn");
        ImageView addServerBtn = (ImageView) findViewById(addNewServerBtn);
        addServerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
				intent.putExtra("addFlag", true);
				// Request code 999 is shared with the edit button; onActivityResult reopens the
				// returned server when the result code is 1.
				startActivityForResult(intent, 999);
			}
		});
        
        // The offline option's callback retries login by clicking the login button of the current
        // form.
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
        	IFUIHelper.showOfflineOperation(this, new CallBackListener() {
				@Override
				public void callBack() {
					login.performClick();
				}
			});
        }
        editCurrentServer();
	}

	/**
	 * Reads the relogin flag, then opens the form for the "server" extra. An unknown name falls
	 * back to position 0 through findCurrentServerIndex. Without "gesType", the checkboxes follow
	 * the auto-login expiry and the saved-password preference, and the password is cleared when it
	 * is not remembered and the server is not the demo.
	 */
	protected void editCurrentServer() {
		Intent intent = getIntent();
        relogin = intent.getBooleanExtra("relogin", false);
        String currentServer = intent.getStringExtra("server");
        if (!IFStringUtils.isEmpty(currentServer)) {
        	showWindow(findCurrentServerIndex(currentServer));
        	resetGesture = false;
            if (intent.hasExtra("gesType")) {
            	// Any value other than switch user and forgotten gesture takes the same path as a
            	// forgotten gesture.
            	int gesType = intent.getIntExtra("gesType", IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
            	if (IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {//切换用户操作
            		doGesSwitchUser();
            	} else if (IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {//忘记手势密码
            		doGesForgetGes();
            	} else {//手势错误次数过多
            		doGesErrorMany();
            	}
            } else {
                if (autoLogin != null) {
                	autoLogin.setChecked(!IFUtils.isExpired(IFLoginInfo.getInstance(this).getAutoLoginExpireTime()));
                }
                if (savePassword != null) {
                	savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password"));
                	if (!savePassword.isChecked() && !IFLoginInfo.getInstance(this).isDemoNow() && passWord != null) {
                		passWord.setText("");
                	}
                }
            }
        }
	}
	
	/**
	 * Turns auto-login off and, except for the demo, wipes the username and password both in the
	 * singleton and in the form. It then stores the user info and unchecks both boxes.
	 */
	private void doGesSwitchUser() {
		IFLoginInfo.getInstance(this).setAutoLogin(false);
		if (userName != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
			IFLoginInfo.getInstance(this).setUsername("");
			userName.setText("");
		}
		if (passWord != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
			IFLoginInfo.getInstance(this).setPassword("");
			passWord.setText("");
		}
		IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
		if (autoLogin != null) {
			autoLogin.setChecked(false);
		}
		if (savePassword != null) {
			savePassword.setChecked(false);
		}
	}

	/**
	 * Turns off the saved-password preference and auto-login in storage, but checks both boxes in
	 * the form. A successful login click then writes the preference back from the checkbox. The
	 * password field is cleared except for the demo, and resetGesture makes the next successful
	 * login open gesture setup.
	 */
	private void doGesForgetGes() {
		IFSharedPreferencesHelper.writePasswordConfig(this, "save_password", false);
		IFLoginInfo.getInstance(this).setAutoLogin(false);
		IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
		if (autoLogin != null) {
			autoLogin.setChecked(true);
		}
		if (savePassword != null) {
			savePassword.setChecked(true);
		}
		if (passWord != null && !IFLoginInfo.getInstance(this).isDemoNow()) {
			passWord.setText("");
		}
		resetGesture = true;
	}

	private void doGesErrorMany() {
		doGesForgetGes();
	}

	/**
	 * Matches against every value in a row's map, so a string equal to a stored URL also matches.
	 * The first hit wins and 0 is returned when nothing matches, e.g. rows A, B: "B" gives 1 and
	 * "C" gives 0.
	 */
	protected int findCurrentServerIndex(String serverName) {
		int index = 0;
        if (data != null) {
        	for(int i = 0; i < data.size(); i++) {
        		Map<String, Object> map = data.get(i);
        		if (map.containsValue(serverName)) {
        			index = i;
        			break;
        		}
        	}
        }
		return index;
	}

	/**
     * 弹出登陆窗口
     * @param position 服务器在列表中的位置
     */
	private void showWindow(int position) {
		View parent = getListView();
		/* 手机上用popup的方式实现,所以这边用Relativelayout做成第二主页面的容器 */
		RelativeLayout secondMainPage = new RelativeLayout(this);//第二级页面
		LayoutInflater layout = getLayoutInflater();
		View loginPage = layout.inflate(IFResourceUtil.getLayoutId(this, "login"), null);
		initWidgets(position, secondMainPage, loginPage);

		// Opens the add/edit screen prefilled with this form's server name, id and url; a result
		// code of 1 reopens that server's form.
		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(IFServerPage.this, IFAddServer4Phone.class);
				intent.putExtra("name", server.getServerName());
				intent.putExtra("id", server.getServerId());
				intent.putExtra("url", server.getServerUrl());
				startActivityForResult(intent, 999);
				int anim_slide_right_in = IFResourceUtil.getAnimId(IFServerPage.this, "slide_right_in");
        		int anim_slide_left_out = IFResourceUtil.getAnimId(IFServerPage.this, "slide_left_out");
        		overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
			}
		});
		setOnLoginListener();
		createPopupWindow(parent, secondMainPage, loginPage, position);
	}

	/**
	 * Rejects the click when the username or password is empty. Otherwise it reloads the server
	 * record by id, applies the typed credentials and the auto-login box, and uses
	 * loginNotInitMainMenu in relogin mode.
	 */
	private void setOnLoginListener() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The pressed background stays until validation fails, login throws, or
				// loginHandler4Phone handles the result.
				login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,"button_login_press"));
				String name = userName.getText().toString();
				String password = passWord.getText().toString();
				if (IFStringUtils.isEmpty(name) || IFStringUtils.isEmpty(password)) {
					String usernamePasswordRequired = getString(IFResourceUtil.getStringId(IFServerPage.this, "fr_username_password_required"));
					IFUIMessager.info(IFServerPage.this, usernamePasswordRequired);
					login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,"button_login_normal"));
					return;
				}
				IFLoginInfo loginInfo = IFDatabaseDealer.getServerInfo(IFServerPage.this, id);
				loginInfo.setUsername(name);
				loginInfo.setPassword(password);
				loginInfo.setAutoLogin(autoLogin.isChecked());
				// When login throws, the error is shown, the button is reset and nothing is stored.
				// Results arrive later through loginHandler4Phone.
				try {
					if (relogin) {
						loginInfo.loginNotInitMainMenu(IFServerPage.this, loginHandler4Phone);
					} else {
						loginInfo.login(IFServerPage.this, loginHandler4Phone);
					}
				} catch (Exception e) {
					IFLogger.error("error in login " + e.getMessage());
					login.setBackgroundDrawable(IFResourceUtil.getDrawableById(IFServerPage.this,"button_login_normal"));
					IFUIMessager.info(IFServerPage.this, e.toString());
					return;
				}
				// 保存服务
				IFDatabaseDealer.insertUserInfo(IFServerPage.this, loginInfo);
				IFSharedPreferencesHelper.writePasswordConfig(IFServerPage.this, "save_password", savePassword.isChecked());
			}
		}); 
	}
	
	/**
	 * Looks up the platform dimension "status_bar_height"; returns 0 when resources are null or
	 * the identifier is not found.
	 */
	public int getStatusBarHeight() {
		int height = 0;
		if (this.getResources() != null) {
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				height = this.getResources().getDimensionPixelSize(resourceId);
			}
		}
		return height;
	}

	/**
	 * Any earlier popup is dismissed first so only one form is open. The size is the full screen
	 * minus the status bar, e.g. 1080×1920 with a 63 px bar gives 1080×1857.
	 */
	private void createPopupWindow(View parent, RelativeLayout secondMainPage, View child, final int position) {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (position == 0) {
			edit.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
		}
		Resources resources = getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels - getStatusBarHeight();
		popupWindow = new PopupWindow(secondMainPage, width, height, true);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				tmpServerName = "";
			}
		});
		popupWindow.setFocusable(true);
		// A transparent ColorDrawable(0) background together with outside-touchable lets a tap
		// outside close the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(IFResourceUtil.getStyleId(this, "popupAnimation"));
		popupParent = parent;
		// Showing is deferred through popupHandler; popupParent is stored here because the handler
		// reads it then.
		popupHandler.sendEmptyMessageDelayed(0, DELAY_TIME);
		
		// position is captured per form, so delete always acts on the row this popup was built
		// for.
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteItem(position, popupWindow);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		if (requestCode == 999) {
			if (resultCode == 1) {
				tmpServerName = data.getStringExtra("server");
				editNewServer();
			}
		} else {
			switch (resultCode) {
			case 0:
				finish();
				break;
			default:
				break;
			}
		}	
	}
	
	@Override
	public void onBackPressed() {
		if (baseVpn != null) {
			baseVpn.doLogout();
		}
		super.onBackPressed();
	}
	
	/**
	 * Rebuilds data in place rather than replacing the list, so notifyDataSetChanged on the
	 * existing adapter picks up the change.
	 */
	private void initServerData() {
        serverList = IFDatabaseDealer.getServerList(this);
        Collections.reverse(serverList);
        data.clear();
        Map<String, Object> map;
        for (IFLoginInfo server : serverList) {
        	map = new HashMap<String, Object>();
        	map.put("name", server.getServerName());
        	map.put("url", server.getServerUrl());
        	data.add(map);
        }
	}
	
	/**
	 * Takes the list entry for its id, then rereads the full record from the database into server.
	 * The password is prefilled only when it is remembered or the server is the demo. Both fields
	 * are locked for the demo and for constant server types.
	 */
	private void initWidgets(int position, RelativeLayout secondMainPage, View loginPage) {
		IFLoginInfo loginInfo = serverList.get(position);
		RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		secondMainPage.setLayoutParams(secondParams);
		secondMainPage.setBackgroundDrawable(IFResourceUtil.getDrawableByColorId(this,"transparent"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		loginPage.setLayoutParams(params);
		secondMainPage.addView(loginPage);
		
		id = loginInfo.getServerId();
		server = IFDatabaseDealer.getServerInfo(this, id);
		serverMsg = (TextView) loginPage.findViewById(IFResourceUtil.getId(this, "server_msg"));
		backButton = loginPage.findViewById(IFResourceUtil.getId(this, "fr_login_back"));
		edit = (ImageView) loginPage.findViewById(IFResourceUtil.getId(this, "server_edit"));
		userName = (EditText) loginPage.findViewById(IFResourceUtil.getId(this, "login_username"));
		passWord = (EditText) loginPage.findViewById(IFResourceUtil.getId(this, "login_password"));
		login = (TextView) loginPage.findViewById(IFResourceUtil.getId(this,"login_submit"));
		delete = (TextView) loginPage.findViewById(IFResourceUtil.getId(this, "server_delete"));

		// Hidden here and again in createPopupWindow, which also hides edit for position 0.
		if (position == 0) {
			delete.setVisibility(View.GONE);
		}
		
		serverMsg.setText(loginInfo.getServerName());
		userName.setText(server.getUsername());
		if (IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password") || loginInfo.isDemoNow()) {
			passWord.setText(server.getPassword());
		}
		
		if (loginInfo.isDemoNow() || loginInfo.isConstantServer(loginInfo.getServerType())) {
			userName.setEnabled(false);
			passWord.setEnabled(false);
		}
		initCheckbox(loginPage);
	}

	/**
	 * Keeps one rule between the boxes: checking auto-login also checks remember password, and
	 * unchecking remember password clears auto-login. Each feature is recorded by IFMonitor when
	 * it is turned on.
	 */
	private void initCheckbox(View loginPage) {
		String rememberPassword = getString(IFResourceUtil.getStringId(this, "fr_remember_password"));
		String autoLoginStr = getString(IFResourceUtil.getStringId(this, "fr_auto_login"));
		savePassword = (IFRectCheckbox) loginPage.findViewById(IFResourceUtil.getId(this, "fr_login_save_password"));
		savePassword.setText(rememberPassword);
		autoLogin = (IFRectCheckbox) loginPage.findViewById(IFResourceUtil.getId(this, "fr_login_auto_login"));
		autoLogin.setText(autoLoginStr);
		savePassword.setChecked(IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password"));
		savePassword.setListener(new IFSingleTabListener() {
			
			@Override
			public void singleTab() {
            	if (!savePassword.isChecked()) { 
            		autoLogin.setChecked(false);
            	} else {
            		IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Rememberpassword", "rememberpassword"));
            	}
            }
		});
		autoLogin.setListener(new IFSingleTabListener() {
			
			@Override
			public void singleTab() {
            	if (autoLogin.isChecked()) {
            		savePassword.setChecked(true);
            		IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Autologin", "autologin"));
            	}
            }
		});
	}
	
	/**
	 * Same as initWidgets, but the password field ends up empty even when it was remembered.
	 */
	private void initWidgetsWithoutPasswd(int position, RelativeLayout secondMainPage, View loginPage) {
		initWidgets(position, secondMainPage, loginPage);
		if (passWord != null) {
			passWord.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshVpnStatusHint();
		initServerData();
        adapter.notifyDataSetChanged();
		editNewServer();
	}
	
	private boolean relogin;
	private TextView vpnStatus;
	private View vpnInfo ;

	/**
	 * Shows "connected" in blue only when the VPN is in use and logged in; every other case shows
	 * grey "unconnected". Nothing happens without a VPN plugin.
	 */
	private void refreshVpnStatusHint() {
		if (baseVpn == null) {
			return;
		}
		String unconnected = getString(IFResourceUtil.getStringId(this, "fr_unconnected"));
		if (IFContextManager.isUseVPN()) {
			if (vpnStatus != null) {
				if (baseVpn.isCurrentLoggedIn(this)) {
					String connected = getString(IFResourceUtil.getStringId(this, "fr_connected"));
					vpnStatus.setText(" " +connected);
					vpnStatus.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
				} else {
					vpnStatus.setText(" " + unconnected);
					vpnStatus.setTextColor(Color.parseColor("#999999"));
				}
			}
		} else {
			if (vpnStatus != null) {
				vpnStatus.setText(" " + unconnected);
				vpnStatus.setTextColor(Color.parseColor("#999999"));
			}
		}
	}

	/**
	 * Does nothing while tmpServerName is empty, which the back button and deletion ensure.
	 */
	protected void editNewServer() {
		if (!IFComparatorUtils.equals(tmpServerName, "")) {
			showWindow(findCurrentServerIndex(tmpServerName));
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		synchronized(this) {
			if (event.getPointerCount() == 3) {
				fingerGesture.setEvent(event.getX(), event.getY());
			}
			return true;
		}
	}
	
	/**
	 * Position 0 cannot be deleted. Otherwise a confirmation dialog is shown, and on continue the
	 * popup closes, the row is removed from the adapter and the database, and onResume reloads the
	 * list.
	 */
	private void deleteItem(final int position, final PopupWindow popupWindow) {
		if (position != 0) {
			// The id is read now, before the dialog, because serverList is rebuilt after the
			// delete.
			final String deleteId = serverList.get(position).getServerId();
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					adapter.deleteItem(position);
					IFDatabaseDealer.deleteServerInfo(IFServerPage.this, deleteId);
					tmpServerName = "";
					// Called directly to reload the list from the database; tmpServerName was
					// cleared just above so no form reopens.
					onResume();
	        		dialog.dismiss();
				}
			};
			DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
			String cancelStr = getString(IFResourceUtil.getStringId(this, "fr_cancel"));
			String continueStr = getString(IFResourceUtil.getStringId(this, "fr_continue"));
			String sureDeleteServer = getString(IFResourceUtil.getStringId(this, "fr_sure_delete_server"));
			String notice = getString(IFResourceUtil.getStringId(this, "fr_notice"));
			new AlertDialog.Builder(this)
			.setTitle(notice)
			.setMessage(sureDeleteServer)
			.setPositiveButton(continueStr, listener)
			.setNegativeButton(cancelStr, cancel)
			.create()
			.show();
		}
	}
	
}
