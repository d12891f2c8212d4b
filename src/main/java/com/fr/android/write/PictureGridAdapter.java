/*
 * Grid adapter that shows pictures from a list of maps, each holding a file "path" under that key.
 * Selection is kept as a list of positions. getView reuses PictureGridItem views through a holder,
 * decodes and scales the file, and sets a selected or unselected marker. The selection methods
 * only change the list and do not redraw, so the marks change on the next getView.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {

	private Context myContext;
	// 被选中的列表下标
	private List<Integer> selectedList = new ArrayList<Integer>();
	/**
	 * Replaced by the constructor argument; the caller's list is stored by reference, not copied.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	public PictureGridAdapter(Context context, List<HashMap<String, String>> data) {
		myContext = context;
		list = data;
		selectedList.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is simply the position.
		return i;
	}

	// 条目被选中时，加入数据
	public void addSelected(int index) {
		// Duplicates are allowed: adding 3 twice makes selectedNumber 2, and one removeSelected(3)
		// leaves one entry.
		selectedList.add(new Integer(index));
	}

	public void removeAllSelected() {
		selectedList.clear();
	}

	public void removeSelected(int index) {
		// Boxing the index makes remove take the object overload, so it removes the value equal to
		// index rather than the element at that position.
		selectedList.remove(new Integer(index));
	}

	public boolean isSelected(int index) {
		return selectedList.contains(new Integer(index));
	}

	public int selectedNumber() {
		return selectedList.size();
	}

	/**
	 * Returns the live list, so changes by the caller alter the adapter's selection.
	 */
	public List getSelectedList() {
		return selectedList;
	}

	public static final class PictureViewHolder {
		public ImageView image;
		public ImageView selectedImage;
	}

	@Override
	public View getView(int position, View gridItemView, ViewGroup parent) {
		PictureViewHolder holder;
		PictureGridItem gridItem;
		// New views get a holder stored as their tag; recycled views reuse it.
		if (gridItemView == null) {
			gridItem = new PictureGridItem(myContext);
			gridItemView = gridItem;
			holder = new PictureViewHolder();
			holder.image = gridItem.getImageView();
			holder.selectedImage = gridItem.getIsSelectedView();
			gridItemView.setTag(holder);
		} else {
			holder = (PictureViewHolder) gridItemView.getTag();
		}

		// The file is decoded again on every bind. If decoding fails, the image is cleared.
		// Otherwise it is scaled to a square a quarter of the screen width: 1080
		// px gives 270 x 270.
		Bitmap bm = BitmapFactory.decodeFile(list.get(position).get("path"));
		if (bm != null) {
			int width = myContext.getResources().getDisplayMetrics().widthPixels;
			int picwidth = width >> 2;
			bm=Bitmap.createScaledBitmap(bm, picwidth, picwidth, false);
			holder.image.setImageBitmap(bm);
		} else {
			holder.image.setImageDrawable(null);
		}
		// The marker is set on every bind because recycled views keep the previous item's marker.
		if (selectedList.contains(new Integer(position))){
			holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(myContext, "multi_select"));
		}
		else {
			holder.selectedImage.setImageDrawable(IFResourceUtil.getDrawableById(myContext, "multi_unselect"));
		}
		
		return gridItemView;
	}
}
