/*
 * Stacks a 50dp IFTopActionViewBar titled with titleName above a WebView that fills the rest of a
 * vertical layout. The WebView client loads every requested link in the same WebView. Callers load
 * content through getWebView.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fr.android.report.IFTopActionViewBar;
import com.fr.android.stable.IFHelper;

public class IFWebViewUI extends LinearLayout {

    private WebView webView;
    private IFTopActionViewBar homePageUITitle;

    public IFWebViewUI(Context context, String titleName) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        homePageUITitle = new IFTopActionViewBar(context, titleName);
        webView = new WebView(context);

        LayoutParams homeParams = new LayoutParams(LayoutParams.FILL_PARENT, IFHelper.dip2px(context, 50));
        LayoutParams webParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        homePageUITitle.setLayoutParams(homeParams);
        webView.setLayoutParams(webParams);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        addView(homePageUITitle);
        addView(webView);
    }

    public WebView getWebView() {
        return webView;
    }

}
