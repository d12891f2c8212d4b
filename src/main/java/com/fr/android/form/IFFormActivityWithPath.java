/*
 * Form activity that opens a form from a URL and title in the intent instead of an entry node. It
 * keeps its parent's pad/phone choice and reuse of phone UIs, but builds the WithPath content UIs
 * and registers drills through the path-based manager. Parameters come from the parameters and
 * formlet extras, and each is parsed only when non-empty.
 */
package com.fr.android.form;

import android.content.Intent;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFFormActivityWithPath extends IFFormActivity {
    @Override
    protected void addDrilledToManager() {
        addDrilledToManager4Path();
    }

    @Override
    protected void initViewContentUI() {
        // The url extra sets the server URL and the content UI, and getTestViewName reads the same
        // extra.
        String url = getIntent().getStringExtra("url");
        initActivityServerUrlWithPath(url);
        String tempTitle = getIntent().getStringExtra("title");

        Map<String, String> po = getParametersFromHyperlinkIntent();
        if (IFContextManager.isPad()) {
            // The pad branch calls getParametersFromHyperlinkIntent again, so it builds a fresh
            // map instead of reusing po.
            formContentUI = new IFFormContentUI4PadWithPath(this, url, tempTitle, getParametersFromHyperlinkIntent());
            setContentView(formContentUI);
        } else {
            if (formContentUI != null) {
                List<String> lastWidget = formContentUI.getLastWidgets();
                if (formContentUI.isNowPrameterOrPageUI()) {
                    formContentUI.requestLayout();
                } else {
                    IFBaseViewCacheValue cacheValue = formContentUI.getBaseViewCacheValue();
                    formContentUI = new IFFormContentUI4PhoneWithPath(this, url, tempTitle, po, cacheValue, lastWidget);
                    formContentUI.resetWithBaseCacheVaue();
                    setContentView(formContentUI);
                }
            } else {
                formContentUI = new IFFormContentUI4PhoneWithPath(this, url, tempTitle, po);
                setContentView(formContentUI);
            }
        }
    }

    @Override
    protected String getTestViewName() {
        return getIntent().getStringExtra("url");
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();
        Map<String, String> po = new HashMap<String, String>();
        if (intent != null) {
            String posStr = intent.getStringExtra("parameters");
            if (IFStringUtils.isNotEmpty(posStr)) {
                IFWebHelper.putParaStringIntMaps(posStr, po);
            }

            String formletStr = intent.getStringExtra("formlet");
            if (IFStringUtils.isNotEmpty(formletStr)) {
                IFWebHelper.checkFormletInHypers(formletStr, po);
            }
        }
        return po;
    }

}
