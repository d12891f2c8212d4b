/*
 * Records which controls depend on each source control, in a map from the upper-cased source name
 * to the target names. Subclasses read dependences out of a control's options and record each one
 * through addDependence(source, target). Callers then ask checkDependence or getDependence by
 * source name in any case.
 */
package com.fr.android.utils;

import com.fr.android.parameter.convert.IFParameter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 控件间的依赖: 记下每个源控件有哪些控件依赖它, 控件名不区分大小写
 */
public abstract class IFDependenceHelper {

    private Map<String, ArrayList<String>> dependenceMap = new HashMap<String, ArrayList<String>>();

    /**
     * 从控件的属性中读出它依赖的控件并记下
     *
     * @param options 控件的属性
     */
    public abstract void addDependence(JSONObject options);

    /**
     * 记下参数的值依赖
     */
    public void addValueDependence(IFParameter parameter) {
        addDependence(parameter.getOptions());
    }

    /**
     * 记下参数的选项依赖
     */
    public void addOptionsDependence(IFParameter parameter) {
        addDependence(parameter.getOptions());
    }

    /**
     * 记下 target 依赖 source
     */
    public void addDependence(String source, String target) {
        // Locale.ENGLISH makes upper-casing the same on every device locale, so "area" and "Area"
        // both land under key "AREA".
        String key = source.toUpperCase(Locale.ENGLISH);
        ArrayList<String> targets = dependenceMap.get(key);
        if (targets == null) {
            targets = new ArrayList<String>();
            dependenceMap.put(key, targets);
        }
        // Targets are compared with exact case, so "city" and "City" are both kept.
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    /**
     * 是否有控件依赖 source
     */
    public boolean checkDependence(String source) {
        return source != null && dependenceMap.containsKey(source.toUpperCase(Locale.ENGLISH));
    }

    /**
     * @return 依赖 source 的控件名, 没有时为空列表
     */
    public ArrayList<String> getDependence(String source) {
        ArrayList<String> targets = source == null ? null : dependenceMap.get(source.toUpperCase(Locale.ENGLISH));
        // When a list is present, the stored list itself is returned, so adding to it changes the
        // map.
        return targets == null ? new ArrayList<String>() : targets;
    }
}
