package com.fr.android.app.contents.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A root folder in the tablet second index's left column: its cover over its name. The selected
 * folder gets a light background and a blue name.
 */
public class IFPadSecondIndexListItem extends LinearLayout {
	private static final int ICON_WIDTH = 100;
	private static final int ICON_HEIGHT = 75;
	private static final int PADDING = 5;
	private static final int SELECTED_COLOR = Color.argb(0x66, 0xFF, 0xFF, 0xFF);

	private ImageView icon;
	private TextView text;

	public IFPadSecondIndexListItem(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = IFHelper.dip2px(context, PADDING);
		setPadding(padding, padding, padding, padding);

		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, ICON_WIDTH), IFHelper.dip2px(context, ICON_HEIGHT)));
		addView(icon);

		text = new TextView(context);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, ICON_WIDTH), LayoutParams.WRAP_CONTENT);
		textParams.setMargins(0, padding, 0, 0);
		text.setLayoutParams(textParams);
		text.setGravity(Gravity.CENTER);
		text.setSingleLine();
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(14);
		addView(text);

		setSelected(false);
	}

	public void setIcon(Bitmap bitmap) {
		icon.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setText(String name) {
		text.setText(name);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
		text.setTextColor(selected ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_DARK);
	}
}
