/*
 * A ScrollView that reports its vertical offset to an optional listener, triples fling speed and
 * turns off fading edges. Each touch event reports the current offset right away. After the finger
 * lifts, a Handler polls getScrollY every DELAY ms and reports each value until two polls match,
 * so momentum scrolling is reported until it stops. Exceptions from the base touch handling are
 * logged and swallowed. The gesture callbacks consume nothing.
 */
package com.fr.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

public class IFScrollView extends ScrollView implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public interface OnScrollListener {
        public void onScroll(int scrollY);
    }

    private int lastScrollY;
    /**
     * Milliseconds between scroll-offset polls after a touch ends.
     */
    public static final int DELAY = 5;
    private OnScrollListener onScrollListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = IFScrollView.this.getScrollY();
            // The poll repeats only while the offset keeps changing; the listener is still called
            // once with the settled value.
            if (IFScrollView.this.lastScrollY != scrollY) {
                IFScrollView.this.lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), DELAY);
            }
            if (onScrollListener != null) onScrollListener.onScroll(scrollY);
        }
    };

    public IFScrollView(Context context) {
        this(context, null);
    }

    public IFScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IFScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 设置渐变模式为none 
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public void fling(int velocityY) {
        // Example: a velocity of 1000 is passed on as 3000, so flings travel farther than the
        // platform default.
        super.fling(velocityY * 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (null != onScrollListener) {
            // lastScrollY is refreshed here only when a listener is set; the poll chain compares
            // against this value.
            lastScrollY = getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger starts the polling chain that follows momentum scrolling.
                handler.sendMessageDelayed(handler.obtainMessage(), DELAY);
                break;
        }
        boolean flag = true;
        try {
            flag = super.onTouchEvent(ev);
        } catch (Exception e) {
            IFLogger.error(" error in scroll view ");
            int orientation = getContext().getResources().getConfiguration().orientation;
            boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

            //横屏或者是pad的话返回false
            boolean isPad = IFContextManager.isPad();
            // flag is still true here because the assignment threw, so a portrait phone reports
            // the event as handled, while landscape or pad reports false.
            flag = (isPortrait && !isPad) ? flag : false;
            return flag;
        }
        return flag;
    }


    /**
     * These gesture callbacks all return false or do nothing, so no gesture is consumed by them.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
