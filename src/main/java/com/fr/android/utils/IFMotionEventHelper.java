/*
 * Static touch-input helpers. They compute the distance between two points or between a
 * MotionEvent's first two pointers, test whether a press was short enough to count as a tap, and
 * log a readable action name. The public constants give event codes and click thresholds in pixels
 * and milliseconds. Of these, only SINGLE_CLICK_TIME is read in the shown code.
 */
package com.fr.android.utils;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.fr.android.stable.IFLogger;

/**
 * MotionEvent封装工具类
 */
public class IFMotionEventHelper {

    public static final int NATIVE_EVENT_CLICK = 11;
    public static final int NATIVE_EVENT_LONG_CLICK = 13;
    public static final int NATIVE_EVENT_SWIPE_LEFT = 17;
    public static final int NATIVE_EVENT_SWIPE_RIGHT = 19;
    public static final int NATIVE_DRAG = 23;
    public static final int NATIVE_DROP = 29;

    public static final int DOUBLE_CLICK_DISTANCE = 20;
    public static final int SINGLE_CLICK_DISTANCE = 10;
    public static final int SINGLE_CLICK_TIME = 200;
    public static final int DOUBLE_CLICK_TIME = 300;

    /**
     * 获取MotionEvent的两点距离
     *
     * @param event
     * @return
     */
    public static float get2PointerDistance(MotionEvent event) {
        float distance = 0;
        // An event with fewer than two pointers gives 0 rather than a distance.
        if (event.getPointerCount() >= 2) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            // Euclidean distance between pointers 0 and 1: points at (0,0) and (3,4) give 5.
            distance = FloatMath.sqrt(x * x + y * y);// 两个触摸点间的距离
        }
        return distance;
    }

    /**
     * 是不是一次单击,从按到起来
     *
     * @param event
     * @return
     */
    public static boolean isSingleTap(MotionEvent event) {
        // Elapsed milliseconds from the gesture's ACTION_DOWN to this event. The limit is strict:
        // 150 ms counts as a tap, 200 ms does not. A null event returns false.
        return event != null && Math.abs(event.getEventTime() - event.getDownTime()) < SINGLE_CLICK_TIME;
    }

    /**
     * 获取距离
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    public static float getDistance(float x1, float y1, float x2, float y2){
        float x = x1 - x2;
        float y = y1 - y2;
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * 日志输出测试
     *
     * @param event
     * @param code
     * @param result
     */
    public static void logOut(MotionEvent event, String code, boolean result) {
        // getAction keeps the pointer-index bits, so secondary-pointer actions match no branch and
        // log an empty name. The output is written at error level.
        int action = event.getAction();
        String actionStr = "";
        if (action == MotionEvent.ACTION_DOWN) {
            actionStr = "ACTION_DOWN";
        } else if (action == MotionEvent.ACTION_MOVE) {
            actionStr = "ACTION_MOVE";
        } else if (action == MotionEvent.ACTION_UP) {
            actionStr = "ACTION_UP";
        } else if (action == MotionEvent.ACTION_CANCEL) {
            actionStr = "ACTION_CANCEL";
        } else if (action == MotionEvent.ACTION_SCROLL) {
            actionStr = "ACTION_SCROLL";
        }
        IFLogger.error(code + actionStr + " -- " + result);
    }

    /**
     * 日志输出测试
     *
     * @param event
     * @param code
     */
    public static void logOut(MotionEvent event, String code) {
        // Same mapping as above, but without the result flag in the message.
        int action = event.getAction();
        String actionStr = "";
        if (action == MotionEvent.ACTION_DOWN) {
            actionStr = "ACTION_DOWN";
        } else if (action == MotionEvent.ACTION_MOVE) {
            actionStr = "ACTION_MOVE";
        } else if (action == MotionEvent.ACTION_UP) {
            actionStr = "ACTION_UP";
        } else if (action == MotionEvent.ACTION_CANCEL) {
            actionStr = "ACTION_CANCEL";
        } else if (action == MotionEvent.ACTION_SCROLL) {
            actionStr = "ACTION_SCROLL";
        }
        IFLogger.error(code + actionStr);
    }


}
