/*
 * A tree-shaped parameter picker: nodes hang under a hidden root node and are shown in a ListView
 * through a tree adapter. The data handler feeds nodes in through appendNode and the
 * autoAppendNode methods, then calls notifyLoadComplete. The first call builds the adapter; later
 * calls finish the row expansion that a click started. Pending selections arrive as strings in
 * selectedList and are matched to loaded nodes by checkItems, and the matched nodes in
 * selectedItemList are serialized by getSelectedValue and getSelectedItem. Search swaps a separate
 * searchRootNode into the adapter, and exitSearch puts the main root back. enterSearch must run
 * before applySearch because it creates the search root.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUIMessager;
import com.fr.android.parameter.data.IFParaDataHandler;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeNode;
import com.fr.android.parameter.ui.uitools.IFParaLabelButton;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Pad;
import com.fr.android.parameter.ui.uitools.IFParaSearchBar4Phone;
import com.fr.android.parameter.ui.uitools.IFParaTitle;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles short row clicks itself through onItemClick. Long clicks go to an anonymous listener set
 * up in initTree.
 */
public class CoreTreeEditor extends CoreChooseEditor implements AdapterView.OnItemClickListener {

    private static final int NOTIFICATION_DELAY = 1200;

    // current data
    private ArrayList<IFParaTreeNode> item;                 // current data list.
    /**
     * Holds texts or comma-joined paths that still have to be matched to nodes. setSelectedItem
     * and setSelectItemPath replace the reference, and clean() clears it in place.
     */
    protected ArrayList<String> selectedList;               // support cache if data is not loaded. (value list)
    /**
     * Order matters: in single-choice mode only element 0 is serialized or re-checked.
     */
    protected ArrayList<IFParaTreeNode> selectedItemList;   // currently selected nodes
    /**
     * Each node here is also in item and is a child of invisibleRootNode, which is why long-click
     * deletion removes it from all three.
     */
    protected ArrayList<IFParaTreeNode> customNodeList;          // store customize node list.

    /**
     * Top-level nodes. isCustomNode tests the first path segment against them, and findInNode and
     * findAbsoluteRoot use them to tell roots from deeper nodes.
     */
    private ArrayList<IFParaTreeNode> rootNodeList;              // store root node
    /**
     * Adapter root outside search mode. It is never added to item, so selection matching by text
     * or ID never reaches it.
     */
    private IFParaTreeNode invisibleRootNode;               // system root node
    protected IFParaTreeAdapter treeAdapter;
    /**
     * Decides whether clicking an empty non-leaf node asks the handler for children, whether
     * search goes through the handler, and which expand level the adapter gets.
     */
    private boolean async;                                  // support async data loading
    private boolean selectLeafOnly;                         // allow user to select leaf only
    protected boolean multiChoice;                          // allow user to select more than one item
    /**
     * While false, both getters return previousValue verbatim instead of serializing
     * selectedItemList.
     */
    protected boolean changed;                              // has selectable items changed
    /**
     * Cleared by the first notifyLoadComplete, which is the only call that builds the adapter
     * there.
     */
    private boolean firstLoad;                              // the first load completion initializes the adapter
    /**
     * Switches matching to full paths (checkSelectedItemPath) and makes the getters emit ancestor
     * paths instead of single texts or values.
     */
    private boolean returnFullPath;                         // save selected item tree-type list
    /**
     * While false, customNodeExist always reports true, so no custom node is ever created.
     */
    private boolean customData;                             // support customize. default = false

    // search data
    private ArrayList<IFParaTreeNode> searchItem;           // current search result list.
    /**
     * Null until enterSearch creates it; applySearch and findInNode dereference it.
     */
    private IFParaTreeNode searchRootNode;                       // search root node

    private String input;                                   // user input keyword.
    /**
     * Returned unchanged by the getters while changed is false. makeCustomNode appends new labels
     * to it.
     */
    protected String previousValue;                         // previous setting value. It's useful when user doesn't change anything.
    /**
     * Joins values in getSelectedValue and separates labels appended in makeCustomNode. Display
     * text uses ";" instead.
     */
    protected String delimiter;                             // string separator.

    /**
     * Saved by setClickedPara so that notifyLoadComplete can finish expanding the clicked row
     * after an async load.
     */
    private AdapterView<?> adapterView;                     // The AdapterView where the click happened.
    private View view;                                      // The view within the AdapterView that was clicked
    private int position;                                   // The position of the view in the adapter.

    private JSONObject controlAttr;

    /**
     * Only grows here, so findParentByID can return each node as a parent at most once.
     */
    private ArrayList<IFParaTreeNode> usedParent;
    /**
     * Set by loadAndCheck. autoAppendNodeAsync checks and refreshes this subtree once its last
     * leaf batch has arrived.
     */
    protected IFParaTreeNode recurNode;                          // current traverse item for async loading.
    /**
     * Flat list of every text and value in the control's JSON data. It lets
     * isCustomNodeWithoutPath accept strings whose nodes are not loaded yet.
     */
    private ArrayList<String> ctrlData;                     // control data. we can't count on service condition.

    // ----------- UI ----------- //

    protected IFParaDataHandler handler;
    /**
     * Placeholder created by enterSearch. When customData is on, it takes the typed text and is
     * shown first among the search results.
     */
    private IFParaTreeNode newCustomNode;                        // create user defined node
    protected IFParaSearchBar searchBar;                    // search bar adapt to Android Pad and Phone.

    // Control something when user search or select something optional.
    // Such as: operation label and cover layout
    protected boolean searchStatus;                         // current in search or normal status
    /**
     * Counted by the adapter callbacks. refreshFeet shows the count and resets it to 0.
     */
    protected int operationNum;                             // show how many operations has done on the tree
    // layout property
    private ListView tree;                                  // tree list view
    /**
     * Children are added as tree, cover, search bar, feet; later children draw on top of earlier
     * ones.
     */
    private FrameLayout frame;                              // holds tree, cover view, search bar and feet
    private FrameLayout shadowLayout;

