/*
 * Groups dashboard widgets by dependency so they can be loaded together. Parsing keeps one config
 * and one data model for each entry of "widget" and then "detail", and lets every model resolve
 * sub-widgets against the full list. It then builds a tree from each widget that has neither
 * "bind_target" nor "parent_widget", placing dependents under the widget named in their dependency
 * entries. Each root with dependents forms its own group, with the root first and its descendants
 * sorted by screen position, and all roots without dependents share one final group. The getters
 * map a group index to names, configs or data models; a null options object leaves every list
 * null.
 */
package com.fr.android.bi.model;

import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BI加载图表信息，输出相关的数据依赖
 * <p/>
 * 把widget做成一个树状图，然后根据树状图的结构去分组，图表之间存在依赖则必须要在同一组
 * 然后对每一组widget进行排序
 */
public class BIWidgetGrouper {
    /**
     * Widget names per group, in the order groupWidget made them. An index here is the same index
     * that getGroupWidgetJson and getWidgetDataModels take.
     */
    private List<List<String>> groups;
    private List<JSONObject> widgets;
    /**
     * This list runs parallel to widgets, in the same parse order.
     */
    private List<IFBIWidgetDataModel> widgetDataModels;// 数据模型

    private Comparator comparator = new WidgetPositionComparator();

    public BIWidgetGrouper(JSONObject options) {
        this.parseJSON(options);
    }

    private void parseJSON(JSONObject options) {
        if (options != null) {
            JSONArray widgetDate = options.optJSONArray("widget");
            JSONArray detailDate = options.optJSONArray("detail");
            widgets = new ArrayList<JSONObject>();
            widgetDataModels = new ArrayList<IFBIWidgetDataModel>();
            if (widgetDate != null) {
                int length = widgetDate.length();
                JSONObject widgetConfig;
                for (int i = 0; i < length; i++) {
                    widgetConfig = widgetDate.optJSONObject(i);
                    widgets.add(widgetConfig);
                    widgetDataModels.add(new IFBIWidgetDataModel(widgetConfig));
                }
            }

            if (detailDate != null) {
                int length = detailDate.length();
                JSONObject widgetConfig;
                for (int i = 0; i < length; i++) {
                    widgetConfig = detailDate.optJSONObject(i);
                    widgets.add(widgetConfig);
                    widgetDataModels.add(new IFBIWidgetDataModel(widgetConfig));
                }
            }

            // Models are initialised only after all of them exist, so each one can see every
            // model, including those parsed after it.
            for (IFBIWidgetDataModel dataModel : widgetDataModels) {
                dataModel.initSubWidget(widgetDataModels);
            }

            this.createWidgetTree();
        }
    }

    private void createWidgetTree() {
        List<JSONObject> treeRoots = new ArrayList<JSONObject>();//没有依赖的根节点
        List<JSONObject> childList = new ArrayList<JSONObject>();//有依赖且不是根的孩子
        for (JSONObject widget : widgets) {
            // A widget with either key counts as a child even if no widget has the name it refers
            // to; such a widget is then reached from no root and ends up in no group.
            if (widget.has("bind_target") || widget.has("parent_widget")) {
                childList.add(widget);
            } else {
                treeRoots.add(widget);
            }
        }

        List<TreeNode> rootsList = new ArrayList<TreeNode>();
        for (JSONObject root : treeRoots) {
            TreeNode rootNode = new TreeNode();
            rootNode.name = root.optString("name");
            this.traceLeaf(rootNode, childList);
            rootsList.add(rootNode);
        }
        // Sorting the roots sets the group order to top-to-bottom, then left-to-right, and also
        // orders the shared group of lone widgets.
        Collections.sort(rootsList, comparator);
        this.groups = this.groupWidget(rootsList);
    }

