/*
 * Builds one list row in code: a horizontal strip 50dp high with a cover image on the left and, to
 * its right, a relative layout. That layout holds a divider line above a single-line title, plus
 * an update dot and a time hint that are both pinned to the right edge and centred vertically. The
 * constructor runs three overridable steps in order: it sets up the row, creates the child views,
 * then assembles them, so a subclass can replace any step. Adapters then fill the row through
 * setText, setIcon, setTimeHint, setUpdated and setNoLine.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFContentsBaseItem extends LinearLayout {
	/**
	 * Side of the update dot in dp, converted to pixels with IFHelper.dip2px.
	 */
	private static final int PUSH_SIZE = 10;
	/**
	 * Right margin in dp shared by the update dot and the time hint, so both end at the same
	 * distance from the edge.
	 */
	private static final int PUSH_PADDING = 15;
	protected ImageView coverView;
	protected ImageView lineView;
	protected TextView textView;
	protected TextView timeHint;
	protected LinearLayout coverLayout;
	protected LinearLayout textLayout;
	private RelativeLayout rightLayout;
	private ImageView pushNote;
	protected int itemPosition = -1;  
	
	/**
	 * These hooks run inside the superclass constructor, before a subclass's own field
	 * initializers; any field a subclass sets in them must have no initializer of its own, or it
	 * is reset afterwards.
	 */
	public IFContentsBaseItem(Context context) {
		super(context);
		initBaseLayout();
		initViewContent();
		initViewLayout();
	}
	
	protected void initBaseLayout(){
		setOrientation(LinearLayout.HORIZONTAL);
		// Alpha 85 of 255 gives a translucent white, so whatever is behind the list shows through.
		setBackgroundColor(Color.argb(85, 255, 255, 255));
		setPadding(IFHelper.dip2px(getContext(), 15), 0, 0, 0);
		setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, IFHelper.dip2px(getContext(), 50)));
	}
	
	protected void initViewContent(){
		coverView = new ImageView(getContext());
		coverView.setScaleType(ImageView.ScaleType.FIT_XY);
		coverView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(getContext(), 60), ListView.LayoutParams.MATCH_PARENT));
		textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		textView.setPadding(0, 0, IFHelper.dip2px(getContext(), 15), 0);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(17);
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		lineView = new ImageView(getContext());
		lineView.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
		lineView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		coverLayout = new LinearLayout(getContext());
		coverLayout.setPadding(0, IFHelper.dip2px(getContext(), 4), IFHelper.dip2px(getContext(), 15), IFHelper.dip2px(getContext(), 4));
		coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT));
		textLayout = new LinearLayout(getContext());
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
		rightLayout = new RelativeLayout(getContext());
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
		pushNote = new ImageView(getContext());
		RelativeLayout.LayoutParams pushParams = new RelativeLayout.LayoutParams(IFHelper.dip2px(getContext(), PUSH_SIZE), IFHelper.dip2px(getContext(), PUSH_SIZE));
		pushParams.setMargins(0, 0, IFHelper.dip2px(getContext(), PUSH_PADDING), 0);
		pushParams.addRule(RelativeLayout.CENTER_VERTICAL);
		pushParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		pushNote.setLayoutParams(pushParams);
		pushNote.setImageDrawable(IFResourceUtil.getDrawableById(getContext(), "update_decoration"));
		pushNote.setVisibility(View.INVISIBLE);
		// The time hint is created here so that it exists before initViewLayout adds it.
		initTimeHint();
	}
	
	protected void initTimeHint(){
		timeHint = new TextView(getContext());
		timeHint.setTextSize(15);
		timeHint.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		timeHint.setText("");	
		initTimeHintLayoutParams();
	}
	
	/**
	 * Kept apart from initTimeHint so a subclass can put the hint in a different parent; these
	 * rules only work inside a RelativeLayout such as rightLayout.
	 */
	protected void initTimeHintLayoutParams() {
		RelativeLayout.LayoutParams textHintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textHintParams.setMargins(0, 0, IFHelper.dip2px(getContext(), PUSH_PADDING), 0);
		textHintParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textHintParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if(timeHint != null){
			timeHint.setLayoutParams(textHintParams);
		}
	}
	
	protected void initViewLayout(){
		coverLayout.addView(coverView);
		this.addView(coverLayout);
		textLayout.addView(lineView);
		textLayout.addView(textView);
		rightLayout.addView(textLayout);
		rightLayout.addView(pushNote);
		// pushNote and timeHint share the same right-centred spot, so showing both at once makes
		// them overlap.
		rightLayout.addView(timeHint);
		this.addView(rightLayout);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}

	public void setIcon(Drawable d) {
		if (null != coverView) {
			coverView.setImageDrawable(d);
		}
	}
	
	public void setIcon(int id) {
		if(null != coverView){
			coverView.setImageResource(id);
		}
	}
	
	public void setIcon(Bitmap b) {
		if(null != coverView){
			coverView.setImageDrawable(new BitmapDrawable(b));
		}
	}

	public ImageView getCoverView() {
		return coverView;
	}
	
	public void setUpdated(boolean isUpdated){
		if(isUpdated){
			pushNote.setVisibility(View.VISIBLE);
		}else{
			pushNote.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * GONE takes the 1dp line out of the vertical text layout, so the title gets the full height;
	 * adapters pass true for the first row.
	 */
	public void setNoLine(boolean noLine){
		if(null != lineView){
			if(noLine){
				lineView.setVisibility(View.GONE);
			}else{
				lineView.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setTimeHint(String timeHintStr) {
		if(timeHint != null){
			timeHint.setText(timeHintStr);
		}
	}

}
