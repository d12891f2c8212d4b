/*
 * A list row for locally held entries that reuses the inherited checkbox, cover, line and text
 * views and adds an error mark. initViewContent builds the extra containers after the parent's
 * views exist. initViewLayout then places the checkbox, cover and text column, where the column
 * holds the line view and a horizontal holder with fixed-width text and a right-aligned error
 * mark. setError shows or hides that mark.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.fr.android.app.offline.widget.IFNoticeIcon;
import com.fr.android.stable.IFHelper;

public class IFContentsTempStorageItem extends IFContentsCollectionItem {

	private static final int TEXT_WIDTH = 200;
	private static final int ITEM_SIZE = 50;

	private IFNoticeIcon errorMark;

	private LinearLayout holderLayout;
	private LinearLayout errorLayout;

	public IFContentsTempStorageItem(Context context) {
		super(context);
	}

	@Override
	protected void initViewContent() {
		// Runs the parent setup first, since initViewLayout below uses views the parent creates,
		// such as checkBox, coverView, lineView and textView.
		super.initViewContent();

		holderLayout = new LinearLayout(getContext());
		holderLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		errorLayout = new LinearLayout(getContext());
		errorLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Right gravity pushes the error mark to the far end of the row, after the fixed-width
		// title.
		errorLayout.setGravity(Gravity.RIGHT);

		errorMark = new IFNoticeIcon(getContext());
		errorMark.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				getContext(), ITEM_SIZE), LinearLayout.LayoutParams.FILL_PARENT));

	}

	@Override
	protected void initViewLayout() {

		checkBoxLayout.addView(checkBox);
		this.addView(checkBoxLayout);

		coverLayout.addView(coverView);
		this.addView(coverLayout);

		textLayout.addView(lineView);
		// A fixed width of TEXT_WIDTH dp, with padding cleared, leaves the rest of the holder row
		// to errorLayout.
		textView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(
				getContext(), TEXT_WIDTH), LinearLayout.LayoutParams.FILL_PARENT));
		textView.setPadding(0, 0, 0, 0);
		holderLayout.addView(textView);

		errorLayout.addView(errorMark);
		holderLayout.addView(errorLayout);

		textLayout.addView(holderLayout);
		this.addView(textLayout);

	}

	public void setError(boolean isError) {
		// Skips the change if the mark has not been created yet.
		if (errorMark != null) {
			if (isError) {
				errorMark.setVisible();
			} else {
				errorMark.setInvisible();
			}
		}
	}
}
