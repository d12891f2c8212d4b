package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.base.IFOEMConstants;
import com.fr.android.ifbase.IFInternationalUtil;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFVersionInfo;

public abstract class IFAboutUI extends RelativeLayout {
    /**
     * Text sizes are passed to setTextSize(float), so they are in scaled pixels (sp).
     */
    private static final int NAME_SIZE = 20;
    private static final int TEXT_SIZE = 16;
    private static final int COPYRIGHT_SIZE = 14;
    /**
     * Passed straight to setPadding, so it is in raw pixels, not dp; version and date use it
     * doubled (20 px).
     */
    private static final int PADDING = 10;
    private static int APP_COLOR = Color.rgb(0, 125, 253);
    private static int TEXT_COLOR = Color.rgb(108, 122, 133);
    private static int COPY_RIGHT_COLOR = Color.rgb(88, 93, 100);

    public IFAboutUI(Context context) {
        super(context);
    }

    protected void createCenterView(RelativeLayout mainView, Context context) {
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        // Full width plus CENTER_VERTICAL puts the column in the vertical middle of mainView, and
        // the horizontal gravity centres each child within it.
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        center.setLayoutParams(centerParams);
        mainView.addView(center);

        // All four values switch together on the same flag, so OEM and built-in values are never
        // mixed in one screen.
        String appIcon = IFWelcome.isOutAppUsing ? IFOEMConstants.getOEMIcon() : "app_icon";
        String appName = IFWelcome.isOutAppUsing ? IFOEMConstants.getOEMAppName() : IFInternationalUtil.getString(context, "fr_data_analysis");
        String versionInfo = IFWelcome.isOutAppUsing ? IFOEMConstants.getOEMVersionInfo() : IFVersionInfo.getVersionInfo();
        String versionDate = IFWelcome.isOutAppUsing ? IFOEMConstants.getOEMVersionDate() : "2016/07/15";
        ImageView image = new ImageView(context);
        // The icon is looked up by resource name, so the OEM value must name a drawable that
        // exists in the app's resources.
        image.setImageDrawable(IFResourceUtil.getDrawableById(context, appIcon));
        center.addView(image);

        TextView textView = new TextView(context);
        textView.setText(appName);
        textView.setTextColor(APP_COLOR);
        textView.setGravity(Gravity.CENTER);
        center.addView(textView);
        textView.setTextSize(NAME_SIZE);
        textView.setPadding(0, PADDING, 0, 0);


        TextView version = new TextView(context);
        version.setText(versionInfo);
        version.setTextColor(TEXT_COLOR);
        center.addView(version);
        version.setTextSize(TEXT_SIZE);
        version.setPadding(0, PADDING * 2, 0, 0);
        version.setGravity(Gravity.CENTER);

        TextView date = new TextView(context);
        date.setText(versionDate);
        date.setTextColor(TEXT_COLOR);
        center.addView(date);
        date.setTextSize(TEXT_SIZE);
        date.setPadding(0, PADDING * 2, 0, 0);
        date.setGravity(Gravity.CENTER);
    }

    protected void createBottom(RelativeLayout mainView, Context context) {
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom by its own rule, independent of the centre column's position.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setLayoutParams(bottomParams);
        mainView.addView(bottom);

        String copyrightInfo = IFWelcome.isOutAppUsing ? IFOEMConstants.getOEMCopyrightInfo()
                : IFVersionHelper.frCopyrightInfo;
        TextView second = new TextView(context);
        second.setText(copyrightInfo);
        second.setTextColor(COPY_RIGHT_COLOR);
        second.setGravity(Gravity.CENTER);
        bottom.addView(second);
        second.setTextSize(COPYRIGHT_SIZE);
        second.setPadding(0, PADDING, 0, 0);

        TextView third = new TextView(context);
        third.setText("All Rights Reserved");
        third.setTextColor(COPY_RIGHT_COLOR);
        third.setGravity(Gravity.CENTER);
        bottom.addView(third);
        third.setTextSize(COPYRIGHT_SIZE);
        // Unlike the line above, this last line also gets bottom padding, keeping the text off the
        // screen edge.
        third.setPadding(0, PADDING, 0, PADDING);
    }
}
