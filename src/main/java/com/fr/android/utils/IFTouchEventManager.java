/*
 * Joins Android's single-gesture and double-tap listener interfaces into one type, so one
 * implementation can receive every callback a GestureDetector delivers. Its methods only redeclare
 * those of the two parents.
 */
package com.fr.android.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract interface IFTouchEventManager extends GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{

    public boolean onDown(MotionEvent motionEvent);

    public void onShowPress(MotionEvent motionEvent);

    public boolean onSingleTapUp(MotionEvent motionEvent);

    /**
     * As in GestureDetector, v and v2 are the X and Y distances scrolled since the previous
     * onScroll call.
     */
    public boolean onScroll(MotionEvent downMotionEvent, MotionEvent moveMotionEvent, float v, float v2);

    public void onLongPress(MotionEvent motionEvent);

    public boolean onFling(MotionEvent downMotionEvent, MotionEvent upMotionEvent, float v, float v2);

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent);

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent);

    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent);
}
