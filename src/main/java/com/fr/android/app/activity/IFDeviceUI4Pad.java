/*
 * Builds a fixed-size white panel centered in its parent, with a 44-unit top bar above a list of
 * devices. The constructor assembles everything: the bar is a RelativeLayout with a close label
 * pinned left and a title centered, and the bar and the ListView are stacked in a vertical
 * LinearLayout that is this view's only child. Callers fill the list through setListAdapter and
 * react to the close label through setOnCloseClick. The constructor sets neither, so the list
 * stays empty and the label does nothing until those are called.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFDeviceUI4Pad extends RelativeLayout {

    private LinearLayout layout;
    private RelativeLayout topTool;
    private TextView close;
    private TextView title;
    private ListView device;

    public IFDeviceUI4Pad(Context context) {
        super(context);

        topTool = new RelativeLayout(context);

        device = new ListView(context);

        close = new TextView(context);
        title = new TextView(context);

        layout = new LinearLayout(context);

        String closeStr = context.getString(IFResourceUtil.getStringId(context, "fr_close"));
        close.setText(closeStr);
        close.setGravity(Gravity.CENTER);
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);

        // Full bar height lets the close label's CENTER gravity place its text in the vertical
        // middle of the bar.
        RelativeLayout.LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        closeParams.setMargins(IFHelper.dip2px(context, 15), 0, 0, 0);
        close.setLayoutParams(closeParams);

        String deviceManagement = context.getString(IFResourceUtil.getStringId(context, "fr_device_management"));
        title.setText(deviceManagement);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);

        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                                                LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);

        // LinearLayout params are used because the bar's parent is the vertical layout, not this
        // RelativeLayout.
        LinearLayout.LayoutParams toolParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44));
        topTool.setLayoutParams(toolParams);

        topTool.addView(close);
        topTool.addView(title);

        // Matching the parent's height after the fixed 44-unit bar, the list takes whatever space
        // remains in the panel.
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        device.setLayoutParams(listParams);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(topTool);
        layout.addView(device);

        // The panel size is fixed at 540 by 620 units through IFHelper.dip2px and does not follow
        // the screen. CENTER_IN_PARENT keeps it in the middle of this RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                IFHelper.dip2px(context, 540),
                IFHelper.dip2px(context, 620));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.setBackgroundColor(Color.WHITE);
        layout.setLayoutParams(layoutParams);

        addView(layout);
    }

    public void setListAdapter(ListAdapter adapter) {
        device.setAdapter(adapter);
    }

    public void setOnCloseClick(View.OnClickListener ok) {
        close.setOnClickListener(ok);
    }
}
