/*
 * Opens a report from a URL path instead of an entry node, reusing the parent's content flow with
 * path-based UI classes. op=view is swapped for __bypagesize__=false both in the URL and in the
 * parameter map. A view event is recorded when the parameters ask for view mode.
 */
package com.fr.android.report;

import android.content.Intent;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

public class IFReportActivityWithPath extends IFReportActivity {

    @Override
    protected void addDrilledToManager() {
        addDrilledToManager4Path();
    }

    @Override
    protected void initViewContentUI() {
        String reportPath = getIntent().getStringExtra("url");
        // Every op=view in the URL is replaced, so a.cpt?op=view becomes
        // a.cpt?__bypagesize__=false; a missing url stays null.
        if (reportPath != null && reportPath.contains("op=view")) {
            reportPath = reportPath.replace("op=view", "__bypagesize__=false");
        }
        initActivityServerUrlWithPath(reportPath);

        String title = getIntent().getStringExtra("title");
        // Parameters are built after the server URL is set. The pad branch always rebuilds, while
        // the phone branch reuses or restores the existing UI as in the parent.
        Map<String, String> map = getParametersFromHyperlinkIntent();
        if (IFContextManager.isPad()) {
            reportContentUI = new IFReportContentUI4PadWithPath(this, reportPath, title, map);
            setContentView(reportContentUI);
        } else if (reportContentUI != null) {
            if (reportContentUI.isNowPrameterOrPageUI()) {
                reportContentUI.requestLayout();
            } else {
                IFBaseViewCacheValue baseViewCacheValue = reportContentUI.getBaseViewCacheValue();
                reportContentUI = new IFReportContentUI4PhoneWithPath(this, reportPath, title, map, baseViewCacheValue);
                reportContentUI.resetWithBaseCacheVaue();
                setContentView(reportContentUI);
            }
        } else {
            reportContentUI = new IFReportContentUI4PhoneWithPath(this, reportPath, title, map);
            setContentView(reportContentUI);
        }
    }

    @Override
    protected String getTestViewName() {
        // Null when the intent has no url extra.
        return getIntent().getStringExtra("url");
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();

        Map<String, String> maps = new HashMap<String, String>();
        if (intent != null) {
            String parameters = getIntent().getStringExtra("parameters");
            if (IFStringUtils.isNotEmpty(parameters)) {
                // The parameters extra is read first and the reportlet extra second, so the op
                // check below sees entries from both.
                IFWebHelper.putParaStringIntMaps(parameters, maps);
            }
            String reportlet = getIntent().getStringExtra("reportlet");
            if (IFStringUtils.isNotEmpty(reportlet)) {
                IFWebHelper.checkReportletInHypers(reportlet, maps);
            }
            // op=view is recorded once and then replaced, so {op=view} becomes
            // {__bypagesize__=false} and op itself is not sent.
            if (maps.containsKey("op") && IFComparatorUtils.equals(maps.get("op"), "view")) {
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "view"));
                maps.remove("op");
                maps.put("__bypagesize__", "false");
            }
        }
        return maps;
    }
}
