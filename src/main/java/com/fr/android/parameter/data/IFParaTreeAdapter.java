/*
 * Flattens a tree of IFParaTreeNode into rows for a list view and lets the user check nodes in
 * single or multiple selection, optionally letting only leaves count. allsCache holds every node
 * in depth-first order. alls holds the rows now shown and is rebuilt from allsCache whenever
 * expansion changes; getCount, getItem and getView all read alls. Each row is built in code with a
 * ViewHolder whose click area toggles the bound node and spreads the new state to children and
 * ancestors. It then calls the empty hooks notification, addSelectedItem and removeSelectedItem,
 * which subclasses override. The checkbox style of a row is fixed when the row is first built, so
 * setParas should run before rows are created.
 */
package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

public class IFParaTreeAdapter extends BaseAdapter {

    /**
     * Every node of the tree in depth-first pre-order, each parent before its children; the source
     * for filtering, level expansion and the selected-node list.
     */
    private List<IFParaTreeNode> allsCache = new ArrayList<IFParaTreeNode>();
    /**
     * Rows currently displayed, a subset of allsCache in the same order; list positions index into
     * this list, and position 0 is treated as the root and hidden by getView.
     */
    private List<IFParaTreeNode> alls = new ArrayList<IFParaTreeNode>();
    protected IFParaTreeNode ivRootNode;
    protected boolean multiSelection;
    /**
     * When true, checked non-leaf nodes are not reported as selections; together with
     * multiSelection it also makes a check cascade to every descendant.
     */
    protected boolean selectLeafOnly;
    private boolean inSearch;
    /**
     * Read only on the multi-selection click path: with selectLeafOnly, a non-leaf whose children
     * are not all present goes to loadAndCheck instead of being checked here.
     */
    private boolean async;
    private int icFold;
    private int icUnfold;

    private Context context;

    /**
     * Resolves the fold icons and builds both node lists from the root at once, so the adapter can
     * serve a list without a further refresh; the selection flags stay false until setParas.
     */
    public IFParaTreeAdapter(Context context, IFParaTreeNode rootIFParaTreeNode) {
        this.ivRootNode = rootIFParaTreeNode;
        this.inSearch = false;
        this.context = context;
        initResource(context);
        addIFParaTreeNode(this.ivRootNode);
    }

    public void setSearchStatus(boolean status) {
        this.inSearch = status;
    }

    /**
     * Replacing the root rebuilds both lists, but the caller still has to call
     * notifyDataSetChanged to redraw.
     */
    public void setIvRootNode(IFParaTreeNode ivRootNode) {
        this.ivRootNode = ivRootNode;
        refreshNode();
    }

    /**
     * Both lists are cleared first because addIFParaTreeNode only appends; without the clear every
     * node would appear twice.
     */
    public void refreshNode() {
        this.alls.clear();
        this.allsCache.clear();
        addIFParaTreeNode(this.ivRootNode);
    }

    /**
     * Checks the node and, only in multi-selection leaf-only mode, every descendant; in other
     * modes only this one node changes.
     */
    public void checkRecursively(IFParaTreeNode parent) {
        if (parent != null) {
            checkIFParaTreeNode(parent, true);
        }
    }

    /**
     * Clears the check on every ancestor up to and including the root, since a parent cannot stay
     * fully checked once a descendant is unchecked.
     */
    public void unCheckParent(IFParaTreeNode parent) {
        if (parent != null) {
            IFParaTreeNode parentNode = parent.getParent();
            if (parentNode != null) {
                parentNode.setChecked(false);
                unCheckParent(parentNode);
            }
        }
    }

