/*
 * Opens a report or form named by the link's reportlet path in a new screen on the base server
 * URL, passing title and raw parameters as extras. An empty path shows a localized toast, and a
 * path without .cpt or .frm is ignored. When replace view is requested, the current activity is
 * finished after the launch.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 直链模块（空转报表）的超链
 *
 */
public class IFHyperlink4Reportlet extends IFHyperlink {

    private String reportlet;
    private String parameters;
    private String title;

    public IFHyperlink4Reportlet(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, jsCx, scope, sessionid, jo);

        if (jo != null) {
        	reportlet = jo.optString("reportlet");
        	title = jo.optString("name");
            parameters = jo.optString("parameters");
        }
    }

    @Override
    public void doHyperlink() {
        if (IFStringUtils.isEmpty(reportlet)) {
            String urlEmpty = IFInternationalUtil.getString("fr_url_empty");
            IFUIMessager.toast(IFContextManager.getDeviceContext(), urlEmpty, 1000);
            return;
        }
        
        if (!reportlet.contains(".cpt") && !reportlet.contains(".frm")) {
        	return;
        }
        
        Intent intent = new Intent();
        // .cpt takes precedence; otherwise the path holds .frm and is passed as the formlet extra.
        if (reportlet.contains(".cpt")) {
            intent.setClass(context, IFReportActivityWithPath.class);
            intent.putExtra("reportlet", reportlet);
        } else {
            intent.setClass(context, IFFormActivityWithPath.class);
            intent.putExtra("formlet", reportlet);
	       	// When launched from a form screen, the form index is set to -1 before the new form
	       	// opens.
	       	if(context instanceof IFFormActivity){
	       		IFFormActivity.setIndex(-1);
	       	}
        }

        intent.putExtra("title", title);
        intent.putExtra("parameters", parameters);
        intent.putExtra("com.android.browser.application_id", context.getPackageName());
        intent.putExtra("url", IFBaseFSConfig.getBaseServerURL());
        Map<String, String> maps = new HashMap<String, String>();
        // The parameters are parsed into a map only to look up __replaceview__; the string itself
        // goes out unchanged in the extra.
        IFWebHelper.putParaStringIntMaps(parameters, maps);

        boolean replaceview = false;
        // Replace view is set by the path containing "__replaceview__=true", or by a map value
        // that parseBoolean reads as true, so "TRUE" counts too.
        if(reportlet.indexOf("__replaceview__=true") != -1){
        	replaceview = true;
        }else if (IFStringUtils.isNotEmpty(maps.get("__replaceview__")) && Boolean.parseBoolean(maps.get("__replaceview__"))) {
            replaceview = true;
        }

        intent.putExtra("replaceview", replaceview);

    	context.startActivity(intent);
    	// The cast to Activity means a replace-view launch needs an Activity context.
    	if (replaceview){
            ((Activity)context).finish();
        }
    }
 
}
