package com.fr.android.ui.imageupload;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The pad's image source chooser. It works as the phone's does and, like the other pad pages,
 * stays in landscape, so opening it from a pad report does not turn the screen.
 */
public class IFSelectChooseActivity4Pad extends IFSelectChooseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
