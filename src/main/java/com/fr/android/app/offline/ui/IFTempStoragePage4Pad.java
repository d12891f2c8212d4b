package com.fr.android.app.offline.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * Tablet temporary storage page: the phone page's content in a 540x620 dp panel centred over the
 * translucent dark backdrop of the tablet settings, from which it is opened. The stored entries
 * show as tablet rows (IFTempStorageGridAdapter picks them).
 */
public class IFTempStoragePage4Pad extends IFTempStoragePage {
    private static final int BACKGROUND_COLOR = Color.argb(160, 30, 30, 30);

    @Override
    protected void initMainBaseLayout() {
        root = new RelativeLayout(this);
        root.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), IFHelper.dip2px(this, 620)));
        root.setBackgroundResource(IFResourceUtil.getDrawableId(this, "body_background"));

        LinearLayout darkLayout = new LinearLayout(this);
        darkLayout.setGravity(Gravity.CENTER);
        darkLayout.setBackgroundColor(BACKGROUND_COLOR);
        darkLayout.addView(root);
        setContentView(darkLayout);
    }
}