    /**
     * "bind_target" takes precedence over "parent_widget". A child whose entries name this node is
     * added and then searched further with itself removed from the candidates, so it is never
     * placed directly under itself. A child that names several parents appears under each of them.
     */
    private void traceLeaf(TreeNode node, List<JSONObject> children) {
        //寻找孩子节点
        JSONArray array;
        for (JSONObject child : children) {
            if (child.has("bind_target")) {
                array = child.optJSONArray("bind_target");
            } else {
                array = child.optJSONArray("parent_widget");
            }
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject target = array.optJSONObject(i);
                String parentName = target.optString("widget_name");
                if (IFComparatorUtils.equals(parentName, node.name)) {
                    TreeNode childNode = new TreeNode();
                    childNode.name = child.optString("name");
                    node.children.add(childNode);
                    List<JSONObject> remaining = new ArrayList<JSONObject>(children);
                    remaining.remove(child);
                    this.traceLeaf(childNode, remaining);
                }
            }
        }
    }

    /**
     * Flattens all descendants of node (not node itself) in post-order, so descendants come before
     * their parent, and a widget reached twice is listed twice.
     */
    private List<BIWidgetGrouper.TreeNode> traverseTree(TreeNode node) {
        List<TreeNode> childrenNameList = new ArrayList<TreeNode>();
        for (TreeNode child : node.children) {
            if (!child.children.isEmpty()) {
                childrenNameList.addAll(traverseTree(child));
            }
            childrenNameList.add(child);
        }
        return childrenNameList;
    }

    private List<List<String>> groupWidget(List<TreeNode> roots) {
        List<List<TreeNode>> groups = new ArrayList<List<TreeNode>>();
        List<TreeNode> scatteredWidgets = new ArrayList<TreeNode>();
        for (BIWidgetGrouper.TreeNode root : roots) {
            //无依赖且没有子节点的节点
            if (root.children.isEmpty()) {
                scatteredWidgets.add(root);
            } else {
                List<TreeNode> group = new ArrayList<TreeNode>();
                group.addAll(this.traverseTree(root));
                //根节点放在组的第一个
                Collections.sort(group, comparator);
                group.add(0, root);
                groups.add(group);
            }
        }
        // Roots with no dependents form a single group, which is always last.
        if (!scatteredWidgets.isEmpty()) {//无依赖且没有子节点的节点
            groups.add(scatteredWidgets);
        }
        List<List<String>> groupNameList = new ArrayList<List<String>>();
        List<String> nodeNameList;
        for (List<TreeNode> group : groups) {
            nodeNameList = new ArrayList<String>();
            for (BIWidgetGrouper.TreeNode node : group) {
                nodeNameList.add(node.name);
            }
            groupNameList.add(nodeNameList);
        }
        return groupNameList;
    }

    public List<List<String>> getGroups() {
        return groups;
    }

    /**
     * Returns {"items": [...]} holding each widget's toJSONObject in group order; an index out of
     * range gives null.
     */
    public JSONObject getGroupWidgetJson(int groupIndex) {
        if (groupIndex >= 0 && groupIndex < groups.size()) {
            JSONObject groupJson = new JSONObject();
            JSONArray widgets = new JSONArray();
            List<String> group = groups.get(groupIndex);
            for (String widgetName : group) {
                widgets.put(this.getWidgetOptionsByName(widgetName));
            }
            try {
                groupJson.put("items", widgets);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            return groupJson;
        }

        return null;
    }

    /**
     * 获取某个widget分组的数据
     */
    public List<IFBIWidgetDataModel> getWidgetDataModels(int groupIndex) {
        // Takes the first model for each name and skips names that have no model; an index out of
        // range gives null.
        if (groupIndex >= 0 && groupIndex < groups.size()) {
            List<String> group = groups.get(groupIndex);
            List<IFBIWidgetDataModel> dataModels = new ArrayList<IFBIWidgetDataModel>();
            for (String widgetName : group) {
                for (IFBIWidgetDataModel dataModel : widgetDataModels) {
                    if (IFComparatorUtils.equals(dataModel.getWidgetName(), widgetName)) {
                        dataModels.add(dataModel);
                        break;
                    }
                }
            }
            return dataModels;
        }

        return null;
    }

    /**
     * 获取widget数据内容
     */
    public JSONObject getWidgetsShowData() {
        // Covers every model in parse order, whatever its group.
        JSONObject widgetJo = new JSONObject();
        JSONArray widgets = new JSONArray();
        for (IFBIWidgetDataModel dataModel : widgetDataModels) {
            widgets.put(dataModel.getData());
        }
        try {
            widgetJo.put("items", widgets);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return widgetJo;
    }

    public JSONObject getWidgetConfigByName(String widgetName) {
        // Linear search that returns the first config whose "name" matches. The comparator calls
        // it twice per comparison.
        for (JSONObject object : widgets) {
            if (IFComparatorUtils.equals(object.optString("name"), widgetName)) {
                return object;
            }
        }
        return null;
    }

    public JSONObject getWidgetOptionsByName(String widgetName) {
        for (IFBIWidgetDataModel dataModel : widgetDataModels) {
            if (IFComparatorUtils.equals(dataModel.getWidgetName(), widgetName)) {
                return dataModel.toJSONObject();
            }
        }
        return null;
    }

    private class WidgetPositionComparator implements Comparator<TreeNode> {

        @Override
        public int compare(TreeNode lhs, TreeNode rhs) {
            JSONObject widget1 = BIWidgetGrouper.this.getWidgetConfigByName(lhs.name);
            JSONObject widget2 = BIWidgetGrouper.this.getWidgetConfigByName(rhs.name);
            int i = 0;
            if (widget1 == null && widget2 == null) {
                i = 0;
            } else if (widget1 == null) {
                i = -1;
            } else if (widget2 == null) {
                i = 1;
            } else {
                JSONObject bounds1 = widget1.optJSONObject("bounds");
                JSONObject bounds2 = widget2.optJSONObject("bounds");
                int y1 = bounds1.optInt("y");
                int y2 = bounds2.optInt("y");
                if (y1 == y2) {
                    int x1 = bounds1.optInt("x");
                    int x2 = bounds2.optInt("x");
                    i = x1 - x2;
                } else {
                    i = y1 - y2;
                }
            }
            return i;
        }
    }

    /**
     * A tree node holds only a widget name and its dependents; the configs stay in widgets and are
     * looked up by name.
     */
    private class TreeNode {
        public String name;

        public TreeNode() {
            this.children = new ArrayList<TreeNode>();
        }

        public List<TreeNode> children;
    }
}
