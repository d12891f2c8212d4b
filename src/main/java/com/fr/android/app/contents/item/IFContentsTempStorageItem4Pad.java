/*
 * A tablet layout of the stored-entry row: a horizontal item whose height and cover width scale
 * with screen width. The error mark is stacked over the cover image in a FrameLayout, followed by
 * a vertical title and time hint column, and then a checkbox area pinned top-right. Every child
 * view is built here without calling the parent's initViewContent, so the parent's holder and
 * error views are never created. setNoLine is a no-op and setError drives this class's own mark.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.offline.widget.IFNoticeIcon;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFContentsTempStorageItem4Pad extends IFContentsTempStorageItem {
	private static final int COVER_NUM = 4;
	private static final float COVER_RATIO = 0.45f;
	private static final float ITEM_HEIGHT_RATIO = 0.08928572f;

	/**
	 * These fields hide the parent's private fields with the same names. Because of that, only
	 * methods in this class can see the FrameLayout and the mark created here.
	 */
	private FrameLayout errorLayout;

	private IFNoticeIcon errorMark;

	public IFContentsTempStorageItem4Pad(Context context) {
		super(context);
	}

	@Override
	protected void initBaseLayout() {
		this.setOrientation(HORIZONTAL);
		this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(),
				"fr_pad_item_bg"));
		// Height is a fixed fraction of screen width, e.g. a 1120 px wide screen gives a row about
		// 100 px high.
		int itemHeight = (int) (IFDeviceUtils.getScreenWidth(getContext()) * ITEM_HEIGHT_RATIO);
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
	}

	protected void initViewContent() {

		// Cover width is screen width divided by COVER_NUM and then scaled by COVER_RATIO, e.g.
		// 1120 / 4 × 0.45 = 126 px.
		int coverWidth = (int) (IFDeviceUtils.getScreenWidth(getContext())
				/ COVER_NUM * COVER_RATIO);
		int padding = IFHelper.dip2px(getContext(), 5);

		coverView = new ImageView(getContext());
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, LinearLayout.LayoutParams.MATCH_PARENT));

		textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(16);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// Creates timeHint, which initViewLayout adds under the title.
		initTimeHint();

		checkBox = new ImageView(getContext());
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(
				IFHelper.dip2px(getContext(), 15), IFHelper.dip2px(
						getContext(), 15)));
		checkBox.setScaleType(ImageView.ScaleType.FIT_XY);

		// A FrameLayout so that the error mark, added after the cover, draws on top of the cover
		// instead of beside it.
		errorLayout = new FrameLayout(getContext());
		errorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		coverLayout = new LinearLayout(getContext());
		coverLayout.setPadding(IFHelper.dip2px(getContext(), 6),
				IFHelper.dip2px(getContext(), 6),
				IFHelper.dip2px(getContext(), 6),
				IFHelper.dip2px(getContext(), 6));
		coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

		textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(VERTICAL);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		textLayout.setGravity(Gravity.CENTER_VERTICAL);

		checkBoxLayout = new LinearLayout(getContext());
		checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The box fills the remaining row space, so this gravity plus padding puts the checkbox in
		// the top-right corner.
		checkBoxLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
		checkBoxLayout.setPadding(padding, padding, padding, padding);

		errorMark = new IFNoticeIcon(getContext());
		// Matches its parent so that it covers the whole cover area.
		errorMark.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}

	protected void initViewLayout() {
		coverLayout.addView(coverView);
		// The cover goes in first and the mark second, which keeps the mark on top.
		errorLayout.addView(coverLayout);
		errorLayout.addView(errorMark);
		this.addView(errorLayout);

		textLayout.addView(textView);
		textLayout.addView(timeHint);
		this.addView(textLayout);

		checkBoxLayout.addView(checkBox);
		this.addView(checkBoxLayout);
	}

	/**
	 * Left empty so that tablet rows ignore the divider flag that list adapters pass in.
	 */
	public void setNoLine(boolean isNoLine) {
	}

	/**
	 * Overridden because the inherited setError reads the parent's own errorMark, which this class
	 * never creates. This version toggles the mark built here and uses the tablet visibility call.
	 */
	public void setError(boolean isError) {
		if (errorMark != null) {
			if (isError) {
				errorMark.setVisibleInPad();
			} else {
				errorMark.setInvisible();
			}
		}
	}

}
