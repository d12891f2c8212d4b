package com.fr.android.ifbase;

import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Bridges Java code and the Rhino JavaScript engine. It runs JS function source in a scope, wraps
 * Java values and sets or checks properties, with engine errors logged or swallowed rather than
 * thrown. It copies NativeObject entries into a JSONObject. string2NativeObject turns JSON text
 * into nested NativeObject and NativeArray values, calling itself for each member. Every object it
 * builds gets a compiled valueOf that returns '[object Object]'. Because that compile uses
 * Context.getCurrentContext, the conversion functions need a Rhino Context entered on the calling
 * thread.
 */
public class IFMozillaJSUtils {
    /**
     * @param function    触发函数
     */
    public static void fireEvent(Context context, Scriptable parentScope, String function) {
        if (IFStringUtils.isEmpty(function)) {
            return;
        }

        // Wraps the source in parentheses and calls it with no arguments, so "function(){...}"
        // runs as "(function(){...})();". A script error is only logged.
        String js = "(" + function + ")();";
        try {
            context.evaluateString(parentScope, js, "widget", 0, null);
        } catch (Exception e) {
            IFLogger.error("error in some js function");
        }
    }

    public static void fireEventWithThisChange(Context context, Scriptable parentScope, String function) {
        if (IFStringUtils.isEmpty(function) || context == null || parentScope == null) {
            return;
        }

        // Calling through apply runs the function with its this set to the scope's "widget"
        // variable.
        String js = "(" + function + ").apply(widget);";
        try {
            context.evaluateString(parentScope, js, "widget", 0, null);
        } catch (Exception e) {
            IFLogger.error("error in some js function");
        }
    }

    public static Object javaToJS(Object value, Scriptable scriptable) {
        try {
            // Enters a Context so javaToJS has one, and exits it in finally so the enter and exit
            // stay paired even when wrapping throws.
            ContextFactory.getGlobal().enterContext();
            try {
                return Context.javaToJS(value, scriptable);
            } finally {
                Context.exit();
            }
        } catch (Exception e) {
            IFLogger.error("Error in javaToJS");
            // On any failure the unwrapped Java value is returned instead.
            return value;
        }
    }

    public static void putProperty(Scriptable scriptable, String key, Object options) {
        try {
            // Failures are logged with the key and swallowed, so the property may simply be
            // missing afterwards.
            ScriptableObject.putProperty(scriptable, key, options);
        } catch (Exception e) {
            IFLogger.error("Error in putProperty : " + key);
        }
    }

    public static boolean hasProperty(Scriptable scriptable, String key) {
        try {
            return ScriptableObject.hasProperty(scriptable, key);
        } catch (Exception e) {
            // Any engine error counts as the property being absent.
            return false;
        }
    }

    public static void initNativeObject2JSON(Object editModel, JSONObject para) {
        // Only a NativeObject is copied; any other value leaves para unchanged.
        if (editModel instanceof NativeObject) {
            Set<Object> keys = ((NativeObject) editModel).keySet();
            Iterator<Object> it = keys.iterator();
            while (it.hasNext()) {
                Object oneKey = it.next();
                if (oneKey != null) {
                    try {
                        // Values are put as-is, without conversion. A key that fails is logged and
                        // skipped, and the remaining keys are still copied.
                        para.put(oneKey.toString(), ((NativeObject) editModel).get(oneKey.toString()));
                    } catch (JSONException e) {
                        IFLogger.error("error in native 2 json");
                    }
                }
            }
        }
    }

    private static NativeObject jsonString2NativeObject(String result, Scriptable scope) {
        NativeObject object = createJSNativeObject(scope);
        defineObject4Use(object, scope);
        try {
            JSONObject jsonObject = new JSONObject(result);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String oneKey = iterator.next().toString();
                // Each member is read with optString and converted again. So for {"a":{"b":1}}, a
                // becomes a NativeObject whose b is the string "1", while plain text stays a
                // string.
                putProperty(object, oneKey, string2NativeObject(jsonObject.optString(oneKey), scope));
            }
        } catch (Exception e) {
            // A parse error is logged, and the object keeps whatever properties were added before
            // the failure.
            IFLogger.error("error in js property json");
        }
        return object;
    }

    private static Object jsonArrayString2NativeObject(String result, Scriptable scope) {
        List<Object> tempLinkedList = new ArrayList<Object>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            int len = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Each element is converted the same way, so "[1,{\"x\":2}]" gives a NativeArray
                // holding "1" and a NativeObject.
                tempLinkedList.add(string2NativeObject(jsonArray.optString(i), scope));
            }
        } catch (Exception e) {
            IFLogger.error("error in js property jsonArray");
        }
        // The array is built even after a parse error, from the elements collected up to that
        // point.
        NativeArray nativeArray = new NativeArray(tempLinkedList.toArray(new Object[tempLinkedList.size()]));
        defineObject4Use(nativeArray, scope);
        return nativeArray;
    }

    /**
     * 给json包装的支持valueOf
     */
    private static void defineObject4Use(Scriptable scriptable, Scriptable scope) {
        // This valueOf makes each converted object report the string '[object Object]'.
        String functionString = "function(){" +
                "return '[object Object]';" +
                "}";
        // getCurrentContext gives the Context entered on this thread, and compileFunction is
        // called on it.
        Context cx = Context.getCurrentContext();
        Function valueOfFunction = cx.compileFunction(scope, functionString, "valueOf", 0, null);
        putProperty(scriptable, "valueOf", valueOfFunction);
    }

    public static NativeObject createJSNativeObject(Scriptable scope) {
        NativeObject nativeObject = new NativeObject();
        defineObject4Use(nativeObject, scope);
        return nativeObject;
    }

    /**
     * 把result字符串转换为scope中的对象,仅支持json与jsonArray,否则直接返回原来的字符串
     */
    public static Object string2NativeObject(String result, Scriptable scope) {
        Object object = result;
        // Objects are checked before arrays. Text that is neither is returned unchanged as a
        // string.
        if (IFStringUtils.isJSON(result)) {
            object = jsonString2NativeObject(result, scope);
        } else if (IFStringUtils.isJSONArray(result)) {
            object = jsonArrayString2NativeObject(result, scope);
        }
        return object;
    }


}
