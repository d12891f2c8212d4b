package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.app.model.IFAppConfig;
import com.fr.android.app.push.IFPushHelper;
import com.fr.android.base.IFEntryNode;
import com.fr.android.base.IFImageHelper;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.List;
import java.util.Map;

/**
 * Tablet folder list: one row per folder map (as IFEntryNode.addAllChildsToList and the search
 * helper build them), with the folder's title ("secondTitle", left out when there is none) over its
 * entries ("secondData") in two columns. A tap on an entry opens its page. The list itself is held
 * as in IFPadSecondIndexListAdapter; only the rows differ.
 */
public class IFContentsListAdapter4Pad extends IFPadSecondIndexListAdapter {
	private static final String SECOND_TITLE = "secondTitle";
	private static final String SECOND_DATA = "secondData";
	private static final int COLUMN_NUM = 2;

	protected String refreshHint;

	public IFContentsListAdapter4Pad(Context context, List<Map<String, Object>> data) {
		super(context, data);
		this.refreshHint = IFContextManager.getRefreshHint(context);
	}

	/**
	 * Rows differ in their number of entries, so each is built anew.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout folder = new LinearLayout(context);
		folder.setOrientation(LinearLayout.VERTICAL);
		folder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		Map<String, Object> folderData = data.get(position);
		if (folderData == null) {
			return folder;
		}
		Object title = folderData.get(SECOND_TITLE);
		if (title != null && IFStringUtils.isNotEmpty(title.toString())) {
			folder.addView(createTitle(title.toString()));
		}
		Object entries = folderData.get(SECOND_DATA);
		if (entries instanceof List) {
			List<?> nodes = (List<?>) entries;
			LinearLayout row = null;
			for (int i = 0; i < nodes.size(); i++) {
				if (i % COLUMN_NUM == 0) {
					row = new LinearLayout(context);
					row.setOrientation(LinearLayout.HORIZONTAL);
					folder.addView(row);
				}
				row.addView(createItem((IFEntryNode) nodes.get(i)));
			}
			// The last row keeps its cells at the width of a full row.
			while (row != null && row.getChildCount() < COLUMN_NUM) {
				View space = new View(context);
				space.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
				row.addView(space);
			}
		}
		return folder;
	}

	private TextView createTitle(String title) {
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 30)));
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
		titleView.setTextSize(17);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		titleView.setText(title);
		return titleView;
	}

	private View createItem(final IFEntryNode node) {
		IFContentsPadItem item = new IFContentsPadItem(context);
		// The item chose its own height; it takes an equal share of the row's width.
		int height = item.getLayoutParams() == null ? LinearLayout.LayoutParams.WRAP_CONTENT : item.getLayoutParams().height;
		item.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1));
		if (node != null) {
			item.setText(node.getText());
			item.setTimeHint(IFAppConfig.isOffLine ? refreshHint : "");
			item.setUpdated(IFPushHelper.needRedDot(node));
			IFImageHelper.initCorverBitmap4CircleImageView(context, item.getCoverView(), node.getMobileCoverId(),
					IFBaseFSConfig.getCurrentServer() + node.getId());
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IFUIHelper.startPageActivity(context, node);
				}
			});
		}
		return item;
	}
}
