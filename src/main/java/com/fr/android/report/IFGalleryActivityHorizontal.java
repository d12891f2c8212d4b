/*
 * A page gallery locked to landscape.
 */
package com.fr.android.report;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏（Pad、横屏手机）的页面画廊：与 IFGalleryActivity 相同，固定为横屏
 */
public class IFGalleryActivityHorizontal extends IFGalleryActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, so the parent's setup already runs with
        // that orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
