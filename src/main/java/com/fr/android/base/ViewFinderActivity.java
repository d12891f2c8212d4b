package com.fr.android.base;

import android.app.Activity;
import android.os.Handler;

import com.fr.android.app.qrscan.view.ViewfinderView;

/**
 * An activity that scans codes with the camera. The decoding path (CaptureActivityHandler and its
 * decode thread) draws on its viewfinder, posts to its handler and hands it each decoded text.
 */
public abstract class ViewFinderActivity extends Activity {

    public abstract ViewfinderView getViewfinderView();

    /**
     * The CaptureActivityHandler of the running scan, null when none runs.
     */
    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    /**
     * Called on the main thread with the text of a decoded code.
     */
    public abstract void handleDecode(String resultString);
}
