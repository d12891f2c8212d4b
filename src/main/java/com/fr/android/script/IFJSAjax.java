/*
 * Runs an ajax request described by a JavaScript config object. The config's url is resolved
 * against the base server address, and its data entries become request parameters. The text
 * response is then routed back into the script. On success the config's success and complete
 * callbacks run; on a reported failure, error and complete run. Each callback may be a Rhino
 * function object or function source text, which is compiled in the caller's scope.
 */
package com.fr.android.script;

import android.content.Context;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFMozillaJSUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFWebHelper;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFJSAjax {
    private static final long WAIT_TIME = 1000;

    /**
     * A null Android context returns silently, while a null config or a missing url shows a
     * localized toast instead.
     */
    public static void doAjax(final Context context, final Scriptable scope, final NativeObject jsonString) {
        if (context == null) {
            return;
        }
        if (jsonString == null) {
            IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_ajax_configuration_cannot_empty"), 1000);
            return;
        }
        try {// 配置文本不合法或者url为空->弹框 js报错不提示
            if (!jsonString.containsKey("url")) {
                IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_url_cannot_empty"), 1000);
                return;
            }
            String url = jsonString.get("url").toString();
            Object dataObject = jsonString.get("data");
            Map<String, String> paraMaps = new HashMap<String, String>();
            // The config's data entries are copied into plain string parameters for the request.
            IFWebHelper.nativeObjectToMaps(dataObject, paraMaps);
            String endUrl = getHttpUrl(url);

            IFNetworkHelper.loadTextStringWithAjax(endUrl, "", "", paraMaps, new FinishCallBack<String>() {
                @Override
                public void load(String data) {
                    // success receives the response parsed into a JS object, while complete
                    // receives a wrapper whose responseText is the raw text, plus the status
                    // "success".
                    doFunction(jsonString, "success", scope, new Object[] {IFMozillaJSUtils.string2NativeObject(data,scope)});
                    doFunction(jsonString, "complete", scope, new Object[] {createResPara(data, scope), "success"});
                }

                @Override
                public void loadFail() {
                }

                @Override
                public void loadFail(String textStatus, Throwable throwable) {
                    // error and complete receive the same wrapper object, which holds the failure
                    // status text as responseText.
                    Object firstPara = createResPara(textStatus, scope);
                    doFunction(jsonString, "error", scope, new Object[] {firstPara, textStatus, throwable});
                    doFunction(jsonString, "complete", scope, new Object[] {firstPara, "error", throwable});
                }
            });
        }catch (Exception e){
            IFUIMessager.toast(context, IFInternationalUtil.getString(context, "fr_ajax_configuration_error"), 1000);
            return;
        }
    }

    /**
     * Builds a new JS object in the given scope whose only set property is responseText.
     */
    private static Object createResPara(String  responseText, final Scriptable scope) {
        NativeObject nativeObject = IFMozillaJSUtils.createJSNativeObject(scope);
        ScriptableObject.putProperty(nativeObject, "responseText", responseText);
        return nativeObject;
    }

    /**
     * A callback entry that is a BaseFunction is called directly, with the scope as both scope and
     * this. A non-null entry of another kind is turned into text, compiled as a function named
     * after the key, and called only when that text is not blank. Exceptions are logged here, so a
     * failing success callback still lets complete run.
     */
    private static void doFunction(NativeObject ajaxJson, String name, final Scriptable scope,  Object[] args4Function) {
        try {
            org.mozilla.javascript.Context ctx = org.mozilla.javascript.Context.getCurrentContext();
            Object functionName = ajaxJson.get(name);
            if(functionName instanceof BaseFunction){
                BaseFunction function = (BaseFunction)functionName;
                function.call(ctx,scope, scope, args4Function);
            }else if( functionName != null){
                String functionString = functionName.toString();
                Function fct = org.mozilla.javascript.Context.getCurrentContext()
                        .compileFunction(scope, functionString, name, 0, null);
                if(IFStringUtils.isNotBlank(functionString)){
                    fct.call(ctx, scope, scope, args4Function);
                }
            }
        }catch (Exception e){
            IFLogger.error(e.getMessage());
        }
    }

    private static String getHttpUrl(String url) {
        if (!url.startsWith("http")) {
            String baseUrl = IFBaseFSConfig.getBaseServerURL();
            if (url.contains("?")) {
                // A leading "/" is dropped, so the fragment is taken from the first real path
                // segment.
                String subUrl = url + "";
                if (subUrl.startsWith("/")) {
                    subUrl = subUrl.substring(1);
                }
                int firstIndex = subUrl.indexOf("/");
                if (firstIndex == -1) {
                    // The original url contains "?", so this fallback always finds an index.
                    firstIndex = subUrl.indexOf("?");
                }
                String fragString = subUrl.substring(0, firstIndex + 1);
                if (baseUrl.contains(fragString)) {
                    int portNumIndex = baseUrl.indexOf(":");
                    int startIndex = baseUrl.indexOf(fragString);
                    if (portNumIndex < startIndex) {
                        url = baseUrl.substring(0, startIndex) + subUrl;
                    } else {
                        url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
                    }
                } else {
                    url = baseUrl + url.subSequence(url.indexOf("?"), url.length());
                }
            } else {
                url = baseUrl + "?" + url;
            }
        }

        return url;
    }
}
