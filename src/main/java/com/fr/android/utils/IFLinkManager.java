/*
 * Static registry that maps a session ID to that session's IFFormLinkHelper, so code holding only
 * the ID can reach the form's widgets and linkage. Every forwarding method looks up the helper
 * first. If no helper is registered it does nothing, or returns null, -1 or a new empty
 * JSONObject. For this reason addHelper must run before addWidget, addDependence and the other
 * calls for them to take effect. Entries stay until releaseSessionIDLayout or clears removes them.
 */
package com.fr.android.utils;

import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 联动管理器
 * 分离联动管理的功能,放在此处管理。
 */
public class IFLinkManager {

    /**
     * A plain HashMap with no synchronization. Calling addHelper again with the same ID replaces
     * the earlier helper.
     */
    private static Map<String, IFFormLinkHelper> linkHelperMap;

    static {
        // Created once at class load, so the null checks below never trigger in the shown code.
        linkHelperMap = new HashMap<String, IFFormLinkHelper>();
    }

    /**
     * 添加缓存
     *
     * @param sessionID
     * @param helper
     */
    public static void addHelper(String sessionID, IFFormLinkHelper helper) {
        if (linkHelperMap != null) {
            linkHelperMap.put(sessionID, helper);
        }
    }

    /**
     * 获取FormLinkHelper
     *
     * @param sessionID
     * @return
     */
    public static IFFormLinkHelper getHelper(String sessionID) {
        // Returns null for an unknown or released session.
        return linkHelperMap.get(sessionID);
    }

    /**
     * 清空缓存
     */
    public static void clears() {
        if (linkHelperMap != null) {
            // Drops the helpers of all sessions at once.
            linkHelperMap.clear();
        }
    }

    /**
     * 释放会话对应的联动助手
     *
     * @param sessionID 会话标识符
     */
    public static void releaseSessionIDLayout(String sessionID) {
        if (linkHelperMap != null) {
            // Removes only this session's helper; later calls with this ID become no-ops.
            linkHelperMap.remove(sessionID);
        }
    }

    /**
     * 调用对应的Helper去解决控件关联动作。
     *
     * @param name
     * @param para
     * @param sessionID
     */
    public static void dealRelateReport(String name, String para, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.dealRelateReport(name, para);
        }
    }

    /**
     * 多参数联动处理。
     *
     * @param name
     * @param dep
     * @param sessionID
     */
    public static void dealRelateAction4Phone(String name, ArrayList<String> dep, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.dealRelateAction4Phone(name, dep);
        }
    }

    /**
     * 添加控件名
     *
     * @param name
     * @param sessionID
     */
    public static void addWidgetName(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            // The helper ignores empty names and stores the rest upper-cased.
            helper.addWidgetName(name);
        }
    }

    /**
     * 添加依赖
     *
     * @param value
     * @param sessionID
     */
    public static void addDependence(JSONObject value, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.addDependence(value);
        }
    }


    /**
     * 获取Widget的配置项
     *
     * @param name
     * @param sessionID
     * @return
     */
    public static JSONObject getWidgetOptions(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        // The helper matches options by the lower-cased name.
        return helper != null ? helper.getWidgetOption(name) : null;
    }

    /**
     * 普通控件的联动
     *
     * @param name
     * @param value
     * @param realValue
     * @param sessionID
     */
    public static void generalLink(String name, String value, String realValue, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            // Only this session's dependency map is searched for targets.
            helper.generalLink(name, value, realValue);
        }
    }

    /**
     * 添加控件
     *
     * @param widget
     * @param sessionID
     */
    public static void addWidget(IFWidget widget, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.addWidget(widget);
        }
    }

    /**
     * 获取控件
     *
     * @param name
     * @param sessionID
     * @return
     */
    public static IFWidget getWidget(String name, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidget(name) : null;
    }

    /**
     * 通过索引获取控件
     *
     * @param index
     * @param sessionID
     * @return
     */
    public static IFWidget getWidget(int index, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        return helper != null ? helper.getWidget(index) : null;
    }

    /**
     * 重新初始化加载默认参数
     *
     * @param sessionID
     */
    public static void reloadAllWidgetWithDefaultPara(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.reloadAllWidgetWithDefaultPara();
        }
    }

    /**
     * 获取控件的序号
     *
     * @param widgetName
     * @param sessionID
     * @return
     */
    public static int indexWidget(String widgetName, String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        // The same -1 is returned for a missing session and for a missing name, so callers cannot
        // tell the two apart.
        return helper != null ? helper.indexWidget(widgetName) : -1;
    }

    /**
     * 获取收集值
     *
     * @param sessionID
     * @return
     */
    public static JSONObject getCollectionValue(String sessionID) {
        IFFormLinkHelper helper = getHelper(sessionID);
        // A missing session yields an empty object rather than null.
        return helper != null ? helper.getCollectionValue() : new JSONObject();
    }

    /**
     * 刷新布局
     *
     * @param sessionID
     * @param widgetName
     */
    public static void refreshLayout(String sessionID, String widgetName) {
        IFFormLinkHelper helper = getHelper(sessionID);
        if (helper != null) {
            helper.refreshLayout(widgetName);
        }
    }
}
