/*
 * Shows a web page inside IFWebViewUI and routes every link the page opens. Report (.cpt), form
 * (.frm) and BI links launch their own activities and close this one, while all other links load
 * in place. onCreate reads the intent and registers the activity as drilled when a node is passed;
 * initContentUI then picks the title and configures the WebView. The app's session cookie from
 * HttpUtil is copied into the WebView cookie store before the first load and before each routed
 * link. finish unregisters the activity from the drilled list.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fr.android.app.activity.IFWebViewUI;
import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.base.IFEntryNode;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.script.IFHyperlink4Internet;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.http.HttpUtil;

import org.apache.http.cookie.Cookie;

public class IFWebViewActivity extends Activity {

    private String homePageUrl;
    private IFEntryNode node = null;
    public IFWebViewUI myWebView;
    /**
     * Set from the normalLink extra; it picks the title source and whether onResume suppresses the
     * transition.
     */
    private boolean normal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        node = getIntent().getParcelableExtra("node");
        // A node marks this page as opened by drilling; only then is it added to
        // IFContextManager's drilled list.
        if (node != null) {
            IFContextManager.addDrilledActivity(this);
        }
        if (IFContextManager.isPad())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        initContentUI();
    }

    private void initContentUI() {
        Intent intent = getIntent();
        homePageUrl = intent.getStringExtra("url");
        normal = intent.getBooleanExtra("normalLink", false);
        // Title precedence: for normal links, the title extra, falling back to the node text;
        // otherwise the node text; otherwise, when only a URL was given, the localized homepage
        // label.
        if (normal) {
            String titleText = intent.getStringExtra("title");
            if(IFStringUtils.isEmpty(titleText) && node != null){
                titleText = node.getText();
            }
            myWebView = new IFWebViewUI(this, titleText);
        } else if (node != null) {
            myWebView = new IFWebViewUI(this, node.getText());
        } else if (IFStringUtils.isNotEmpty(homePageUrl)) {
            String homepage = IFInternationalUtil.getString(this, "fr_homepage");
            myWebView = new IFWebViewUI(this, homepage);
        }

        // With no normal flag, no node and no URL there is nothing to show, so the activity closes
        // before any WebView setup.
        if (myWebView == null) {
            finish();
            return;
        }
        initSetting4WebView(intent);

        setContentView(myWebView);
    }


    /**
     * Cookies are accepted and synced before loadUrl, so the first request already carries the
     * session.
     */
    private void initSetting4WebView(Intent intent) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cacheCoockie();

        WebView webView = myWebView.getWebView();
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // This client intercepts every navigation and sends it through startWithUrl.
            webView.setWebViewClient(new MyWebViewClient());
            String webUrl = intent.getStringExtra("url");
            webView.loadUrl(webUrl);
        }

    }

    /**
     * Re-syncs cookies first so the next screen carries the session. The .cpt test runs before the
     * .frm test, so a URL containing both opens the report activity; only non-report, non-form
     * URLs are checked for BI, and any remaining URL reloads this WebView.
     */
    private void startWithUrl(WebView webView, String url) {
        cacheCoockie();
        Intent intent = new Intent();
        intent.putExtra("url", url);
        intent.putExtra("title", IFInternationalUtil.getString(this, "fr_url"));
        // The flag is true exactly when the URL contains __replaceview__=true.
        intent.putExtra("replaceview", url.indexOf("__replaceview__=true") != -1);
        if (url.contains(".cpt") || url.contains(".frm")) {
            if (url.contains(".cpt")) {
                intent.setClass(IFWebViewActivity.this, IFReportActivityWithPath.class);
            } else {
                intent.setClass(IFWebViewActivity.this, IFFormActivityWithPath.class);
            }
            startActivity(intent);
            IFWebViewActivity.this.finish();
        } else {
            if (IFHyperlink4Internet.isFromBIUrl(url)) {
                intent.setClass(this, FineBIViewController.class);
                startActivity(intent);
                IFWebViewActivity.this.finish();
            } else {
                webView.loadUrl(url);
            }
        }
    }


    /**
     * 将应用的会话cookie同步到WebView
     */
    private void cacheCoockie() {
        CookieManager cookieManager = CookieManager.getInstance();
        Cookie webViewCookie = HttpUtil.appCookie;
        if (webViewCookie != null) {
            // Formats the cookie as name=value; domain=<domain> and stores it under its own
            // domain.
            String userCookie = webViewCookie.getName() + "=" + webViewCookie.getValue() + "; domain=" + webViewCookie.getDomain();
            cookieManager.setCookie(webViewCookie.getDomain(), userCookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pages not opened as normal links show no transition animation.
        if (!normal)
            overridePendingTransition(0, 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal runs even when the activity was never added, for example when no node was
        // passed.
        IFContextManager.removeDrilledActivity(this);
    }



    private class MyWebViewClient extends WebViewClient {

        /**
         * One dialog per page load; it is replaced on each onPageStarted.
         */
        private IFIOSWaitingDialog waitingDialog;
        public MyWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Dismisses any dialog left from an earlier load, so redirects do not stack dialogs.
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog = IFIOSWaitingDialog.createDialog(IFWebViewActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (waitingDialog != null) {
                        waitingDialog.dismiss();
                    }
                }
            });
            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only a still-showing dialog leads to cleanup and to re-enabling the WebView.
            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
                waitingDialog = null;
                changeEnable(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startWithUrl(view, url);
            return true;
        }
    }

    /**
     * Enables or disables the WebView only when both the wrapper and its inner view exist.
     */
    private void changeEnable(boolean value) {
        if (myWebView != null && myWebView.getWebView() != null) {
            myWebView.getWebView().setEnabled(value);
        }
    }
}
