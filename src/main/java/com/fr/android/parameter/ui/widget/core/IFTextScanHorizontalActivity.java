/*
 * Landscape variant of the text scanner. Only init differs: it sets CameraManager.isLandscape to
 * true before the camera opens.
 */
package com.fr.android.parameter.ui.widget.core;

import android.os.Bundle;

import com.fr.android.app.qrscan.camera.CameraManager;

public class IFTextScanHorizontalActivity extends IFTextScanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        CameraManager.init(getApplication());
        CameraManager.isLandscape = true;
    }
}
