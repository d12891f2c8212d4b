/*
 * Extends the tree adapter with a three-state check on parent nodes: checked, partially checked or
 * unchecked. Rows show the partial state through setHolderCheckedStatus. A tap sets the tapped
 * node's whole subtree, then recomputes its ancestors one level at a time, stopping below the root
 * or as soon as a level does not change. Unlike the base class, the click path here does not
 * branch on the selection-mode flags.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.view.View;

import com.fr.android.ifbase.IFComparatorUtils;

import java.util.List;

public class IFParaTreeAdapter4BI extends IFParaTreeAdapter {
    public IFParaTreeAdapter4BI(Context context, IFParaTreeNode rootIFParaTreeNode) {
        super(context, rootIFParaTreeNode);
    }

    /**
     * BI这里需要设置部分选中的状态
     * @param node 当前Adapter处理的节点
     * @param holder 当前View的数据绑定类
     */
    @Override
    protected void setHolderCheckedStatus(IFParaTreeNode node, ViewHolder holder) {
        // A checked node also passes on its partial flag, so the box shows either partial or full;
        // for an unchecked node, myCheckBox.setChecked(false) resets partial.
        if (node.isChecked()){
            holder.chbSelect.setChecked(true);
            holder.chbSelect.setPartialChecked(node.isPartialChecked());
        } else {
            holder.chbSelect.setChecked(false);
        }
    }

    /**
     * 维度树BI节点的check，要和子节点做关联，需遍历自己的子树来判断自己的check状态
     */
    @Override
    protected void traverseNodeCheckedStatus(IFParaTreeNode node) {
        // Post-order: the children are settled first, so the parent's tests see their final
        // states. It runs only in multi-selection leaf-only mode and only on non-leaf nodes with
        // children.
        if (node != null && multiSelection && selectLeafOnly && !node.isLeaf() && node.hasChildren()) {
            for (IFParaTreeNode child : node.getChildren()) {
                traverseNodeCheckedStatus(child);
            }
            if (node.allChildrenChecked()) {
                node.setChecked(true);
            } else if (node.isChildrenIncompleteChecked()) {
                node.setPartialChecked(true);
            } else {
                node.setChecked(false);
            }
        }
    }

    /**
     * 根据子节点的check状态向上传递自己的checkBox状态
     */
    private void traverseNodeCheckedStatusUpward(IFParaTreeNode node){
        if (node != null) {
            // The old state is kept so that the walk can tell afterwards whether this level
            // changed.
            boolean sourceChecked = node.isChecked();
            boolean sourcePartialChecked = node.isPartialChecked();
            boolean sourceAllChecked = node.isCompleteChecked();

            if (node.isChildrenIncompleteChecked()) {
                // 当子结点部分选中时，向上传递的是半选
                node.setPartialChecked(true);
            } else if (node.allChildrenChecked()) {
                // 当子结点都为选中时，向上传递的是全选
                node.setChecked(true);
                node.setPartialChecked(false);
            } else {
                // 子结点非全选/半选，则向上传递的都是不选中
                node.setChecked(false);
            }

            // Climbs only when the checked or partial flag actually changed, and never into the
            // root, so an unchanged level ends the walk.
            if (node.isChecked() ^ sourceChecked || node.isPartialChecked() ^ sourcePartialChecked) {
                IFParaTreeNode paraTreeNode = node.getParent();
                if (paraTreeNode != null && !IFComparatorUtils.equals(paraTreeNode, ivRootNode)) {
                    traverseNodeCheckedStatusUpward(paraTreeNode);
                }
            }

            // A node that was complete and no longer is gets removed from the selection; gaining
            // completeness adds nothing here.
            if (sourceAllChecked && !node.isCompleteChecked()) {
                // 从全选变为非全选时移除选中
                removeSelectedItem(node);
            }
        }
    }

    /**
     * 点击逻辑需要区分全选还是半选
     * @param holder 当前View的数据绑定类
     */
    @Override
    protected void initClickListener(final ViewHolder holder) {
        final ViewHolder finalHolder = holder;
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFParaTreeNode sender = (IFParaTreeNode) finalHolder.chbSelect.getTag();
                finalHolder.chbSelect.setChecked(!finalHolder.chbSelect.isChecked());

                if (IFComparatorUtils.equals(sender.getID(), "new")) {
                    //创建新名称虚拟节点
                    makeCustomNode(sender.getText());
                    notification();
                    notifyDataSetChanged();
                } else {
                    // The node's own state is used, not the flipped checkbox: partial becomes
                    // full, otherwise checked flips, and notifyDataSetChanged later rebinds the
                    // box from the node.
                    boolean sourceChecked = sender.isChecked();
                    boolean sourcePartialChecked = sender.isPartialChecked();
                    if (sourcePartialChecked) {
                        //半选
                        sender.setChecked(true);
                        sender.setPartialChecked(false);
                    } else {
                        //全选/不选的方向取反
                        sender.setChecked(!sourceChecked);
                    }
                    if (sender.isChecked()) {
                        addSelectedItem(sender);
                    } else {
                        removeSelectedItem(sender);
                    }
                    // The whole subtree copies the new state, then the parent chain is recomputed;
                    // for a direct child of the root, no recomputation happens.
                    setAllNodeCheckState(sender, sender.isChecked());
                    IFParaTreeNode parent = sender.getParent();
                    if(parent != null && !IFComparatorUtils.equals(ivRootNode, parent)){
                        traverseNodeCheckedStatusUpward(parent);
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 递归设置当前节点及所有子结点的选中状态
     */
    private void setAllNodeCheckState(IFParaTreeNode node, boolean check){
        if (node != null) {
            node.setChecked(check);
            List<IFParaTreeNode> children = node.getChildren();
            for (IFParaTreeNode child : children) {
                setAllNodeCheckState(child, check);
            }
        }
    }
}
