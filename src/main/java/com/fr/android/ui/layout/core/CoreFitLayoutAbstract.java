/*
 * Holds the scroll state the container layouts share: a Scroller, a GestureDetector that uses this
 * view as its listener, the down coordinates and the smooth-scroll constants. Subclasses pass
 * events to the detector and read the startX and startY set by onUserInteraction.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.fr.android.utils.IFTouchEventManager;

public abstract class CoreFitLayoutAbstract extends ViewGroup implements IFTouchEventManager {

    protected int[] mScrollOffset = new int[2];
    protected int[] mScrollConsumed = new int[2];

    // for container
    protected boolean canScroll = true;
    protected Scroller scroller;
    /**
     * Projection time in ms for a smooth scroll; HEIGHT_SHIFT is the pixel overshoot allowed past
     * the content edges.
     */
    protected static final double SCROLL_END_TIME = 1500.0;
    protected static final int HEIGHT_SHIFT = 100;
    protected boolean isLongPress = false;//是否长按了
    protected float startY = 0; // 按下时y的坐标
    /**
     * Stays -1 until the first down, so the subclass edge-swipe check fails before then.
     */
    protected float startX = -1;  // x轴方向的起始点
    protected int mLastX;
    protected int mLastY;
    protected int mNestedOffsetY;
    protected static final double SCALE_VELOCITY = 1.5; // 慢动作的速度
    protected GestureDetector gestureDetector; // 手势事件

    public CoreFitLayoutAbstract(Context context) {
        super(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    protected void onUserInteraction(MotionEvent ev) {
        startY = ev.getRawY();
        startX = ev.getRawX();
    }

    protected void restoreLayoutScrollX(MotionEvent ev) {
        // Sets the horizontal offset to zero and keeps the vertical one.
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public void onLongPress(MotionEvent e) {
        isLongPress = true; // 用于标记本次操作是滚动还是长按
    }
}
