/*
 * Entry activity for external launches. It reads a url extra, records the part before '?' as the
 * current server, and picks the report or form viewer from the first query key. The chosen
 * activity receives the url and title extras. On a bad url a warning is shown, no activity is
 * started, and this activity still finishes once a non-blank url has been examined.
 */
package com.fr.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.stable.IFPluginUtils;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

/**
 * 外部跳转应用进入该界面，需要用url形式跳转，如 ...?reportlet=xxx.cpt 或 ...?formlet=xxx.frm
 */
public class LoadAppFromURLActivity extends Activity {

    private static final int WRONG_URL = 0;
    private static final int WRONG_TYPE = 1;
    private static final int OTHER_ERROR = 2;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app as launched from outside before any other setup runs.
        IFWelcome.isOutAppUsing = true;
        IFPluginUtils.initBaiduMapPlugin(getApplicationContext());
        IFContextManager.registerDeviceContext(this);

        initInfo();
    }

    private void initInfo() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // getServer runs before the blank check and copes with a null url, giving an empty server
        // string in that case.
        IFBaseFSConfig.setCurrentUrl(getServer(url));
        if (IFStringUtils.isNotBlank(url)) {
            startActivityWithPath();
        } else {
            errorState(OTHER_ERROR);
        }
    }

    private void startActivityWithPath() {
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", getIntent().getStringExtra("title"));

        int index = url.indexOf("?");
        int index1 = url.indexOf("=");

        if (index > 0 && index1 > index) {
            String type = url.substring(index + 1, index1);
            if (IFComparatorUtils.equals(type, "reportlet")) {
                intent.setClass(this, IFReportActivityWithPath.class);
            } else if (IFComparatorUtils.equals(type, "formlet")) {
                intent.setClass(this, IFFormActivityWithPath.class);
            } else {
                errorState(WRONG_TYPE);
            }
        } else {
            errorState(WRONG_URL);
        }

        // 出错时没有目标界面，不再跳转
        if (intent.getComponent() != null) {
            startActivity(intent);
        }
        // Finishes whether or not a target was found; only the blank-url branch in initInfo leaves
        // the activity open.
        this.finish();
    }

    private void errorState(int errorNum) {
        // All three messages are looked up on every call even though only one is shown; an error
        // code outside the three constants shows nothing.
        String URLFormatIncorrect = getString(IFResourceUtil.getStringId(this, "fr_URL_format_incorrect"));
        String URLEmpty = getString(IFResourceUtil.getStringId(this, "fr_URL_empty"));
        String reportTypeIncorrect = getString(IFResourceUtil.getStringId(this, "fr_report_type_incorrect"));

        switch (errorNum) {
            case WRONG_URL:
                IFUIMessager.warning(this, URLFormatIncorrect);
                break;
            case WRONG_TYPE:
                IFUIMessager.warning(this, reportTypeIncorrect);
                break;
            case OTHER_ERROR:
                IFUIMessager.warning(this, URLEmpty);
                break;
        }
    }

    private String getServer(String url) {
        int index = url == null ? -1 : url.indexOf("?");
        String server = "";
        if (index > 0){
            server = url.substring(0, index);
        }
        return server;
    }
}
