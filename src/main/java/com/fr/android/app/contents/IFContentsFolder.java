/*
 * A vertical folder view: an optional title line above a list of entry nodes. Tapping an entry
 * opens that node's page. The constructor calls its overridable steps in a fixed order: layout,
 * view creation, adding views, data. Each node becomes a row map with keys name, image, id and
 * update in cacheDataList, which the adapter receives. refresh rebuilds those maps from the same
 * nodeList and notifies the adapter.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFContentsFolderAdapter;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentsFolder extends LinearLayout {

    protected TextView folderText;

    private ListView itemsList;

    protected IFContentsFolderAdapter contentsFolderAdapter;

    /**
     * The caller's list is kept by reference, not copied here, so refresh sees nodes the caller
     * has changed since construction.
     */
    protected List<IFEntryNode> nodeList;

    /**
     * Created before the init steps so initData, including subclass overrides, can fill it.
     * refresh clears and refills this same list before notifying the adapter.
     */
    protected List<Map<String, Object>> cacheDataList;



    public IFContentsFolder(Context context, List<IFEntryNode> nodeList) {
        super(context);
        this.nodeList = nodeList;
        cacheDataList = new ArrayList<Map<String, Object>>();
        // These overrides run inside this constructor, before subclass field initializers. A
        // subclass must therefore assign its views within these methods and must not give those
        // fields initializers.
        initBaseLayout();
        initViewContent();
        initViewLayout();
        initData(nodeList);
    }

    protected void initBaseLayout() {
        this.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams parms = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(parms);
    }

    protected void initViewContent() {

        folderText = new TextView(getContext());
        folderText.setGravity(Gravity.CENTER_VERTICAL);
        // A 15dp left inset and a 30dp row height; the title stays hidden until setTitle receives
        // a non-empty title.
        folderText.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
        folderText.setTextSize(17);
        folderText.setSingleLine();
        folderText.setEllipsize(TextUtils.TruncateAt.END);
        folderText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        folderText.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 30)));
        folderText.setVisibility(View.GONE);

        itemsList = new RefreshListView(getContext()){};

        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is mapped through the adapter, which is expected to return
                // IFEntryNode items.
                IFEntryNode node = (IFEntryNode) contentsFolderAdapter.getItem(position);
                IFUIHelper.startPageActivity(getContext(), node);
            }
        });

    }

    protected void initViewLayout() {
        addView(folderText);

        addView(itemsList);

    }

    protected void initData(List<IFEntryNode> nodeList) {
        // For a null or empty list no adapter is created, so a later refresh rebuilds the maps but
        // has no adapter to notify.
        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String id = nodeList.get(i).getId();
            map.put("name", nodeList.get(i).getText());
            map.put("image", nodeList.get(i).getMobileCoverId());
            map.put("id", id);
            // update is 1 when the node needs a red dot, otherwise 0.
            map.put("update", IFPushHelper.needRedDot(nodeList.get(i)) ? 1 : 0);
            cacheDataList.add(map);
        }
        contentsFolderAdapter = new IFContentsFolderAdapter(getContext(), nodeList,
                cacheDataList);
        itemsList.setAdapter(contentsFolderAdapter);
       
    }

    public void setTitle(String title) {
        if (folderText != null) {
            // An empty title hides the header line instead of showing blank space.
            if (IFStringUtils.isEmpty(title)) {
                folderText.setVisibility(View.GONE);
            } else {
                folderText.setVisibility(View.VISIBLE);
                folderText.setText(title);
            }
        }
    }

    public void refresh() {
        cacheDataList.clear();
        for (int i = 0; i < nodeList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String id = nodeList.get(i).getId();
            map.put("name", nodeList.get(i).getText());
            map.put("image", nodeList.get(i).getMobileCoverId());
            map.put("id", id);
            map.put("update", IFPushHelper.needRedDot(nodeList.get(i)) ? 1 : 0);
            cacheDataList.add(map);
        }
        // Only a folder that started with nodes has an adapter to update.
        if(contentsFolderAdapter != null) {
            contentsFolderAdapter.notifyDataSetChanged();
        }
    }
}
