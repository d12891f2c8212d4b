/*
 * Adapts a list of entry nodes to IFContentsBaseItem rows, reusing a row when the list passes one
 * back. Each row takes its title from its node, a refresh hint shown only when offline, and an
 * update marker from IFPushHelper. Its cover image is loaded from cacheDataList, which must line
 * up index by index with nodeList.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFImageHelper;
import com.fr.android.utils.IFContextManager;

import java.util.List;
import java.util.Map;

public class IFContentsFolderAdapter extends BaseAdapter {
    protected String refreshHint = "";
    protected Context context;
    protected List<IFEntryNode> nodeList;
    protected List<Map<String, Object>> cacheDataList;

    public IFContentsFolderAdapter(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> cacheDataList) {
        this.context = context;
        this.nodeList = nodeList;
        this.cacheDataList = cacheDataList;
        // Read once here, so a hint that changes later only shows in an adapter created
        // afterwards.
        this.refreshHint = IFContextManager.getRefreshHint(context);
    }

    @Override
    public int getCount() {
        return null == nodeList ? 0 : nodeList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end gives null instead of throwing.
        return null == nodeList ? null : position <= nodeList.size() - 1 ? nodeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        IFContentsBaseItem contentsBaseItem = null;
        if (view == null) {
            contentsBaseItem = new IFContentsBaseItem(context);
            view = contentsBaseItem;
        }
        contentsBaseItem = (IFContentsBaseItem) view;
        contentsBaseItem.setNoLine(position == 0);
        IFEntryNode node = nodeList.get(position);
        if (null != node) {
            contentsBaseItem.setText(node.getText());
            contentsBaseItem.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
            getIcon(position, node, contentsBaseItem);
            contentsBaseItem.setUpdated(IFPushHelper.needRedDot(node));
        }
        return view;
    }

    protected void getIcon(int position, IFEntryNode node, IFContentsBaseItem contentsBaseItem) {
        // The name joins the current server and the node id, so the same id under two servers
        // yields two distinct names.
        String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
        // Needs an entry at the same position whose "image" value is a String or null; any other
        // type fails the cast.
        String bitmapUrl = (String) cacheDataList.get(position).get("image");
        IFImageHelper.initCorverBitmap4CircleImageView(context, contentsBaseItem.getCoverView(), bitmapUrl, coverName);
    }

}
