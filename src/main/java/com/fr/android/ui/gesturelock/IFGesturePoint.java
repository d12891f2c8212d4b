package com.fr.android.ui.gesturelock;

/**
 * One of the nine points of the gesture lock: where it is drawn, its number (1 to 9, row by row)
 * and whether it is unused, chosen, or part of a wrong gesture.
 */
public class IFGesturePoint {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_CHECK = 1;
    public static final int STATE_CHECK_ERROR = 2;

    public float x;
    public float y;
    public int index;
    public int state = STATE_NORMAL;

    public IFGesturePoint(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    /**
     * Row of the point in the 3x3 grid, from 0: points 1-3 give 0, 4-6 give 1, 7-9 give 2.
     */
    public int getRowNum() {
        return (index - 1) / 3;
    }

    /**
     * Column of the point in the 3x3 grid, from 0: points 1, 4 and 7 give 0.
     */
    public int getColNum() {
        return (index - 1) % 3;
    }
}
