/*
 * Opens a report hyperlink requested from script, first resolving every parameter whose value is a
 * formula. A formula is text starting with "=". Each formula is sent to the server's
 * evaluate_formula action one at a time, and the chain continues from the reply callback by
 * calling back into the same method. Config parameters are handled first, then formula values
 * written in the url's query. Once none remain, IFHyperlink4Internet opens the url with a title
 * and a parameter string built from the static map. That map is shared by every chain, so chains
 * that overlap write into the same map.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFCodeUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

public class IFJSDoHyperlink {
    /**
     * Collects plain parameters and resolved formula values across the asynchronous steps of a
     * hyperlink. It is cleared once the link is opened or the chain stops.
     */
    private static Map<String, String> maps = new HashMap<String, String>();

    public static String getSessionID() {
        return IFContextManager.getCurrentSessionid();
    }

    /**
     * The url argument may be JSON text holding url, title and para, in which case the config
     * argument is ignored. When parsing throws, the argument is treated as a plain url with an
     * empty title and the given config. A para taken from JSON is a String, not a NativeObject, so
     * it bypasses the config formula pass.
     */
    public static void doHyperlinkByPost(Context context, Scriptable scope, String url, Object config, String jssessionid) {
        try {
            JSONObject newJsonPara = new JSONObject(url);
            if (newJsonPara != null) {
                String newUrl = newJsonPara.optString("url");
                String title = newJsonPara.optString("title");
                String newConfig = newJsonPara.optString("para");
                doHyperOldParas(context, scope, newUrl, title, newConfig, jssessionid);
            }
        } catch (Exception e) {
            doHyperOldParas(context, scope, url, "", config, jssessionid);
        }
    }

    private static void doHyperOldParas(Context context, Scriptable scope, String url, String title, Object config, String jssessionid) {
        try {
            // If decoding throws, the raw url is used and the error is logged after the link has
            // been handled.
            doHyperlink(context, scope, IFCodeUtils.cjkDecode(url), title, config, jssessionid);
        } catch (Exception e) {
            doHyperlink(context, scope, url, title, config, jssessionid);
            IFLogger.error("error in decode");
        }
    }

    /**
     * A NativeObject config is first split. Every non-formula entry moves into the static map and
     * is removed from the config, leaving only formulas there. Then only the first remaining
     * formula is requested before returning, and its reply calls this method again. For example,
     * take config {a:"1", b:"=today()"} and url "...?b==today()". a=1 goes to the map, "=today()"
     * is evaluated to R, the url becomes "...?b=R", b=R is recorded, and the repeated call finds
     * an empty config.
     */
    private static void doHyperlink(final Context context, final Scriptable scope, final String url, final String title, final Object config,
                                    final String jssessionid) {
        if (config instanceof NativeObject) {
            // Iterating a copied key array keeps the removals inside this loop from disturbing
            // iteration.
            Object[] keysArray = ((NativeObject) config).keySet().toArray();
            for (int i = 0; i < keysArray.length; i++) {
                Object key = keysArray[i];
                String tmp = ((NativeObject) config).get(key).toString();
                if (!tmp.startsWith("=")) {
                    maps.put(key.toString(), tmp);
                    ((NativeObject) config).remove(key);
                }
            }
            final Iterator<Object> keys = ((NativeObject) config).keySet().iterator();
            if(!((NativeObject) config).keySet().isEmpty()){
                while (keys.hasNext()) {
                    final String key = keys.next().toString();
                    String tmp = ((NativeObject) config).get(key).toString();
                    // Returning right after the request means the live key iterator is never used
                    // after the config changes.
                    if (tmp.startsWith("=")) {
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("expression", tmp);
                        parameters.put("sessionID", jssessionid);
                        IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_base", "evaluate_formula", parameters, new Callback<JSONObject>() {
                            @Override
                            public void load(JSONObject data) {
                                if (data != null) {
                                    // The formula text is read again at reply time, and every
                                    // occurrence of it in the url is replaced by the result.
                                    String value = ((NativeObject) config).get(key).toString();
                                    ((NativeObject) config).remove(key);
                                    String newValue = data.optString("result");
                                    String newUrl = url.replace(value, newValue);
                                    maps.put(key, newValue);
                                    doHyperlink(context, scope, newUrl, title, config, jssessionid);
                                } else {
                                    // A null reply clears the collected parameters and ends the
                                    // chain, so the link is not opened.
                                    maps.clear();
                                }
                            }

                            @Override
                            public void loadFail() {
                                ((NativeObject) config).remove(key);
                                // A failed evaluation drops that parameter and continues with the
                                // url unchanged.
                                doHyperlink(context, scope, url, title, config, jssessionid);
                            }
                        });
                        return;
                    }
                }
            }else {
                // No config formulas remain here, so the url's own query values are checked next.
                dealUrlFormula(context, url, title, config, jssessionid);
                return;
            }

        } else {
            dealUrlFormula(context, url, title, config, jssessionid);
            return;
        }
    }

    /**
     * Formula values found in the url query are evaluated through dealMapFormula. Without any, the
     * link opens at once, and the static map is cleared after it is used for the parameter string.
     */
    private static void dealUrlFormula(Context context, final String url, final String title, final Object config,
                                       final String jssessionid) {
        Map<String, String> urlParas = new HashMap<String, String>();
        String newUrl = getBasePathUrl(url);
        String[] keyValues = getkeyValuesInUrl(newUrl);
        putFormulaValuesToMap(keyValues, urlParas);
        if(urlParas.isEmpty()){
            IFHyperlink4Internet.doHyperlinkWithUrl(url, getUrlTitle(url, title), changeConfigToParaString(config, maps), context);
            maps.clear();
        }else {
            dealMapFormula(context, url, title, urlParas, config, jssessionid);
        }

    }

    /**
     * Returns the text after the first "?", or the whole url when it has none. For example,
     * "x.cpt?p=1&q==f()" gives "p=1&q==f()".
     */
    private static String getBasePathUrl(String url){
        if(IFStringUtils.isNotEmpty(url)){
            int index = url.indexOf("?");
            if(index != -1){
                url = url.substring(index+1,url.length());
            }
        }
        return url;
    }

    /**
     * Splits the query on "&"; empty or null input gives an empty array.
     */
    private static String[] getkeyValuesInUrl(String url){
        String[] ss;
        if(IFStringUtils.isNotEmpty(url)) {
            try{
                ss = url.split("&");
                if(ss != null) {
                    return ss;
                }
            }catch (Exception e){
            }
        }
        ss = new String[0];
        return ss;
    }

    /**
     * Only pairs whose value starts with "=" are kept. The map key is the pair's text from its
     * first "=" on, so "q==f()" gives key "==f()" and value "=f()". Two parameters with identical
     * formula text therefore collapse into one entry.
     */
    private static void putFormulaValuesToMap(String[] keyValues, Map<String, String> urlParas){
        int size = keyValues == null? 0: keyValues.length;
        for(int i = 0;i<size;i++){
            String tmp = keyValues[i];
            if(IFStringUtils.isNotEmpty(tmp)){
                int firstEqu = tmp.indexOf("=");
                if(firstEqu != -1){
                    String values = tmp.substring(firstEqu+1,tmp.length());
                    if(values.startsWith("=")){
                        urlParas.put(tmp.substring(firstEqu),values);
                    }
                }
            }
        }
    }

    /**
     * Evaluates one url formula per request, then calls itself with a fresh iterator over the
     * shrunken map. A result replaces every occurrence of the formula text in the url. A failure
     * removes the entry and keeps the url as it was. A null reply clears the static map and stops
     * without opening. When the map is empty, the link opens with the url as rewritten.
     */
    private static void dealMapFormula(final Context context, final String url, final String title, final Map<String, String> formulaMaps,
                                       final Object config, final String jssessionid){
        if(!formulaMaps.isEmpty()){
            for (final Iterator iterator = formulaMaps.keySet().iterator(); iterator.hasNext(); ) {
                final String key = iterator.next().toString();
                final String value = formulaMaps.get(key);
                if (value.startsWith("=")) {
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("expression", value);
                    // Unlike the config pass, the session id is only sent when it is non-empty.
                    if (IFStringUtils.isNotEmpty(jssessionid)) {
                        parameters.put("sessionID", jssessionid);
                    }

                    IFNetworkHelper.loadJSONDataAsync(IFBaseFSConfig.getBaseServerURL(), "fr_base", "evaluate_formula", parameters, new Callback<JSONObject>() {
                        @Override
                        public void load(JSONObject data) {
                            if (data != null) {
                                String newValue = data.optString("result");
                                String newUrl = url.replace(value, newValue);
                                formulaMaps.remove(key);
                                dealMapFormula(context, newUrl, title, formulaMaps, config, jssessionid);
                            } else {
                                maps.clear();
                            }
                        }

                        @Override
                        public void loadFail() {
                            formulaMaps.remove(key);
                            dealMapFormula(context, url, title, formulaMaps, config, jssessionid);
                        }
                    });
                    return;
                }
            }
        }else {
            // Resolved url formulas live in the rewritten url itself and are not copied into the
            // static map.
            IFHyperlink4Internet.doHyperlinkWithUrl(url, getUrlTitle(url, title), changeConfigToParaString(config, maps), context);
            maps.clear();
            return;
        }
    }

    /**
     * GET requests take exactly the same path as POST here.
     */
    public static void doHyperlinkByGet(Context context, Scriptable scope, String url, Object config, String jssessionid) {
        doHyperlinkByPost(context, scope, url, config, jssessionid);
    }

    /**
     * Merges config entries into the given map and serializes it. By the time a NativeObject
     * config arrives here, both passes have removed all of its entries, so the parameters come
     * from the static map.
     */
    private static String changeConfigToParaString(Object config, Map paraMaps) {
        IFWebHelper.nativeObjectToMaps(config, paraMaps);
        return IFWebHelper.putMapsToURLString(paraMaps);
    }

    /**
     * A non-empty title is returned unchanged. Otherwise a title is derived only for .cpt or .frm
     * urls, from the reportlet or formlet parameter, or from the path when neither exists. The
     * derived title is the last path segment without its extension. For example,
     * "ReportServer?reportlet=demo/sales.cpt&op=view" gives "demo/sales.cpt", then "sales.cpt",
     * then "sales". Any other case yields "".
     */
    private static String getUrlTitle(String url, String title) {
        if (!IFStringUtils.isNotEmpty(title)) {
            if (IFStringUtils.isNotEmpty(url) && (url.contains(".cpt") || url.contains(".frm"))) {
                String endUrl = url.trim();
                if (url.contains("?")) {
                    endUrl = "" + url.subSequence(url.indexOf("?") + 1, url.length());
                }

                String[] params = endUrl.split("&");
                if (params.length > 0) {
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].contains("reportlet=")) {
                            endUrl = params[i].substring("reportlet=".length(), params[i].length());
                            break;
                        } else if (params[i].contains("formlet=")) {
                            endUrl = params[i].substring("formlet=".length(), params[i].length());
                            break;
                        }
                    }
                }

                // With no reportlet or formlet parameter, the last "/" segment of the query or
                // path text is used instead.
                String[] paths = endUrl.split("/");
                if (paths.length > 0) {
                    String result = paths[paths.length - 1];
                    if (result.endsWith(".cpt")) {
                        title = result.substring(0, result.length() - ".cpt".length());
                    } else if (result.endsWith(".frm")) {
                        title = result.substring(0, result.length() - ".frm".length());
                    } else {
                        title = "";
                    }
                } else {
                    title = "";
                }
            } else {
                title = "";
            }
        }

        return title;
    }
}
