/*
 * Requests one level of an options tree from the server and hands the result to a tree editor.
 * loadRootNode and loadChildNode both delegate to loadNode; they differ only in the isRoot flag
 * and in which node fields they pass. The asynchronous reply goes to the editor's root or node
 * handler to match the kind of request.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.parameter.ui.widget.IFParaTreeComboBox4BIEditor;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParaDataLoader4BI {

    public static void loadRootNode(Context context, String controlName, JSONObject config, String values, String nodeUrl, String sessionID, final IFParaTreeComboBox4BIEditor editor) {
        // Root requests pass null for id, parent values and check status; loadNode leaves those
        // keys out when isRoot is true.
        loadNode(context, controlName, config, true, null, values, null, null, nodeUrl, sessionID, editor);
    }

    public static void loadChildNode(Context context, String controlName, JSONObject config, String id, String values, String parentValues, String checkStatus, String nodeUrl, String sessionID, final IFParaTreeComboBox4BIEditor editor) {
        loadNode(context, controlName, config, false, id, values, parentValues, checkStatus, nodeUrl, sessionID, editor);
    }

    public static void loadNode(Context context, String controlName, JSONObject config, final boolean isRoot, String id, String values, String parentValues,
                                 String checkStatus, String nodeUrl, String sessionID, final IFParaTreeComboBox4BIEditor editor) {
        Map<String, String> pairs = new HashMap<String, String>();
        // Child requests name the node, its parent values and its check state, so the server can
        // return that node's children.
        if (!isRoot) {
            pairs.put("id", id);
            pairs.put("parent_values", parentValues);
            pairs.put("check_state", checkStatus);
        }
        pairs.put("selected_values", values);
        pairs.put("control_name", controlName);
        pairs.put("times", "1");
        // optString returns an empty string for a missing key, so an absent field, rank or
        // foreignTable is sent as empty rather than throwing; config itself must not be null.
        pairs.put("configs", config.optString("field"));
        pairs.put("rank", config.optString("rank"));
        pairs.put("foreignTable", config.optString("foreignTable"));
        pairs.put("sessionID", sessionID);
        IFNetworkHelper.loadJSONArrayAsyncWithWaitDialog(nodeUrl, "fr_bi_dezi", "get_tree_data", pairs, new Callback<JSONArray>() {
            @Override
            public void load(JSONArray jsonArray) {
                // isRoot is captured by the callback, so the later reply reaches the same kind of
                // handler that was requested.
                if (isRoot) {
                    editor.getRootNode(jsonArray);
                } else {
                    editor.getNode(jsonArray);
                }
            }

            @Override
            public void loadFail() {
            }
        }, context);
    }
}
