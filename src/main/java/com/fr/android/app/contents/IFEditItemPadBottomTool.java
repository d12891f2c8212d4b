/*
 * White bottom bar, 50dp high, for pad edit mode. It has a select-all toggle (check image plus
 * text) on the left and a centered main action button. Clicking does not toggle anything by
 * itself: callers attach listeners and then call setSelectedAll to update the image and the stored
 * flag. setMainButton switches the action button between enabled blue and disabled light text.
 */
package com.fr.android.app.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFEditItemPadBottomTool extends RelativeLayout {

	private TextView mainButton;
	private ImageView checkBox;
	private TextView checkText;

	private LinearLayout checkLayout;

	/**
	 * Tracks the check image's state; it starts false and is changed only by setSelectedAll, never
	 * by a click.
	 */
	private boolean selected;

	/**
	 * In dp, converted with dip2px; 50 gives the bar's height.
	 */
	private final static int HEIGHT = 50;

	public IFEditItemPadBottomTool(Context context, String mainButtonString) {
		super(context);

		this.setBackgroundColor(Color.WHITE);

		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				IFHelper.dip2px(getContext(), HEIGHT)));
		addCheckButton();
		addMainButton(mainButtonString);
	}

	private void addCheckButton() {
		checkBox = new ImageView(getContext());

		checkBox.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
				.dip2px(getContext(), 40), IFHelper.dip2px(getContext(), 30)));

		checkBox.setPadding(IFHelper.dip2px(getContext(), 5),
				IFHelper.dip2px(getContext(), 5), IFHelper.dip2px(getContext(),
						5), IFHelper.dip2px(getContext(), 5));

		checkBox.setImageResource(IFResourceUtil.getDrawableId(getContext(),
				"fr_unselected"));
		// Matches the unselected image set just above.
		selected = false;

		checkText = new TextView(getContext());
		checkText.setLayoutParams(new LinearLayout.LayoutParams(IFHelper
				.dip2px(getContext(), 200), IFHelper.dip2px(getContext(), 50)));
		checkText.setGravity(Gravity.CENTER_VERTICAL);
		String selectAll = getContext().getString(
				IFResourceUtil.getStringId(getContext(), "fr_select_all"));

		checkText.setText(selectAll);
		checkText.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		checkText.setTextSize(17f);

		checkLayout = new LinearLayout(getContext());
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, IFHelper.dip2px(getContext(), 50));

		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		checkLayout.setGravity(Gravity.CENTER);
		checkLayout.setOrientation(LinearLayout.HORIZONTAL);
		checkLayout.addView(checkBox);
		checkLayout.addView(checkText);
		// The whole layout holding the image and the text is the click target for select-all.
		addView(checkLayout);
	}

	private void addMainButton(String mainButtonString) {

		mainButton = new TextView(getContext());
		RelativeLayout.LayoutParams buttonTextLayoutParams = new RelativeLayout.LayoutParams(
				IFHelper.dip2px(getContext(), 80), LayoutParams.FILL_PARENT);

		// The main button is 80dp wide, centered horizontally, and spans the bar's height.
		buttonTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		mainButton.setLayoutParams(buttonTextLayoutParams);
		mainButton.setGravity(Gravity.CENTER);
		mainButton.setText(mainButtonString);
		mainButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		mainButton.setTextSize(17f);

		addView(mainButton);
	}

	public void setSelectedAll(boolean selectAll) {
		// The flag is stored even if the check image does not exist.
		selected = selectAll;
		if (checkBox != null) {
			if (selectAll) {
				checkBox.setImageResource(IFResourceUtil.getDrawableId(
						getContext(), "fr_selected"));

			} else {
				checkBox.setImageResource(IFResourceUtil.getDrawableId(
						getContext(), "fr_unselected"));
			}
		}
	}

	public void setOnCheckBoxListener(android.view.View.OnClickListener l) {
		if(checkLayout != null) {
		    // The listener goes on the layout, so a tap on either the image or the text triggers
		    // it.
		    checkLayout.setOnClickListener(l);
		}
	}
	
	public void setOnButtonClicked(android.view.View.OnClickListener l) {
		if(mainButton != null) {
		    mainButton.setOnClickListener(l);
		}
		
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setMainButton(boolean enable) {

		if (mainButton != null) {
			if (enable) {
				mainButton.setEnabled(true);
				mainButton.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
			} else {
				// A disabled view does not fire its click listener, and the light color marks it
				// as unavailable.
				mainButton.setEnabled(false);
				mainButton.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
			}
		}
	}
}
