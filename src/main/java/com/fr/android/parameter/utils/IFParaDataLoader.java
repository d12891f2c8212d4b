/*
 * Builds the request parameters for a widget's "getdata" call and sends them asynchronously, for
 * list-style and tree-style parameter editors. Every request carries sessionID, dependence and
 * reload set to "true". Widget-wide requests add widgetname, while cell-bound variants ("Submit"
 * or "4Write") add a location object naming report index, column and row, and most of those leave
 * out widgetname. Methods that take an editor wrap it in a callback that forwards a successful
 * reply to one editor method, and those that also take a Context use the wait-dialog network call.
 * Methods that take a Callback pass it straight to the plain asynchronous call.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaTreeComboboxEditor;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFParaDataLoader {

    /**
     * Fetches the widget's whole data set in one request, with no paging or filter keys, and hands
     * the array to editor.getAllData.
     */
    public static void loadAllData(String widgetName, String reportUrl, String sessionID, String dependence, final IFParaBaseEditor editor) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("widgetname", widgetName);
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.getAllData(jsonArray);
            }

            // Left empty, so after a failed request the editor is not called and keeps its current
            // state.
            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Same request as loadAllData plus the filter text; the reply goes to getFilteredData instead.
     */
    public static void loadFilterData(String widgetName, String filter, String reportUrl, String sessionID, String dependence, final IFParaBaseEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("widgetname", widgetName);
        pairs.put("filter", filter);
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.getFilteredData(jsonArray);
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Cell-bound form of loadFilterData: the location object identifies the cell, and widgetname
     * is still sent alongside it.
     */
    public static void loadSubmitFilterData(String widgetName, String reportUrl, String sessionID, String filter, String dependence, int col, int row, int index, final IFParaBaseEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("filter", filter);
        pairs.put("widgetname", widgetName);
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        // Encodes the cell as a JSON object and sends it as a string; for index 0, col 2 and row 5
        // it holds reportIndex 0, column 2 and row 5. index maps to reportIndex even though it
        // comes last in the parameter list.
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            // If a put fails, the error is logged and whatever was put so far is still sent as the
            // location.
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.getFilteredData(jsonArray);
            }

            @Override
            public void loadFail() {

            }
        });
    }

    /**
     * Paged load: startIndex and limit become decimal strings, so 40 and 20 are sent as "40" and
     * "20", and limit travels under the key limitIndex. The reply goes to editor.getData, and the
     * context is passed to the wait-dialog call.
     */
    public static void loadData(Context context, String widgetName, int startIndex, int limit, String reportUrl, String sessionID, String dependence, final IFParaBaseEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("dependence", dependence);
        pairs.put("startIndex", String.valueOf(startIndex));
        pairs.put("limitIndex", String.valueOf(limit));
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(reportUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.getData(jsonArray);
            }

            @Override
            public void loadFail() {
            }
        }, context);
    }

    /**
     * Cell-bound paged load; unlike loadData it sends no widgetname, so location is what
     * identifies the widget.
     */
    public static void loadSubmitData(Context context, String reportUrl, String sessionID, String dependence,
                                      int startIndex, int limit, int col, int row,int index,
                                      final IFParaBaseEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("startIndex", String.valueOf(startIndex));
        pairs.put("limitIndex", String.valueOf(limit));
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(reportUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.getData(jsonArray);
            }

            @Override
            public void loadFail() {
            }
        }, context);
    }

    /**
     * Fetches a tree widget's nodes with no id, value or paging keys, and forwards the reply to
     * autoGetNode.
     */
    public static void autoLoadNode(Context context, String widgetName, String nodeUrl, String sessionID, String dependence, final IFParaTreeComboboxEditor editor) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(nodeUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.autoGetNode(jsonArray);
            }

            @Override
            public void loadFail() {

            }
        }, context);
    }

    /**
     * Cell-bound autoLoadNode: it sends location in place of widgetname.
     */
    public static void autoLoadSubmitNode(Context context, int col, int row, int index,
                                          String nodeUrl, String sessionID, String dependence,
                                          final IFParaTreeComboboxEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(nodeUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                editor.autoGetNode(jsonArray);
            }

            @Override
            public void loadFail() {

            }
        }, context);
    }

    /**
     * Tree-node request whose parameters and reply handler depend on isRoot, needChild and filter,
     * as traced below.
     */
    public static void loadNode(Context context, String widgetName, int startIndex, int limit, String filter, String id,
                                final String value, String dependence, boolean reload, final boolean isRoot, final boolean needChild,
                                String nodeUrl, String sessionID,  final IFParaTreeComboboxEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        // A non-root node with no filter is looked up by id and value; a root request with no
        // filter sends neither, so only the common keys go out.
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            pairs.put("id", id);
            pairs.put("value", value);
        }

        // Any non-empty filter turns the request into a paged search by adding startIndex,
        // limitIndex and filter, whatever isRoot is.
        if (IFStringUtils.isNotEmpty(filter)) {
            pairs.put("startIndex", String.valueOf(startIndex));
            pairs.put("limitIndex", String.valueOf(limit));
            pairs.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(nodeUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                // Handlers are chosen in priority order: needChild first, then isRoot, then an
                // empty filter for a plain node list, and the search result only when none of
                // these apply. For example, isRoot true with filter "ab" sends the search keys but
                // still calls getRootNode, while isRoot false, needChild false and an empty filter
                // calls getNode.
                if (needChild) {
                    // The requested value is handed back with the children, since the reply itself
                    // is only the array.
                    editor.getChildAsync(jsonArray, value);
                } else if (isRoot) {
                    editor.getRootNode(jsonArray);
                } else if (IFStringUtils.isEmpty(filter)) {
                    editor.getNode(jsonArray);
                } else {
                    editor.getSearchResult(jsonArray);
                }
            }

            @Override
            public void loadFail() {

            }
        }, context);
    }

    /**
     * Cell-bound loadNode: it follows the same id/value and filter rules and the same handler
     * order, but location replaces widgetname.
     */
    public static void loadSubmitNode(Context context, int startIndex, int limit, String filter, String id,
                                      final String value, String dependence, int col, int row, int index, final boolean isRoot,
                                      final boolean needChild, String nodeUrl, String sessionID, final IFParaTreeComboboxEditor editor){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());

        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            pairs.put("id", id);
            pairs.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            pairs.put("startIndex", String.valueOf(startIndex));
            pairs.put("limitIndex", String.valueOf(limit));
            pairs.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(nodeUrl, "widget", "getdata", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                if (needChild) {
                    editor.getChildAsync(jsonArray, value);
                } else if (isRoot) {
                    editor.getRootNode(jsonArray);
                } else if (IFStringUtils.isEmpty(filter)) {
                    editor.getNode(jsonArray);
                } else {
                    editor.getSearchResult(jsonArray);
                }
            }

            @Override
            public void loadFail() {

            }
        },context);
    }

    /**
     * Callback form of the paged loadData: the caller's callback goes straight to the plain
     * asynchronous call, so the caller decides how to handle both the reply and a failure.
     */
    public static void loadData(String widgetName, int startIndex, int limit, String reportUrl, String sessionID, String dependence, Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("dependence", dependence);
        pairs.put("startIndex", String.valueOf(startIndex));
        pairs.put("limitIndex", String.valueOf(limit));
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, loadRangeDurationCallback);
    }

    /**
     * Callback form of loadSubmitData, sending location without widgetname.
     */
    public static void loadData4Write(String reportUrl, String sessionID, String dependence,
                                      int startIndex, int limit, int col, int row, int index,
                                      Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("startIndex", String.valueOf(startIndex));
        pairs.put("limitIndex", String.valueOf(limit));
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs,loadRangeDurationCallback);
    }

    /**
     * Callback form of loadFilterData, with the same keys.
     */
    public static void searchData(String widgetName, String filter, String reportUrl, String sessionID, String dependence, Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("widgetname", widgetName);
        pairs.put("filter", filter);
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, loadRangeDurationCallback);
    }

    /**
     * Callback form of loadSubmitFilterData; it keeps widgetname alongside location.
     */
    public static void searchData4Write(String widgetName, String reportUrl, String sessionID,
                                        String filter, String dependence, int col, int row, int index,
                                        Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("filter", filter);
        pairs.put("widgetname", widgetName);
        pairs.put("dependence", dependence);
        pairs.put("reload", "true");
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs, loadRangeDurationCallback);
    }


    /**
     * Callback form of the tree auto-load; here reportUrl is the address that nodeUrl supplies in
     * the editor version.
     */
    public static void autoLoadNode(String widgetName, String reportUrl, String sessionID, String dependence, Callback<JSONArray> loadRangeDurationCallback) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs,loadRangeDurationCallback);
    }

    /**
     * Callback form of autoLoadSubmitNode, with location and no widgetname.
     */
    public static void autoLoadNode4Write(String reportUrl, String sessionID, String dependence, int col, int row, int index, Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());
        IFNetworkHelper.loadJSONArrayAsync(reportUrl, "widget", "getdata", pairs,loadRangeDurationCallback);
    }

    /**
     * Callback form of loadNode without needChild. isRoot and filter still decide which keys are
     * sent, but reading the reply is left to the callback.
     */
    public static void loadNode(String widgetName, int startIndex, int limit, String filter, String id,
                                String value, String dependence, final boolean isRoot,
                                String nodeUrl, String sessionID, Callback<JSONArray> loadRangeDurationCallback) {
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("widgetname", widgetName);
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            pairs.put("id", id);
            pairs.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            pairs.put("startIndex", String.valueOf(startIndex));
            pairs.put("limitIndex", String.valueOf(limit));
            pairs.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsync(nodeUrl, "widget", "getdata", pairs,loadRangeDurationCallback);
    }

    /**
     * Callback form of loadSubmitNode, with the same key rules and location in place of
     * widgetname.
     */
    public static void loadNode4Write(int startIndex, int limit, String filter, String id,
                                      String value, String dependence, int col, int row, int index, final boolean isRoot,
                                      String nodeUrl, String sessionID, Callback<JSONArray> loadRangeDurationCallback){
        Map<String, String> pairs = new HashMap<String, String>();
        pairs.put("sessionID", sessionID);
        pairs.put("reload", "true");
        pairs.put("dependence", dependence);
        JSONObject location = new JSONObject();
        try {
            location.put("reportIndex", index);
            location.put("column", col);
            location.put("row", row);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        pairs.put("location", location.toString());

        if (!isRoot && IFStringUtils.isEmpty(filter)) {
            pairs.put("id", id);
            pairs.put("value", value);
        }

        if (IFStringUtils.isNotEmpty(filter)) {
            pairs.put("startIndex", String.valueOf(startIndex));
            pairs.put("limitIndex", String.valueOf(limit));
            pairs.put("filter", filter);
        }

        IFNetworkHelper.loadJSONArrayAsync(nodeUrl, "widget", "getdata", pairs,loadRangeDurationCallback);
    }
}
