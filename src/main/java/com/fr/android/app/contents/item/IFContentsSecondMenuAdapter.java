/*
 * Builds a grouped list of report entries: each folder map in folderList holds a title under
 * "secondTitle" and a list of IFEntryNode under "secondData", and every folder becomes one header
 * row followed by its node rows. getCount must run first, because it fills titlesPosition, which
 * getItemViewType, getItem, getNode, getMapPosition and getView all read to turn a flat list
 * position back into a folder index and a node index. When there is only one folder,
 * titlesPosition is not rebuilt, position 0 becomes an empty header, and node rows are shifted by
 * one. For each node row, getView fills the shared cacheData map with initData before getIcon
 * reads the cover address back out of it.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFImageHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IFContentsSecondMenuAdapter extends BaseAdapter {

	/**
	 * Map keys that each folder entry in folderList must carry: the header text and the List of
	 * IFEntryNode shown under it.
	 */
	private static final String SECOND_TITLE = "secondTitle";

	private static final String SECOND_DATA = "secondData";

	/**
	 * Shown as the time hint on every node row while IFAppConfig.isOffLine is set, and as an empty
	 * hint otherwise.
	 */
	protected String refreshHint = "";

	protected Context context;

	protected List<Map<String, Object>> folderList;
	/**
	 * One scratch map shared by all rows and overwritten by initData for each row bound, so it
	 * only describes the node bound most recently.
	 */
	protected Map<String, Object> cacheData;

	private Map<String, Object> map = new HashMap<String, Object>();

	/**
	 * Flat position of each folder's header row, filled by getCount in multi-folder mode, e.g.
	 * folder sizes [2, 3] give [0, 3].
	 */
	private int[] titlesPosition;

	private List<IFEntryNode> nodeList = new ArrayList<IFEntryNode>();

	private boolean singleList = false;
	
	private int mapPosition;

	public IFContentsSecondMenuAdapter(Context context,
			List<Map<String, Object>> folderList) {
		this.context = context;
		this.folderList = folderList;
		this.cacheData = new HashMap<String, Object>();
		this.refreshHint = IFContextManager.getRefreshHint(context);
	}

	@Override
	public int getCount() {
		// Each folder adds one header row plus its nodes, so sizes [2, 3] give 1 + 2 + 1 + 3 = 7.
		// A single folder of 4 nodes gives 5, because the hidden header row is still counted.
		int count = 0;
		// 只有一条报表文件夹的时候，去掉标题
		if (folderList.size() == 1) {
			List<IFEntryNode> nodeList = (List<IFEntryNode>) folderList.get(0)
					.get(SECOND_DATA);
			count = nodeList.size();
			singleList = true ;
			count++;
		} else {
			titlesPosition = new int[folderList.size()];
			for (int i = 0; i < folderList.size(); i++) {
				Map<String, Object> map = folderList.get(i);
				titlesPosition[i] = count;
				count++;
				List<IFEntryNode> nodeList = (List<IFEntryNode>) map
						.get(SECOND_DATA);
				count += nodeList.size();
			}
			singleList = false ;
		}
		return count;
	}
	
	public boolean isSingleList(){
		return singleList;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public int getItemViewType(int position) {
		// Type 0 is a header row and type 1 is a node row. The multi-folder branch depends on
		// titlesPosition from an earlier getCount call.
		if (folderList.size() > 1) {
			for (int i = 0; i < titlesPosition.length; i++) {
				if (position == titlesPosition[i]) {
					return 0;
				}
			}
			return 1;
		} else {
			return (position == 0 ? 0 : 1);
		}
	}

	@Override
	public Object getItem(int position) {
		if (folderList.size() > 1) {
			for (int i = 0; i < titlesPosition.length; i++) {
				if (position == titlesPosition[i]) {
					return new Object();
				}
			}
			// Header positions return a fresh placeholder Object, and any other position is
			// resolved through getNode.
			return getNode(position);
		} else {
			return ((List<IFEntryNode>) folderList.get(0).get(SECOND_DATA)).get(position);
		}
	}

	/**
	 * Adds up (node count + 1) for every folder before the target one, then skips that folder's
	 * own header. With sizes [2, 3], position 5 belongs to folder 1, preNodeCount is 3, and the
	 * node index is 5 - 4 = 1.
	 */
	private IFEntryNode getNode(int position) {
		int preNodeCount = 0;
		int mapPostion = getMapPosition(position);
		System.out.println("mapPostion======" + mapPostion);
		List<IFEntryNode> nodeList = (List<IFEntryNode>) folderList.get(
				mapPostion).get(SECOND_DATA);
		IFEntryNode node = null;
		if (mapPostion != 0) {
			for (int i = 0; i < mapPostion; i++) {
				List<IFEntryNode> listNode = (List<IFEntryNode>) folderList
						.get(i).get(SECOND_DATA);
				preNodeCount += listNode.size() + 1;
			}

			int nodePosition = position - (preNodeCount + 1);
			node = nodeList.get(nodePosition);
		} else {
			node = nodeList.get(position - 1);
		}
		return node;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Header views are always created anew and never taken from convertView, so a recycled
		// node view is not reused as a header.
		if (getItemViewType(position) == 0) {
			TextView titleView = new TextView(context);
			convertView = titleView;
			if (folderList.size() > 1) {
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
				titleView.setTextSize(17);
				titleView.setSingleLine();
				titleView.setEllipsize(TextUtils.TruncateAt.END);
				titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						IFHelper.dip2px(context, 30));
				titleView.setLayoutParams(params);
				mapPosition = getMapPosition(position);
				map = folderList.get(mapPosition);
				titleView.setText(map.get(SECOND_TITLE) + "");
			} else {
				// With one folder, row 0 is a bare View with no text, so no title is shown.
				convertView = new View(context);
			}
		} else {
			if (convertView == null) {
				convertView = new IFContentsBaseItem(context);
			}
			IFContentsBaseItem contentsBaseItem = (IFContentsBaseItem) convertView;
			IFEntryNode node = null;
			if (folderList.size() > 1) {
				// Folder and index are worked out from the position, so rows may be bound in any
				// order.
				int mapIndex = getMapPosition(position);
				nodeList = (List<IFEntryNode>) folderList.get(mapIndex).get(SECOND_DATA);
				// Subtracts the folder's header position and the header row itself, e.g. position
				// 5 in folder 1 with header at 3 gives index 1. The first node under each header
				// gets setNoLine(true).
				int nodePosition = position - titlesPosition[mapIndex] - 1;
				contentsBaseItem.setNoLine(nodePosition == 0);
				node = nodeList.get(nodePosition);
			} else {
				// Row 0 is the empty header, so the first node sits at position 1 and takes index
				// position - 1.
				contentsBaseItem.setNoLine(position == 1);
				nodeList = (List<IFEntryNode>) folderList.get(0).get(SECOND_DATA);
				node = nodeList.get(position - 1);
			}
			// Must come before getIcon, because getIcon reads the cover address from cacheData,
			// which this call fills.
			initData(node);
			if (node != null) {
				contentsBaseItem.setText(node.getText());
				contentsBaseItem
						.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
				getIcon(node, contentsBaseItem);
				contentsBaseItem.setUpdated(IFPushHelper.needRedDot(node));
			}
		}
		return convertView;
	}

	/**
	 * A header position returns its own folder index. Otherwise the running total of (size + 1)
	 * per folder is accumulated until it passes the position, so sizes [2, 3] map positions 1–2 to
	 * folder 0 and positions 4–6 to folder 1. Falls back to 0 if nothing matches.
	 */
	private int getMapPosition(int position) {
		for (int i = 0; i < titlesPosition.length; i++) {
			if (position == titlesPosition[i]) {
				return i;
			}
		}
		int preCount = 0;
		for (int i = 0; i < titlesPosition.length; i++) {
			preCount += ((List<IFEntryNode>) folderList.get(i).get(SECOND_DATA))
					.size() + 1;
			if (preCount > position) {
				return i;
			}
		}
		return 0;
	}

	protected void initData(IFEntryNode node) {
		if (cacheData != null) {
			String id = node.getId();
			cacheData.put("name", node.getText());
			cacheData.put("image", node.getMobileCoverId());
			cacheData.put("id", id);
			// Stored as 1 or 0 rather than as a boolean.
			cacheData.put("update", IFPushHelper.needRedDot(node) ? 1 : 0);
		}
	}

	protected void getIcon(IFEntryNode node, IFContentsBaseItem item) {
		// The cache name joins the current server with the node id, so the same id on different
		// servers gets a different cover entry.
		String coverName = IFBaseFSConfig.getCurrentServer() + node.getId();
		String bitmapUrl = (String) cacheData.get("image");
		IFImageHelper.initCorverBitmap4CircleImageView(context,
				item.getCoverView(), bitmapUrl, coverName);
	}

	/**
	 * Replaces the contents of the list held since construction instead of swapping the reference.
	 * titlesPosition only changes on the next getCount.
	 */
	public void updateFolderList(List<Map<String, Object>> folderList) {
		this.folderList.clear();
		this.folderList.addAll(folderList);
	}
}
