/*
 * Binds collection rows in the pad layout, using the parent's selection and edit state. Unlike the
 * phone version it draws no divider, and outside edit mode it sets the stored refresh hint whether
 * or not the app is offline.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.base.IFEntryNode;

import java.util.List;
import java.util.Map;

public class IFCollectionAdapter4Pad extends IFCollectionAdapter {
    public IFCollectionAdapter4Pad(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> cacheDataList) {
        super(context, nodeList, cacheDataList);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        IFContentsPadItem contentsCollectionItem = null;
        if (view == null) {
            contentsCollectionItem = new IFContentsPadItem(context);
            view = contentsCollectionItem;
        }
        contentsCollectionItem = (IFContentsPadItem) view;
        IFEntryNode node = nodeList.get(position);
        // On pad rows setInEdit(true) resets the checkbox to the unselected image, so the
        // selection check below must run after it to restore the tick.
        contentsCollectionItem.setInEdit(isInEdit);
        if (!isInEdit) {
            contentsCollectionItem.setText(node == null ? "" : node.getText());
            contentsCollectionItem.setTimeHint(refreshHint);
            if (node != null) {
                getIcon(position, node, contentsCollectionItem);
            }
        }
        // Selection is applied in both modes; outside edit mode the checkbox layout is hidden, so
        // the image only shows once edit mode is on.
        if (contains((null == node ? "-1" : node.getId()))) {
            contentsCollectionItem.setSelected(true);
        } else {
            contentsCollectionItem.setSelected(false);
        }
        return view;
    }
}
