/*
 * Builds the hint strip shown above pull-to-refresh content: a centered row holding a small icon
 * and a gray caption. setHintType swaps the picture and text as the refresh container moves
 * through its states. The row's height is fixed at construction from device type and orientation,
 * and setUseSmallHeight can later force the shorter height. Icons and strings are looked up by
 * resource name at call time, so the named resources must exist in the app package.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

public class IFPull2RefreshHintLayout extends LinearLayout {
	
	private LinearLayout innerLayout;
	private ImageView icon;
	private TextView hintText;
	
	public IFPull2RefreshHintLayout(Context context) {
		super(context);
        initHint(context);
	}

    private void initHint(Context context) {
        innerLayout = new LinearLayout(getContext());
        // Tablets and portrait phones get a 150dp row; landscape phones get 75dp, the same height
        // that setUseSmallHeight applies.
        if(IFContextManager.isPad() || IFDeviceUtils.getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 150)));
        } else {
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 75)));
        }
        innerLayout.setGravity(Gravity.CENTER);

        // temp is the 25dp edge shared by the icon square and the caption height, so both line up
        // in the row; the 4dp padding shrinks the visible icon inside that square.
        int temp = IFHelper.dip2px(context, 25);
        int padding = IFHelper.dip2px(context, 4);
        icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(temp, temp));
        icon.setPadding(padding, padding, padding,padding);
        innerLayout.addView(icon);

        hintText = new TextView(context);
        hintText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, temp));
        hintText.setTextColor(Color.GRAY);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextSize(11);
        innerLayout.addView(hintText);

        addView(innerLayout);
    }
	
	public void setHintType(HintType type){
		// Every call makes the strip visible again, undoing the GONE that the container sets when
		// a pull is released short of the threshold.
		this.setVisibility(View.VISIBLE);
		switch(type){
			case SUCCESS:
                // SUCCESS shows a blank white icon and an empty caption rather than a message, so
                // the strip goes quiet while the container waits and then springs back.
                icon.setImageDrawable(new ColorDrawable(Color.WHITE));
                hintText.setText("");
				break;
			case WAITING:
				icon.setImageResource(android.R.drawable.ic_popup_sync);
				String refreshing = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refreshing"));
				hintText.setText(refreshing);
				break;
			case NORMAL:
				icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh"));
				String pullRefresh = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_pull_refresh"));
				hintText.setText(pullRefresh);
				break;
			// No container state maps to OK; IFPull2RefreshInnerContainer sets it directly once a
			// touch pull passes the refresh threshold.
			case OK:
				icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_release_refresh"));
				String releaseRefresh = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_release_refresh"));
				hintText.setText(releaseRefresh);
				break;
			case FAILED:
				icon.setImageResource(IFResourceUtil.getDrawableId(getContext(), "fr_refresh_failed"));
				String refreshFailed = getContext().getString(IFResourceUtil.getStringId(getContext(), "fr_refresh_failed"));
				hintText.setText(refreshFailed);
				break;
		}
	}

    public void setUseSmallHeight(){
        if(innerLayout != null) {
            innerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 75)));
        }
    }

    public static enum HintType{
        SUCCESS,
        WAITING,
        NORMAL,
        OK,
        FAILED;
    }
}
