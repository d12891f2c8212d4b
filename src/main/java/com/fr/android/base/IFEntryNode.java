/*
 * Tree node for the entry list: each node is a directory or a leaf, distinguished by comparing
 * type with IFNodeType values, and holds its children in childNodes. setFavorite sends an add or
 * remove request to the server and, in the callback, updates the toolbar icon, local history and
 * favoriteid, where -1 means "not a favorite". clean, isSingleDir, getAllChildNodes and
 * addAllChildsToList prune and flatten the tree for display. Nodes cross Activity boundaries as
 * Parcelables, and equality depends only on id.
 */
package com.fr.android.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.IFNodeType;
import com.fr.android.app.contents.IFFragment4Collections;
import com.fr.android.ifbase.IFComparatorUtils;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.message.IFUITopMessager;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFLocalHistory;
import com.fr.android.utils.IFNetworkHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class IFEntryNode implements Parcelable {
    private String id;
    private String text;// 面板名称
    /**
     * Compared against IFNodeType.DIR.toInt() by isDir; any other value counts as a leaf.
     */
    private int type;// 文件or目录
    private IFReportShowType showType = IFReportShowType.VIEW;// 展示的类型
    private String nodeJSON;// 以json的方位保留字段
    private List<IFEntryNode> childNodes = new ArrayList<IFEntryNode>();
    /**
     * -1 marks a node that is not a favorite; isFavorite tests for exactly this value.
     */
    private int favoriteid = -1;// 收藏id
    private String url;
    private String mobileCoverId;

    /**
     * One of the three position constants below. It is not written to the Parcel, so a node
     * rebuilt by CREATOR always has DEFAULT_SHOW_POSITION.
     */
    private int positionType = DEFAULT_SHOW_POSITION;
    // 默认显示的位置
    public static final int DEFAULT_SHOW_POSITION = 0;
    // 是否右边显示
    public static final int RIGHT_SHOW_POSITION = 1;
    // 是否首页显示
    public static final int HOME_SHOW_POSITION = 2;

    public IFEntryNode() {}

    public IFEntryNode(String name, String url, String mobileCoverId, int nodeType, int positionType) {
        this.text = name;
        this.url = url;
        this.mobileCoverId = mobileCoverId;
        this.type = nodeType;
        this.positionType = positionType;
    }

    public boolean isDir() {
        return this.type == IFNodeType.DIR.toInt();
    }

    /**
     * Does nothing when toolBar is null. Adding sends this node's id under "id", while removing
     * sends favoriteid under "ids"; both go to controller "fs_main" at the logged-in server URL.
     * All local state changes happen only in the success callback.
     */
    public void setFavorite(final boolean add, final Context context, final IFToolBar toolBar) throws ClientProtocolException, IOException {
        if (toolBar != null) {
            IFLoginInfo server = IFLoginInfo.getInstance(context);
            String controller = "fs_main";
            String actionName = (add ? "module_addfavorite" : "module_removefavorite");
            Map params = new HashMap();
            String key = add ? "id" : "ids";
            String value = add ? "" + id : "" + favoriteid;
            params.put(key, value);

            IFNetworkHelper.loadTextString(server.getServerUrl(), controller, actionName, params, new Callback<String>() {
                @Override
                public void load(String responseResult) {
                    if (add) {
                        String message = IFInternationalUtil.getString(context, "fr_favorite_succeeded");
                        IFUITopMessager.topInfo(context, message, IFUIConstants.TEXT_COLOR_BLUE);
                        toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_like_press"));
                        IFLocalHistory.addFavourite(IFEntryNode.this);

                        // The server reply is parsed first as JSON with an "id" field, for example
                        // {"id":17} gives 17. If that fails, it is parsed as a bare integer, so
                        // "17" also gives 17. If both fail, favoriteid keeps its previous value.
                        if (IFStringUtils.isNotEmpty(responseResult)) {
                            try {
                                JSONObject result = new JSONObject(responseResult);
                                favoriteid = result.optInt("id");
                            } catch (Exception e) {
                                try {
                                    favoriteid = Integer.valueOf(responseResult);
                                } catch (Exception e1) {
                                	IFLogger.error("Error in favoriteid");
                                }
                            }
                        }
                    } else {
                        String message = context.getString(IFResourceUtil.getStringId(context, "fr_unfavorite_succeeded"));
                        IFUITopMessager.topInfo(context, message, IFUIConstants.TEXT_COLOR_BLUE);
                        toolBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
                        IFLocalHistory.removeFavourite(IFEntryNode.this);
                        // Resetting to -1 makes isFavorite return false for this node.
                        favoriteid = -1;
                    }

                    IFLogger.error("setFavorite success ---> " + add);
                    // Static flag that tells the collections fragment its list is out of date; it
                    // is set after both an add and a remove.
                    IFFragment4Collections.collectionsChange = true;
                }

                @Override
                public void loadFail() {
                    // On failure only a red message is shown; the icon, local history and
                    // favoriteid stay unchanged.
                    String message = context.getString(IFResourceUtil.getStringId(context, "fr_operation_failed"));
                    IFUITopMessager.topInfo(context, message, IFUIConstants.TEXT_COLOR_RED);
                }
            });
        }
    }

    /**
     * 清理无效数据
     */
    public void clean() {
        // Depth-first prune: each child is cleaned first, then any child that is a directory and
        // is left with no children is removed. Leaves are never removed. Because cleaning happens
        // before the check, empty directories cascade upward. For example, X{Y{}} loses Y, and
        // then X's parent removes X.
        ArrayList<Integer> removeIndexs = new ArrayList<Integer>();
        int i = 0;
        for (int size = this.childNodes.size(); i < size; i++) {
            IFEntryNode childNode = this.childNodes.get(i);
            // A child equal to this node, meaning it has the same id, is not recursed into, so a
            // node listed among its own children cannot recurse forever.
            if (!IFComparatorUtils.equals(this, childNode)) {
                childNode.clean();
            }

            if (childNode.isDir() && childNode.childNodes.isEmpty()) {
                removeIndexs.add(Integer.valueOf(i));
            }
        }

        // Indexes are gathered in ascending order. Removing from the highest index first keeps the
        // lower ones valid; for example, indexes [1,3] are removed as 3 and then 1.
        Collections.reverse(removeIndexs);

        for (i = 0; i < removeIndexs.size(); i++) {
            int index = removeIndexs.get(i).intValue();
            if ((index >= 0) && (index < this.childNodes.size()))
                this.childNodes.remove(index);
        }
    }

    /**
     * 判断该节点是目录且其子节点都不是目录
     */
    public boolean isSingleDir() {
        // Returns true only for a non-empty directory whose children are all leaves. An empty
        // directory gives false, so isMultiDir treats an empty directory as multi.
        boolean singleIsDir = false;
        if (this.isDir() && !this.childNodes.isEmpty()) {
            for (IFEntryNode entryNode : childNodes) {
                if (entryNode.isDir()) {
                    return false;
                }
            }
            singleIsDir = true;
        }
        return singleIsDir;
    }

    public List<IFEntryNode> getAllChildNodes(IFEntryNode node) {
        // Collects the leaves of the subtree under the argument, not under this. A node with no
        // children counts as a leaf itself, even an empty directory. For example, A{B{C,D},E}
        // gives [C,D,E].
        List<IFEntryNode> allResults = new ArrayList<IFEntryNode>();
        List<IFEntryNode> childs = node.getChildNodes();
        if (!childs.isEmpty()) {
            for (int i = 0; i < childs.size(); i++) {
                List<IFEntryNode> list = getAllChildNodes(childs.get(i));
                allResults.addAll(list);
            }
        } else {
            allResults.add(node);
        }
        return allResults;
    }

    /**
     * Flattens this node's direct children into section maps with keys "secondTitle" and
     * "secondData", appended to cacheDataList. All leaf children share one section titled with
     * this node's text, and that section is added first. Each directory child then gets its own
     * section titled with its text, holding every leaf beneath it. For example, Root[r1, X{x1,
     * Y{y1}}] adds {Root,[r1]} and then {X,[x1,y1]}. A null list is left untouched.
     */
    public void addAllChildsToList(List<Map<String, Object>> cacheDataList) {
        if (cacheDataList != null) {
            List<IFEntryNode> currentChilds = getChildNodes();
            List<Map<String, Object>> dataDir = new ArrayList<Map<String, Object>>();
            List<IFEntryNode> singleData = new ArrayList<IFEntryNode>();
            Map<String, Object> singleMap = new HashMap<String, Object>();
            int childCount = (currentChilds == null ? 0 : currentChilds.size());
            for (int i = 0; i < childCount; i++) {
                IFEntryNode childNode = currentChilds.get(i);
                if (!childNode.isDir()) {
                    singleData.add(childNode);
                    // These puts repeat for each leaf but store the same key and the same growing
                    // list, so one shared section results.
                    singleMap.put("secondTitle", getText());
                    singleMap.put("secondData", singleData);
                } else {
                    Map<String, Object> dirMap = new HashMap<String, Object>();
                    List<IFEntryNode> dirData = new ArrayList<IFEntryNode>();
                    String sTitle = childNode.getText();
                    List<IFEntryNode> nodes = childNode.getChildNodes();
                    // Leaves are gathered per grandchild; a grandchild with no children, including
                    // an empty directory, is listed itself.
                    for (int j = 0; j < nodes.size(); j++) {
                        IFEntryNode singleNode = nodes.get(j);
                        dirData.addAll(singleNode.getAllChildNodes(singleNode));
                    }

                    dirMap.put("secondTitle", sTitle);
                    dirMap.put("secondData", dirData);
                    dataDir.add(dirMap);
                }
            }

            if (!singleMap.isEmpty()) {
                cacheDataList.add(singleMap);
            }
            if (!dataDir.isEmpty()) {
                cacheDataList.addAll(dataDir);
            }
        }
    }

    public boolean isMultiDir() {
        return this.isDir() && !this.isSingleDir();
    }

    public String getNodeJSON() {
        return nodeJSON;
    }

    public void setNodeJSON(String nodeJSON) {
        this.nodeJSON = nodeJSON;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IFReportShowType getShowType() {
        return showType;
    }

    public void setShowType(IFReportShowType showTypes) {
        this.showType = showTypes;
    }

    public boolean isFavorite() {
        return favoriteid != -1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFavoriteid(int favoriteid) {
        this.favoriteid = favoriteid;
    }

    public List<IFEntryNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<IFEntryNode> childNodes) {
        this.childNodes = childNodes;
    }

    public String getMobileCoverId() {
        return mobileCoverId;
    }

    public void setMobileCoverId(String mobileCoverId) {
        this.mobileCoverId = mobileCoverId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int f) {
        parcel.writeString(id);
        parcel.writeInt(type);
        parcel.writeInt(showType.toInt());
        parcel.writeString(text);
        parcel.writeString(nodeJSON);
        parcel.writeInt(favoriteid);
        parcel.writeList(childNodes);
        parcel.writeString(url);
        parcel.writeString(mobileCoverId);
    }

    public static final Parcelable.Creator<IFEntryNode> CREATOR = new Parcelable.Creator<IFEntryNode>() {

        @Override
        public IFEntryNode createFromParcel(Parcel source) {
            IFEntryNode node = new IFEntryNode();
            node.setId(source.readString());
            node.setType(source.readInt());
            node.setShowType(IFReportShowType.parse(source.readInt()));
            node.setText(source.readString());
            node.setNodeJSON(source.readString());
            node.setFavoriteid(source.readInt());
            List<IFEntryNode> list = new ArrayList<IFEntryNode>();
            // The class loader is needed so the nested IFEntryNode children can be rebuilt through
            // CREATOR.
            source.readList(list, IFEntryNode.class.getClassLoader());
            node.setChildNodes(list);
            node.setUrl(source.readString());
            node.setMobileCoverId(source.readString());
            return node;
        }

        @Override
        public IFEntryNode[] newArray(int size) {
            return new IFEntryNode[size];
        }
    };

    @Override
    public boolean equals(Object entryNode) {
        if (!(entryNode instanceof IFEntryNode)) {
            return false;
        }
        String otherId = ((IFEntryNode) entryNode).getId();
        return this.id == null ? otherId == null : this.id.equals(otherId);
    }

    public int getFavoriteid() {
        return favoriteid;
    }

    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public static IFEntryNode createCustomNodeToShowRight(String name, String useUrl, String imageid) {
        // A directory wrapping one CPT child with the same name, url and image, so it
        // counts as a single directory.
        IFEntryNode node = new IFEntryNode(name, useUrl, imageid, IFNodeType.DIR.toInt(), RIGHT_SHOW_POSITION);
        List<IFEntryNode> childList = new ArrayList<IFEntryNode>();
        childList.add(new IFEntryNode(name, useUrl, imageid, IFNodeType.CPT.toInt(), RIGHT_SHOW_POSITION));
        node.setChildNodes(childList);
        return node;
    }
    
    public static IFEntryNode createHomepageNode(String url) {
        String homepage = IFInternationalUtil.getString("fr_homepage");
        // A URL node is not a directory, so the home page node is a leaf.
        return new IFEntryNode(homepage, url, "fr_cover_home", IFNodeType.URL.toInt(), HOME_SHOW_POSITION);
    }
}