    /**
     * Walks upward: each parent becomes checked only if all its non-null children are checked, and
     * the same test then repeats one level higher. Example: with sibling A checked and B
     * unchecked, the parent is unchecked, and so is every ancestor above it, because that parent
     * is now an unchecked child.
     */
    public void refreshParentStatus(IFParaTreeNode parent) {

        if (parent != null) {
            IFParaTreeNode parentNode = parent.getParent();
            if (parentNode != null) {
                List<IFParaTreeNode> brothers = parentNode.getChildren();
                boolean ivShouldChecked = true;
                for (IFParaTreeNode i : brothers) {
                    if (i != null && !i.isChecked()) {
                        ivShouldChecked = false;
                        break;
                    }
                }
                parentNode.setChecked(ivShouldChecked);
                refreshParentStatus(parentNode);
            } else {
                return;
            }
        }
    }

    /**
     * Stores the modes read by row binding and clicks; rows already built keep the checkbox style
     * of the multiSelection value they were created with.
     */
    public void setParas(boolean multiSelection, boolean selectLeaf, boolean async) {
        this.multiSelection = multiSelection;
        this.async = async;
        this.selectLeafOnly = selectLeaf;
    }

    private void initResource(Context context) {
        this.icFold = IFResourceUtil.getDrawableId(context, "icon_fold_normal");
        this.icUnfold = IFResourceUtil.getDrawableId(context, "icon_unfold_normal");
    }

    /**
     * 选中状态变化后的回调，由子类实现
     */
    public void notification() {
    }

    /**
     * 添加选中
     */
    public void addSelectedItem(IFParaTreeNode alert) {
    }

    /**
     * 移除选中
     */
    public void removeSelectedItem(IFParaTreeNode alert) {
    }

    /**
     * 并行模式的下钻回调
     */
    public void loadAndCheck(IFParaTreeNode alert) {
    }

    /**
     * 单选情况下，排他
     * @param alert 选中的项
     */
    private void unCheckOthers(IFParaTreeNode alert) {
        // Visits only the rows in alls. Every visible row whose ID equals the chosen one is
        // checked and reported, so duplicate IDs report alert more than once; all other visible
        // rows are unchecked.
        for (int i = 0; i < alls.size(); i++) {
            IFParaTreeNode para = alls.get(i);
            if (IFComparatorUtils.equals(para.getID(), alert.getID())) {
                para.setChecked(true);
                this.addSelectedItem(alert);
            } else {
                para.setChecked(false);
            }
        }
    }

    /**
     * Appends the node and then recurses into its children, giving pre-order; each nested call
     * refilters alls, so alls is current once the outermost call returns.
     */
    private void addIFParaTreeNode(IFParaTreeNode parent) {
        this.allsCache.add(parent);
        if (parent != null && !parent.isLeaf()) {
            for (int i = 0; i < parent.getChildren().size(); i++) {
                addIFParaTreeNode(parent.getChildren().get(i));
            }
        }
        filterIFParaTreeNode();
    }

    /**
     * Sets one node's state and reports it through the hooks: in leaf-only mode a checked parent
     * is not added, while unchecking always calls removeSelectedItem. In multi-selection leaf-only
     * mode it recurses into each child and expands the node and its children, so the checked
     * branch becomes visible.
     */
    private void checkIFParaTreeNode(IFParaTreeNode sender, boolean checked) {
        sender.setChecked(checked);
        if (checked) {
            if (selectLeafOnly && !sender.isLeaf()) {
                // 不作处理
            } else {
                addSelectedItem(sender);
            }
        } else {
            removeSelectedItem(sender);
        }
        if (selectLeafOnly && multiSelection && sender.hasChildren()) {
            sender.setExpanded(true);
            for (int i = 0; i < sender.getChildren().size(); i++) {
                IFParaTreeNode child = sender.getChildren().get(i);
                child.setExpanded(true);
                checkIFParaTreeNode(child, checked);

            }
        }
    }

    /**
     * Collects checked nodes from allsCache rather than alls, so nodes inside collapsed branches
     * are included, in tree pre-order; in leaf-only mode a checked parent is only logged.
     */
    public ArrayList<IFParaTreeNode> getSeletedIFParaTreeNodes() {
        ArrayList<IFParaTreeNode> t = new ArrayList<IFParaTreeNode>();
        for (int i = 0; i < this.allsCache.size(); i++) {
            IFParaTreeNode n = this.allsCache.get(i);
            if (n.isChecked()) {
                if (selectLeafOnly && !n.isLeaf()) {
                    IFLogger.info(n.getText() + " is not a leaf node");
                } else {
                    t.add(n);
                }
            }
        }
        return t;

    }

