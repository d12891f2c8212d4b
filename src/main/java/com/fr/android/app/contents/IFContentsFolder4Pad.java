/*
 * Pad version of the folder: it replaces the list with a three-column grid with 5dp gaps. It
 * overrides the view-creation, layout and data steps that the base constructor calls. The title
 * and the row-map format are the same, so the base refresh keeps working on the grid's adapter.
 * Because initViewContent is replaced, the base list view is never created.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.contents.item.IFContentsFolderAdapter4Pad;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.RefreshGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentsFolder4Pad extends IFContentsFolder {

    /**
     * Assigned in initViewContent during the super constructor; it has no initializer, so that
     * value is not overwritten afterwards.
     */
    private GridView itemsGrid;
    /**
     * In dp: used for the gaps between cells and for the grid's outer margin.
     */
    public static final int SPACING = 5;

    public IFContentsFolder4Pad(Context context, List<IFEntryNode> nodeList) {
        super(context, nodeList);
    }

    @Override
    protected void initViewContent() {
        folderText = new TextView(getContext());
        folderText.setGravity(Gravity.CENTER_VERTICAL);
        folderText.setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
        folderText.setTextSize(17);
        folderText.setSingleLine();
        folderText.setEllipsize(TextUtils.TruncateAt.END);
        folderText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        folderText.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 30)));
        folderText.setVisibility(View.GONE);

        itemsGrid = new RefreshGridView(getContext());
        // Items fill rows left to right; for example 7 nodes give rows of 3, 3 and 1.
        itemsGrid.setNumColumns(3);
        itemsGrid.setHorizontalSpacing(IFHelper.dip2px(getContext(), SPACING));
        itemsGrid.setVerticalSpacing(IFHelper.dip2px(getContext(), SPACING));

        // The grid fills the rest of the folder, inset by 5dp on every side.
        int margin = IFHelper.dip2px(getContext(), SPACING);
        LinearLayout.LayoutParams gridlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        gridlp.setMargins(margin, margin, margin, margin);
        itemsGrid.setLayoutParams(gridlp);

        itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IFEntryNode node = (IFEntryNode) contentsFolderAdapter.getItem(position);
                IFUIHelper.startPageActivity(getContext(), node);
            }
        });

    }

    @Override
    protected void initViewLayout() {
        addView(folderText);
        addView(itemsGrid);
    }

    @Override
    protected void initData(List<IFEntryNode> nodeList) {
        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            String id = nodeList.get(i).getId();
            map.put("name", nodeList.get(i).getText());
            map.put("image", nodeList.get(i).getMobileCoverId());
            map.put("id", id);
            map.put("update", IFPushHelper.needRedDot(nodeList.get(i)) ? 1 : 0);
            cacheDataList.add(map);
        }
        // Receives the same nodeList and cacheDataList, so the inherited refresh updates this
        // grid.
        contentsFolderAdapter = new IFContentsFolderAdapter4Pad(getContext(), nodeList,
                cacheDataList);
        itemsGrid.setAdapter(contentsFolderAdapter);
    }
}
