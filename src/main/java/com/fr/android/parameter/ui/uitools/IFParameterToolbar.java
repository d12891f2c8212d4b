/*
 * Builds a top bar for a parameter screen with a return control and back arrow on the left, a
 * centred title, and a query action on the right, all above a thin divider line. The constructor
 * runs initLayout and then initButton. That order matters because initButton fills the containers
 * that initLayout creates. Callers attach behaviour with setOnOkListener and setOnCancelListener,
 * change text with setTitle and setCancelButton, and can fire the right-hand action themselves
 * with doOk. The share icon starts hidden and, once shown, fires the same listener as the query
 * text.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFParameterToolbar extends LinearLayout {

	private LinearLayout cancelButton;
	/**
	 * A FrameLayout that stacks titleText, cancelButton and okButton over one another, so the
	 * title centres across the full bar width whatever the side controls hold.
	 */
	private FrameLayout titleBar;
	private LinearLayout okButton;
	private LinearLayout titleText;
	private ImageView line;
	/**
	 * These text views are public so callers can restyle them directly; the setters below only
	 * change their text or listeners.
	 */
	public TextView cancel;
	public TextView title;
	public TextView ok;
	private ImageView arrow;
	private ImageView shareIcon;

	public IFParameterToolbar(Context context) {
		super(context);

		setBackgroundColor(Color.WHITE);
		initLayout(context);
		initButton(context);
	}

	private void initLayout(Context context) {
		// The bar is given a height of dip2px(44), and vertical orientation places titleBar above
		// line.
		this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));
		this.setOrientation(LinearLayout.VERTICAL);

		titleBar = new FrameLayout(context);
		titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));

		cancelButton = new LinearLayout(context);
		cancelButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		cancelButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		titleText = new LinearLayout(context);
		titleText.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		titleText.setGravity(Gravity.CENTER);

		okButton = new LinearLayout(context);
		// okButton fills the whole frame and pushes its content to the right through gravity;
		// because it is added last, it is drawn above the title and the return control.
		okButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		okButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	private void initButton(Context context) {
	    arrow = new ImageView(getContext());
        int paddingDip5 = IFHelper.dip2px(getContext(), 5);
        // The left padding is twice the 5-unit base, so the arrow sits further from the bar's edge
        // than from the return text.
        arrow.setPadding(paddingDip5 * 2, paddingDip5, paddingDip5, paddingDip5);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        arrow.setImageDrawable(IFResourceUtil.getDrawableById(getContext(), "icon_leftblue_normal"));

		cancel = new TextView(context);
		cancel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		String returnStr = context.getString(IFResourceUtil.getStringId(context, "fr_return"));
		cancel.setText(returnStr);
		cancel.setTextSize(17);
		cancel.setGravity(Gravity.CENTER_VERTICAL);

		title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		title.setTextSize(18);
		// The title starts empty until setTitle is called, and it is not clickable.
		title.setText("");
		title.setGravity(Gravity.CENTER);
		title.setClickable(false);

		ok = new TextView(context);
		ok.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		ok.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		String inquireStr = context.getString(IFResourceUtil.getStringId(context, "fr_inquire"));
		ok.setText(inquireStr);
		ok.setTextSize(17);
		ok.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
		ok.setGravity(Gravity.CENTER_VERTICAL);
		
		// This must run before okButton.addView(shareIcon) below, which would otherwise be handed
		// null.
		initShareIcon(context);

		line = new ImageView(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));

		line.setBackgroundColor(IFUIConstants.TEXT_COLOR_LIGHT);

		cancelButton.addView(arrow);
		cancelButton.addView(cancel);

		titleText.addView(title);
		okButton.addView(ok);
		okButton.addView(shareIcon);

		// The order of the frame's children sets drawing order, from titleText at the bottom to
		// okButton on top.
		titleBar.addView(titleText);
		titleBar.addView(cancelButton);
		titleBar.addView(okButton);

		this.addView(titleBar);
		this.addView(line);
	}
	
	private void initShareIcon(Context context) {
        shareIcon = new ImageView(context);
        shareIcon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        shareIcon.setImageDrawable(IFResourceUtil.getDrawableById(getContext(), "icon_share"));
        shareIcon.setVisibility(View.GONE);
        shareIcon.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
    }

    public void setArrowInvisible(){
	    if(arrow != null){
	        arrow.setVisibility(View.INVISIBLE);
	    }
	}
    
    public void showShareIcon(){
        if(shareIcon != null){
            shareIcon.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * true gives a 1-unit gray rule; false swaps in the 4-unit line_shadow drawable. New layout
	 * params replace the old ones, so the height changes on the next layout pass.
	 */
	public void setNoshadow(boolean noshadow) {
		if (noshadow) {
			line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
			line.setBackgroundColor(Color.GRAY);
		} else {
			line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 4)));
			line.setBackgroundResource(IFResourceUtil.getDrawableId(getContext(), "line_shadow"));
		}
	}

	public void setCancelButton(String string) {
		cancel.setText(string);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * Both views get the same listener, so once the share icon is visible a tap on either runs the
	 * query action; the View passed to onClick tells them apart.
	 */
	public void setOnOkListener(OnClickListener onOk) {
		ok.setOnClickListener(onOk);
		shareIcon.setOnClickListener(onOk);
	}

	public void setOnCancelListener(OnClickListener onCancel) {
		// The listener is set on the whole left container, so a tap on the arrow or on the text
		// reaches it.
		cancelButton.setOnClickListener(onCancel);
	}

    public void hide(boolean hide) {
		if (hide) {
			this.setVisibility(View.GONE);
		} else {
			this.setVisibility(View.VISIBLE);
		}
	}

	public void setToolbarBackground(int color){
		this.setBackgroundColor(color);
	}

    /**
     * This runs whatever listener setOnOkListener installed, and does nothing useful if none has
     * been set.
     */
    public void doOk() {
        ok.performClick();
    }
}
