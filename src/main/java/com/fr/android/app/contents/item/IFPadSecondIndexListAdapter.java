/*
 * Adapts a list of maps into fixed-height tablet rows that show each map's "name" as text and load
 * a cover from its "image" value. Rows are reused through the view tag, and the cover is loaded
 * through a callback that sets either the bitmap or a fallback drawable. A null data list shows as
 * an empty list.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fr.android.ifbase.LoadCoverCallback;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

import java.util.List;
import java.util.Map;

public class IFPadSecondIndexListAdapter extends BaseAdapter {

	protected List<Map<String, Object>> data;
	protected Context context;

	public IFPadSecondIndexListAdapter(Context context,
			List<Map<String, Object>> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IFPadSecondIndexListItem listItem = null;
		// A view without a tag is not reused. A new item is built and tagged with itself, so later
		// calls can cast the tag back.
		if (convertView != null && convertView.getTag() != null) {
			listItem = (IFPadSecondIndexListItem) convertView.getTag();
		} else {
			listItem = new IFPadSecondIndexListItem(context);
			listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					IFHelper.dip2px(context, 120)));
			convertView = listItem;
			convertView.setTag(listItem);
		}
		Map<String, Object> node = data.get(position);
		if (node != null) {
			getIcon(node, listItem);
			// String concatenation turns a missing "name" into the text "null" rather than
			// throwing.
			listItem.setText("" + node.get("name"));
		}
		return convertView;
	}

	protected void getIcon(Map<String, Object> node,
			final IFPadSecondIndexListItem item) {
		// The cover value is passed as a string along with the whole map, and the result arrives
		// through the callback, which sets the item's icon on success or failure.
		IFUIHelper.getBitmap(context, "" + node.get("image"), node,
				new LoadCoverCallback() {

					@Override
					public void doWhenLoadCoverSucceed(Bitmap bitmap) {
						item.setIcon(bitmap);
					}

					@Override
					public void doWhenLoadCoverFailed() {
						// If loading fails, the item shows a bundled drawable looked up by
						// resource name.
						item.setIcon(IFResourceUtil.getDrawableId(context, "a"));
					}
				});
	}
}
