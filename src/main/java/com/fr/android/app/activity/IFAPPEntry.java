/*
 * Routes each app launch to the right first screen. onCreate installs a crash handler, registers
 * this activity as the device context and initialises the map plugin and FineBIDefines. It then
 * reads the launch extras: a "fromurl" value accepted by IFWelcome.isFromSdk4ZY sends all extras
 * to LoadAppFromWelcomeActivity. Any other launch first sets the app-wide FR flags and then opens
 * the pad or phone welcome screen. Either way this activity finishes at once, and any activity
 * result it gets is passed to a VPN plugin when one is created.
 */
package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.fr.android.activity.LoadAppFromWelcomeActivity;
import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.tools.IFAppUtils;
import com.fr.android.tools.UncaughtExceptionHandler;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFSharedPreferencesHelper;
import com.fr.android.vpnbase.IFBaseVpn;

import java.util.Locale;

public class IFAPPEntry extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so that failures in the initialisation calls below also reach this
        // handler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
        IFContextManager.registerDeviceContext(this);
        IFPluginUtils.initBaiduMapPlugin(getApplicationContext());
        FineBIDefines.init(this);
        //判断进入应用的场景
        Bundle bundle = getIntent().getExtras();
        // getExtras() may return null, so bundle is checked here; toLoadAppFromWelcome copies
        // extras without a check and relies on this branch having a non-null bundle.
        if(bundle != null && IFWelcome.isFromSdk4ZY(bundle.getString("fromurl"))) {
            toLoadAppFromWelcome();
        } else {
            // Global flags and the target ID are set before the welcome activity starts, so that
            // screen already sees them.
            initFRParams();
            toStartWelcomePage();
        }
    }

    private void toStartWelcomePage() {
        Intent intent = new Intent();
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.setClass(this, IFContextManager.isPad() ? IFWelcome4Pad.class : IFWelcome4Phone.class);
        if(IFContextManager.isInEmulator(this)){
            IFUIMessager.toast(this, IFInternationalUtil.getString(this,"fr_certain_functions_incompatible"), 300);
        }
        startActivity(intent);
        // Finishing removes this entry activity from the back stack, so pressing Back on the next
        // screen does not return here.
        finish();
    }

    private void updateDefaultLanguage() {
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        Configuration config = getResources().getConfiguration();
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        config.locale = Locale.ENGLISH;
        getResources().updateConfiguration(config, metrics);
    }

    private void toLoadAppFromWelcome() {
        Intent intent = new Intent(this, LoadAppFromWelcomeActivity.class);
        intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }

    private void initFRParams() {
        IFAppConfig.setFRApp(true);
        IFAppUtils.setTargetID(getIntent().getStringExtra("targetID"));
        IFLoginInfo loginInfo = IFLoginInfo.getInstance(this);
        // The gesture-lock setting is keyed by server URL and username joined with no separator,
        // e.g. server "srv" and user "ann" give the key "srvann".
        IFContextManager.setUesGestureLock(IFSharedPreferencesHelper.getGestureConfig(this, loginInfo.getServerUrl()+loginInfo.getUsername()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A VPN helper is created for each result; when createBaseVpn returns null, only the
        // default handling runs.
        IFBaseVpn baseVpn = IFPluginUtils.createBaseVpn(this);
        if (baseVpn != null) {
            baseVpn.onActivityResult(requestCode, resultCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
