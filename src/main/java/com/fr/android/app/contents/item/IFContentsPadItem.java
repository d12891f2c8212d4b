/*
 * Lays out a pad list row whose size follows the screen width: a cover on the left, a title above
 * the time hint, and a checkbox image in the top-right corner. It overrides the base steps, so the
 * divider line, the right-hand relative layout and the update dot are never created. The checkbox
 * image shows either the selection state or the update marker, whichever setter ran last.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFContentsPadItem extends IFContentsBaseItem {
	/**
	 * Row height as a share of screen width: a 1120 px wide screen gives 1120 * 5 / 56 = 100 px.
	 */
	private static final float ITEM_HEIGHT_RATIO = (float) (5.0/56.0);
	/**
	 * Cover width is the screen width split into COVER_NUM parts, times this ratio: 1120 px gives
	 * 1120 / 4 * 0.45 = 126 px.
	 */
	private static final float COVER_RATIO = (float) 0.45;
	private static final int CHECK_BOX_SIZE = 25;
	private static final int COVER_NUM = 4; 
	/**
	 * Set in initBaseLayout during the superclass constructor; like checkBoxLayout and checkBox it
	 * has no initializer, so the value set there is kept.
	 */
	private int itemHeight;

	private LinearLayout checkBoxLayout;
	private ImageView checkBox;
	

	public IFContentsPadItem(Context context) {
		super(context);
	}
	
	@Override
	protected void initBaseLayout(){
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "fr_pad_item_bg"));
		itemHeight = (int) (IFDeviceUtils.getScreenWidth(getContext()) * ITEM_HEIGHT_RATIO);
		this.setLayoutParams(new ListView.LayoutParams(LayoutParams.FILL_PARENT, itemHeight));
	}

	@Override
	protected void initViewContent(){
		int coverWidth = (int) (IFDeviceUtils.getScreenWidth(getContext()) / COVER_NUM * COVER_RATIO);
		int padding = IFHelper.dip2px(getContext(), 5);
		coverView = new ImageView(getContext());
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView.setLayoutParams(new LinearLayout.LayoutParams(coverWidth, ListView.LayoutParams.MATCH_PARENT));
		textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(13);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		// Called directly because this override replaces the base method that made this call;
		// initViewLayout adds timeHint, so it must exist by then.
		initTimeHint();
		int checkBoxSize = IFHelper.dip2px(getContext(),CHECK_BOX_SIZE);
		checkBox = new ImageView(getContext());
		checkBox.setLayoutParams(new LinearLayout.LayoutParams(checkBoxSize, checkBoxSize));
		checkBox.setScaleType(ImageView.ScaleType.FIT_XY);
		coverLayout = new LinearLayout(getContext());
		coverLayout.setPadding(IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6), IFHelper.dip2px(getContext(), 6));
		coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT));
		textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT));
		textLayout.setGravity(Gravity.CENTER_VERTICAL);
		checkBoxLayout = new LinearLayout(getContext());
		checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
		// Full width combined with right and top gravity pushes the checkbox into the row's
		// top-right corner.
		checkBoxLayout.setGravity(Gravity.RIGHT | Gravity.TOP);
		checkBoxLayout.setPadding(padding, padding, padding, padding);
	}
	
	@Override
	protected void initTimeHintLayoutParams() {
		if(timeHint != null){
			timeHint.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void initViewLayout(){
		coverLayout.addView(coverView);
		this.addView(coverLayout);
		textLayout.addView(textView);
		textLayout.addView(timeHint);
		this.addView(textLayout);
		checkBoxLayout.addView(checkBox);
		this.addView(checkBoxLayout);
	}
	

	/**
	 * Entering edit mode always shows the empty box, so any selection must be applied after this
	 * call.
	 */
	public void setInEdit(boolean isInEdit) {
		if(null != checkBoxLayout && null != checkBox){
			if(isInEdit){
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
				checkBoxLayout.setVisibility(View.VISIBLE);
			}else{
				checkBoxLayout.setVisibility(View.GONE);
			} 
		}
	}
	
	@Override
	public void setSelected(boolean isSelected){
		if(null != checkBox){
			if(isSelected){
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_selected"));
			}else{
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_unselected"));
			}
		}
	}
	

	@Override
	public void setUpdated(boolean isUpdated){
		if(null != checkBox){
			if(isUpdated){
				checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(), "update_decoration"));
			}else{
				checkBox.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
		}
	}
	
	@Override
	public void setNoLine(boolean noLine) {

	}

}
