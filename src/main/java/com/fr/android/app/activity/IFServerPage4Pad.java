/*
 * Shows a centred server-and-login dialog for tablets. onCreate loads the stored servers, reverses
 * them and hands them to an IFContentUI4Pad content view, then sets that view up for the server
 * named in the launching intent. editCurrentServer does this setup both at creation and when
 * request 999 returns result 1. It either applies a gesture result, which resets credentials and
 * checkboxes, or restores the auto-login and save-password state from stored settings. onResume
 * refreshes the VPN hint, and going back logs the VPN out before closing.
 */
package com.fr.android.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFDatabaseDealer;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.base.IFDialogActivity;
import com.fr.android.base.IFUtils;
import com.fr.android.ifbase.CallBackListener;
import com.fr.android.ifbase.IFConstants;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.Collections;
import java.util.List;

/**
 * 居中显示的服务器表格
 */
public class IFServerPage4Pad extends IFDialogActivity implements View.OnTouchListener {

    private List<IFLoginInfo> serverList;
    private IFContentUI4Pad contentUI4Pad;
    private IFBaseVpn baseVpn;

    private IFFingerGesture fingerGesture = new IFFingerGesture(); // 三指手势

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseVpn = IFPluginUtils.createBaseVpn(this);
        serverList = IFDatabaseDealer.getServerList(this);
        // The reversed list object is the one handed to the content view, so positions there
        // follow the reversed order.
        Collections.reverse(serverList);
        contentUI4Pad = new IFContentUI4Pad(this, serverList);
        setContentView(contentUI4Pad);
        // 离线操作对话框
        boolean showOfflineOperation = getIntent().getBooleanExtra("showOfflineOperation", false);
        if (showOfflineOperation) {
            // When the intent asks for the offline dialog, its callback starts a login through the
            // content view.
            IFUIHelper.showOfflineOperation(this, new CallBackListener() {
                @Override
                public void callBack() {
                    contentUI4Pad.performLogin();
                }
            });
        }

        // Runs after contentUI4Pad is built; editCurrentServer does nothing if it is still null.
        editCurrentServer(getIntent());

    }

    /**
     * 编辑指定服务器
     * @param intent
     */
    protected void editCurrentServer(Intent intent) {
        // 编辑显示的服务器
        String currentServer = intent.getStringExtra("server");
        // Nothing changes unless the intent names a non-empty server; relogin is false when the
        // extra is absent.
        if (!IFStringUtils.isEmpty(currentServer) && contentUI4Pad != null) {
            contentUI4Pad.setRelogin(intent.getBooleanExtra("relogin", false));
            contentUI4Pad.setSelectedServer(currentServer);
            // Gesture reset starts off here; only the forget-gesture and too-many-errors paths
            // turn it back on.
            contentUI4Pad.setResetGesture(false);
            if (intent.hasExtra("gesType")) { // 根据手势类型调整页面状态
                int gesType = intent.getIntExtra("gesType", IFConstants.GESTURE_RESULT_RETRY_TOO_MANY);
                // Any other value, including the default, takes the too-many-errors path, which
                // does the same as a forgotten gesture.
                if (IFConstants.GESTURE_RESULT_SWITCH_USER == gesType) {
                    doGesSwitchUser();
                } else if (IFConstants.GESTURE_RESULT_FORGET_GESTURE == gesType) {
                    doGesForgetGes();
                } else {
                    doGesErrorMany();
                }
            } else {
                // Auto-login is checked only while the stored expiry time has not passed.
                contentUI4Pad.setAutoLogin(IFUtils.isExpired(IFLoginInfo.getInstance(this).getAutoLoginExpireTime()) ? false : true);
                boolean savePassword = IFSharedPreferencesHelper.getSavePasswordConfig(this, "save_password");
                contentUI4Pad.setSavePass(savePassword);
                // The password field is cleared when saving is off, except in demo mode, which
                // keeps it.
                if (!savePassword && !IFLoginInfo.getInstance(this).isDemoNow()) {
                    contentUI4Pad.clearPassword();
                }
            }
        }
    }

    /**
     * Outside demo mode, blanks the stored username and password, saves that through
     * insertUserInfo and clears both fields. In every case it unchecks save-password and
     * auto-login.
     */
    private void doGesSwitchUser() {
        if (!IFLoginInfo.getInstance(this).isDemoNow()) {
            IFLoginInfo.getInstance(this).setUsername("");
            IFLoginInfo.getInstance(this).setPassword("");
            contentUI4Pad.clearUserName();
            contentUI4Pad.clearPassword();
            IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(this));
        }
        contentUI4Pad.setSavePass(false);
        contentUI4Pad.setAutoLogin(false);
    }

    /**
     * Stores save-password and auto-login as off and saves the login info, yet checks both boxes
     * on screen and enables gesture reset. The stored settings and the visible checkboxes
     * therefore differ after this runs.
     */
    private void doGesForgetGes() {
        // 关闭保存密码和自动登录，清空密码输入，勾选记住密码checkbox
        IFSharedPreferencesHelper.writePasswordConfig(IFServerPage4Pad.this, "save_password", false);
        IFLoginInfo.getInstance(IFServerPage4Pad.this).setAutoLogin(false);
        IFDatabaseDealer.insertUserInfo(this, IFLoginInfo.getInstance(IFServerPage4Pad.this));
        if (!IFLoginInfo.getInstance(IFServerPage4Pad.this).isDemoNow()) {
            contentUI4Pad.clearPassword();
        }
        contentUI4Pad.setSavePass(true);
        contentUI4Pad.setAutoLogin(true);
        contentUI4Pad.setResetGesture(true);
    }

    private void doGesErrorMany() {
        // 与忘记手势密码的处理相同
        doGesForgetGes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 999 with result 1 reconfigures the view, and the returned intent must carry
        // a non-empty "server" extra for anything to change.
        if (requestCode == 999 && resultCode == 1) {
            editCurrentServer(data);
        }
    }

    /**
     * Feeds the position of three-finger touches into the gesture tracker; returning true consumes
     * every touch this listener receives.
     */
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            if (event.getPointerCount() == 3) {// 三个手指操作
                fingerGesture.setEvent(event.getX(), event.getY());
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a VPN plugin instance the hint is left as is; with VPN use off, the hint is set
        // as not logged in.
        if (baseVpn != null) {
            if (IFContextManager.isUseVPN()) {
                if (contentUI4Pad != null) {
                    contentUI4Pad.setVpnStatusHintType(baseVpn.isCurrentLoggedIn(this));
                }
            } else {
                if (contentUI4Pad != null) {
                    contentUI4Pad.setVpnStatusHintType(false);
                }
            }
        }
    }

    public void onBackPressed() {
        // Leaving the page logs out the VPN session before the normal back handling.
        if (baseVpn != null) {
            baseVpn.doLogout();
        }
        super.onBackPressed();
    }
}
