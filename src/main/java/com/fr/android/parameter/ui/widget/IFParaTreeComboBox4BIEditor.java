/*
 * Tree selector that always runs in multi-select, leaf-only, full-path mode and fetches its nodes
 * through IFParaDataLoader4BI. createRenderer forces those flags into the config, turns its
 * "value" array into a nested selection object, and configures a CoreTreeEditor4BI. doLoadRoot and
 * doLoadNode send requests that answer through getRootNode and getNode. Loaded nodes go into the
 * inherited item and idList, and each child batch is attached under currentParentNode, the node
 * doLoadNode was last called with.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.widget.core.CoreTreeEditor4BI;
import com.fr.android.parameter.utils.IFParaDataLoader4BI;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTreeComboBox4BIEditor extends IFParaTreeComboboxEditor {
    private String selectedValue;

    public IFParaTreeComboBox4BIEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject object,
                                       String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
    }

    public IFParaTreeComboBox4BIEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject object,
                                       String sessionID, IFParaEditListener editlistener, boolean hasSearchBar) {
        super(context, jsCx, parentScope, object, sessionID, editlistener);
        // Null-checked because editor exists only if createRenderer ran during the super
        // constructor.
        if (editor != null) {
            editor.setSearchBarVisibility(hasSearchBar);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject object) {
        // Stored before initConfig because initSelectedValue reads "value" from this.object, not
        // from its argument.
        this.object = object;
        initConfig(object);
        initParameter(context, object);
        if (editor == null) {
            editor = new CoreTreeEditor4BI(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setReturnFullPath(returnFullPath);
            editor.setCustomData(customData);
            editor.setSelectMode(multiSelection, selectLeafOnly);
            editor.setAsync(async);
            editor.setControlAttr(controlAttr);
            doRefreshSelectedNode();
        }
        return editor;
    }

    private void initConfig(JSONObject object) {
        try {
            // Written into the config itself, so the same object later passed to the data loader
            // carries these keys too.
            object.put("mutiSelection", true);
            object.put("selectLeafOnly", true);
            object.put("returnFullPath", true);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        selectedValue = initSelectedValue();
    }

    @Override
    protected void initSelectedNode(JSONObject value) {
    }

    /**
     * Returns "{}" when the config has no value and "" when the value is not a JSON array, in
     * which case the error is logged. Otherwise it returns the nested object built by
     * prepareSelectValue.
     */
    private String initSelectedValue() {
        JSONArray value = null;
        try {
            String valueStr = this.object.optString("value");
            if (IFStringUtils.isEmpty(valueStr)) {
                return new JSONObject().toString();
            }
            value = new JSONArray(valueStr);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        String s = "";
        if (value != null) {
            s = prepareSelectValue(value).toString();
        }
        return s;
    }

    /**
     * Turns a node list into nested keys: [{"value":"A","childs":[{"value":"a1"}]},{"value":"B"}]
     * becomes {"A":{"a1":{}},"B":{}}. If the same value repeats at one level, only the last
     * subtree is kept.
     */
    private JSONObject prepareSelectValue(JSONArray valueJa) {
        JSONObject result = new JSONObject();
        // leaf nodes may come without a "childs" array
        if (valueJa == null) {
            return result;
        }
        int length = valueJa.length();
        for (int i = 0; i < length; i++) {
            JSONObject node = valueJa.optJSONObject(i);
            String key = node.optString("value");
            JSONObject value = prepareSelectValue(node.optJSONArray("childs"));
            try {
                result.put(key, value);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return result;
    }

    @Override
    public void doLoadRoot() {
        IFParaDataLoader4BI.loadRootNode(getContext(), widgetName, this.object, selectedValue, host, this.sessionID, this);
    }

    @Override
    public void getRootNode(JSONArray rootNodeArray) {
        if (rootNodeArray != null) {
            for (int i = 0; i < rootNodeArray.length(); i++) {
                IFParaTreeNode node = initNode4BI(rootNodeArray, i);
                // Root nodes get a null parent and are not checked against idList, unlike nodes
                // added in getNode.
                editor.appendNode(node, null, true);
                idList.add(node.getID());
                item.add(node);
            }
            editor.notifyLoadComplete();
            editor.checkItems();
        }
    }

    @Override
    public void getNode(JSONArray nodeArray) {
        if (nodeArray != null) {
            for (int i = 0; i < nodeArray.length(); i++) {
                IFParaTreeNode node = initNode4BI(nodeArray, i);
                // Skips IDs already loaded, so expanding the same parent twice does not add
                // duplicate children.
                if (!idList.contains(node.getID())) {
                    item.add(node);
                    idList.add(node.getID());
                    // Attaches to whichever node doLoadNode stored last, so each response is taken
                    // to belong to the most recent request.
                    editor.appendNode(node, currentParentNode, false);
                }
            }
            editor.notifyLoadComplete();
        }
    }

    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode) {
        if (paraTreeNode != null) {
            paraTreeNode.setChecked(true);
            List<IFParaTreeNode> children = paraTreeNode.getChildren();
            for (IFParaTreeNode child : children) {
                doLoadAllChild2Leaf(child);
            }
        }
    }

    @Override
    protected ArrayList<IFParaTreeNode> initNodeList(JSONArray nodeArray) {
        ArrayList<IFParaTreeNode> list = new ArrayList<IFParaTreeNode>();
        for (int i = 0; i < nodeArray.length(); i++) {
            list.add(this.initNode4BI(nodeArray, i));
        }
        // An empty result is logged but still returned.
        if (list.isEmpty()) {
            IFLogger.error("Empty nodeList!");
        }
        return list;
    }

    @Override
    public void doLoadNode(IFParaTreeNode parent) {
        if (parent != null) {
            // Set even for leaves, which send no request.
            currentParentNode = parent;
            if (!parent.isLeaf()) {
                // Sends the parent's own check state, for example {"checked":false,"half":true}
                // for a partially checked node, along with its path from getParentNodePath.
                JSONObject checkState = new JSONObject();
                try {
                    checkState.put("checked", parent.isChecked());
                    checkState.put("half", parent.isPartialChecked());
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                IFParaDataLoader4BI.loadChildNode(getContext(), widgetName, this.object, parent.getID(), selectedValue, getParentNodePath(parent), checkState.toString(), host, sessionID, this);
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * Builds the chain of quoted values from the topmost non-root ancestor down to parent. For
     * root, A, a1 with parent a1, it gives ["A", "a1"] with each value in JSON quotes, since
     * List.toString joins items with ", ". A null parent yields null.
     */
    private String getParentNodePath(IFParaTreeNode parent) {
        String s;
        if (parent == null) {
            s = null;
        } else {
            List<String> parentValue = new ArrayList<String>();
            IFParaTreeNode node = parent;
            String nodeStr = node.getValue();
            parentValue.add(JSONObject.quote(nodeStr));

            while (node.getParent() != null && !node.getParent().isRoot()) {
                node = node.getParent();
                nodeStr = node.getValue();
                parentValue.add(0, JSONObject.quote(nodeStr));
            }

            s = parentValue.toString();
        }
        return s;
    }
}
