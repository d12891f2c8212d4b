/*
 * Keeps static registries of loaded charts: native chart glyphs and script-backed charts, each
 * keyed by chart id, plus a map from session id to the chart ids installed under that session.
 * chartInstall stores a chart and records its id under the session through addSessionID.
 * releaseAllChartsWithSessionID later walks that id list to drop those charts together. The
 * changeParameter methods find charts by substring match on their ids and pass a parameter string
 * to them. Only addSessionID synchronizes; both chart maps are plain HashMaps shared by all
 * callers.
 */
package com.fr.android.chart;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.script.IFJSJavaScriptInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IFChartManager {
    private static HashMap<String, IFChartGlyph> idsCharts = new HashMap<String, IFChartGlyph>();// 存放已经加载的图形
    /**
     * Installing a new script chart under an existing id releases the old one before replacing it.
     */
    private static HashMap<String, IFJSJavaScriptInterface> idsNewCharts = new HashMap<String, IFJSJavaScriptInterface>();// 存放已经加载的图形
    /**
     * Values are ArrayLists of chart id strings, and the same id can appear more than once because
     * addSessionID appends without checking.
     */
    private static Map sessionIds = new ConcurrentHashMap<String, ArrayList>();// 存放session--图形的id
    /**
     * Length of the page-index marker, which is 9.
     */
    private static final int PREFIX_LENGTH = "__index__".length();
    /**
     * Once more than 1000 sessions are held, the next addSessionID wipes every session list; the
     * charts stay in their maps but can no longer be released by session.
     */
    private static final int MAX_SOURCE_SIZE = 1000;

    /**
     * Session lists are left in place, so a later session release only finds ids that are no
     * longer present.
     */
    public static void clearAllMapsLoad() {
        idsCharts.clear();
        idsNewCharts.clear();
    }

    // 释放该session下登记的所有图形
    public static void releaseAllChartsWithSessionID(String sessionID){
        // An empty or unregistered session id does nothing.
        if (!IFStringUtils.isEmpty(sessionID) && getSessionIds().containsKey(sessionID)) {

            ArrayList idsList = (ArrayList) sessionIds.get(sessionID);
            int listSize = idsList == null ? 0 : idsList.size();
            for (int i = 0; i < listSize; i++) {
                String chartID = (String) idsList.get(i);
                if(idsCharts.containsKey(chartID)){
                   idsCharts.remove(chartID);
                }
                if(idsNewCharts.containsKey(chartID)){
                    if(idsNewCharts.get(chartID) != null){
                        idsNewCharts.get(chartID).release();
                    }

                    idsNewCharts.remove(chartID);
                }
            }
            // The session entry is dropped only after all of its charts are handled.
            getSessionIds().remove(sessionID);
        }
    }

    /**
     * Recreates the map if the field was ever set to null.
     */
    private static Map getSessionIds(){
        if(sessionIds == null){
            sessionIds = new ConcurrentHashMap<String, ArrayList>();
        }
        return sessionIds;
    }

    public static void addSessionID(String sessionID, String chartID) {

        // Locks on the class, so all calls exclude each other.
        synchronized (IFChartManager.class) {
            // 超过上限时整体清空
            if (getSessionIds().size() > MAX_SOURCE_SIZE) {
                IFChartManager.getSessionIds().clear();
            }

            if (!IFStringUtils.isEmpty(sessionID)) {
                if (IFChartManager.getSessionIds().get(sessionID) == null) {
                    IFChartManager.getSessionIds().put(sessionID, new ArrayList<String>());
                }

                ArrayList idsList = (ArrayList) IFChartManager.getSessionIds().get(sessionID);
                idsList.add(chartID);
            }
        }
    }


    public static void chartInstall(IFChartGlyph vs, String cid, String sessionID) {
        if (!IFStringUtils.isEmpty(cid)) {
            // The first glyph stored for an id is kept, but the id is still recorded under the new
            // session.
            if (!idsCharts.containsKey(cid)) {
                idsCharts.put(cid, vs);
            }
            addSessionID(sessionID, cid);
        }
    }

    public static void chartInstall(IFJSJavaScriptInterface vs, String cid, String sessionID) {
        if (!IFStringUtils.isEmpty(cid)) {
            if (idsNewCharts.containsKey(cid)) {
                idsNewCharts.get(cid).release();
            }
            idsNewCharts.put(cid, vs);
            addSessionID(sessionID, cid);
        }
    }

    public static IFChartGlyph getChartGlyph(String ids) {
        return idsCharts.get(ids);
    }

    public static IFJSJavaScriptInterface getNewChart(String ids) {
        return idsNewCharts.get(ids);
    }


    /**
     * For "Chart0__Sales__index__2" the marker gives index "2" and leaves "Chart0__Sales". That
     * starts with "Chart", so the name is taken after the first "__", giving {"Sales","2"}; with
     * no marker the index is "".
     */
    public static String[] chartGetIDIndex(String ids) {
        String chartName;
        String chartIndex = "";
        if (ids.indexOf("__index__") >= 0) { // 分页的公式要处理一下
            chartIndex = ids.substring(ids.indexOf("__index__") + PREFIX_LENGTH, ids.length());
            ids = ids.substring(0, ids.indexOf("__index__"));
        }
        int chartIndexIn = -1;
        if (ids.indexOf("Chart") == 0 && (chartIndexIn = ids.indexOf("__")) >= 0) {
            chartName = ids.substring(chartIndexIn + "__".length(), ids.length());
        } else {
            chartName = ids;
        }

        return new String[]{chartName, chartIndex};
    }

    public static void changeParameter(String floatName, String ids, String para) {
        String newid = "";
        // For floatName "Float1" and ids "A" the search key is "Float1__A"; keys starting with
        // "Cells" get a trailing "__".
        ids = floatName + "__" + ids;
        if (ids.startsWith("Cells")) {
            ids = ids + "__";
        }
        Iterator iter;
        iter = idsCharts.keySet().iterator();
        String editName;
        // The last matching key in HashMap iteration order wins; if none matches, the lookup uses
        // the empty key.
        while (iter.hasNext()) {
            editName = iter.next().toString();
            if (editName.indexOf(ids) >= 0) {
                newid = editName;
            }
        }

        IFChartGlyph vs = getChartGlyph(newid);
        if (vs != null) {
            vs.dealChartAjax(para);
        }
    }

    /**
     * 对于表单内嵌的图表需要特殊处理后进行响应，策略：根据图表名称包含表单名称进行统一处理。
     */
    public static void changeParameter4Form(String formName, String para) {

        // 处理传统图表
        for (String key : idsCharts.keySet()) {
            // Any chart whose id contains the form name is updated, glyphs first and then script
            // charts.
            if (key.contains(formName)) {
                IFChartGlyph vs = getChartGlyph(key);
                if (vs != null) {
                    vs.dealChartAjax4Form(para);
                }
            }
        }

        // 处理js图表
        for (String key : idsNewCharts.keySet()) {
            if (key.contains(formName)) {
                IFJSJavaScriptInterface webChart = getNewChart(key);
                if (webChart != null) {
                    webChart.dealChartAjax4Form(para);
                }
            }
        }
    }
}
