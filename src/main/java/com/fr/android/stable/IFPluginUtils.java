/*
 * Loads optional classes by name at runtime and, when they are present, initializes or
 * instantiates them through reflection. getDexClass is the lookup every other method uses, and it
 * returns null when the class cannot be loaded. Reflection failures are caught and turn into a
 * null result or no action, so callers must check what they get back for null.
 */
package com.fr.android.stable;

import android.content.Context;

import com.fr.android.chart.IFBaseGisMap;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.vpnbase.IFBaseVpn;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 插件的工具类
 */
public class IFPluginUtils {

    private static final String BAIDU_MAP_CLASS = "com.baidu.mapapi.SDKInitializer";
    private static final String BAIDU_PUSH_CLASS = "com.baidu.android.pushservice.PushManager";
    private static final String XIN_GE_CLASS = "com.tencent.android.tpush.XGPushManager";


    /**
     * Calls the class's static initialize(Context) method; the receiver passed to invoke is
     * ignored for a static method. A missing class or a failed call is logged, not thrown.
     */
    public static void initBaiduMapPlugin(Context context) {
        Class baiduMapClass = getDexClass(context, BAIDU_MAP_CLASS);
        if (baiduMapClass != null) {
            try {
                Method methodOnCreate = baiduMapClass.getMethod("initialize",
                        Context.class);
                methodOnCreate.invoke(baiduMapClass, context);
            } catch (Exception e) {
                IFLogger.error("error in init baidu sdk");
            }
        } else {
            IFLogger.error("Not found Baidu SDK");
        }

    }

    /**
     * Only resolves the class and returns it, or null; nothing is initialized here.
     */
    public static Class initBaiduPushPlugin(Context context) {
        return IFPluginUtils.getDexClass(context, BAIDU_PUSH_CLASS);
    }

    public static Class initXinGePushPlugin(Context context) {
        return IFPluginUtils.getDexClass(context, XIN_GE_CLASS);
    }

    /**
     * Builds a DexClassLoader with the app's data directory as its optimized-output directory and
     * the context's class loader as parent. Standard parent-first delegation lets classes already
     * in the app resolve. Returns null for a null context, an empty name or a load failure.
     */
    public static Class getDexClass(Context context, String className) {
        Class gotClass = null;
        if (context != null && !IFStringUtils.isEmpty(className)) {
            String extractDex = context.getApplicationInfo().dataDir;

            DexClassLoader dexcl = new DexClassLoader(".", extractDex, null, context.getClassLoader());
            if (IFStringUtils.isNotEmpty(className)) {
                try {
                    gotClass = dexcl.loadClass(className);
                } catch (Exception e) {
                    IFLogger.error("error in init loadclass");
                }
            }
        }

        return gotClass;
    }

    private static final String BASE_MAP_CLASS = "com.fr.plugin.IFGisMap";

    /**
     * The plugin class must declare a public constructor with exactly these eight parameter types
     * in this order, the last two as primitive int. Otherwise the lookup fails, the error is
     * logged and null is returned.
     */
    public static IFBaseGisMap createBaseGisMapPlugin(Context context, org.mozilla.javascript.Context jsCx, Scriptable globalScriptable, String oId, String wId, JSONObject jsonObject, int designWidth, int designHeight) {
        Class mapClass = getDexClass(context, BASE_MAP_CLASS);
        if (mapClass != null) {
            try {
                Constructor c = mapClass.getConstructor(Context.class, org.mozilla.javascript.Context.class, Scriptable.class, String.class, String.class, JSONObject.class, int.class, int.class);
                return (IFBaseGisMap) c.newInstance(context, jsCx, globalScriptable, oId, wId, jsonObject, designWidth, designHeight);
            } catch (Exception e) {
                IFLogger.error("error in init IFBaseGisMap");
            }
        } else {
            IFLogger.error("Not found IFBaseGisMap");
        }

        return null;
    }


    private static final String BASE_VPN_CLASS = "com.fr.android.plugin.vpn.IFVpnDummyInstance";

    /**
     * Requires a public no-argument constructor. A missing class returns null without logging.
     */
    public static IFBaseVpn createBaseVpn(Context context) {
        Class vpnClass = getDexClass(context, BASE_VPN_CLASS);
        if (vpnClass != null) {
            try {
                Constructor c = vpnClass.getConstructor();
                return (IFBaseVpn) c.newInstance();
            } catch (Exception e) {
                IFLogger.error("Error in init IFBaseVpn: " + e.getLocalizedMessage());
            }
        }

        return null;
    }
}
