/*
 * Tree parameter editor whose inner adapter tracks selections, counts operations and flags
 * changes, and whose getSelectedItem builds one delimited string from them. Node IDs encode
 * parentage: a parent's ID is the child's ID without its last four characters. loadAndCheck stores
 * the chosen node in recurNode and asks the handler to load its children. When autoAppendNodeAsync
 * then receives an empty list, recurNode itself is selected. Until the selection changes,
 * getSelectedItem returns previousValue as is.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.data.IFParaTreeAdapter;
import com.fr.android.parameter.data.IFParaTreeAdapter4BI;
import com.fr.android.parameter.data.IFParaTreeNode;

import java.util.ArrayList;

public class CoreTreeEditor4BI extends CoreTreeEditor {
    /**
     * Number of characters a node's ID adds to its parent's ID.
     */
    private static final int LENGTH_ID_SELF_FLAGS = 4;

    public CoreTreeEditor4BI(Context context) {
        super(context);
    }

    protected IFParaTreeAdapter createAdapter(Context context, IFParaTreeNode node) {
        return new MyParaTreeAdapter4BI(context, node);
    }

    @Override
    protected IFParaTreeNode findParentByIDAndValue(String id, String value, ArrayList<IFParaTreeNode> list) {
        if (IFStringUtils.isNotEmpty(id)) {
            // For id "00010002" the parent ID is "0001". A non-empty id must have at least four
            // characters, or substring throws.
            String parentID = id.substring(0, id.length() - LENGTH_ID_SELF_FLAGS);
            for (IFParaTreeNode node : list) {
                String nodeID = node.getID();
                if (IFComparatorUtils.equals(parentID, nodeID) && IFComparatorUtils.equals(value, node.getValue())) {
                    // Returns the first node that matches both parent ID and value and does not
                    // already hold this child. Otherwise it returns null, which is also the result
                    // for an empty id.
                    if (!node.hasNodeAsChildren(id, value)) {
                        return node;
                    }
                }
            }
        }
        return null;
    }

    public void autoAppendNodeAsync(ArrayList<IFParaTreeNode> treeNodeList, String value) {
        if (treeNodeList.isEmpty()) {
            // An empty load result selects the node saved by loadAndCheck before the base class
            // runs.
            treeAdapter.addSelectedItem(recurNode);
        }
        super.autoAppendNodeAsync(treeNodeList, value);
    }

    public class MyParaTreeAdapter4BI extends IFParaTreeAdapter4BI {

        public MyParaTreeAdapter4BI(Context context, IFParaTreeNode rootIFParaTreeNode) {
            super(context, rootIFParaTreeNode);
        }

        /**
         * In single choice the list is cleared before adding, so it holds one node and
         * chooseListener fires on every pick. In multi choice during a search, a node with no
         * local counterpart only has its text recorded once in selectedList. When a local
         * counterpart exists, it replaces the node and is checked. A node already in the list is
         * not added twice.
         */
        public void addSelectedItem(IFParaTreeNode node) {
            if (!searchStatus) {
                // Selections made while searching do not mark the value as changed.
                changed = true;
            }
            if (!multiChoice) {
                selectedItemList.clear();
            } else {
                if (searchStatus) {
                    IFParaTreeNode existNode = replaceNodeWithLocal(node);
                    if (existNode == null) {
                        if (!selectedList.contains(node.getText())) {
                            operationNum++;
                            selectedList.add(node.getText());
                        }
                        return;
                    } else {
                        node = existNode;
                        node.setChecked(true);
                    }
                }
                if (selectedItemList.contains(node)) {
                    return;
                }
            }
            selectedItemList.add(node);
            operationNum++;
            if (chooseListener != null && !multiChoice) {
                if (selectedItemList.size() == 1) {
                    chooseListener.doAfterChoose();
                }
            }
        }

        /**
         * 不管选择属性是单选还是多选 都需要请求是否有孩子节点
         *
         * @param treeNode
         */
        public void loadAndCheck(IFParaTreeNode treeNode) {
            recurNode = treeNode;
            if (handler != null) {
                handler.doLoadAllChild2Leaf(treeNode);
            }
        }

        public void removeSelectedItem(IFParaTreeNode node) {
            // changed is set only when the node was actually selected.
            if (selectedItemList.contains(node)) {
                changed = true;
                selectedItemList.remove(node);
            }
        }

        @Override
        public void notification() {
            if (multiChoice) {
                refreshFeet();
            }
        }

        /**
         * 制作CustomNode
         *
         * @param nodeText
         */
        @Override
        public void makeCustomNode(String nodeText) {
            if (!customNodeExist(nodeText)) {
                // Custom node IDs come from the current custom node count. If nothing has changed
                // yet, the text is also appended to previousValue so the unchanged branch of
                // getSelectedItem still reports it: previousValue "A", delimiter "," and text "B"
                // give "A,B".
                IFParaTreeNode node = new IFParaTreeNode(customIdMaker(customNodeList.size()), nodeText, nodeText);
                operationNum++;
                addCustomNode(node);
                if (!changed) {
                    if (IFStringUtils.isNotEmpty(previousValue)) {
                        previousValue += delimiter + nodeText;
                    } else {
                        previousValue = nodeText;
                    }
                }
                addSelectedItem(node);
                searchBar.exit();
            }
        }
    }

    @Override
    public String getSelectedItem() {
        String selectedTexts = "";
        if (!changed) {
            selectedTexts = previousValue;
        } else {
            if (selectedItemList != null && !selectedItemList.isEmpty()) {
                for (IFParaTreeNode aSelected : selectedItemList) {
                    // Replaces the node with its highest fully checked ancestor below the root, so
                    // a completely checked branch is reported once, by its parent's path.
                    aSelected = getTopSelectedNode(aSelected);
                    String tmpStr = getFullPath(aSelected);
                    tmpStr = tmpStr.substring(0, tmpStr.length() - 1);
                    // A path equal to one already collected is skipped.
                    if (!(delimiter + selectedTexts).contains(delimiter + tmpStr + delimiter)) {
                        // Both sides of the check are wrapped in delimiter. With "," and "AB,"
                        // already collected, the path "A" is still added, because ",AB," does not
                        // contain ",A,".
                        selectedTexts += tmpStr + delimiter;
                    }
                }
                // Strips the trailing delimiter. With an empty or null list the result stays
                // empty.
                selectedTexts = selectedTexts.substring(0, selectedTexts.length() - delimiter.length());
            }
        }

        return selectedTexts;
    }

    private IFParaTreeNode getTopSelectedNode(IFParaTreeNode node) {
        IFParaTreeNode paraTreeNode = node.getParent();
        if (paraTreeNode == null || !paraTreeNode.isCompleteChecked() || paraTreeNode.isRootNode()) {
            return node;
        } else {
            return getTopSelectedNode(paraTreeNode);
        }
    }
}
