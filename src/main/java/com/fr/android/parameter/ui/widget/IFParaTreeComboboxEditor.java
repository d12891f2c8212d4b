/*
 * Builds a tree-shaped drop-down parameter editor on top of a CoreTreeEditor and fills it with
 * nodes fetched through IFParaDataLoader. initParameter reads the widget options into flags.
 * createRenderer then builds and configures the view and applies the default selection. Loading
 * starts only when setNetworkPara or setSubmitNetworkPara supplies the host and session. The
 * public get* methods receive loaded node arrays and append them to the view. The item and idList
 * fields record every node added, and lookups on idList by node ID keep repeated loads from adding
 * a node twice.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.cache.IFCacheManager;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.parameter.ui.widget.core.CoreTreeEditor;
import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.parameter.utils.IFParaDataLoader;
import com.fr.android.parameter.utils.IFParaEditListener;
import com.fr.android.parameter.utils.ItemClickListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaTreeComboboxEditor extends IFParaBaseEditor {
    protected CoreTreeEditor editor;

    protected boolean customData;
    protected boolean returnFullPath;
    protected boolean async;
    protected boolean multiSelection;
    protected boolean selectLeafOnly;
    protected String host;
    protected JSONObject controlAttr;

    protected JSONObject object;

    protected ArrayList<IFParaTreeNode> item;
    protected ArrayList<String> idList;
    private int startIndex;
    private int limitIndex;

    // 当前父节点
    protected IFParaTreeNode currentParentNode;

    private boolean inWrite;

    public IFParaTreeComboboxEditor(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope,
                                    JSONObject options, String sessionID, IFParaEditListener editlistener) {
        super(context, jsCx, parentScope, options, sessionID, editlistener);
        // Re-applies the edit listener once construction has finished; when no editor view has
        // been created yet there is nothing to attach it to.
        if (editor != null) {
            editor.setEditListener(listener);
        }
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The options are kept so that doRefreshSelectedNode can read the default value again
        // later.
        object = options;
        initParameter(context, options);
        // The view is built only once, but initParameter above runs on every call and replaces
        // item and idList with empty lists.
        if (editor == null) {
            editor = new CoreTreeEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setHandler(this);
            editor.setReturnFullPath(returnFullPath);
            editor.setCustomData(customData);
            editor.setSelectMode(multiSelection, selectLeafOnly);
            editor.setAsync(async);
            editor.setControlAttr(controlAttr);
            editor.setEditListener(listener);
            // Must run after editor is assigned, because initSelectedNode dereferences editor.
            doRefreshSelectedNode();
        }
        return editor;
    }

    protected void initParameter(Context context, JSONObject object) {
        customData = object.optBoolean("customData");
        type = object.optString("type");
        returnFullPath = object.optBoolean("returnFullPath");
        // Defaults to true, so the tree loads one level at a time through doLoadRoot; false makes
        // setNetworkPara fetch the whole tree at once through doAutoLoadNode.
        async = object.optBoolean("async", true);
        // The key is spelled "mutiSelection", the same spelling that
        // IFParaWidgetEditorFactory.needJSONArray reads.
        multiSelection = object.optBoolean("mutiSelection");
        selectLeafOnly = object.optBoolean("selectLeafOnly");
        // startIndex and limitIndex form the paging window passed to every loader request,
        // defaulting to 0 and 100.
        startIndex = object.optInt("startIndex", 0);
        limitIndex = object.optInt("limitIndex", 100);
        controlAttr = object.optJSONObject("controlAttr");

        // Fresh lists drop any nodes recorded by an earlier initialization.
        item = new ArrayList<IFParaTreeNode>();
        idList = new ArrayList<String>();

        // Stays false until setSubmitNetworkPara switches every later request to the submit
        // loaders.
        inWrite = false;
    }

    /**
     * 初始化选择的节点。
     * 默认值以";"分隔，交给convertSelectedNode处理。
     */
    protected void initSelectedNode(JSONObject object) {
        // The raw string is handed to the editor as well, before it is split into single values.
        String preValue = readValueFromOption(object);
        editor.setPreValue(preValue);
        // Both branches split and convert identically; single selection only logs a warning when
        // given several values. For example, "a;b" yields two values, the warning is logged, and
        // both values are still passed on. An empty string yields [""], which convertSelectedNode
        // filters out, leaving an empty selection.
        if (multiSelection) {
            String[] value = preValue.split(";");
            if (value.length > 0) {
                convertSelectedNode(value);
            }
        } else {
            String[] value = preValue.split(";");
            if (value.length > 1) {
                IFLogger.info("错误：为单选下拉树设置了多个默认值");
            }
            if (value.length > 0) {
                convertSelectedNode(value);
            }
        }
    }

    protected void convertSelectedNode(String[] valueList) {
        ArrayList<String> valuePath = new ArrayList<String>();
        for (int i = 0; i < valueList.length; i++) {
            String tmpStr = valueList[i];
            // Entries that are empty once spaces are removed are skipped, so ["a", " ", "b"]
            // becomes [a, b].
            if (!IFStringUtils.isEmpty(tmpStr.replace(" ", ""))) {
                valuePath.add(tmpStr);
            }
        }
        // With returnFullPath, the values are treated as paths to the nodes rather than as single
        // items.
        if (returnFullPath) {
            editor.setSelectItemPath(valuePath);
        } else {
            editor.setSelectedItem(valuePath);
        }
    }

    @Override
    public void doRefreshSelectedNode() {
        initSelectedNode(object);
    }

    /**
     * Builds one node per array element; an empty array is logged as an error but still returns an
     * empty list.
     */
    protected ArrayList<IFParaTreeNode> initNodeList(JSONArray nodeArray) {
        ArrayList<IFParaTreeNode> list = new ArrayList<IFParaTreeNode>();
        for (int i = 0; i < nodeArray.length(); i++) {
            list.add(IFParaTreeComboboxEditor.this.initNode(nodeArray, i));
        }
        if (list.isEmpty()) {
            IFLogger.error("Empty nodeList!");
        }
        return list;
    }

    /**
     * Search results are appended with "" as the parent value for top-level nodes, and their
     * children are then added recursively. The completion notice is sent even when nodeArray is
     * null, so the search always finishes.
     */
    public void getSearchResult(JSONArray nodeArray) {
        if (nodeArray != null) {
            for (int i = 0; i < nodeArray.length(); i++) {
                JSONObject nodeObject = nodeArray.optJSONObject(i);
                IFParaTreeNode node = IFParaTreeComboboxEditor.this.initNode(nodeObject);
                editor.appendSearchNode(node, "");
                if (node != null) {
                    JSONArray childArray = nodeObject.optJSONArray("ChildNodes");
                    if (childArray != null) {
                        getSearchChild(childArray, node.getValue());
                    }
                }
            }
        }
        editor.notifyLoadSearchNodeComplete();
    }

    /**
     * Walks the tree depth first, appending each node under its parent's value before descending
     * into its own ChildNodes.
     */
    public void getSearchChild(JSONArray nodeArray, String value) {
        for (int i = 0; i < nodeArray.length(); i++) {
            JSONObject nodeObject = nodeArray.optJSONObject(i);
            IFParaTreeNode node = IFParaTreeComboboxEditor.this.initNode(nodeObject);
            if (node != null) {
                editor.appendSearchNode(node, value);
                JSONArray childArray = nodeObject.optJSONArray("ChildNodes");
                if (childArray != null) {
                    getSearchChild(childArray, node.getValue());
                }
            }
        }
    }

    /**
     * Appends one level of children under currentParentNode, which doLoadNode records before it
     * sends the request. Nodes whose ID is already in idList are skipped, so loading the same
     * parent again does not duplicate entries. Nothing is notified when the array is null.
     */
    public void getNode(JSONArray nodeArray) {
        if (nodeArray != null) {
            for (int i = 0; i < nodeArray.length(); i++) {
                IFParaTreeNode node = IFParaTreeComboboxEditor.this.initNode(nodeArray, i);
                if (!idList.contains(node.getID())) {
                    item.add(node);
                    idList.add(node.getID());
                    editor.appendNode(node, currentParentNode, false);
                }
            }
            editor.notifyLoadComplete();
        }
    }

    /**
     * 加载子节点
     */
    @Override
    public void doLoadAllChild2Leaf(IFParaTreeNode paraTreeNode) {
        // Unlike doLoadNode, this leaves currentParentNode unchanged and passes a different flag
        // combination to the loaders. Leaf nodes send no request.
        if (paraTreeNode != null) {
            if (!paraTreeNode.isLeaf()) {
                String depObject = getDepPara();
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, paraTreeNode.getID(), paraTreeNode.getValue(),
                            depObject, col, row, index, false, true, host, sessionID, this);
                } else {
                    IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, paraTreeNode.getID(), paraTreeNode.getValue(), depObject,
                            true, false, true, host, sessionID, this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * Only nodes not yet recorded are marked checked and expanded. The full list, including
     * already-known nodes, is still handed to autoAppendNodeAsync with the parent value.
     */
    public void getChildAsync(JSONArray nodeArray, String value) {
        if (nodeArray != null) {
            ArrayList<IFParaTreeNode> list = initNodeList(nodeArray);
            for (int i = 0; i < list.size(); i++) {
                IFParaTreeNode node = list.get(i);
                if (!idList.contains(node.getID())) {
                    node.setChecked(true);
                    node.setExpanded(true);
                    item.add(node);
                    idList.add(node.getID());
                }
            }
            editor.autoAppendNodeAsync(list, value);
        }
    }

    /**
     * Builds the whole tree from one response: roots first, then each root's ChildNodes
     * recursively, then a single completion notice and checkItems. nodeArray must not be null,
     * because the loop reads it directly.
     */
    public void autoGetNode(JSONArray nodeArray) {
        autoGetRootNode(nodeArray);
        for (int i = 0; i < nodeArray.length(); i++) {
            JSONArray childArray = nodeArray.optJSONObject(i).optJSONArray("ChildNodes");
            if (childArray != null) {
                getChild(childArray);
            }
        }
        editor.notifyLoadComplete();
        editor.checkItems();
    }

    /**
     * Each level is appended as one batch before its children are visited, so parents exist before
     * their descendants.
     */
    public void getChild(JSONArray nodeArray) {
        if (nodeArray != null) {
            ArrayList<IFParaTreeNode> list = initNodeList(nodeArray);
            for (int i = 0; i < list.size(); i++) {
                IFParaTreeNode node = list.get(i);
                if (!idList.contains(node.getID())) {
                    item.add(node);
                    idList.add(node.getID());
                }
            }
            editor.autoAppendNode(list);

            for (int i = 0; i < nodeArray.length(); i++) {
                JSONArray childArray = nodeArray.optJSONObject(i).optJSONArray("ChildNodes");
                if (childArray != null) {
                    getChild(childArray);
                }
            }
        }
    }

    /**
     * Unlike getRootNode, this sends no notification, leaving that to autoGetNode once the
     * children are added; IDs are recorded without a duplicate check.
     */
    public void autoGetRootNode(JSONArray rootArray) {
        if (rootArray != null) {
            for (int i = 0; i < rootArray.length(); i++) {
                IFParaTreeNode node = IFParaTreeComboboxEditor.this.initNode(rootArray, i);
                editor.appendNode(node, null, true);
                idList.add(node.getID());
                item.add(node);
            }
        }
    }

    /**
     * Roots are appended and recorded without an ID check, so calling this twice records the same
     * IDs twice in idList.
     */
    public void getRootNode(JSONArray rootNodeArray) {
        if (rootNodeArray != null) {
            for (int i = 0; i < rootNodeArray.length(); i++) {
                IFParaTreeNode node = IFParaTreeComboboxEditor.this.initNode(rootNodeArray, i);
                editor.appendNode(node, null, true);
                idList.add(node.getID());
                item.add(node);
            }
            editor.notifyLoadComplete();
            editor.checkItems();
        }
    }


    @Override
    public void doLoadRoot() {
        // In write mode the request is addressed by the cell coordinates col, row and index;
        // otherwise it is addressed by widgetName. Null filter, ID and value ask for the root
        // level.
        String dependJson = getDepPara();
        if (inWrite) {
            IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, null, null, dependJson, col, row, index, true, false,
                    host, sessionID, this);
        } else {
            IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, null, null, dependJson, true, true, false,
                    host, sessionID, this);
        }
    }

    @Override
    public void doSearchNode(String filter) {
        // An empty filter sends no request, so the previous results stay as they are.
        if (IFStringUtils.isNotEmpty(filter)) {
            String depObject = getDepPara();
            if (inWrite) {
                IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, filter, null, null, depObject, col, row, index, false, false,
                        host, sessionID, this);
            } else {
                IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, filter, null, null, depObject, true, false, false,
                        host, sessionID, this);
            }
        }
    }


    @Override
    public void doLoadNode(IFParaTreeNode parent) {
        if (parent != null) {
            // Recorded before the leaf check, so even a leaf becomes the target for the next
            // getNode callback.
            currentParentNode = parent;
            if (!parent.isLeaf()) {
                String depObject = getDepPara();
                if (inWrite) {
                    IFParaDataLoader.loadSubmitNode(getContext(), startIndex, limitIndex, null, parent.getID(), parent.getValue(), depObject, col, row,
                            index, false, false, host, sessionID, this);
                } else {
                    IFParaDataLoader.loadNode(getContext(), widgetName, startIndex, limitIndex, null, parent.getID(), parent.getValue(), depObject, true,
                            false, false, host, sessionID, this);
                }
            }
        } else {
            IFLogger.error("parent node is null!!!");
        }
    }

    /**
     * Requests the complete tree in one call, with no paging window.
     */
    public void doAutoLoadNode() {
        String depObject = getDepPara();
        if (inWrite) {
            IFParaDataLoader.autoLoadSubmitNode(getContext(), col, row, index, host, sessionID, depObject, this);
        } else {
            IFParaDataLoader.autoLoadNode(getContext(), widgetName, host, sessionID, depObject, this);
        }
    }

    @Override
    public void exitSearch() {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getValue() {
        return editor.getSelectedItem();
    }

    @Override
    public String getRealValue() {
        return editor.getSelectedValue();
    }


    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    @Override
    public void clean() {
        editor.clean();
    }

    @Override
    public void doSaveValue(String value) {

    }

    @Override
    public void setTitleBar(IFParaTitle titleBar) {
        editor.setTitleBar(titleBar);
    }

    /**
     * 设置网络信息，主要是host，sessionid,从服务器上动态获取数据的时候使用
     */
    @Override
    public void setNetworkPara(String host, String session) {
        // The async flag picks between lazy root loading and a full-tree load, just as in
        // setSubmitNetworkPara's online branch.
        this.host = host;
        sessionID = session;
        if (async) {
            doLoadRoot();
        } else {
            doAutoLoadNode();
        }
    }

    @Override
    public void setSubmitNetworkPara(String host, String session, int col, int row, int index) {
        this.host = host;
        sessionID = session;
        this.col = col;
        this.row = row;
        this.index = index;
        // Set before any loading, so this request and all later ones use the submit variants.
        inWrite = true;
        // Offline or from a temporary page, the tree is read from the local cache by entryInfoID
        // and cell position and built in full with autoGetNode. A malformed cache entry is logged
        // and leaves the tree empty.
        if (IFAppConfig.isOffLine || IFContextManager.isFromTempPage()) {
            IFCacheManager cacheManager = new IFCacheManager(getContext());
            String data = cacheManager.getWidgetData(getContext(), entryInfoID, col, row, index);
            try {
                JSONArray dataArray = new JSONArray(data);
                autoGetNode(dataArray);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            } finally {
                // Reached after success and after any exception alike.
                cacheManager.closeDB();
            }
        } else {
            if (async) {
                doLoadRoot();
            } else {
                doAutoLoadNode();
            }
        }
    }

    // 只有单选时使用。
    @Override
    public void setChooseListener(ChooseListener listener) {
        super.setChooseListener(listener);
        // The parent still stores the listener in every case, but the editor view receives it only
        // in single selection; multi-selection uses the item-click listener instead.
        if (chooseListener != null && !multiSelection) {
            editor.setChooseListener(chooseListener);
        }
    }

    @Override
    public void setItemClickedListener(ItemClickListener itemClickListener) {
        // Forwarded only for multi-selection, and only once the editor view exists.
        if (editor != null && multiSelection) {
            editor.setItemClickListener(itemClickListener);
        }
    }
}
