/*
 * Builds chart backgrounds from JSON options by reflection. The "backgroundType" string picks a
 * registered IFBackground subclass, and that class's public constructor taking a JSONObject is
 * called with the same options. Options that are null or lack the key fall back to the color
 * background. Unregistered types and reflection failures are logged and return null.
 */
package com.fr.android.base;

import com.fr.android.chart.IFBackground;
import com.fr.android.stable.IFLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFBackgroundFactory {
    /**
     * Type-name-to-class registry, filled once in the static block and only read afterwards; any
     * class added here needs a public constructor taking a JSONObject.
     */
    private static Map<String, Class<? extends IFBackground>> maps = new HashMap<String, Class<? extends IFBackground>>();
    static {
        maps.put("ColorBackground", IFColorBackground.class);
        maps.put("IntervalColorBackground", IFIntervalColorBackground.class);
        maps.put("ImageBackground", IFImageBackground.class);
        maps.put("TextureBackground", IFTextureBackground.class);
        maps.put("PatternBackground", IFPatternBackground.class);
        maps.put("GradientBackground", IFGradientBackground.class);
    }

    public static IFBackground createBackground(JSONObject options) {
        if (options != null && options.has("backgroundType")) {
            // The string selects the class directly, e.g. "GradientBackground" gives
            // IFGradientBackground; any name not in the map is logged and returns null.
            String type = options.optString("backgroundType");
            Class<? extends IFBackground> backgroundClass = maps.get(type);
            if (backgroundClass == null) {
                IFLogger.error("Background with type:" + type + " is not registered!");
                return null;
            }
            try {
                // getConstructor finds only public constructors, so a registered class without a
                // public (JSONObject) constructor ends in NoSuchMethodException.
                Constructor<? extends IFBackground> c = backgroundClass.getConstructor(JSONObject.class);
                return c.newInstance(options);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps an exception thrown inside the background's own
                // constructor.
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            }
        } else {
            //默认使用color
            try {
                Class<? extends IFBackground> backgroundClass = maps.get("ColorBackground");
                Constructor<? extends IFBackground> c = backgroundClass.getConstructor(JSONObject.class);
                // In this branch options may be null, and IFColorBackground's constructor receives
                // it unchanged.
                return c.newInstance(options);
            } catch (NoSuchMethodException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InstantiationException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                IFLogger.error(e.getMessage(), e);
            } catch (InvocationTargetException e) {
                IFLogger.error(e.getMessage(), e);
            }
        }
        // Reached only after a reflection failure in either branch has been logged.
        return null;
    }
}
