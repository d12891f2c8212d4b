/*
 * Turns a JSON array of link descriptions into hyperlink objects. Each entry's type key picks a
 * class from a static table, and that class is built by reflection through its public six-argument
 * constructor. Every registered class declares that constructor, taking the context, Rhino
 * context, scope, session id, entry JSON and dynamic handler. The remaining static checks classify
 * a type string without building anything.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 超链解析工厂类
 *
 */
public class IFHyperlinkFactory {
    /**
     * Type names are case-sensitive keys. A newly added type needs a class with the six-argument
     * constructor, or every creation of it fails and is only logged.
     */
    private static Map<String, Class<? extends IFHyperlink>> map = new HashMap<String, Class<? extends IFHyperlink>>();

    static {
        map.put("javascript", IFHyperlink4JS.class);
        map.put("report", IFHyperlink4Reportlet.class);
        map.put("web", IFHyperlink4Internet.class);
        map.put("email", IFHyperlink4Mail.class);
        map.put("chartRelate", IFChartRelateHyperlink.class);
        map.put("chartpop", IFHyperlink4ChartPop.class);
        map.put("dynamic", IFHyperLink4Dynamic.class);
        map.put("widget", IFHyperlink4ReportWidget.class);
    }

    public static IFHyperlink[] createPopArrayHyperlinks(Context context,org.mozilla.javascript.Context jsCx, Scriptable scope, String sessionid, JSONArray jsonarr, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
    	IFHyperlink[] hyperlinks = null;
        // A null array gives an empty array, never null.
        if (jsonarr == null) {
        	hyperlinks = new IFHyperlink[0];
        } else {
        	List<IFHyperlink> hyperlinkList = new ArrayList<IFHyperlink>();
            int len = jsonarr.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = jsonarr.optJSONObject(i);
                String type = jo.optString("type");
                Class<? extends IFHyperlink> clazz = map.get(type);
                // Unknown types are skipped silently, so the result can be shorter than the input
                // while keeping input order.
                if (clazz != null) {
	                try {
	                	Constructor<? extends IFHyperlink> constructor = clazz.getConstructor(new Class<?>[] { Context.class,org.mozilla.javascript.Context.class, Scriptable.class,String.class, JSONObject.class, IFHyperLinkDynamicHandler.class });
	                	hyperlinkList.add(constructor.newInstance(context, jsCx,scope, sessionid, jo, hyperLinkDynamicHandler));
	                	
	                } catch (Exception e) {
	                	// Reflection failures, including exceptions thrown inside a link
	                	// constructor, are logged and that entry is dropped.
	                	IFLogger.error(e.getMessage());
	                }
                }
            }
            hyperlinks = hyperlinkList.toArray(new IFHyperlink[hyperlinkList.size()]);
        }
        return hyperlinks;
    }

    public static boolean isBubbleRelatedModule(String type) {
        // A widget link counts as bubble-related only when the device is not a pad.
        return isRelatedModule(type) && !IFContextManager.isPad();
    }

    public static boolean isRelatedModule(String hyperType) {
        return IFComparatorUtils.equals(hyperType, "widget");
    }
    
    public static boolean isChartRelated(String hyperType){
        return IFComparatorUtils.equals(hyperType, "chartRelate");
    }
}
