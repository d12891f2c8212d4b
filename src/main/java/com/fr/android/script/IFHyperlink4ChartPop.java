/*
 * Reads a chart command, a chart hyperlink id and a parameter string from the link JSON. When
 * fired, it asks the server for the related report asynchronously, and a non-null answer opens a
 * report screen on the URL that answer carries.
 */
package com.fr.android.script;

import android.content.Context;
import android.content.Intent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.report.IFReportActivity;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 图表弹出超链
 *
 */
public class IFHyperlink4ChartPop extends IFHyperlink {
	
    private String chartCMD;
    private String ChartHyperlink_ID;
    private String parameters;
	
    public IFHyperlink4ChartPop(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
    	super(context, jsCx, scope, sessionid, jo);
        if (jo != null) {
        	chartCMD = jo.optString("chartCMD");
            ChartHyperlink_ID = jo.optString("ChartHyperlink_ID");
            parameters = jo.optString("parameters");
        }
    }

	@Override
	public void doHyperlink() {
		Map<String, String> maps = new HashMap<String, String>();
        // The session id and chart link id travel in the request map, not in the URL.
        maps.put("sessionID", sessionid);
        maps.put("ChartHyperlink_ID", ChartHyperlink_ID);
        // The parameter string is appended raw after the op value, so it must begin with its own
        // separator, e.g. "&a=1" gives base + "?op=chartrelate&a=1".
        String url = IFBaseFSConfig.getCurrentUrl() + "?op=chartrelate" + parameters;
        // The answer names the report that pops up.
        IFNetworkHelper.loadJSONDataAsync(url, "chartrelate",chartCMD, maps, new Callback<JSONObject>() {
            @Override
            public void load(JSONObject data) {
                if (data != null) {
                    showDialog(data);
                }
            }

            @Override
            public void loadFail() {
            }
        });
	}
	
	/**
     * 打开报表页面显示内容
     * @param jsonObject
     */
    private void showDialog(JSONObject jsonObject) {
        Intent intent = new Intent();
        intent.setClass(context, IFReportActivity.class);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        // The tpl extra is the answer's url field, or an empty string when that field is absent.
        intent.putExtra("tpl",jsonObject.optString("url"));
        context.startActivity(intent);
    }

}
