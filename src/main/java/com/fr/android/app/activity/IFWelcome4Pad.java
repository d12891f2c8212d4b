/*
 * Tablet launch screen, locked to landscape, that shows the welcome image and starts the login
 * chosen by intent extras or saved state. onCreate either runs VPN auto-login first or calls
 * loginAndGetReportList directly. That method checks the marked fromurl, then an outside serverIp,
 * then third-party extras, and otherwise uses the saved login info. Login outcomes arrive on
 * mHander, which sends any non-zero result to a login or server screen. onActivityResult handles
 * the gesture lock result (9357), the add-server result (999) and result 1 for any other request.
 * Among the gesture listener methods only onDown consumes events.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFVersionHelper;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFUtils;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.gesturelock.IFGestureLockActivity;
import com.fr.android.utils.IFContextManager;
import com.fr.android.vpn.IFVpnUtils;

public class IFWelcome4Pad extends IFWelcome implements GestureDetector.OnGestureListener {

    /**
     * A what of 0 does nothing here, and any other value is a failure. Value 5, a failed or empty
     * request, skips the error toast and asks the server page to offer offline operation instead.
     */
    private final Handler mHander = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.what != 0) {
                boolean showOfflineOperation = false;
                if (msg.what == 5) {
                    showOfflineOperation = true;
                }
                if (!showOfflineOperation) {
                    IFUIMessager.toast(IFWelcome4Pad.this, IFLoginInfo.getLoginErrorInfo(msg, IFWelcome4Pad.this),
                            300);
                }
                // The order matters: the marked caller returns to the user and password screen, an
                // outside caller just closes and resets the static flag, and every other case
                // opens the server page.
                if (IFWelcome.isFromSdk4ZY(getIntent().getStringExtra("fromurl"))) {
                    startLoginUserPassUI();
                } else if (isOutAppUsing) {
                    isOutAppUsing = false;
                    finish();
                    int slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_right_in");
                    int slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_left_out");
                    overridePendingTransition(slide_right_in, slide_left_out);
                } else {
                    Intent intent = new Intent(IFWelcome4Pad.this, IFServerPage4Pad.class);
                    intent.putExtra("showOfflineOperation", showOfflineOperation);
                    IFWelcome4Pad.this.startActivity(intent);
                    int slide_right_in = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_right_in");
                    int slide_left_out = IFResourceUtil.getAnimId(IFWelcome4Pad.this, "slide_left_out");
                    overridePendingTransition(slide_right_in, slide_left_out);
                    finish();
                }

            }
        }

    };

    @Override
    protected Handler getHander() {

        return mHander;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁定为横屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        int layout_welcome = IFResourceUtil.getLayoutId(this, "welcome");
        setContentView(layout_welcome);
        int image_id = IFResourceUtil.getId(this, "wrapFrWelcome");
        welcomeImageView = (ImageView) findViewById(image_id);
        showWelcomImage();

        // Clears the VPN-in-use flag on each launch; only a successful VPN login sets it again.
        IFContextManager.setUseVPN(false);
        if (IFVpnUtils.isVpnAutoLogin(this)) {
            // 若VPN还没有登录，自动登录
            doLoginVPN();
        } else {
            loginAndGetReportList();
        }
    }

    @Override
    protected void loginAndGetReportList() {
        // The directory is created before any route runs.
        IFFileDealer.createDir();
        String fromURL = getIntent().getStringExtra("fromurl");
        if (isFromSdk4ZY(fromURL)) {
            loginFromSdk4ZY();
        } else if (isFromoutSide()) {
            loginFromOutside();
        } else if (isFromThirdApp()) {
            loginFromThirdApp();
        } else {
            IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
            // A new version or a missing saved username or password skips auto-login and opens the
            // server page; both branches pass false.
            if (IFVersionHelper.isNewVersion()) {
                doAutoLogin(false);
            } else if (IFStringUtils.isEmpty(loginInfo.getUsername()) || IFStringUtils.isEmpty(loginInfo.getPassword())) {
                doAutoLogin(false);
            } else {
                // With gesture lock on, unlocking comes first, and its outcome is handled under
                // request 9357 in onActivityResult.
                if (IFContextManager.isUesGestureLock()) {
                    Intent intent = new Intent();
                    intent.setClass(this, IFGestureLockActivity.class);
                    intent.putExtra("resetGesture", false);
                    startActivityForResult(intent, 9357);
                } else {
                    // An expired auto-login opens the server page instead of logging in.
                    if (IFUtils.isExpired(loginInfo.getAutoLoginExpireTime())) {
                        gotoServerPage();
                    } else {
                        loginInfo.login(this, mHander);
                    }
                }
            }
        }
    }

    /**
     * Opens the server page with no extras, reusing one already on the stack, and closes this
     * screen.
     */
    protected void gotoServerPage() {
        Intent intent = new Intent(this, IFServerPage4Pad.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        int slide_right_in = IFResourceUtil.getAnimId(this, "slide_right_in");
        int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
        overridePendingTransition(slide_right_in, slide_left_out);
        finish();

    }

    @Override
    protected void doAutoLogin(boolean isNewVersion) {
        // Passes the selected server's id so the server page opens on that server.
        Intent intent = new Intent(this, IFServerPage4Pad.class);
        IFLoginInfo loginInfo = IFDatabaseDealer.getSelectedServer(this);
        intent.putExtra("id", loginInfo.getServerId());
        intent.putExtra("isNewVersion", isNewVersion);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        int slide_right_in = IFResourceUtil.getAnimId(this, "slide_right_in");
        int slide_left_out = IFResourceUtil.getAnimId(this, "slide_left_out");
        overridePendingTransition(slide_right_in, slide_left_out);
        finish();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        showWelcomImage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Abandoning the lock goes to the server page. Too many retries, switching user and a
        // forgotten gesture return to the current server with that code, and a successful unlock
        // continues the saved login. Any unknown result is treated as too many retries.
        if (requestCode == 9357) {
            switch (resultCode) {
                case IFConstants.GESTURE_RESULT_ABANDONED:
                    doAutoLogin(false);
                    break;
                case IFConstants.GESTURE_RESULT_RETRY_TOO_MANY:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                    break;
                case IFConstants.GESTURE_RESULT_SWITCH_USER:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_SWITCH_USER);
                    break;
                case IFConstants.GESTURE_RESULT_FORGET_GESTURE:
                    // 跳转到登录页
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_FORGET_GESTURE);
                    break;
                case IFConstants.GESTURE_RESULT_UNLOCK_SUCCESS:
                    IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
                    // 继续登录
                    loginInfo.login(this, mHander);
                    break;
                default:
                    gotoCurrentServer(IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                    break;
            }
        } else if (requestCode == 999) {
            // Result 1 from the add-server screen carries the server name in the server extra; the
            // name is mapped to an id and logged into. Any other result leaves this screen as it
            // is.
            if (resultCode == 1) {
                String serverName = data.getStringExtra("server");
                String serverID = IFDatabaseDealer.getServerId(IFWelcome4Pad.this, serverName);
                loginZY(serverID);
            }
        } else {
            // For any other request, result 1 shows the root list; a failure there is only logged.
            switch (resultCode) {
                case 1:
                    try {
                        IFLoginInfo.getInstance(this);
                        IFLoginInfo.showRootList(IFWelcome4Pad.this, mHander, true);
                    } catch (Exception e) {
                        IFLogger.error("error in showRootList " + e.getMessage());
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
