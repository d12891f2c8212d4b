/*
 * Requests landscape for the annotation share screen and then hands all other setup to
 * IFShareActivity.
 */
package com.fr.android.report;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 横屏（Pad、横屏手机）的批注分享页：与 IFShareActivity 相同，固定为横屏
 */
public class IFShareActivityHorizontal extends IFShareActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate, so the parent's setup runs with
        // landscape already asked for.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
