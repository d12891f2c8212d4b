package com.fr.android.app.utils;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFVersionInfo;

/**
 * 三指手势: a swipe of three fingers down the page switches the developer option on or off, the
 * same option as the switch on the settings page. The pages hand it the position of each touch
 * event that has three pointers; reset drops the swipe under way.
 */
public class IFFingerGesture {
    /**
     * How far, in pixels, the fingers must move down, more than sideways, to count as a swipe.
     */
    private static final float SWIPE_DISTANCE = 300f;

    private float startX = -1;
    private float startY = -1;
    private boolean switched = false;

    public void setEvent(float x, float y) {
        if (startY < 0) {
            startX = x;
            startY = y;
            return;
        }
        float down = y - startY;
        // One switch per swipe: a swipe goes on until reset.
        if (!switched && down > SWIPE_DISTANCE && Math.abs(x - startX) < down) {
            switched = true;
            IFVersionInfo.setDevOption(!IFVersionInfo.isDevOption());
            IFLogger.info("Developer option " + (IFVersionInfo.isDevOption() ? "on" : "off"));
        }
    }

    public void reset() {
        startX = -1;
        startY = -1;
        switched = false;
    }
}
