/*
 * Holds one node of a tree of parameter choices: an id, text and value, plus check, expand and
 * leaf flags. Nodes are linked in two separate steps. add and addTo put a node into the children
 * list, while setParent sets the upward link, so callers must do both for getLevel, isParent,
 * isLastChild and isParentCollapsed to see the link. Check state has three forms (unchecked, fully
 * checked and partially checked), and the two setters keep partial implying checked. The recursive
 * queries walk down through children or up through parents, and findNodeByPath follows a
 * comma-separated path of texts or values from this node.
 */
package com.fr.android.parameter.data;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFStringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class IFParaTreeNode {

    /**
     * Kept in insertion order unless addTo or replace places a node at a given index; add and
     * addTo skip a node already present by equals.
     */
    private ArrayList<IFParaTreeNode> children;
    private IFParaTreeNode parent;
    private String text;
    private String value;
    private String id;
    private boolean isChecked = false;
    /**
     * setPartialChecked(true) also sets isChecked, so a partial node still reads as checked and
     * isCompleteChecked is what tells the two apart.
     */
    private boolean isPartialChecked = false;
    private boolean isExpanded = true;
    private boolean isLeaf = false;
    /**
     * Set by add and addTo and never cleared, even by clear or remove, so it means children were
     * added at some point, not that the list is non-empty; allHasChildren checks both.
     */
    private boolean hasChildren = false;


    /**
     * Children start empty and parent starts null, so a new node reports level 0 until setParent
     * is called.
     */
    public IFParaTreeNode(String id, String text, String value, boolean isChecked, boolean isPartialChecked) {
        this.children = new ArrayList<IFParaTreeNode>();
        this.id = id;
        this.text = text;
        this.value = value;
        this.isChecked = isChecked;
        this.isPartialChecked = isPartialChecked;
    }

    public IFParaTreeNode(String id, String text, String value) {
        this(id, text, value, false, false);
    }

    public void setParent(IFParaTreeNode parent) {
        this.parent = parent;
    }

    public IFParaTreeNode getParent() {
        return this.parent;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return this.id;
    }

    /**
     * True only when id equals the string "0"; the parent link is not consulted, so a node that
     * has a parent can still report itself as root.
     */
    public boolean isRoot() {
        return IFComparatorUtils.equals(this.id, "0");
    }

    public ArrayList<IFParaTreeNode> getChildren() {
        return this.children;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    // 判断参数是否是当前节点最后一个末尾节点
    public boolean isLastChild(IFParaTreeNode node) {
        // Walks upward and succeeds when every node from this one up to node is the last in its
        // parent's children. Example: R has [A, B] and B has [C, D]; D.isLastChild(R) finds D last
        // in B, then B last in R, then R == R, giving true, while C.isLastChild(R) stops at C with
        // false. If node is not an ancestor, the walk reaches a parentless node and returns false.
        boolean result = false;
        if (this == node) {
            result = true;
        } else {
            IFParaTreeNode parent = this.getParent();
            if (parent != null) {
                ArrayList<IFParaTreeNode> brothers = parent.getChildren();
                if (brothers.indexOf(this) == brothers.size() - 1) {
                    result = parent.isLastChild(node);
                }
            }
        }
        return result;
    }

    //判断节点的所有子节点是否全部被选中
    public boolean allChildrenChecked() {
        // A node that never had a child added returns false, while a node whose children were
        // added and then all removed returns true, because the loop has nothing to reject.
        boolean result = false;
        if (this.hasChildren()) { // 有子节点
            Iterator<IFParaTreeNode> iter = this.children.iterator();
            while (iter.hasNext()) {
                IFParaTreeNode temp = iter.next();
                if (!temp.isPartialChecked() && temp.isChecked()) { //temp的子节点全部被选中
                    continue;
                } else { //temp不是完全选中态
                    return result;
                }
            }
            result = true;
        }
        return result;
    }
    
    //判断节点是否还存在子节点 (注意:叶子节点不一定为空节点)
    public boolean allHasChildren() {
        // Leaves always count as complete. A non-leaf fails if no child was ever added, if its
        // list is now empty, or if any descendant fails, and the first failing child ends the
        // scan.
        boolean result = true;
        if (!this.isLeaf()) { // 非叶子节点需要判空
            if (this.hasChildren()) {// 判空
                if (this.children.isEmpty()) {// 为空
                    result = false;
                } else {// 不为空，继续判断子节点
                    Iterator<IFParaTreeNode> iter = this.children.iterator();
                    while (iter.hasNext()) {
                        IFParaTreeNode temp = iter.next();
                        if (temp.allHasChildren()) {
                            continue;
                        } else {
                            result = false;
                            break;
                        }
                    }
                }
            } else {// 判空异常(不是叶子节点,却没有孩子节点)
                result = false;
            }
        }
        return result;
    }

    //判断节点的所有子节点是否有未全选中的
    public boolean isChildrenIncompleteChecked() {
        boolean result = false;
        // allChildrenChecked is tested first, so a level whose children are all fully checked
        // returns false without descending; otherwise the first unchecked child, or a checked
        // child with an incomplete subtree, gives true.
        if (this.hasChildren() && !this.allChildrenChecked()) { //有子节点且不是都被选中
            Iterator<IFParaTreeNode> iter = this.children.iterator();
            while (iter.hasNext()) {
                IFParaTreeNode temp = iter.next();
                if (!temp.isChecked()) {// temp是未选中态
                    result = true;
                    break;
                } else if (temp.isChildrenIncompleteChecked()) {// temp是选中态，但temp有子节点未被选中
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    // 以对象判断是否含有节点
    public boolean hasNodeAsChildren(IFParaTreeNode node){
        boolean result = false;
        if(node != null){
            // contains uses equals; the loop after it also accepts a different object with the
            // same id, value and text, comparing each field with IFComparatorUtils.equals. A null
            // node gives false.
            if (this.children.contains(node)) {
                return true;
            }
            String id = node.getID();
            String value = node.getValue();
            String text = node.getText();
            Iterator<IFParaTreeNode> it = this.children.iterator();
            while(it.hasNext()){
                IFParaTreeNode son = it.next();
                if(IFComparatorUtils.equals(son.getID(), id) && IFComparatorUtils.equals(son.getValue(), value)
                    && IFComparatorUtils.equals(son.getText(), text)){
                    return true;
                }
            }
        }
        return result;
    }

    // 以ID和Value确定唯一性
    public boolean hasNodeAsChildren(String id, String value) {
        boolean result = false;
        // The search gives up only when both are empty; if just one is empty, a child must still
        // match that empty field.
        if(IFStringUtils.isEmpty(id) && IFStringUtils.isEmpty(value)){
            return result;
        }
        Iterator<IFParaTreeNode> it = this.children.iterator();
        while(it.hasNext()){
            IFParaTreeNode son = it.next();
            if(IFComparatorUtils.equals(son.getID(), id) && IFComparatorUtils.equals(son.getValue(), value)){
                return true;
            }
        }
        return result;
    }

    /**
     * Does not set the child's parent, so setParent must also be called on the child. hasChildren
     * is set even when node is already present and is not added again.
     */
    public void add(IFParaTreeNode node) {
        this.hasChildren = true;
        if (!this.children.contains(node)) {
            this.children.add(node);
        }
    }

    /**
     * myPosition must lie between 0 and the current size or ArrayList.add throws
     * IndexOutOfBoundsException; if node is already present, nothing moves.
     */
    public void addTo(IFParaTreeNode node, int myPosition) {
        this.hasChildren = true;
        if (!this.children.contains(node)) {
            this.children.add(myPosition, node);
        }
    }

    public void clear() {
        this.children.clear();
    }

    public void remove(IFParaTreeNode node) {
        if (this.children.contains(node)) {
            this.children.remove(node);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a location outside the list, unlike remove(node), which
     * ignores a node that is not present.
     */
    public void remove(int location) {
        this.children.remove(location);
    }

    public void removeAll() {
        this.children.clear();
    }

    public int getLevel() {
        int level;
        // Counts parent links up to a node with no parent: a child of a child of a parentless node
        // is level 2.
        if (this.parent == null) {
            level = 0;
        } else {
            level = this.parent.getLevel() + 1;
        }
        return level;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        // Unchecking also clears partial state, so an unchecked node is never partial after this
        // call; checking leaves any partial flag as it was.
        if (!isChecked) {
            this.isPartialChecked = false;
        }
    }

    public void setPartialChecked(boolean isPartialChecked) {
        // Setting partial forces checked, while clearing partial leaves isChecked alone, which
        // turns a partial node into a fully checked one.
        if (isPartialChecked) {
            this.isChecked = true;
        }
        this.isPartialChecked = isPartialChecked;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public boolean isPartialChecked() {
        return this.isPartialChecked;
    }

    public boolean isCompleteChecked() {
        return this.isChecked && !this.isPartialChecked;
    }


    public void setLeaf(boolean leaf) {
        this.isLeaf = leaf;
    }

    public boolean isLeaf() {
        return this.isLeaf;
    }

    public boolean isExpanded() {
        return this.isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * True when some ancestor is collapsed. A parentless node answers from its own flag, and that
     * answer feeds into every descendant. Example: the root is expanded, its child A is collapsed,
     * and A's child is B. B sees that A is not expanded and returns true. A asks the root, which
     * is expanded and has no parent, so A gets false.
     */
    public boolean isParentCollapsed() {
        boolean expanded = true;
        if (parent == null) {
            expanded = this.isExpanded ? false : true;
        } else {
            expanded = !parent.isExpanded() || parent.isParentCollapsed() ? true : false;
        }
        return expanded;
    }

    public boolean isParent(IFParaTreeNode node) {
        // Checks each ancestor along the parent chain with IFComparatorUtils.equals; a parentless
        // node has no ancestor and always returns false.
        return this.parent != null && (IFComparatorUtils.equals(node, this.parent) || this.parent.isParent(node));
    }

    public void replace(IFParaTreeNode node, int myPosition) {
        // On an empty list only the insert runs, so myPosition must be 0 there; otherwise
        // myPosition must name an existing child, which is removed before node takes its place.
        if (!this.children.isEmpty()) {
            this.children.remove(myPosition);
        }
        this.children.add(myPosition, node);
    }

    /**
     * Same test as isRoot.
     */
    public boolean isRootNode() {
        return IFComparatorUtils.equals(this.getID(), "0");
    }

    /*
    根据节点名称层级信息查找节点,形如"北京,北京市,朝阳区"
     */
    public IFParaTreeNode findNodeByPath(String path) {
        // Takes the text before the first comma as a name, matches it against each child's text or
        // value, and searches that child with the rest of the path; the last segment matches a
        // child directly. Example "A,B": a child with text A is searched for "B", and its child
        // whose text or value is B is returned. Returns null when no child matches.
        IFParaTreeNode item = null;
        int firIndex = path.indexOf(",");
        if (firIndex >= 0) {
            String name = path.substring(0, firIndex);
            for (int i = 0; i < this.children.size(); i++) {
                if (IFComparatorUtils.equals(this.children.get(i).getText(), name) || IFComparatorUtils.equals(this.children.get(i).getValue(), name)) {
                    item = this.children.get(i).findNodeByPath(path.substring(firIndex + 1));
                }
            }
        } else {
            for (int i = 0; i < this.children.size(); i++) {
                if (IFComparatorUtils.equals(this.children.get(i).getText(), path) || IFComparatorUtils.equals(this.children.get(i).getValue(), path)) {
                    item = this.children.get(i);
                }
            }
        }
        return item;
    }
}
