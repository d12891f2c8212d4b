/*
 * Builds a chart-relate link from its JSON and, when fired, passes the linked name and the
 * parameter string to the chart manager, together with "Cells" or "Float" depending on whether the
 * source was a cell. A missing isCell key reads as false, so such links use "Float".
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.chart.IFChartManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * purpose:chartRelate超链
 */
public class IFChartRelateHyperlink extends IFHyperlink {
	private String relateName = "";
    private String parameters = "";
    private boolean isCell = false;
    
	public IFChartRelateHyperlink(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
    	super(context,jsCx, scope, sessionid, jo);
        if (jo != null) {
        	isCell = jo.optBoolean("isCell");
            relateName = jo.optString("relateName");
            parameters = jo.optString("parameters");
        }
    }

	@Override
	public void doHyperlink() {
		IFChartManager.changeParameter(isCell ? "Cells" : "Float", relateName, parameters);
	}

	@Override
	public void updateParas(JSONObject json) {
		if(json != null) {
			JSONObject pars = json.optJSONObject("parameters");
            if(pars != null) {
            	// Only a nested JSON object under "parameters" replaces the stored string; a
            	// missing key or a non-object value keeps the old one.
            	parameters = pars.toString();
            }
		}
	}

}