    private LinearLayout coverView;                         // search mode cover view
    private IFParaLabelButton feetLabel;                    // show some simple message and status for user.
    private LinearLayout feet;                              // folder the operation label

    // animation property
    private CountTimer timer;                               // count delay time to hide operation label button
    /**
     * Slides the label up from one of its own heights below its place, over 300 ms.
     */
    private TranslateAnimation inAnimation;                 // create a new and simple animation

    /**
     * Does nothing with the argument. Selection is supplied through setSelectedItem,
     * setSelectItemPath and setPreValue.
     */
    @Override
    public void setValue(String value) {
    }

    @Override
    public String getValue() {
        // Returns the serialized selected values, or previousValue if nothing has changed.
        return getSelectedValue();
    }

    /**
     * Order matters: initSearch and initTree create coverView, searchBar and tree before
     * initLayout adds them to frame, so a different order would add null children. initAnimation
     * must run before any refreshFeet uses the timer.
     */
    public CoreTreeEditor(Context context) {
        super(context);
        this.initParameter(context);
        this.initAnimation();
        this.initSearch(context);
        this.initTree(context);
        this.initFeet(context);
        this.initLayout(context);
        addView(frame);
    }

    // initial all parameters
    private void initParameter(Context context) {
        // The adapter is not built here; it waits for the first notifyLoadComplete or for a search
        // result.
        this.customData = false;
        this.changed = false;
        this.firstLoad = true;
        this.operationNum = 0;

        this.controlAttr = new JSONObject();
        this.delimiter = ",";

        this.item = new ArrayList<>();
        this.selectedList = new ArrayList<>();
        this.selectedItemList = new ArrayList<>();
        this.customNodeList = new ArrayList<>();
        this.rootNodeList = new ArrayList<>();
        this.searchItem = new ArrayList<>();
        this.usedParent = new ArrayList<>();
        this.ctrlData = new ArrayList<>();

        // Kept expanded so its children, the real roots, are always listed.
        this.invisibleRootNode = new IFParaTreeNode("0", "rootNode", "rootNode");
        this.invisibleRootNode.setExpanded(true);
    }

    // initial animation
    private void initAnimation() {
        // Only onFinish matters. The 1000 ms tick interval does nothing because onTick is empty.
        this.timer = new CountTimer(1200L, 1000L);
        // Y runs from 1.0 to 0.0 of the label's own height, so it rises into place from below.
        this.inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F
        );

