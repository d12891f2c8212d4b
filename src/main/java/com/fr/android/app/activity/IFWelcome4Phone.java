/*
 * Phone welcome screen: it shows the welcome image, then either starts VPN login or picks a login
 * route. Routes are chosen in order: SDK launch, outside launch, third-app launch, then stored
 * credentials. With stored credentials it may open the gesture lock (request 9357), go straight to
 * the server page when the saved auto-login time has expired, or call IFLoginInfo.login, which
 * reports back through mHander. The handler and onActivityResult then decide whether to start the
 * online manager, open a server page or just finish.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFOnlineManager;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFUtils;
import com.fr.android.ifbase.IFAppConstants;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFContextManager;
import com.fr.android.vpn.IFVpnUtils;

public class IFWelcome4Phone extends IFWelcome implements GestureDetector.OnGestureListener {

	/**
	 * Receives the outcome of loginInfo.login(this, mHander). A what of 0 hands off to
	 * IFOnlineManager.initManager with the saved auto-login flag. Every other value takes the
	 * error path below.
	 */
	protected final Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				IFOnlineManager.getInstance().initManager(
						IFWelcome4Phone.this,
						IFLoginInfo.getInstance(IFWelcome4Phone.this)
								.isAutoLogin());
			} else {
			    // What 5 is the only code that skips the error toast; it is forwarded to the
			    // server page as showOfflineOperation=true.
			    boolean showOfflineOperation = (msg.what == 5);
			    
				if (!showOfflineOperation) {
					IFUIMessager.toast(IFWelcome4Phone.this, IFLoginInfo
							.getLoginErrorInfo(msg, IFWelcome4Phone.this), 300);
				}
				
				// The SDK check comes before isOutAppUsing, so an SDK launch always goes to
				// user/password login, even when the app is used from outside.
				if(IFWelcome.isFromSdk4ZY(getIntent().getStringExtra("fromurl"))){
					startLoginUserPassUI();
				} else if (isOutAppUsing) {
                    // Cleared before finishing so that a later message does not take this branch
                    // again.
                    isOutAppUsing = false;
                    IFWelcome4Phone.this.finish();
                    int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_right_in");
                    int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_left_out");
                    overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
                    return;
                } else {
					Intent intent = new Intent(IFWelcome4Phone.this,IFServerPage.class);
					// Only what 1 passes the selected server's id; other error codes open the
					// server page without an id.
					if (msg.what == 1) {
						intent.putExtra("id", IFDatabaseDealer.getSelectedServer(IFWelcome4Phone.this).getServerId());
					}
					intent.putExtra("showOfflineOperation", showOfflineOperation);
					startActivity(intent);
					int anim_slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_right_in");
					int anim_slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Phone.this, "slide_left_out");
					overridePendingTransition(anim_slide_right_in, anim_slide_left_out);
					IFWelcome4Phone.this.finish();
				}
			}
		}
	};

	protected Handler getHander() {
		return mHander;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IFResourceUtil.getLayoutId(this, "welcome"));
		welcomeImageView = (ImageView) findViewById(IFResourceUtil.getId(this, "wrapFrWelcome"));
		// Layout and view lookup run first; showWelcomImage is run again on every configuration
		// change.
		showWelcomImage();
		//判断是否使用VPN，不使用VPN时需要设置为false
		IFContextManager.setUseVPN(false);
		// With VPN auto-login the VPN route replaces the normal one, so loginAndGetReportList is
		// not called from here.
		if(IFVpnUtils.isVpnAutoLogin(this)){
			doLoginVPN();
		}else {
			loginAndGetReportList();
		}

	}

	@Override
	protected void loginAndGetReportList() {
		// The directory is created before any route is chosen, so every login route can rely on
		// it.
		IFFileDealer.createDir();
		if(IFWelcome.isFromSdk4ZY(getIntent().getStringExtra("fromurl"))){
			loginFromSdk4ZY();
		} else if (isFromoutSide()) {
            loginFromOutside();
        } else if (isFromThirdApp()) {
            loginFromThirdApp();
        } else {
			IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
			// A new version always goes to the server page, whatever credentials are saved.
			if (IFVersionHelper.isNewVersion()) {
				this.doAutoLogin(true);
			} else {
				if (IFStringUtils.isEmpty(loginInfo.getUsername())
						|| IFStringUtils.isEmpty(loginInfo.getPassword())) {
					this.doAutoLogin(true);
				} else if (IFContextManager.isUesGestureLock()) {
					Intent intent = new Intent();
					intent.setClass(this, IFGestureLockActivity.class); 
					intent.putExtra("resetGesture", false);
					this.startActivityForResult(intent, 9357);
					
				} else {
					long savedTime = loginInfo.getAutoLoginExpireTime();
					// An expired auto-login time sends the user to the server page without logging
					// in; otherwise login runs and its result arrives in mHander.
					boolean isExpired = IFUtils.isExpired(savedTime);
					if (isExpired) {
						gotoServerPage();
					} else {
						loginInfo.login(this, mHander);
					}
				}
			}
		}
	}
	

	/**
	 * Opens the H5 or the native server page with CLEAR_TOP and no server id, then finishes this
	 * screen.
	 */
	protected void gotoServerPage() {
		
		Intent intent = null;
		
		if(IFAppConstants.USE_H5_LOGINUI) {
			intent = new Intent(this, IFServerPageCustom.class);
		} else {
			intent = new Intent(this, IFServerPage.class);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		int anim_slide_right_in = IFResourceUtil.getAnimId(this,"slide_right_in");
		int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
		overridePendingTransition(anim_slide_right_in, slide_left_out);
		this.finish();
	}

	@Override
	protected void doAutoLogin(boolean isFirstTime) {
		Intent intent = null;
		if(IFAppConstants.USE_H5_LOGINUI) {
			intent = new Intent(this, IFServerPageCustom.class);
		} else {
			intent = new Intent(this, IFServerPage.class);
		}
		intent.putExtra("id", IFDatabaseDealer.getSelectedServer(this).getServerId());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		int anim_slide_right_in = IFResourceUtil.getAnimId(this,"slide_right_in");
		int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
		overridePendingTransition(anim_slide_right_in, slide_left_out);
		this.finish();
	}

	/*
	 * 事件处理
	 */

	public boolean onDown(MotionEvent e) {
		// Returns true because GestureDetector only delivers the later events of a gesture when
		// onDown consumes the press.
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redraws the welcome image for the new configuration.
		this.showWelcomImage();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Too many retries, switch user and forget gesture each go to gotoCurrentServer with their
        // code. Unlock success logs in with the saved credentials, and abandoning opens the server
        // page. Any unknown result is handled like too many retries.
        case 9357://for gesture lock 
            if (resultCode == IFConstants.GESTURE_RESULT_RETRY_TOO_MANY) {
                this.gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
            } else if (resultCode == IFConstants.GESTURE_RESULT_SWITCH_USER) {
                this.gotoCurrentServer(IFConstants.GESTURE_RESULT_SWITCH_USER);
            } else if (resultCode == IFConstants.GESTURE_RESULT_FORGET_GESTURE) {
                this.gotoCurrentServer(IFConstants.GESTURE_RESULT_FORGET_GESTURE);
            } else if (resultCode == IFConstants.GESTURE_RESULT_UNLOCK_SUCCESS) {//do login
                IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
                loginInfo.login(this, mHander);
            } else if (resultCode == IFConstants.GESTURE_RESULT_ABANDONED) {
                doAutoLogin(false);
            }else {
                this.gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
            }
            break;
            
        case 999:
            // A result of 1 carries the chosen server's name in the "server" extra; it is mapped
            // to an id and passed to loginZY.
            if (resultCode == 1) {
                String serverName = data.getStringExtra("server");
                String serverId = IFDatabaseDealer.getServerId(this, serverName);
                loginZY(serverId);
            }
        default:
            break;
        }
        // The superclass is called after every request code, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