    /**
     * 过滤树，只加入未被折叠的节点和根节点
     */
    private void filterIFParaTreeNode() {
        // Keeps a node when isParentCollapsed is false or when it is the root; the allsCache order
        // is preserved, so children still follow their parent.
        this.alls.clear();
        for (int i = 0; i < this.allsCache.size(); i++) {
            IFParaTreeNode n = this.allsCache.get(i);
            if (!n.isParentCollapsed() || n.isRoot()) {
                alls.add(n);
            }
        }
    }

    /**
     * Unchecks the root and reports it removed; descendants are cleared only in multi-selection
     * leaf-only mode, where the uncheck cascades.
     */
    public void clean() {
        this.checkIFParaTreeNode(this.ivRootNode, false);
    }

    /**
     * Rebuilds alls straight from node levels instead of filtering: nodes above the level are
     * expanded, nodes at it are collapsed, and deeper ones are left out. Example with level 2:
     * levels 0 and 1 expand, level-2 nodes show folded, and level-3 nodes disappear.
     */
    public void setExpandLevel(int level) {
        this.alls.clear();
        for (int i = 0; i < this.allsCache.size(); i++) {
            IFParaTreeNode n = this.allsCache.get(i);
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) {
                    n.setExpanded(true);
                } else if (n.getLevel() == level) {
                    n.setExpanded(false);
                }
                this.alls.add(n);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Position indexes alls. Only a non-leaf toggles and refilters; tapping a leaf still triggers
     * a redraw.
     */
    public void setExpandOrCollapse(int position) {

        IFParaTreeNode n = this.alls.get(position);
        if (n != null) {
            if (!n.isLeaf()) {
                n.setExpanded(!n.isExpanded());
                filterIFParaTreeNode();
            }
            notifyDataSetChanged();
        }

    }

    /**
     * 展开所有子节点
     */
    public void expandAllChild(IFParaTreeNode node) {
        // Expands the node and its whole subtree; alls must be rebuilt, as refreshNode does,
        // before the new rows appear.
        node.setExpanded(true);
        if (node.hasChildren()) {
            for (IFParaTreeNode child : node.getChildren()) {
                expandAllChild(child);
            }
        }
    }

    // 生成自定义节点
    public void makeCustomNode(String nodeText) {
    }

    @Override
    public int getCount() {

        return this.alls.size();
    }

    @Override
    public Object getItem(int position) {

        return this.alls.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row index is the id, so ids shift whenever branches fold or unfold.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are built in code once and then reused, with the holder kept in the row's tag.
        if (convertView == null) {
            convertView = new LinearLayout(this.context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ((LinearLayout) convertView).setOrientation(LinearLayout.HORIZONTAL);
            ((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL);
            holder = new ViewHolder();
            initHolder(holder, convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IFParaTreeNode n = this.alls.get(position);

        int level = n.getLevel();
        // The checkbox tag carries the bound node, so the shared click listener knows which node a
        // reused row now shows.
        holder.chbSelect.setTag(n);
        setHolderCheckedStatus(n, holder);
        holder.tvText.setText(n.getText());
        // A node whose ID is "new" is a placeholder for creating a custom entry and shows the add
        // icon instead of a check state.
        if (IFComparatorUtils.equals(n.getID(), "new")) {
            // 创建新名称虚拟节点
            holder.chbSelect.setAddMode(true);
        } else {
            // This runs after setHolderCheckedStatus so that setNormalIcon redraws from the final
            // checked and partial state; the change listener never shows the partial icon and does
            // not fire when a reused row's state is unchanged.
            holder.chbSelect.setAddMode(false);
        }
        setNode(n, holder, convertView, level);
        convertView.setBackgroundColor(Color.WHITE);
        // 根节点不显示
        if (position == 0) {
            // Position 0 is the root, which stays in alls but takes no space on screen.
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    protected void setHolderCheckedStatus(IFParaTreeNode n, ViewHolder holder) {
        holder.chbSelect.setChecked(n.isChecked());
        // In multi-selection leaf-only mode, a parent's box shows whether all its children are
        // checked rather than its own flag.
        if (selectLeafOnly && multiSelection) {
            if (!n.isLeaf()) {
                holder.chbSelect.setChecked(n.allChildrenChecked());
            }
        }
    }

    private void setNode(IFParaTreeNode n, ViewHolder holder, View view, int level) {
        if (n.isLeaf()) {
            holder.chbSelect.setVisibility(View.VISIBLE);
            holder.clickArea.setVisibility(View.VISIBLE);
            // A leaf indents 17dp·(level+1)+5dp and a parent 17dp·(level−1) plus its 39dp fold
            // icon, so both start their text at 17dp·level+22dp; at level 2 that is 56dp either
            // way.
            view.setPadding(
                    IFHelper.dip2px(context, 17) * (level + 1) + IFHelper.dip2px(context, 5),
                    0,
                    0,
                    0
            );
            holder.iconFold.setVisibility(View.GONE);
        } else {
            // With single selection of leaves only, parents cannot be chosen, so their checkbox
            // and click area are hidden.
            if (selectLeafOnly && !multiSelection) {
                holder.chbSelect.setVisibility(View.GONE);
                holder.clickArea.setVisibility(View.GONE);
            } else {
                holder.chbSelect.setVisibility(View.VISIBLE);
                holder.clickArea.setVisibility(View.VISIBLE);
            }
            holder.iconFold.setVisibility(View.VISIBLE);
            view.setPadding(
                    IFHelper.dip2px(context, 17) * (level - 1),
                    0,
                    0,
                    0
            );

            // 样式
            if (n.isExpanded()) {
                holder.iconFold.setImageResource(this.icUnfold);
            } else {
                holder.iconFold.setImageResource(this.icFold);
            }
        }

    }

    private void initHolder(ViewHolder holder, View convertView) {
        holder.base = new FrameLayout(this.context);
        holder.base.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((LinearLayout) convertView).addView(holder.base);

        initHolderContainer(holder);
        initHolderClickContainer(holder);

        holder.base.addView(holder.container);
        // Added after container, so the FrameLayout draws clickContainer on top and its
        // right-aligned clickArea takes the taps over the checkbox.
        holder.base.addView(holder.clickContainer);

        initClickListener(holder);

        convertView.setTag(holder);
    }

    /**
     * 初始化holder的container包含的所有view
     */
    private void initHolderContainer(ViewHolder holder) {

        holder.container = new RelativeLayout(this.context);
        holder.container.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        holder.container.setGravity(Gravity.CENTER_VERTICAL);

        // chbSelect
        holder.chbSelect = new myCheckBox(this.context);
        RelativeLayout.LayoutParams chbSelectLp = new RelativeLayout.LayoutParams(IFHelper.dip2px(context, 20), IFHelper.dip2px(context, 20));
        chbSelectLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        chbSelectLp.addRule(RelativeLayout.CENTER_VERTICAL);
        chbSelectLp.setMargins(0, 0, IFHelper.dip2px(context, 15), 0);
        holder.chbSelect.setLayoutParams(chbSelectLp);
        // The icon set is fixed here from multiSelection as it stands when the row is created.
        holder.chbSelect.setMultiChoice(this.multiSelection);
        // Focusable children inside a ListView row stop the row from receiving item clicks, so
        // every child view gives up focus.
        holder.chbSelect.setFocusable(false); // 禁止CheckBox获取焦点
        holder.chbSelect.setFocusableInTouchMode(false); // 禁止CheckBox获取焦点

        // iconFold
        holder.iconFold = new ImageView(this.context);
        holder.iconFold.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 39), IFHelper.dip2px(context, 40)));
        holder.iconFold.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 13), IFHelper.dip2px(context, 10), IFHelper.dip2px(context, 13));

        holder.iconFold.setImageResource(this.icFold);
        holder.iconFold.setFocusable(false); // 禁止ImageView获取焦点

        // tvText
        holder.tvText = new TextView(this.context);
        LinearLayout.LayoutParams tvTextLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40));
        // The 35dp right margin equals the 20dp checkbox plus its 15dp margin, so long text
        // ellipsizes before reaching the box.
        tvTextLp.setMargins(0, 0, IFHelper.dip2px(context, 35), 0);
        holder.tvText.setLayoutParams(tvTextLp);
        holder.tvText.setSingleLine(true);
        holder.tvText.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        holder.tvText.setTextSize(17);
        holder.tvText.setGravity(Gravity.CENTER_VERTICAL);
        holder.tvText.setFocusable(false); // 禁止TextView获取焦点

        LinearLayout leftContainer = new LinearLayout(this.context);
        leftContainer.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftContainer.setLayoutParams(leftLp);
        leftContainer.addView(holder.iconFold);
        leftContainer.addView(holder.tvText);

        holder.container.addView(leftContainer);
        holder.container.addView(holder.chbSelect);

    }

