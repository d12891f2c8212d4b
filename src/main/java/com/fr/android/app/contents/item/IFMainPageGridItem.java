/*
 * A grid cell with a circular cover over a single-line caption, and a small update badge pinned to
 * the cover's top-right. The constructor builds the whole tree: a RelativeLayout stacks the badge
 * over the cover, a LinearLayout of fixed 100 dp height sizes it, and the caption sits underneath.
 * The getters hand out the cover, caption and badge so that callers can bind data and toggle the
 * badge.
 */
package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.CircleImageView;
import com.fr.android.utils.IFContextManager;

public class IFMainPageGridItem extends LinearLayout{
	private CircleImageView coverImage;
	private TextView baseLineText;
	private ImageView pushNote;
	/**
	 * Sizes in dp, converted with dip2px: the badge side, the badge's top and right margin, the
	 * caption's top padding, and the caption text size in sp.
	 */
	private static final int PUSH_RADIUS = 11, MARGIN = 8, PADDING = 5,
			TEXT_SIZE = 13;
	public IFMainPageGridItem(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);
		int side = IFHelper.dip2px(context, PUSH_RADIUS);
		int margin = IFHelper.dip2px(context, MARGIN);
		pushNote = new ImageView(context);
		pushNote.setImageDrawable(IFResourceUtil.getDrawableById(context, "update_decoration"));
		// The badge uses RelativeLayout params because it goes into the RelativeLayout below,
		// where ALIGN_PARENT_RIGHT plus the margins pin it near the top-right corner over the
		// cover.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(side, side);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.setMargins(0, margin, margin, 0);

		pushNote.setLayoutParams(params);
		coverImage = new CircleImageView(context);
		coverImage.setBorderColor(Color.WHITE);
		// A 6 dp white ring drawn around the circular cover.
		coverImage.setBorderWidth(IFHelper.dip2px(context, 6));
		coverImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout coverLayout = new LinearLayout(context);
		int coverSide = IFHelper.dip2px(context, 100);
		// On a tablet the cover box is a fixed 100 dp square. Otherwise only the height is fixed
		// and the width wraps the content.
		if(IFContextManager.isPad()){
			coverLayout.setLayoutParams(new LinearLayout.LayoutParams(coverSide, coverSide));
		}else{
			coverLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, coverSide));
			
		}
		coverLayout.setGravity(Gravity.CENTER);
		RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(coverImage);
		// Added after the cover so the badge draws on top of it.
		layout.addView(pushNote);
		coverLayout.addView(layout);
		baseLineText = new TextView(context);
		baseLineText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		baseLineText.setPadding(0, IFHelper.dip2px(context, PADDING), 0, 0);
		baseLineText.setGravity(Gravity.CENTER);
		baseLineText.setTextSize(TEXT_SIZE);
		baseLineText.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		baseLineText.setEllipsize(TextUtils.TruncateAt.END);
		baseLineText.setSingleLine();
		addView(coverLayout);
		addView(baseLineText);
	}
	
	public TextView getBaseLineText(){
		return baseLineText;
	}
	public CircleImageView getCoverImage(){
		return coverImage;
	}
	public ImageView getPushNote(){
		return pushNote;
	}
}