        this.inAnimation.setDuration(300L);
    }

    public void setCustomData(boolean flag) {
        customData = flag;
    }

    private void initLayout(Context context) {
        this.frame = new FrameLayout(context);
        this.frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        this.feet = new LinearLayout(context);
        // Fills the frame, but bottom gravity pins the label added by refreshFeet to the lower
        // edge.
        this.feet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.feet.setFitsSystemWindows(true);
        this.feet.setGravity(Gravity.BOTTOM);

        this.frame.addView(this.tree);
        this.frame.addView(this.coverView);
        this.frame.addView(this.searchBar);
        this.frame.addView(this.feet);
    }

    public void setSearchBarVisibility(boolean visible) {
        if (visible) {
            this.searchBar.setVisibility(VISIBLE);
        } else {
            this.searchBar.setVisibility(GONE);
        }
    }

    private void initSearch(Context context) {
        this.coverView = new LinearLayout(context);
        this.coverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Semi-transparent black overlay. Being clickable, it swallows taps so they do not reach
        // the tree under it.
        this.coverView.setBackgroundColor(Color.parseColor("#77000000"));
        this.coverView.setVisibility(GONE);
        this.coverView.setClickable(true);

        // Pad and phone get different search bar layouts behind the same IFParaSearchBar type.
        if (IFContextManager.isPad()) {
            this.searchBar = new IFParaSearchBar4Pad(context);
        } else {
            this.searchBar = new IFParaSearchBar4Phone(context);
        }

        this.searchBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.searchBar.setInputWatcher(context, this);
        this.searchBar.setCoverView(coverView);
    }

    private void initTree(final Context context) {
        this.tree = new ListView(context);
        this.tree.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Short clicks go to onItemClick; long clicks only act on custom nodes, below.
        this.tree.setOnItemClickListener(this);

        // Only nodes in customNodeList offer deletion, after a confirmation dialog. Returning true
        // consumes every long click, even on regular nodes.
        this.tree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final IFParaTreeNode node = (IFParaTreeNode) treeAdapter.getItem(position);
                if (customNodeList.contains(node)) {
                    String sureDeleteUserDefinedOption = context.getString(IFResourceUtil.getStringId(context, "fr_sure_delete_user_defined_option"));
                    IFUIMessager.operation(context, sureDeleteUserDefinedOption, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Undoes each place addCustomNode put the node into.
                            customNodeList.remove(node);
                            CoreTreeEditor.this.item.remove(node);
                            CoreTreeEditor.this.rootNodeList.remove(node);
                            invisibleRootNode.remove(node);
                            // The feet are refreshed only if the deleted node counted as selected;
                            // operationNum is not changed here.
                            if (node.isChecked()) {
                                selectedItemList.remove(node);
                                refreshFeet();
                            }
                            // refreshNode rebuilds the visible rows before notifyDataSetChanged
                            // redraws them.
                            treeAdapter.refreshNode();
                            treeAdapter.notifyDataSetChanged();
                            IFUIMessager.dismiss();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Reads multiChoice, selectLeafOnly and async at this moment, so setSelectMode and setAsync
     * must be called before the adapter is built. Later changes do not reach it through setParas.
     */
    private void initAdapter(Context context) {
        if (this.invisibleRootNode != null) {
            this.treeAdapter = createAdapter(context, this.invisibleRootNode);

            if (this.async) {
                // Level 1 for async data, because deeper levels are fetched on click; level 3 for
                // fully local data.
                this.treeAdapter.setExpandLevel(1);
            } else {
                this.treeAdapter.setExpandLevel(3);
            }
            this.treeAdapter.setParas(this.multiChoice, this.selectLeafOnly, this.async);
            this.tree.setAdapter(this.treeAdapter);
        }
    }

    // It's easy for user to override.
    protected IFParaTreeAdapter createAdapter(Context context, IFParaTreeNode rootNode) {
        // The default adapter's callbacks write straight into this editor's selection state.
        return new MyParaTreeAdapter(context, rootNode);
    }

    /**
     * 40 dp tall and in number mode. It is only attached to feet by refreshFeet.
     */
    private void initFeet(Context context) {
        this.feetLabel = new IFParaLabelButton(context);
        this.feetLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40F)));
        this.feetLabel.setNumberMode();
        this.feetLabel.setNum(0);
    }

    /**
     * Roots go under the hidden root and into rootNodeList. Children need a non-null parent and
     * are skipped if the parent already has them. A node arriving already fully checked is
     * recorded as selected and marks the value as changed.
     */
    public void appendNode(IFParaTreeNode node, IFParaTreeNode parent, boolean isRootNode) {
        if (isRootNode) {
            node.setParent(invisibleRootNode);
            invisibleRootNode.add(node);
            this.rootNodeList.add(node);
            this.item.add(node);
        } else {
            if (!parent.hasNodeAsChildren(node)) {
                node.setParent(parent);
                parent.add(node);
                this.item.add(node);
            }
        }

        if (node.isCompleteChecked()) {
            this.selectedItemList.add(node);
            changed = true;
        }
    }

    /**
     * Does nothing for a null parent or for a node containsNode already finds in searchItem. The
     * parent is expanded so the result is visible straight away.
     */
    public void appendSearchNode2List(IFParaTreeNode node, IFParaTreeNode parent) {
        if (null != parent) {
            if (!containsNode(searchItem, node)) {
                parent.add(node);
                parent.setExpanded(true);
                node.setParent(parent);
                this.searchItem.add(node);
            }
        }
    }

    /**
     * Treats the whole batch as siblings and finds their parent from the first node's ID. Example:
     * first ID "0102" finds the item node with ID "01", since 4 - 2 = 2.
     */
    public void autoAppendNode(ArrayList<IFParaTreeNode> loadedNodes) {
        if (!loadedNodes.isEmpty()) {
            IFParaTreeNode parent = findParentByID(loadedNodes.get(0).getID());
            if (parent == null) {
                IFLogger.error("Could not find parent!");
                return;
            }

            for (IFParaTreeNode child : loadedNodes) {
                child.setParent(parent);
                parent.add(child);
                this.item.add(child);
            }
        }
    }

    /**
     * Finds the parent by ID and by value (label) among loaded nodes, and skips children already
     * present anywhere in item or under that parent.
     */
    public void autoAppendNodeAsync(ArrayList<IFParaTreeNode> loadedNodes, String label) {
        if (!loadedNodes.isEmpty()) {
            IFParaTreeNode parent = findParentByIDAndValue(loadedNodes.get(0).getID(), label, this.item);
            if (parent != null) {

                for (IFParaTreeNode child : loadedNodes) {
                    if (!containsNode(this.item, child) && !parent.hasNodeAsChildren(child)) {
                        child.setParent(parent);
                        parent.add(child);
                        this.item.add(child);
                    }
                }

                // Non-leaf nodes ask the handler to load their whole subtree. A leaf that is the
                // last in the batch, with recurNode fully loaded, triggers one
                // check-refresh-notify and ends the loop.
                for (IFParaTreeNode item : loadedNodes) {
                    if (item.isLeaf()) {
                        if (needRefresh(loadedNodes, item)) {
                            // Needs a prior loadAndCheck; recurNode is dereferenced here and in
                            // needRefresh.
                            this.treeAdapter.checkRecursively(this.recurNode);
                            refreshList();
                            this.treeAdapter.notification();
                            if (this.editListener != null) {
                                this.editListener.onValueEdited();
                            }
                            break;
                        }
                    } else {
                        handler.doLoadAllChild2Leaf(item);
                    }
                }

            } else {
                IFLogger.error("Could not find parent!");
            }
        }
    }

    /**
     * True only when the node is in item, sits last in the batch, and recurNode reports that all
     * its children are loaded. An already-present node also passes the first test.
     */
    private boolean needRefresh(ArrayList<IFParaTreeNode> list, IFParaTreeNode node) {
        return this.item.contains(node)
                && list.indexOf(node) == list.size() - 1 && this.recurNode.allHasChildren();
    }

    /**
     * Expands every ancestor up to the topmost parent by recursing on each parent in turn.
     */
    private void expandParent(IFParaTreeNode node) {
        if (node != null && node.getParent() != null) {
            IFParaTreeNode parent = node.getParent();
            parent.setExpanded(true);
            expandParent(parent);
        }
    }

    /**
     * IDs grow by two characters per level, so a parent's ID equals the child's ID minus its last
     * two characters. Example: id "010203" gives sub "0102". The first node with key "0102", value
     * equal to the argument and no existing (id, value) child is returned. Empty id or no match
     * gives null.
     */
    protected IFParaTreeNode findParentByIDAndValue(String id, String value, ArrayList<IFParaTreeNode> list/* 1. search result 2. normal result */) {
        if (IFStringUtils.isNotEmpty(id)) {
            for (IFParaTreeNode node : list) {
                String key = node.getID();
                // make sure id contain the parent id
                if (id.contains(key)) {
                    // make sure the item's id is length of parent.id + 2.
                    String sub = id.substring(0, id.length() - 2);
                    if (IFComparatorUtils.equals(sub, key)) {
                        if (IFComparatorUtils.equals(value, node.getValue())
                                && ! node.hasNodeAsChildren(id, value)) {
                            return node;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Accepts a node whose ID occurs anywhere in id and is exactly two characters shorter.
     * Example: id "0102" with key "01", 4 - 2 = 2. Each accepted node is recorded in usedParent
     * and skipped afterwards.
     */
    private IFParaTreeNode findParentByID(String id) {
        if (IFStringUtils.isNotEmpty(id)) {

            for (IFParaTreeNode node : this.item) {
                String key = node.getID();
                if (id.contains(key) && !this.usedParent.contains(node)) {
                    int keyLength = id.length();
                    int idLength = key.length();

                    if (keyLength - idLength == 2) {
                        this.usedParent.add(node);
                        return node;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Always returns null.
     */
    private IFParaTreeNode findNodeByValueAndText(String value, String text) {
        return null;
    }

    /**
     * Requires a handler; it is dereferenced without a null check.
     */
    private void loadNode(IFParaTreeNode node) {
        handler.doLoadNode(node);
    }

    /**
     * The first call builds the adapter over the loaded roots and returns. Every later call
     * completes the expansion for the row saved by setClickedPara.
     */
    public void notifyLoadComplete() {
        if (this.firstLoad) {
            initAdapter(getContext());
            this.firstLoad = false;
            return;
        }
        childLoadEnd(this.adapterView, this.view, this.position);
    }

    /**
     * With no recorded click (adapter null), only the visible rows are rebuilt. Otherwise it
     * toggles the saved row, matches pending selectedList entries against the new nodes, syncs
     * checked flags and redraws.
     */
    public void childLoadEnd(AdapterView<?> adapter, View view, int position) {
        if (this.treeAdapter != null) {
            treeAdapter.refreshNode();
        }

        if (adapter != null) {
            ((IFParaTreeAdapter) adapter.getAdapter()).setExpandOrCollapse(position);
            checkItems();
            setSelectedItemWithLocalData();
            refreshList();
        }
    }

    /**
     * Entries not matched yet stay in selectedList, so calling this again after more nodes load
     * can still select them.
     */
    public void checkItems() {
        if (this.returnFullPath) {
            checkSelectedItemPath();
        } else {
            checkSelectedItem();
        }

        setSelectedItemWithLocalData();
    }

    /**
     * In search mode a click only expands or collapses. An async non-leaf with no children is
     * loaded first, and its expansion waits for notifyLoadComplete to call childLoadEnd with the
     * saved click.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.searchStatus) {
            ((IFParaTreeAdapter) adapterView.getAdapter()).setExpandOrCollapse(position);
            return;
        }
        setClickedPara(adapterView, view, position);
        IFParaTreeNode node = (IFParaTreeNode) treeAdapter.getItem(position);
        if (this.async && !node.isLeaf() && !node.hasChildren()) {
            loadNode(node);
        } else {
            ((IFParaTreeAdapter) adapterView.getAdapter()).setExpandOrCollapse(position);
        }

        if (this.multiChoice) {
            doWhenItemClicked();
        }
    }

    /**
     * Stored for childLoadEnd, which needs the same adapter view and position once an async load
     * finishes.
     */
    public void setClickedPara(AdapterView<?> adapterView, View view, int position) {
        this.adapterView = adapterView;
        this.view = view;
        this.position = position;
    }

    /**
     * Only reaches the adapter if called before initAdapter runs.
     */
    public void setSelectMode(boolean multiChoice, boolean selectLeafOnly) {
        this.multiChoice = multiChoice;
        this.selectLeafOnly = selectLeafOnly;
    }

    /**
     * Stores the caller's list itself, so clean() will clear that same list.
     */
    public void setSelectItemPath(ArrayList<String> selectItemPath) {
        this.selectedList = selectItemPath;
    }

    /**
     * Same effect as setSelectItemPath; which matcher reads the entries depends only on
     * returnFullPath.
     */
    public void setSelectedItem(ArrayList<String> selectedItemText) {
        this.selectedList = selectedItemText;
    }

    /**
     * Each entry is a comma-joined path from a root. If its first segment matches no root, it
     * becomes a custom node; otherwise findNodeByPath resolves it. An unresolved path (not loaded
     * yet) is left for a later call. IDs already selected are skipped.
     */
    private void checkSelectedItemPath() {
        ArrayList<String> selectedIDList = generateSelectedIdList();
        if (!selectedList.isEmpty()) {
            if (this.multiChoice) {
                for (int i = 0; i < selectedList.size(); i++) {
                    String nodeText = selectedList.get(i);
                    if (isCustomNode(nodeText)) {
                        // customIdMaker(count) gives each custom node an ID of distinct length:
                        // "00", "000", and so on.
                        IFParaTreeNode customNode = new IFParaTreeNode(customIdMaker(customNodeList.size()), nodeText, nodeText);
                        if (!this.customNodeExist(nodeText)) {
                            addCustomNode(customNode);
                        }
                    } else {
                        // Null when the path is not loaded yet; the entry stays in selectedList
                        // for a later pass.
                        IFParaTreeNode newSelectedNode = invisibleRootNode.findNodeByPath(nodeText);

                        if (null != newSelectedNode) {
                            if (!selectedIDList.contains(newSelectedNode.getID())) {
                                selectedIDList.add(newSelectedNode.getID());

                                selectedItemList.add(newSelectedNode);
                                newSelectedNode.setChecked(true);
                            }
                        }
                    }
                }
            } else {
                // Only one value is expected when multiChoice is false.
                String nodeText = selectedList.get(0);
                if (isCustomNode(nodeText)) {
                    // A fixed ID is enough here because addCustomNode keeps at most one custom
                    // node in single-choice mode.
                    IFParaTreeNode customNode = new IFParaTreeNode("00", nodeText, nodeText);
                    if (!this.customNodeExist(nodeText)) {
                        addCustomNode(customNode);
                    }
                } else {
                    IFParaTreeNode newSelectedNode = invisibleRootNode.findNodeByPath(nodeText);
                    if (newSelectedNode != null) {
                        if (!selectedIDList.contains(newSelectedNode.getID())) {
                            selectedIDList.add(newSelectedNode.getID());

                            selectedItemList.add(newSelectedNode);
                            newSelectedNode.setChecked(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches entries by node text. Strings that isCustomNodeWithoutPath rejects become custom
     * nodes; the rest select the matching node unless its ID is already selected.
     */
    private void checkSelectedItem() {
        ArrayList<String> selectedIDList = generateSelectedIdList();
        if (!selectedList.isEmpty()) {
            if (this.multiChoice) {
                for (int i = 0; i < selectedList.size(); i++) {
                    String nodeText = selectedList.get(i);
                    if (!isCustomNodeWithoutPath(nodeText)) {
                        IFParaTreeNode newSelectedNode = null;

                        // No break, so when several nodes share the text, the last one in item
                        // wins.
                        for (int j = 0; j < item.size(); j++) {
                            if (IFComparatorUtils.equals(item.get(j).getText(), nodeText)) {
                                newSelectedNode = item.get(j);
                            }
                        }

                        if (newSelectedNode != null) {
                            if (!selectedIDList.contains(newSelectedNode.getID())) {
                                selectedIDList.add(newSelectedNode.getID());

                                selectedItemList.add(newSelectedNode);
                                newSelectedNode.setChecked(true);
                            }
                        }
                    } else {
                        IFParaTreeNode customNode = new IFParaTreeNode(customIdMaker(customNodeList.size()), nodeText, nodeText);
                        if (!this.customNodeExist(nodeText)) {
                            addCustomNode(customNode);
                        }
                    }
                }
            } else {
                // Only one value is expected when multiChoice is false.
                String nodeText = selectedList.get(0);
                // Uses only the first entry, matched the same way as in the multi-choice branch.
                if (!isCustomNodeWithoutPath(nodeText)) {
                    IFParaTreeNode newSelectedNode = null;

                    for (int j = 0; j < item.size(); j++) {
                        if (IFComparatorUtils.equals(item.get(j).getText(), nodeText)) {
                            newSelectedNode = item.get(j);
                        }
                    }

                    if (newSelectedNode != null) {
                        if (!selectedIDList.contains(newSelectedNode.getID())) {
                            selectedIDList.add(newSelectedNode.getID());

                            selectedItemList.add(newSelectedNode);
                            newSelectedNode.setChecked(true);
                        }
                    }
                } else {
                    IFParaTreeNode customNode = new IFParaTreeNode("00", nodeText, nodeText);
                    if (!this.customNodeExist(nodeText)) {
                        addCustomNode(customNode);
                    }
                }
            }
        }
    }

    /**
     * A snapshot of IDs, extended during the pass so the same node is never added twice.
     */
    private ArrayList<String> generateSelectedIdList() {
        ArrayList<String> selectedIDList = new ArrayList<>();
        for (int i = 0; i < selectedItemList.size(); i++) {
            selectedIDList.add(selectedItemList.get(i).getID());
        }
        return selectedIDList;
    }

    /**
     * Returns the first index with an equal ID, or -1 for a null node or a null or empty list.
     */
    private int indexInListWitID(ArrayList<IFParaTreeNode> curList, IFParaTreeNode node) {
        if (curList == null || curList.isEmpty() || node == null) {
            return -1;
        }

        for (int i = 0; i < curList.size(); i++) {
            if (IFComparatorUtils.equals(node.getID(), curList.get(i).getID())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Matching is by ID, so a different node object with the same ID checks its twin in item.
     * Multi-choice only adds checks. Single-choice first unchecks everything, then checks the twin
     * of element 0.
     */
    private void setSelectedItemWithLocalData() {
        if (!selectedItemList.isEmpty()) {
            if (this.multiChoice) {
                for (int i = 0; i < selectedItemList.size(); i++) {
                    IFParaTreeNode selectNode = selectedItemList.get(i);
                    int index = indexInListWitID(item, selectNode);

                    if (index > -1) {
                        item.get(index).setChecked(true);
                    }
                }
            } else {
                IFParaTreeNode selectNode = selectedItemList.get(0);

                for (int j = 0; j < item.size(); j++) {
                    item.get(j).setChecked(false);
                }

                int index = indexInListWitID(item, selectNode);

                if (index > -1) {
                    item.get(index).setChecked(true);
                }
            }
        }
    }

    /**
     * A non-empty key clears earlier results. Async mode hands the key to the handler; local mode
     * searches custom nodes and then item, then shows the results. An empty key restores the main
     * root in the adapter.
     */
    @Override
    public void applySearch(String key) {
        this.input = key;
        if (IFStringUtils.isNotEmpty(key)) {
            searchRootNode.clear();
            searchItem.clear();

            if (this.async) {
                handler.doSearchNode(key);
            } else {
                findInCustomNode();
                findInNode(); // Local data search
                notifyLoadSearchNodeComplete();
            }
            // Hides the overlay once results are being shown.
            coverView.setVisibility(View.GONE);

        } else {
            if (null != this.treeAdapter) {
                this.treeAdapter.setIvRootNode(this.invisibleRootNode);
            }
            refreshList();
        }
    }

    // find in customize nodes
    private void findInCustomNode() {
        // Case-sensitive substring match on text only. The same node objects, not copies, are
        // attached to the search root.
        for (IFParaTreeNode node : customNodeList) {
            if (node.getText().contains(input)) {
                node.setParent(searchRootNode);
                searchRootNode.add(node);
            }
        }
    }

    // find local data
    private void findInNode() {
        // A matching root is attached directly. A deeper match instead attaches its top-level
        // ancestor, expanded and only once. Example: a match at "A" > "B" > "C" attaches "A".
        for (IFParaTreeNode node : this.item) {
            if (this.rootNodeList.contains(node)) {
                if (node.getText().contains(this.input) || node.getValue().contains(this.input)) {
                    node.setParent(this.searchRootNode);
                    this.searchRootNode.add(node);
                }
            } else {
                if (node.getText().contains(this.input) || node.getValue().contains(this.input)) {
                    IFParaTreeNode parent = findAbsoluteRoot(node);
                    parent.setExpanded(true);

                    if (!this.searchRootNode.getChildren().contains(parent)) {
                        parent.setParent(this.searchRootNode);
                        this.searchRootNode.add(parent);
                    }

                }
            }
        }
    }

    // find root node recursively
    private IFParaTreeNode findAbsoluteRoot(IFParaTreeNode node) {
        // Climbs parents until one is in rootNodeList. If a null parent is reached first, the
        // topmost node reached is returned.
        IFParaTreeNode parent = node.getParent();

        if (null != parent) {
            if (this.rootNodeList.contains(parent)) {
                node = parent;
            } else {
                node = findAbsoluteRoot(parent);
            }
        }

        return node;
    }

    /**
     * An empty label makes the node a top-level result. Otherwise the parent is the earlier result
     * whose ID is the node's ID minus two characters and whose value equals the label.
     */
    public void appendSearchNode(IFParaTreeNode node, String label) {
        if (IFStringUtils.isEmpty(label)) {
            appendSearchNode2List(node, this.searchRootNode);
        } else {
            IFParaTreeNode parent = findParentByIDAndValue(node.getID(), label, this.searchItem);
            if (parent == null) {
                IFLogger.error("Could not find parent!");
            } else {
                appendSearchNode2List(node, parent);
            }
        }
    }

    /**
     * Builds the adapter if a search finishes before any load did. Requires enterSearch, since
     * newCustomNode and searchRootNode come from it. The placeholder is put at index 0 so it is
     * listed first.
     */
    public void notifyLoadSearchNodeComplete() {
        if (null == treeAdapter) {
            initAdapter(getContext());
        }
        this.treeAdapter.setIvRootNode(this.searchRootNode);

        if (IFStringUtils.isNotEmpty(input) && this.customData) {
            this.newCustomNode.setText(this.input);
            searchRootNode.addTo(this.newCustomNode, 0);
            newCustomNode.setParent(searchRootNode);
        }
        setSelectedItemWithLocalData();
        refreshList();
    }

    // find the local node with the same value, parent text and text as the given node
    protected IFParaTreeNode replaceNodeWithLocal(IFParaTreeNode old) {
        for (IFParaTreeNode self : this.item) {
            if (IFComparatorUtils.equals(old.getValue(), self.getValue())
                    && IFComparatorUtils.equals(old.getParent().getText(), self.getParent().getText())
                    && IFComparatorUtils.equals(old.getText(), self.getText())) {
                return self;
            }
        }

        return null;
    }

    /**
     * Fresh roots each time, so results from an earlier search are dropped.
     */
    @Override
    public void enterSearch() {
        searchStatus = true;
        searchRootNode = new IFParaTreeNode("0", "searchRoot", "searchRoot");
        newCustomNode = new IFParaTreeNode("new", "newNode", "newNode");
        newCustomNode.setLeaf(true);
        newCustomNode.setExpanded(false);
    }

    /**
     * In single-choice mode a click while searching may have replaced element 0 of
     * selectedItemList, so checks are re-synced to its local twin.
     */
    @Override
    public void exitSearch() {
        searchStatus = false;
        if (handler != null) {
            handler.exitSearch();
        }
        if (this.treeAdapter != null) {
            this.treeAdapter.setIvRootNode(this.invisibleRootNode);
        }

        if (!this.multiChoice) {
            setSelectedItemWithLocalData();
        }
        refreshList();
    }

    @Override
    public void getFocus() {
        if (this.tree != null) {
            this.tree.requestFocus();
        }
    }

    /**
     * True when the first comma-separated segment matches no root's text or value. Example:
     * "East,Shop1" is tested as "East". An empty rootNodeList makes every string custom.
     */
    private boolean isCustomNode(String nodeText) {
        boolean isCusNode = true;
        for (int i = 0; i < rootNodeList.size(); i++) {
            int idx = nodeText.indexOf(",");
            String text = nodeText;
            if (idx >= 0) {
                text = nodeText.substring(0, idx);
            }

            if (IFComparatorUtils.equals(rootNodeList.get(i).getText(), text)
                    || IFComparatorUtils.equals(rootNodeList.get(i).getValue(), text)) {
                isCusNode = false;
                break;
            }
        }
        return isCusNode;
    }

    /**
     * False for any loaded text or value. Unloaded strings count as custom only when control data
     * exists and does not contain them; with no control data nothing is custom.
     */
    private boolean isCustomNodeWithoutPath(String nodeText) {
        // check in local data
        for (int i = 0; i < item.size(); i++) {
            if (IFComparatorUtils.equals(item.get(i).getText(), nodeText)
                    || IFComparatorUtils.equals(item.get(i).getValue(), nodeText)) {
                return false;
            }
        }

        if (!ctrlData.isEmpty()) {
            // check in parameter's control message
            for (String aCtrlData : ctrlData) {
                if (IFComparatorUtils.equals(aCtrlData, nodeText)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Callers create a node only when this returns false. Returning true while customData is off
     * therefore disables custom nodes; otherwise texts are compared.
     */
    protected boolean customNodeExist(String customText) {
        if (!this.customData) {
            return true;
        } else {
            if (!customNodeList.isEmpty()) {
                for (int i = 0; i < customNodeList.size(); i++) {
                    if (IFComparatorUtils.equals(customNodeList.get(i).getText(), customText)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * "00" followed by one "0" per existing custom node: 0 gives "00", 2 gives "0000".
     */
    protected String customIdMaker(int customNodeNum) {
        String customNodeID = "00";

        for (int i = 0; i < customNodeNum; i++) {
            customNodeID += "0";
        }

        return customNodeID;
    }

    /**
     * In single-choice mode the previous custom node is dropped from item and from index 0 of the
     * hidden root, where the line below always inserts custom nodes. The new node is checked,
     * selected and listed first.
     */
    protected void addCustomNode(IFParaTreeNode node) {
        if (!multiChoice && !customNodeList.isEmpty()) {
            this.item.remove(customNodeList.get(0));
            customNodeList.clear();
            invisibleRootNode.remove(0);
        }

        node.setChecked(true);
        this.selectedItemList.add(node);
        node.setLeaf(true);
        node.setParent(invisibleRootNode);
        this.item.add(node);
        this.invisibleRootNode.addTo(node, 0);

        this.customNodeList.add(node);
        if (treeAdapter != null) {
            this.treeAdapter.refreshNode();
        }
    }

    /**
     * Rebuild before notify; the other order would redraw the old rows.
     */
    public void refreshList() {
        if (this.treeAdapter != null) {
            this.treeAdapter.refreshNode();
            this.treeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Multi-choice only. removeAllViews stops the label from being added twice, which would throw
     * because it already has a parent. The count is shown and then reset, and the timer restarts
     * so it hides 1200 ms later.
     */
    public void refreshFeet() {
        if (this.multiChoice) {
            this.feet.removeAllViews();
            this.timer.cancel();
            this.feetLabel.setNum(this.operationNum);
            this.operationNum = 0;
            this.feetLabel.startAnimation(this.inAnimation);
            this.feet.addView(this.feetLabel);
            this.timer.start();
        }
    }

    public void setTitleBar(IFParaTitle title) {
        this.searchBar.setTitle(title);
    }

    /**
     * Needed before any async load or search, because loadNode and applySearch use it without a
     * null check.
     */
    public void setHandler(IFParaDataHandler handler) {
        this.handler = handler;
    }

    /**
     * Returned verbatim by both getters until changed becomes true.
     */
    public void setPreValue(String value) {
        this.previousValue = value;
    }

    /**
     * Display string: texts, or text paths, joined by ";", using only the first node in
     * single-choice mode. A path such as "A,B," loses its trailing comma. Changed with no
     * selection gives "".
     */
    public String getSelectedItem() {
        String selectedValue = "";
        String delimiter4ShowValue = ";";
        if (!changed) {
            selectedValue = previousValue;
        } else {
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                List<String> strList = new ArrayList<>();
                for (IFParaTreeNode node : selectedItemList) {
                    if (returnFullPath) {
                        String fullPath4Text = getFullPath(node);
                        strList.add(fullPath4Text.substring(0, fullPath4Text.length() - 1));
                    } else {
                        strList.add(node.getText());
                    }

                    if (!multiChoice) {
                        break;
                    }
                }

                selectedValue = IFStringUtils.join(delimiter4ShowValue, strList);
            }
        }

        return selectedValue;
    }

    /**
     * Multi-choice values a and b give ["a","b"]. With full paths, each path is bracketed, giving
     * [["A","B"],["C"]]. Single choice gives the bare first value. Changed with an empty
     * multi-choice selection gives "[]".
     */
    public String getSelectedValue() {
        String selectedValue = "";
        if (!changed) {
            selectedValue = previousValue;
        } else {
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                List<String> strList = new ArrayList<>();
                for (IFParaTreeNode node : selectedItemList) {
                    if (returnFullPath) {
                        String fullPath4Value = getFullPath4Value(node);
                        if (multiChoice) {
                            strList.add("[" + fullPath4Value.substring(0, fullPath4Value.length() - 1) + "]");
                        } else {
                            strList.add(fullPath4Value.substring(0, fullPath4Value.length() - 1));
                        }
                    } else {
                        if (multiChoice) {
                            strList.add("\"" + node.getValue() + "\"");
                        } else {
                            strList.add(node.getValue());
                        }
                    }

                    if (!multiChoice) {
                        break;
                    }
                }
                selectedValue = IFStringUtils.join(delimiter, strList);
            }

            if (multiChoice) {
                selectedValue = "[" + selectedValue + "]";
            }
        }

        return selectedValue;
    }

    /**
     * Recurses up until isRootNode is true, appending text plus "," per level. A > B gives "A,B,".
     */
    protected String getFullPath(IFParaTreeNode node) {
        String fullPath = "";
        if (!node.isRootNode()) {
            fullPath = fullPath + getFullPath(node.getParent()) + node.getText() + ",";
        }
        return fullPath;
    }

    /**
     * Same walk as getFullPath but over values, each quoted in multi-choice mode: "\"A\",\"B\",".
     */
    protected String getFullPath4Value(IFParaTreeNode node) {
        String fullPath = "";

        if (!node.isRootNode()) {
            if (multiChoice) {
                fullPath = fullPath + getFullPath4Value(node.getParent()) + "\"" + node.getValue() + "\"" + ",";
            } else {
                fullPath = fullPath + getFullPath4Value(node.getParent()) + node.getValue() + ",";
            }
        }

        return fullPath;
    }

    /**
     * Sets changed so the getters now return "" or "[]" instead of previousValue. operationNum is
     * reset before refreshFeet, so the label shows 0.
     */
    public void clean() {
        this.changed = true;
        this.selectedItemList.clear();
        this.operationNum = 0;
        this.selectedList.clear();
        for (int i = 0; i < item.size(); i++) {
            item.get(i).setChecked(false);
        }

        if (this.treeAdapter != null) {
            this.treeAdapter.clean();
            refreshList();
            refreshFeet();
        }
    }

    // control data map need JSONArray
    public void setControlAttr(JSONObject controlAttr) {
        // A null argument keeps the previous attributes.
        if (controlAttr == null) {
            return;
        }
        this.controlAttr = controlAttr;
        // for data
        JSONArray data = controlAttr.optJSONArray("data");
        if (data != null) {
            // ctrlData is never cleared, so repeated calls append again.
            add2CtrlMap(data);
        }
    }

    // Recursively loop data and find out all value under nodes.
    private void add2CtrlMap(JSONArray data) {
        // Adds each element's text and value, then recurses into "ChildNodes". optString yields ""
        // for a missing key.
        for (int i = 0; i < data.length(); i++) {
            JSONObject node = data.optJSONObject(i);
            this.ctrlData.add(node.optString("text"));
            this.ctrlData.add(node.optString("value"));
            JSONArray children = node.optJSONArray("ChildNodes");
            if (children != null) {
                add2CtrlMap(children);
            }
        }
    }

    /**
     * Read by initAdapter, onItemClick and applySearch.
     */
    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setReturnFullPath(boolean returnFullPath) {
        this.returnFullPath = returnFullPath;
    }

    /**
     * A match is the same element by equals, or the same ID and value. A null or empty list gives
     * false.
     */
    public boolean containsNode(ArrayList<IFParaTreeNode> nodeList, IFParaTreeNode node) {
        if (nodeList == null || nodeList.isEmpty()) {
            return false;
        }

        if (nodeList.contains(node)) {
            return true;
        }

        for (IFParaTreeNode parTreeNode : nodeList) {
            if (IFComparatorUtils.equals(parTreeNode.getID(), node.getID())
                    && IFComparatorUtils.equals(parTreeNode.getValue(), node.getValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the finish callback matters: it removes the label from the feet.
     */
    class CountTimer extends CountDownTimer {
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisInFuture) {
            // do nothing
        }

        @Override
        public void onFinish() {
            feet.removeView(feetLabel);
        }
    }

    // Inner class : Tree Adapter
    public class MyParaTreeAdapter extends IFParaTreeAdapter {
        /**
         * The adapter's selection callbacks write into the editor's selectedItemList,
         * selectedList, operationNum and changed.
         */
        public MyParaTreeAdapter(Context context, IFParaTreeNode root) {
            super(context, root);
        }

        /**
         * Outside search it marks the value changed. Single choice replaces the selection and
         * fires chooseListener. Multi-choice while searching maps the node to its local twin; if
         * none exists, it stores the text in selectedList and returns. Duplicates are ignored
         * without counting.
         */
        @Override
        public void addSelectedItem(IFParaTreeNode selectedNode) {
            if (!searchStatus) {
                changed = true;
            }

            if (!multiChoice) {
                selectedItemList.clear();
            } else {
                if (searchStatus) {
                    IFParaTreeNode replaceNode = replaceNodeWithLocal(selectedNode);
                    if (replaceNode == null) {
                        if (!selectedList.contains(selectedNode.getText())) {
                            operationNum++;
                            selectedList.add(selectedNode.getText());
                        }
                        return;
                    } else {
                        selectedNode = replaceNode;
                        replaceNode.setChecked(true);
                    }
                }

                if (selectedItemList.contains(selectedNode)) {
                    return;
                }
            }
            selectedItemList.add(selectedNode);
            operationNum++;

            if (chooseListener != null) {
                // Single-choice mode has just cleared the list, so the size is always 1 here and
                // the listener fires on every pick.
                if (!multiChoice && selectedItemList.size() == 1) {
                    chooseListener.doAfterChoose();
                }
            }
        }

        /**
         * Marks changed only when the node was actually selected; operationNum is left alone.
         */
        @Override
        public void removeSelectedItem(IFParaTreeNode selectedNode) {
            if (selectedItemList.contains(selectedNode)) {
                changed = true;
                selectedItemList.remove(selectedNode);
            }
        }

        @Override
        public void notification() {
            // In multi-choice mode the counter label is updated after the edit callback.
            doWhenEdited();

            if (multiChoice) {
                refreshFeet();
            }
        }

        /**
         * Skipped when custom data is off or the label already exists. While nothing has changed,
         * the label is appended to previousValue so the getters still include it: "a" plus "x"
         * gives "a,x". The search bar is then closed.
         */
        @Override
        public void makeCustomNode(String label) {
            if (!customNodeExist(label)) {
                IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), label, label);
                operationNum++;
                addCustomNode(node);

                if (!changed) {
                    if (IFStringUtils.isNotEmpty(previousValue)) {
                        previousValue = previousValue + delimiter + label;
                    } else {
                        previousValue = label;
                    }
                }

                // addCustomNode has already added the node to selectedItemList, so in multi-choice
                // mode this stops at the duplicate check.
                addSelectedItem(node);

                searchBar.exit();
            }
        }

        @Override
        public void loadAndCheck(IFParaTreeNode node) {
            // Stored before the load so autoAppendNodeAsync can check this subtree once its last
            // leaves arrive.
            recurNode = node;
            if (handler != null) {
                handler.doLoadAllChild2Leaf(node);
            }
        }
    }

}
