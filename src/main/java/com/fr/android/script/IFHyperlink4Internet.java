/*
 * Opens a web link by turning the stored URL, title and parameters into an activity launch.
 * doHyperlinkWithUrl decodes the URL. If the parameter JSON names a reportlet or formlet, it
 * routes to dealWithReportInParams. Otherwise it makes a relative URL absolute and passes it to
 * startIntent. startIntent picks the target screen from the URL, appends the parameters through
 * putParaJSONToURLString, and finishes the current activity when replace view is set. Both static
 * paths can be called by other code with any context.
 */
package com.fr.android.script;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFHyperlink4Internet extends IFHyperlink{

	private String url;
	private String title;
	private String parameters;
	
	public IFHyperlink4Internet(Context context,
			org.mozilla.javascript.Context jsCx, Scriptable scope,
			String sessionid, JSONObject jo, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		super(context, jsCx, scope, sessionid, jo);
        if (jo != null) {
        	url = jo.optString("url");
        	title = jo.optString("name");
        	parameters = jo.optString("parameters");
        }
	}

	@Override
	public void doHyperlink() {
		doHyperlinkWithUrl(url, title, parameters, context);
	}
	
	/**
	 * Returns at once on a null context; an empty decoded URL shows a localized toast instead of
	 * navigating.
	 */
	public static void doHyperlinkWithUrl(String url,String title, String parameters,Context context){
		if (context == null) {
			return;
		}
		// Decoding turns %XX escapes and plus signs back into characters before any of the checks
		// below look at the URL.
		String tmpUrl = URLDecoder.decode(url);
        if (IFStringUtils.isEmpty(tmpUrl)) {
            String urlEmpty = IFInternationalUtil.getString("fr_url_empty");
            IFUIMessager.toast(IFContextManager.getDeviceContext(), urlEmpty, 1000);
            return;
        }
        try {
            // A parameter string that is not a JSON object lands in the catch, is logged, and the
            // plain web path below runs.
            JSONObject paraJO = new JSONObject(parameters);
            // optString gives an empty string for absent keys, so only a non-empty reportlet or
            // formlet diverts here.
            if (IFStringUtils.isNotEmpty(paraJO.optString("reportlet"))
                    || IFStringUtils.isNotEmpty(paraJO.optString("formlet"))) {
                dealWithReportInParams(title, tmpUrl, paraJO, context);
                return;
            }
        } catch (JSONException e) {
            IFLogger.error("Error in doHyperlinkWithUrl: " + e.getMessage());
        }

        // A URL not starting with "http" keeps only its query, placed on the server base, e.g.
        // "view.jsp?op=x" becomes base + "?op=x"; with no "?" the URL is left unchanged.
        if (!tmpUrl.startsWith("http")) {
            String baseUrl = IFBaseFSConfig.getBaseServerURL();
            if (tmpUrl.contains("?")) {
                tmpUrl = baseUrl + tmpUrl.subSequence(tmpUrl.indexOf("?"), tmpUrl.length());
            }
        }
        startIntent(tmpUrl,title,parameters,context);
	}
	
	/**
	 * A URL with neither .cpt nor .frm goes to the BI view when isFromBIUrl holds, else to the web
	 * view flagged as a normal link. A .cpt URL goes to the report screen, otherwise to the form
	 * screen, both with the application id extra; .cpt wins when both appear.
	 */
	private static void startIntent(String tmpUrl,String title, String parameters,Context context){
		Intent intent = new Intent();
        if (!tmpUrl.contains(".cpt") && !tmpUrl.contains(".frm")) {
        	if(isFromBIUrl(tmpUrl)){
        		intent.setClass(context,FineBIViewController.class);
        	}else{
	            intent.setClass(context, IFWebViewActivity.class);
	            intent.putExtra("normalLink", true);
        	}
        } else {
            if (tmpUrl.contains(".cpt")) {
                intent.setClass(context, IFReportActivityWithPath.class);
            } else {
                intent.setClass(context, IFFormActivityWithPath.class);
            }
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
        }
        
    	// The URL with its parameter suffix is CJK-encoded as a whole before it becomes the url
    	// extra.
    	intent.putExtra("url", IFCodeUtils.cjkEncode(tmpUrl + putParaJSONToURLString(tmpUrl, parameters)));
        intent.putExtra("title", title);

        Map<String, String> maps = new HashMap<String, String>();
        IFWebHelper.putParaStringIntMaps(parameters, maps);

        // Replace view is set when the URL literally contains "__replaceview__=true", or when the
        // parameter map value for that key parses as true, which Boolean.parseBoolean does for
        // "true" in any case.
        boolean replaceview = false;
        if(tmpUrl.indexOf("__replaceview__=true") != -1){
        	replaceview = true;
        }else if (IFStringUtils.isNotEmpty(maps.get("__replaceview__")) && Boolean.parseBoolean(maps.get("__replaceview__"))) {
            replaceview = true;
        }

        intent.putExtra("replaceview", replaceview);

    	context.startActivity(intent);
    	// Finishing casts the context to Activity, so a replace-view launch needs an Activity
    	// context.
    	if (replaceview){
            ((Activity)context).finish();
        }
	}
	
	/**
	 * Builds the query suffix. Each key of a JSON-object parameter string becomes "&key=value" in
	 * JSONObject iteration order. A string that fails to parse is used raw, with "&" added if
	 * missing. Without "?" in the URL, the first "&" becomes "?". E.g. url "a.jsp" with {"x":"1"}
	 * gives "?x=1", and "a.jsp?y=2" gives "&x=1"; empty para gives "".
	 */
	private final static String putParaJSONToURLString(String url, String para) {
        String result = "";
        if (IFStringUtils.isNotEmpty(para)) {
            try {
                JSONObject ob = new JSONObject(para);
                Iterator<String> keys = ob.keys();
                while (keys.hasNext()) {
                    Object key = keys.next();
                    result += "&" + key.toString() + "=" + ob.optString(key.toString());
                }
            } catch (JSONException e) {
                IFLogger.error("Error in ParaStringIntMaps");
                if (!para.startsWith("&")) {
                	result = "&" + para;
                }else {
					result = para;
				}
            }
            boolean hasFirstPara = url.contains("?");
            if (!hasFirstPara && IFStringUtils.isNotEmpty(result)) {
                result = "?" + result.substring(1, result.length());
            }
        }
        return result;
    }
	
	/**
	 * True only for a non-empty URL containing both op=fr_bi and cmd=bi_init, anywhere and in any
	 * order.
	 */
	public static boolean isFromBIUrl(String url){
		return IFStringUtils.isNotEmpty(url) && url.contains("op=fr_bi") && url.contains("cmd=bi_init");
	}
	
    /**
     * A URL beginning with "http" makes this method do nothing.
     */
    private static void dealWithReportInParams(String title, String url, JSONObject paraJO, Context context) {
        if (!url.startsWith("http")) {
            String base = "";
            // The query is taken onto the current URL, not the base server URL. index > 0 means a
            // URL starting with "?" loses its query and gets a fresh "?". E.g. "x?a=1" gives
            // current + "?a=1&reportlet=...".
            int index = url.indexOf("?");
            if (index > 0) {
                base = IFBaseFSConfig.getCurrentUrl() + url.substring(index) + "&";
            } else {
                base = IFBaseFSConfig.getCurrentUrl() + "?";
            }
            boolean replace = false;
            Intent intent = new Intent();
            // reportlet takes precedence over formlet; the caller only comes here when one of them
            // is non-empty.
            if (IFStringUtils.isNotEmpty(paraJO.optString("reportlet"))) {
                base += "reportlet=" + paraJO.optString("reportlet");
                intent.setClass(context, IFReportActivityWithPath.class);
            } else if (IFStringUtils.isNotEmpty(paraJO.optString("formlet"))) {
                base += "formlet=" + paraJO.optString("formlet");
                intent.setClass(context, IFFormActivityWithPath.class);
            }
            if (IFStringUtils.isNotEmpty(paraJO.optString("op"))) {
                base += "&op=" + paraJO.optString("op");
            }
            intent.putExtra("title", title);
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.putExtra("url", base);
            // Unlike startIntent, the parameter flag here is read with optBoolean, which accepts a
            // JSON boolean or a "true" string.
            if (base.indexOf("__replaceview__=true") != -1
                    || paraJO.optBoolean("__replaceview__")) {
                replace = true;
            }
            intent.putExtra("replaceview", replace);
            context.startActivity(intent);
            if (replace) {
                ((Activity)context).finish();
            }
        }
    }

}
