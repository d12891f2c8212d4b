/*
 * Forwards an external launch to the welcome screen for auto-login. It marks the app as used from
 * outside, chooses the pad or phone welcome activity, copies the login extras across, records
 * serverIp as the current URL and finishes itself. Any extra missing from the incoming intent is
 * passed on as null.
 */
package com.fr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.activity.IFWelcome4Pad;
import com.fr.android.app.activity.IFWelcome4Phone;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.utils.IFContextManager;

/**
 * 外部跳转应用进入该界面 该界面需要自动登录,传入 username、password、serverIp、serverName 等参数
 */
public class LoadAppFromWelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IFPluginUtils.initBaiduMapPlugin(getApplicationContext());

        IFContextManager.registerDeviceContext(this);
        //设置为外部启动
        IFWelcome.isOutAppUsing = true;

        Intent intent = new Intent();
        // The target class depends only on IFContextManager.isPad, read after the device context
        // was registered above.
        if(IFContextManager.isPad()){
            intent.setClass(this, IFWelcome4Pad.class);
        }else{
            intent.setClass(this, IFWelcome4Phone.class);
        }
        Intent oldIntent = getIntent();
        String serveip = oldIntent.getStringExtra("serverIp");
        intent.putExtra("username",oldIntent.getStringExtra("username"));
        intent.putExtra("password", oldIntent.getStringExtra("password"));
        intent.putExtra("serverName", oldIntent.getStringExtra("serverName"));
        intent.putExtra("appLoginPage", "http://www.baidu.com");
        intent.putExtra("frextra", oldIntent.getBundleExtra("frextra"));
        intent.putExtra("serverIp", serveip);
        intent.putExtra("fromurl", oldIntent.getStringExtra("fromurl"));
        // The raw serverIp becomes the current URL, whereas LoadAppFromURLActivity strips the
        // query part first.
        IFBaseFSConfig.setCurrentUrl(serveip);
        startActivity(intent);
        this.finish();
    }

}
