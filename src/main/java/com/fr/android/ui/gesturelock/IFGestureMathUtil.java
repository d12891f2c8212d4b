package com.fr.android.ui.gesturelock;

/**
 * Geometry for the gesture lock.
 */
public class IFGestureMathUtil {

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Whether (x, y) lies inside the circle of radius r around (sx, sy).
     */
    public static boolean checkInRound(float sx, float sy, float r, float x, float y) {
        return (sx - x) * (sx - x) + (sy - y) * (sy - y) < r * r;
    }
}
