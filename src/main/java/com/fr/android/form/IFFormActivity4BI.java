package com.fr.android.form;

import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.utils.IFContextManager;

import java.util.Map;

/**
 * Shows a BI dashboard of an entry node: the BI content UI of the pad or the phone, which loads
 * the dashboard from the node's url.
 */
public class IFFormActivity4BI extends IFFormActivity {

    @Override
    protected void initViewContentUI() {
        initActivityServerUrl();

        String tempTitle = "";
        if (node != null) {
            tempTitle = node.getText();
        }
        Map<String, String> po = getParametersFromHyperlinkIntent();
        if (IFContextManager.isPad()) {
            formContentUI = new IFFormContentUI4Pad4BI(this, node, tempTitle, po);
            setContentView(formContentUI);
        } else if (formContentUI == null) {
            formContentUI = new IFFormContentUI4Phone4BI(this, node, tempTitle, po);
            setContentView(formContentUI);
        } else if (formContentUI.isNowPrameterOrPageUI()) {
            formContentUI.requestLayout();
        } else {
            // Rebuilt from its cache, e.g. after a rotation.
            IFBaseViewCacheValue cacheValue = formContentUI.getBaseViewCacheValue();
            formContentUI = new IFFormContentUI4Phone4BI(this, node, tempTitle, po, cacheValue);
            formContentUI.resetWithBaseCacheVaue();
            setContentView(formContentUI);
        }
    }
}
