/*
 * Opens a report from an entry node and builds the request parameters from the intent and that
 * node. initViewContentUI gets those parameters, sets the server URL and installs a pad or phone
 * content view. getParametersFromHyperlinkIntent records a view event in the monitor when the
 * report is shown in view mode.
 */
package com.fr.android.report;

import android.content.Intent;

import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.tools.IFFeature;
import com.fr.android.tools.IFMonitor;
import com.fr.android.utils.IFContextManager;

import java.util.HashMap;
import java.util.Map;

public class IFReportActivity extends IFBaseReportViewActivity {

    @Override
    protected void initViewContentUI() {
        Map<String, String> map = getParametersFromHyperlinkIntent();
        initActivityServerUrl();
        String uiTitle = "";
        // Without a node the title stays empty.
        if(node != null) {
            uiTitle = node.getText();
        }
        if (IFContextManager.isPad()) {
            reportContentUI = new IFReportContentUI4Pad(this, node, uiTitle, map);
            setContentView(reportContentUI);
        } else if (reportContentUI != null) {
            if (reportContentUI.isNowPrameterOrPageUI()) {
                reportContentUI.requestLayout();
            } else {
                IFBaseViewCacheValue baseViewCacheValue = reportContentUI.getBaseViewCacheValue();
                reportContentUI = new IFReportContentUI4Phone(this, node, uiTitle, map, baseViewCacheValue);
                reportContentUI.resetWithBaseCacheVaue();
                setContentView(reportContentUI);
            }
        } else {
            reportContentUI = new IFReportContentUI4Phone(this, node, uiTitle, map);
            setContentView(reportContentUI);
        }
        // This is applied after the branch above, so whichever UI is current receives the data.
        String writeData = getIntent().getStringExtra("writeData");
        if(IFStringUtils.isNotEmpty(writeData)){
            reportContentUI.setWriteData(writeData);
        }
    }

    @Override
    protected String getTestViewName() {
        // Reads the node straight from the intent rather than from the inherited node field.
        IFEntryNode node = getIntent().getParcelableExtra("node");
        return node != null ? node.getText() : "";
    }

    @Override
    protected Map<String, String> getParametersFromHyperlinkIntent() {
        Intent intent = getIntent();
        Map<String, String> maps = new HashMap<String, String>();
        if (intent != null) {
            String tpl = intent.getStringExtra("tpl");
            if (IFStringUtils.isNotEmpty(tpl)) {
                // The tpl extra becomes the reportlet parameter.
                maps.put("reportlet", tpl);
            }

            if (node != null) {
                maps.put("id", node.getId() + "");
                // For an ANILI node the report is requested without page-size splitting, and the
                // view feature is recorded at once.
                if (node.getShowType() == IFReportShowType.ANILI) {
                    maps.put("__bypagesize__", "false");
                    IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "view"));
                }
            }
            IFWebHelper.putParaStringIntMaps(getIntent().getStringExtra("para"), maps);
            // An ANILI node has already recorded the view feature above, so op=view in para
            // records it here only for other nodes.
            if (maps.containsKey("op") && IFComparatorUtils.equals(maps.get("op"), "view")
                    && !(node != null && node.getShowType() == IFReportShowType.ANILI)) {
                IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Report", "view"));
            }
        }
        return maps;
    }
}
