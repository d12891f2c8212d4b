package com.fr.android.app.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * Tablet device binding screen: the device panel of IFDeviceUI4Pad centred over a translucent dark
 * backdrop; its close text closes the screen.
 */
public class IFDeviceActivity4Pad extends Activity {
    private static final int BACKGROUND_COLOR = Color.argb(160, 30, 30, 30);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFDeviceUI4Pad deviceUI = new IFDeviceUI4Pad(this);
        deviceUI.setBackgroundColor(BACKGROUND_COLOR);
        deviceUI.setListAdapter(IFDeviceActivity.createAdapter(this));
        deviceUI.setOnCloseClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(deviceUI);
    }
}
