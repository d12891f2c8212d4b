package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * Favourite row: the base row with a check box in front, shown only in edit mode, whose image
 * tells whether the row is selected.
 */
public class IFContentsCollectionItem extends IFContentsBaseItem {
	private static final int CHECK_BOX_SIZE = 20;
	private static final int CHECK_BOX_WIDTH = 40;

	/**
	 * No initializers: these are set while the base constructor runs initViewContent.
	 */
	protected ImageView checkBox;
	protected LinearLayout checkBoxLayout;

	public IFContentsCollectionItem(Context context) {
		super(context);
	}

	@Override
	protected void initViewContent() {
		super.initViewContent();
		checkBox = new ImageView(getContext());
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), CHECK_BOX_SIZE),
				IFHelper.dip2px(getContext(), CHECK_BOX_SIZE)));
		checkBox.setScaleType(ImageView.ScaleType.FIT_XY);
		checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
		checkBoxLayout = new LinearLayout(getContext());
		checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), CHECK_BOX_WIDTH),
				ListView.LayoutParams.MATCH_PARENT));
		checkBoxLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Hidden until edit mode.
		checkBoxLayout.setVisibility(View.GONE);
	}

	/**
	 * The check box comes first, before the cover and text of the base row.
	 */
	@Override
	protected void initViewLayout() {
		checkBoxLayout.addView(checkBox);
		this.addView(checkBoxLayout);
		super.initViewLayout();
	}

	public void setInEdit(boolean isInEdit) {
		if (checkBoxLayout != null) {
			checkBoxLayout.setVisibility(isInEdit ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		if (checkBox != null) {
			checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), isSelected ? "fr_selected" : "fr_unselected"));
		}
	}

	/**
	 * Set on the whole check box column, so a tap beside the small box counts too.
	 */
	public void setOnCheckBoxClicked(View.OnClickListener listener) {
		if (checkBoxLayout != null) {
			checkBoxLayout.setOnClickListener(listener);
		}
	}
}
