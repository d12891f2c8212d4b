/*
 * Pad version of the folder adapter: it binds nodes the same way, but onto IFContentsPadItem rows
 * and without divider handling.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;

import java.util.List;
import java.util.Map;

public class IFContentsFolderAdapter4Pad extends IFContentsFolderAdapter {

	public IFContentsFolderAdapter4Pad(Context context, List<IFEntryNode> nodeList, List<Map<String, Object>> cacheDataList) {
		super(context, nodeList, cacheDataList);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup arg2){
		IFContentsPadItem contentsBaseItem = null;
		if(view == null){
			contentsBaseItem = new IFContentsPadItem(context);
			view = contentsBaseItem;
		}
		contentsBaseItem = (IFContentsPadItem) view;
		IFEntryNode node = nodeList.get(position);
		if(null != node){
			contentsBaseItem.setText(node.getText());
			contentsBaseItem.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
			// On pad rows the update marker is drawn in the checkbox image; this adapter never
			// calls setInEdit, so the box keeps its default visibility and shows either the marker
			// or nothing.
			contentsBaseItem.setUpdated(IFPushHelper.needRedDot(node));
			getIcon(position, node, contentsBaseItem);
		}
		return view;
	}

}