    /**
     * 初始化holder的clickContainer包含的所有view
     */
    private void initHolderClickContainer(ViewHolder holder) {
        // clickArea
        holder.clickArea = new LinearLayout(this.context);
        holder.clickArea.setLayoutParams(new AbsListView.LayoutParams(IFHelper.dip2px(context, 120), LayoutParams.MATCH_PARENT));

        holder.clickContainer = new LinearLayout(this.context);
        holder.clickContainer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Gravity RIGHT pins the 120dp clickArea to the row's right edge, over the checkbox.
        holder.clickContainer.setGravity(Gravity.RIGHT);

        holder.clickContainer.addView(holder.clickArea);
    }


    /**
     * 子类可覆盖以实现各自的点击方法
     */
    protected void initClickListener(final ViewHolder holder) {

        // The bound node comes from the checkbox tag set in getView; the box is flipped first, and
        // its new state drives the multi-selection path.
        final ViewHolder finalHolder = holder;
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IFParaTreeNode sender = (IFParaTreeNode) finalHolder.chbSelect.getTag();
                finalHolder.chbSelect.setChecked(!finalHolder.chbSelect.isChecked());

                if (IFComparatorUtils.equals(sender.getID(), "new")) {
                    // 创建新名称虚拟节点
                    makeCustomNode(sender.getText());
                    notification();
                    notifyDataSetChanged();
                } else if (multiSelection) {
                    // 并行模式下，如果当前节点的子节点尚未加载，则加载其子节点并选中相应的节点
                    if (selectLeafOnly && async && !sender.allHasChildren() && !sender.isLeaf()) {
                        loadAndCheck(sender);
                    } else {
                        checkIFParaTreeNode(sender, finalHolder.chbSelect.isChecked());
                        // Unchecking clears every ancestor; checking rechecks each ancestor whose
                        // children are now all checked.
                        if (!finalHolder.chbSelect.isChecked()) {
                            unCheckParent(sender);
                        } else {
                            refreshParentStatus(sender);
                        }
                        notification();

                        // 选中就直接展开状态
                        if (selectLeafOnly) {
                            expandAllChild(sender);
                        }
                        // Expansion may have changed, so both lists are rebuilt before the redraw.
                        refreshNode();
                        notifyDataSetChanged();
                    }
                } else {
                    // Single selection ignores parents in leaf-only mode. Tapping the checked node
                    // clears it; any other node becomes the only checked row.
                    if (!selectLeafOnly || sender.isLeaf()) {
                        if (sender.isChecked()) {
                            sender.setChecked(false);
                            removeSelectedItem(sender);
                        } else {
                            unCheckOthers(sender);
                        }
                        notification();
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    protected void traverseNodeCheckedStatus(IFParaTreeNode node) {

    }

    /**
     * Views of one row, built once in initHolder and fetched again from the row tag on reuse.
     */
    public class ViewHolder {
        RelativeLayout container;
        FrameLayout base;
        myCheckBox chbSelect;
        ImageView iconFold;
        LinearLayout clickArea;
        LinearLayout clickContainer;
        TextView tvText;
    }


    /**
     * 查询参数树的checkBox
     */
    public class myCheckBox extends CheckBox {
        /**
         * multiChoice picks the many or only icon set; partialChecked selects the partial icon and
         * only has effect while the box is checked.
         */
        private boolean multiChoice;
        private boolean partialChecked;

        private int iconOnlyOn;
        private int iconOnlyOff;
        private int iconManyOn;
        private int iconManyPartial;
        private int iconManyOff;
        private int iconAdd;


        public myCheckBox(Context context) {
            super(context);
            initResource(context);
            this.multiChoice = true;
            this.partialChecked = false;
            // The platform button image is replaced by a transparent drawable, so the background
            // resource is the whole visual of the box.
            this.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            initChangeIcon();
        }

        private void initResource(Context context) {
            this.iconOnlyOn = IFResourceUtil.getDrawableId(context, "icon_only_press");
            this.iconOnlyOff = IFResourceUtil.getDrawableId(context, "icon_only_normal");
            this.iconManyOn = IFResourceUtil.getDrawableId(context, "icon_many_press");
            this.iconManyPartial = IFResourceUtil.getDrawableId(context, "icon_many_partial");
            this.iconManyOff = IFResourceUtil.getDrawableId(context, "icon_many_normal");
            this.iconAdd = IFResourceUtil.getDrawableId(context, "icon_add_normal");
        }

        public void setMultiChoice(boolean multiChoice) {
            this.multiChoice = multiChoice;
            if (this.multiChoice) {
                this.setBackgroundResource(this.iconManyOff);
            } else {
                this.setBackgroundResource(this.iconOnlyOff);
            }

        }

        public void setAddMode(boolean add) {
            if (add) {
                this.setBackgroundResource(this.iconAdd);
            } else {
                this.setNormalIcon();
            }
        }


        @Override
        public void setChecked(boolean checked) {
            // Unchecking always clears the partial flag, so the box is never partial while
            // unchecked.
            super.setChecked(checked);
            if (!checked) {
                this.partialChecked = false;
            }
        }

        public void setPartialChecked(boolean partialChecked) {
            // Partial implies checked, so setting it first checks the box; clearing it leaves the
            // checked state as it was.
            if (partialChecked) {
                super.setChecked(true);
            }
            this.partialChecked = partialChecked;
        }

        public void setNoIcon() {
            this.setBackgroundColor(Color.WHITE);
        }

        public void setNormalIcon() {
            // Picks the icon from mode and state, and this is the only place the partial icon is
            // chosen.
            if (this.multiChoice) {
                if (this.isChecked()) {
                    if (this.partialChecked) {
                        this.setBackgroundResource(this.iconManyPartial);
                    } else {
                        this.setBackgroundResource(this.iconManyOn);
                    }
                } else {
                    this.setBackgroundResource(this.iconManyOff);
                }
            } else {
                if (this.isChecked()) {
                    this.setBackgroundResource(this.iconOnlyOn);
                } else {
                    this.setBackgroundResource(this.iconOnlyOff);
                }
            }

        }

        private void initChangeIcon() {
            // Fires only on a real change and picks between the on and off icons only, so partial
            // rows depend on setNormalIcon.
            this.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (multiChoice) {
                        if (b) {
                            myCheckBox.this.setBackgroundResource(iconManyOn);
                        } else {
                            myCheckBox.this.setBackgroundResource(iconManyOff);
                        }
                    } else {
                        if (b) {
                            myCheckBox.this.setBackgroundResource(iconOnlyOn);
                        } else {
                            myCheckBox.this.setBackgroundResource(iconOnlyOff);
                        }
                    }
                }
            });
        }
    }

}
