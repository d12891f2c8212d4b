/*
 * Watches touches on a report page to detect page-flip swipes without consuming them. On
 * ACTION_DOWN, dispatchTouchEvent records the start point and whether the horizontal scroll status
 * listener reports being at its start or end edge. On ACTION_UP it checks the drag and calls the
 * swipe listener. Every event is still passed to super, so child views scroll normally.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

/**
 * 报表页的底板。横向滚动已到最左（最右）时，向右（向左）划过一段距离就翻到上一页（下一页）。
 * 只旁观触摸事件，不拦截，子View照常滚动。
 */
public class IFReportMainBasePage extends LinearLayout {

    /**
     * Minimum horizontal travel in dip; it is converted to pixels with IFHelper.dip2px on each
     * ACTION_UP.
     */
    private static final int SWIPE_DISTANCE_DIP = 80;

    private IFHorizontalScrollStatusListener horizontalScrollStatusListener;
    private IFSwipeListener swipeListener;

    private float downX;
    private float downY;
    private boolean startAtLeft;
    private boolean startAtRight;

    public IFReportMainBasePage(Context context) {
        super(context);
    }

    public void setHorizontalScrollStatusListener(IFHorizontalScrollStatusListener listener) {
        this.horizontalScrollStatusListener = listener;
    }

    public void setSwipeListener(IFSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only single-pointer events are examined, so two-finger pinches never flip pages; with no
        // swipe listener, nothing is recorded.
        if (swipeListener != null && ev.getPointerCount() == 1) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                // When no scroll status listener is set, both edges count as reached, so any
                // qualifying swipe flips the page.
                startAtLeft = horizontalScrollStatusListener == null || horizontalScrollStatusListener.isScroll2Start();
                startAtRight = horizontalScrollStatusListener == null || horizontalScrollStatusListener.isScroll2End();
            } else if (action == MotionEvent.ACTION_UP) {
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 以横向为主的一划才算翻页
                if (Math.abs(dx) > IFHelper.dip2px(getContext(), SWIPE_DISTANCE_DIP) && Math.abs(dx) > Math.abs(dy) * 2) {
                    // Example: dx = -300 px, dy = 100 px passes if 300 exceeds 80 dip in pixels
                    // and 300 > 2 × 100; a leftward drag goes to the next page only if the gesture
                    // began at the right edge.
                    if (dx < 0 && startAtRight) {
                        swipeListener.gotoNextPage();
                    } else if (dx > 0 && startAtLeft) {
                        swipeListener.gotoLastPage();
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
