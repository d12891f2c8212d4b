/*
 * Loading indicator: a FrameLayout whose background is a rounded, translucent black
 * GradientDrawable, with an indeterminate ProgressBar centred inside. The one-argument constructor
 * calls the two-argument one, so the view can be built in code or inflated from XML.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的提示框: 半透明圆角底上一个转圈的进度条, 由宿主控制显示和隐藏.
 */
public class FRHudView extends FrameLayout {

    private static final float CORNER_DP = 8f;

    public FRHudView(Context context) {
        this(context, null);
    }

    public FRHudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(160, 0, 0, 0));
        // 8 dp converted with the display density, e.g. 16 px at density 2.
        background.setCornerRadius(CORNER_DP * context.getResources().getDisplayMetrics().density);
        setBackground(background);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
