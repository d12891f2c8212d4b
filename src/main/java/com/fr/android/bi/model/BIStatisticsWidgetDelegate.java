/*
 * Callbacks from a BI widget to its host: linking results, context-menu reset, zoom, and a
 * key-based cache where widgetDataSave stores a reply that widgetDataForKey later returns.
 */
package com.fr.android.bi.model;

import org.json.JSONObject;

import java.util.List;

/**
 * BI 组件回调宿主 activity 的接口: 联动, 右键菜单状态和数据缓存.
 */
public interface BIStatisticsWidgetDelegate {

    void widgetSet(int dirtyWidget, BIStatisticsWidget sender);

    /**
     * 联动的结果交给宿主, 由宿主跳到结果中的组件.
     */
    void widgetLink(BIStatisticsWidget sender, List<BIStatisticsWidget> digResult);

    void resetWidgetContextMenuState();

    void widgetZoomin(BIStatisticsWidget sender);

    /**
     * 按键取出缓存的组件数据, 没有时为 null.
     */
    JSONObject widgetDataForKey(long key);

    void widgetDataSave(JSONObject mergeResultJO, long key);
}
