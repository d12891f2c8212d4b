/*
 * Builds a white header: a 40 dp bar above a 1 dp divider. The bar centres the title, puts a
 * confirm label on the right and, on the left, a back group holding an arrow image and a clear
 * label. initButton creates every child view and initLayout arranges them, so the constructor must
 * call them in that order. Callers attach behaviour through addOnBackListener and
 * addOnCleanListener, and IFParaSearchBar hides the whole header during a search through hide.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParaTitle extends LinearLayout {

	private TextView	title;
	private RelativeLayout	titleBar;
	private TextView	confirm;
	private TextView	clean;
	private ImageView	line;
	private boolean			inWrite	= false;

	private LinearLayout backButton; // back button
	private ImageView arrow; // back arrow
	/**
	 * Resource id 0 names no drawable, so the arrow shows no image until setUseInPassword sets
	 * one.
	 */
	public static final int NULL_RES_ID = 0;

	public IFParaTitle(Context context) {
		super(context);
		initButton(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		titleBar = new RelativeLayout(context);
		titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 40)));
		// Clickable so the bar consumes taps instead of passing them to views beneath it.
		titleBar.setClickable(true);

		backButton = new LinearLayout(context);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButton.setLayoutParams(rp);
		backButton.setGravity(Gravity.CENTER);
		backButton.setClickable(true);

		// arrow and clean must already exist here; initButton creates them.
		backButton.addView(arrow);
		backButton.addView(clean);

		// RelativeLayout places each child by its own rule (centre, right, left), so the add order
		// only decides drawing order where children overlap.
		titleBar.addView(title);
		titleBar.addView(confirm);
		titleBar.addView(backButton);
		addView(titleBar);
		addView(line);

	}

	private void initButton(Context context) {
		confirm = new TextView(context);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		confirm.setLayoutParams(rp);
		confirm.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		String confirmSure = context.getString(IFResourceUtil.getStringId(context, "fr_confirm_sure"));

		confirm.setText(confirmSure);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
		confirm.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);

		confirm.setGravity(Gravity.CENTER);

		title = new TextView(context);
		RelativeLayout.LayoutParams titleRp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		titleRp.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleRp);
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		String parameterEdit = context.getString(IFResourceUtil.getStringId(context, "fr_parameter_edit"));

		title.setText(parameterEdit);

		title.setGravity(Gravity.CENTER);
		title.setClickable(false);

		arrow = new ImageView(getContext());
		int margin = IFHelper.dip2px(getContext(), 5);
		// The left padding is double the other sides: 10 dp against 5 dp.
		arrow.setPadding(margin * 2, margin, margin, margin);
		arrow.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		arrow.setImageResource(NULL_RES_ID);

		clean = new TextView(context);
		clean.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		clean.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		String clearStr = context.getString(IFResourceUtil.getStringId(context, "fr_clear"));

		clean.setText(clearStr);
		clean.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);

		clean.setGravity(Gravity.CENTER);

		line = new ImageView(context);
		line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
		line.setBackgroundColor(IFUIConstants.DIVIDING_LINE_GREY);

	}

	public void setTitle(String name) {
		title.setText(name);
	}

	/**
	 * GONE takes the header out of layout so the content below moves up; VISIBLE restores it.
	 */
	public void hide(boolean flag) {
		if (flag) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The back listener goes on the right-hand confirm label, not on backButton; doBack fires this
	 * same listener.
	 */
	public void addOnBackListener(OnClickListener backListener) {
		confirm.setOnClickListener(backListener);
	}

	/**
	 * Only the clean label gets this listener; taps on the arrow land on backButton, which has no
	 * listener here.
	 */
	public void addOnCleanListener(OnClickListener cleanListener) {
		clean.setOnClickListener(cleanListener);
	}

	public void doBack() {
		if (confirm != null) {
			// performClick runs whichever listener addOnBackListener installed, just as a tap
			// would.
			confirm.performClick();
		}
	}

	/**
	 * Repurposes the header: the left label reads return, the right label save, the divider blends
	 * into the white background, and the arrow gets its icon.
	 */
	public void setUseInPassword() {
		String returnStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_return"));
		clean.setText(returnStr);

		String saveStr = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_save"));
		confirm.setText(saveStr);
		line.setBackgroundColor(Color.WHITE);
		arrow.setImageDrawable(IFResourceUtil.getDrawableById(getContext(), "icon_leftblue_normal"));
	}

	public void setInWrite() {
		inWrite = true;
	}

}
