package com.fr.android.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * Tablet about screen: the about panel, 540x620 dp, centred over the same translucent dark backdrop
 * as the tablet settings it is opened from. The arrow and the "return" text close it.
 */
public class IFAboutActivity4Pad extends Activity {
    private static final int BACKGROUND_COLOR = Color.argb(160, 30, 30, 30);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFAboutUI4Pad aboutUI = new IFAboutUI4Pad(this);
        aboutUI.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(this, 540), IFHelper.dip2px(this, 620)));
        aboutUI.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout darkLayout = new LinearLayout(this);
        darkLayout.setGravity(Gravity.CENTER);
        darkLayout.setBackgroundColor(BACKGROUND_COLOR);
        darkLayout.addView(aboutUI);
        setContentView(darkLayout);
    }
}
