/*
 * Keeps one form's widgets, their names and their linkage dependencies, and turns a widget's
 * change into refresh and notification calls on an IFWidgetLinkHandler. addWidget and
 * addWidgetName fill two parallel lists. Name lookups by position assume entry i of one list
 * matches entry i of the other, so both must be filled in the same order. addDependence stores
 * each widget's options and the names it depends on. generalLink, generateLinkage4Chart and
 * dealRelateAction4Phone each clear and refill the shared tmpLinkedWidget list.
 */
package com.fr.android.utils;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFFormLinkHelper {
    private IFWidgetLinkHandler linkHandler;

    /**
     * Names are stored upper-cased. getWidget(String) reads index i here for each i below
     * widgetList.size(), so this list must hold at least as many names as there are widgets.
     */
    private List<String> formWidgetNameList = new ArrayList<String>();
    private List<IFWidget> widgetList = new ArrayList<IFWidget>();
    /**
     * Keys are lower-cased widget names. Values are the names that widget depends on, with any
     * leading "$" removed, so "$AREA" is stored as "AREA".
     */
    private HashMap<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();
    private Map<String, JSONObject> optionsMaps = new HashMap<String, JSONObject>();
    /**
     * Scratch list shared by the linkage methods. generalLink and dealRelateAction4Phone hand this
     * same list object to the handler, and the next linkage call clears it.
     */
    private transient List<String> tmpLinkedWidget = new ArrayList<String>();


    public IFFormLinkHelper(IFWidgetLinkHandler linkHandler) {
        this.linkHandler = linkHandler;
        // 清空当前数据
        widgetList.clear();
        tmpLinkedWidget.clear();
        depMap.clear();
        optionsMaps.clear();
        formWidgetNameList.clear();
    }

    /**
     * 添加控件
     */
    public void addWidget(IFWidget widget) {
        widgetList.add(widget);
    }

    /**
     * 添加控件名
     *
     * @param widgetName 控件名称
     */
    public void addWidgetName(String widgetName) {
        if (formWidgetNameList == null || IFStringUtils.isEmpty(widgetName)) {
            return;
        }
        formWidgetNameList.add(widgetName.toUpperCase());
    }

    /**
     * 添加依赖关系
     *
     * @param options 控件选项
     */
    public void addDependence(JSONObject options) {
        // The name also goes into formWidgetNameList, so the order of addDependence calls affects
        // positional lookups.
        String widgetName = options.optString("widgetName");
        addWidgetName(widgetName);
        optionsMaps.put(widgetName.toLowerCase(), options);

        JSONArray values = options.optJSONArray("dependence");
        // A missing or empty "dependence" array writes no depMap entry, so generalLink never
        // selects this widget as a target.
        int len = values == null ? 0 : values.length();
        if (len > 0) {
            ArrayList<String> dependence = new ArrayList<String>();
            for (int i = 0; i < len; i++) {
                String id = values.optString(i);
                if (IFStringUtils.isNotEmpty(id)) {
                    if (id.startsWith("$")) {
                        id = id.substring(1);
                    }
                    dependence.add(id);
                }
            }
            depMap.put(widgetName.toLowerCase(), dependence);
        }
    }

    /**
     * 通过控件名获取控件选项
     *
     * @param widgetName 控件名称
     * @return
     */
    public JSONObject getWidgetOption(String widgetName) {
        return IFStringUtils.isNotEmpty(widgetName) ? optionsMaps.get(widgetName.toLowerCase()) : null;
    }

    /**
     * 通过控件序号获取控件名
     *
     * @param index 控件在表单中的序号
     * @return
     */
    public String getWidgetName(int index) {
        return formWidgetNameList.get(index);
    }

    /**
     * 通过控件名获取控件
     *
     * @param name
     * @return
     */
    public IFWidget getWidget(String name) {
        IFWidget widget = null;
        for (int i = 0; i < widgetList.size(); i++) {
            // Comparison ignores case and the first match wins, so a duplicated name always
            // resolves to its earlier widget.
            if (IFUIHelper.equalsNoCap(formWidgetNameList.get(i), name)) {
                widget = widgetList.get(i);
                break;
            }
        }
        return widget;
    }

    /**
     * 通过控件序号获取控件
     *
     * @param request
     * @return
     */
    public IFWidget getWidget(int request) {
        IFWidget widget = null;
        if (request >= 0 && request < widgetList.size()) {
            widget = widgetList.get(request);
        }
        return widget;
    }

    /**
     * 普通控件的联动
     *
     * @param sourceName 联动发出的控件
     * @param value      控件值
     * @param realValue  作为联动参数传递的值
     */
    public void generalLink(String sourceName, String value, String realValue) {
        tmpLinkedWidget.clear();
        boolean hasDep = false;
        for (String key : depMap.keySet()) {
            // Keys are already lower-case, so lower-casing again returns the same entry.
            List<String> depList = depMap.get(key.toLowerCase());
            if (IFUIHelper.listContains(depList, sourceName)) {
                // 当前Widget的依赖列表中存在被点击的Widget名称，需要向当前Widget发起请求
                tmpLinkedWidget.add(key);
                hasDep = true;
            }
        }
        if (hasDep) {
            // 刷新联动控件
            List<String> linkedWidgetList = tmpLinkedWidget;
            Map<String, String> map = new HashMap<String, String>();
            // The source name, upper-cased, becomes the parameter key. realValue is what gets
            // sent, so a selection whose shown value is "Beijing" would pass whatever realValue
            // holds.
            map.put(sourceName.toUpperCase(), realValue);
            linkHandler.doRefreshLinkedWidget(map, linkedWidgetList);
            linkHandler.doMakeNotificationBubble(linkedWidgetList);
            // 只有一个联动控件时直接点击气泡
            if (linkedWidgetList.size() == 1) {
                linkHandler.doClickBubble();
            }
        }
    }

    /**
     * 图表控件的联动
     *
     * @param name 图表名称
     * @return 是否存在联动控件
     */
    public boolean generateLinkage4Chart(String name) {
        tmpLinkedWidget.clear();
        // The key is used as given, so name must already be lower-case to match. Form widgets are
        // collected in form order, and nothing is sent to the handler; the result only reports
        // whether any match exists.
        List<String> dep = depMap.get(name);
        boolean hasDep = false;
        for (int j = 0; j < widgetList.size(); j++) {
            if (IFUIHelper.listContains(dep, formWidgetNameList.get(j))) {
                tmpLinkedWidget.add(formWidgetNameList.get(j));
                hasDep = true;
            }
        }
        return hasDep;
    }

    /**
     * 表单关联处理
     *
     * @param sourceWidgetName  发起关联行为的控件
     * @param dep               关联控件
     */
    public void dealRelateAction4Phone(String sourceWidgetName, ArrayList<String> dep) {
        int depSize = (dep == null ? 0 : dep.size());
        tmpLinkedWidget.clear();
        boolean hasDep = false;
        for (int i = 0; i < depSize; i++) {
            tmpLinkedWidget.add(dep.get(i));
            hasDep = true;
        }
        if (hasDep) {
            linkHandler.doMakeNotificationBubble(tmpLinkedWidget);
            // The bubble is clicked automatically only when the single target is the source widget
            // itself, compared without case.
            if (tmpLinkedWidget.size() == 1 && IFComparatorUtils.equalsNoCap(sourceWidgetName, tmpLinkedWidget.get(0))) {
                linkHandler.doClickBubble();
            }
        }
    }

    /**
     * 将关联信息交给同名控件处理
     *
     * @param name 关联控件名称
     * @param para 关联信息
     */
    public void dealRelateReport(String name, String para) {
        for (int i = 0; i < widgetList.size(); i++) {
            IFWidget widget = widgetList.get(i);
            // A null entry ends the loop, so widgets after it are not reached.
            if (widget == null) {
                break;
            }
            // Every widget with a matching name receives para, not just the first one.
            if (IFComparatorUtils.equals(name.toLowerCase(), widget.getWidgetName().toLowerCase())) { // 找到当前名称的控件
                widget.dealRelateReport(para);
            }
        }
    }

    /**
     * 重新全局加载所有控件
     */
    public void reloadAllWidgetWithDefaultPara() {
        for (int i = 0; i < widgetList.size(); i++) {
            IFWidget widget = widgetList.get(i);
            if (widget == null) {
                break;
            }
            widget.loadWithDefaultParaInWidget();
        }
    }

    /**
     * 通过控件名获取控件的序号
     *
     * @param widgetName 控件名
     * @return
     */
    public int indexWidget(String widgetName) {
        int id = -1;
        for (int i = 0; i < formWidgetNameList.size(); i++) {
            String formWidgetName = formWidgetNameList.get(i);
            if (IFComparatorUtils.equalsNoCap(widgetName, formWidgetName)) {
                id = i;
                break;
            }
        }
        return id;
    }

    /**
     * 通过控件名获取图表控件的序号
     *
     * @param widgetName 控件名
     * @return
     */
    public int indexChartWidget(String widgetName) {
        // Counts chart widgets up to and including the match, so the result is 1-based. For charts
        // A, B and C, asking for "B" gives 2. A name that is not found gives the total chart
        // count.
        int id = 0;
        for (int i = 0; i < formWidgetNameList.size(); i++) {
            String formWidgetName = formWidgetNameList.get(i);
            // get widget
            IFWidget widget = getWidget(formWidgetName);
            if (widget.isChart()) {
                id++;
                //find the widget
                if (IFComparatorUtils.equalsNoCap(widgetName, formWidgetName)) {
                    break;
                }
            }
        }
        return id;
    }

    /**
     * 获取控件收集的值
     *
     * @return
     */
    public JSONObject getCollectionValue() {
        JSONObject para = new JSONObject();
        for (int i = 0; i < widgetList.size(); i++) {
            IFWidget widget = widgetList.get(i);
            try {
                // Keys are upper-cased names. An exception from one widget is swallowed, so only
                // that key is left out and collection continues.
                para.put(widget.getWidgetName().toUpperCase(), widget.getValue());
            } catch (Exception ignore) {
            }
        }
        return para;
    }

    /**
     * 控件布局刷新
     *
     * @param widgetName 控件名称
     */
    public void refreshLayout(String widgetName) {
        // With no handler, a layout refresh request is dropped.
        if (linkHandler != null) {
            linkHandler.doRefreshLayout(widgetName);
        }
    }

}
