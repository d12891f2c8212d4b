package com.fr.android.app.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * Tablet password change: the same screen as the phone's, shown as a 540x620 dp panel centred over
 * the translucent dark backdrop of the tablet settings.
 */
public class IFChangePasswordActivity4Pad extends IFChangePasswordActivity {
    private static final int BACKGROUND_COLOR = Color.argb(160, 30, 30, 30);

    /**
     * The screen hands its whole body here; the body becomes the panel.
     */
    @Override
    public void setContentView(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), IFHelper.dip2px(this, 620)));
        LinearLayout darkLayout = new LinearLayout(this);
        darkLayout.setGravity(Gravity.CENTER);
        darkLayout.setBackgroundColor(BACKGROUND_COLOR);
        darkLayout.addView(view);
        super.setContentView(darkLayout);
    }
}
