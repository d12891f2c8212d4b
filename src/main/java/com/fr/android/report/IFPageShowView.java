/*
 * Shows report pages as a ListView fed by IFPageShowAdapter and takes part in nested scrolling as
 * a child of an enclosing scroll parent. dispatchTouchEvent records where each gesture starts.
 * onTouchEvent then offers each mostly vertical drag to the parent first, lets the ListView
 * scroll, and hands leftover downward drag back to the parent. The overridden
 * dispatchNestedPreScroll lets the parent take part of a drag only when the list already sits at
 * its top or bottom edge. The shift the parent applies to this view during a gesture is summed in
 * mNestedOffsetY and added back to each event, so the ListView sees steady coordinates. Edge
 * checks and a scroll-offset estimate answer the scroll-status queries, and scale and chart calls
 * go straight to the adapter.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.fr.android.utils.IFMotionEventHelper;

import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFPageShowView extends ListView implements IFVerticalScrollStatusListener, NestedScrollingChild {
    /**
     * Raw screen position of the latest ACTION_DOWN, set in onUserInteraction; it stays -1 until
     * the first touch.
     */
    private float startY = -1;
    private float startX = -1;
    private boolean refreshFlag = false;
    private boolean changeFlag = false;
    private boolean downEventFlag = false;
    private IFDoubleTapListener doubleTapListener;

    private static final float MIS_DISTANCE = 50;
    private static final float REFRESH_MOVE_DISTANCE = 30;

    private NestedScrollingChildHelper mNestedScrollingChildHelper;

    public IFPageShowView(Context context,
                          org.mozilla.javascript.Context ctx, Scriptable scope,
                          List<IFPageItemCaches> pageItemCachesList,
                          IFDoubleTapListener doubleTapListener) {
        super(context);
        setDividerHeight(0);
        // A fully transparent selector means a pressed page shows no highlight; with divider
        // height 0 and no overscroll, the pages stack as one continuous report.
        setSelector(new ColorDrawable(0x00000000));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSmoothScrollbarEnabled(false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        this.doubleTapListener = doubleTapListener;

        // The helper holds the nested-scroll parent for this view, and every NestedScrollingChild
        // method below forwards to it, so it must exist before any touch arrives.
        mNestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        mNestedScrollingChildHelper.setNestedScrollingEnabled(true);

        setAdapter(new IFPageShowAdapter(context, ctx, scope, pageItemCachesList, doubleTapListener));
    }

    /**
     * Local coordinates of the previous touch event, used in onTouchEvent to get each move's
     * delta.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Total distance the nested parent has moved this view in the current gesture; it is reset to
     * 0 on down, up and cancel.
     */
    private int mNestedOffsetY;
    /**
     * Reused out-parameters for the nested-scroll dispatch calls; index 1 holds the vertical
     * value.
     */
    private int[] mScrollOffset = new int[2];
    private int[] mScrollConsumed = new int[2];

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the ListView sees the down event, so the start positions are fresh for
        // the whole gesture whichever view ends up handling it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // we need to know about anything that might cause this container to scroll
            onUserInteraction(ev);
        }
        IFMotionEventHelper.logOut(ev, "dis  page show view -- > ");
        boolean end = super.dispatchTouchEvent(ev);
        IFMotionEventHelper.logOut(ev, "dis  page show view -- > ", end);
        return end;
    }

    private void onUserInteraction(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getRawY();
            startX = ev.getRawX();
            mLastY = (int) ev.getY();
            mLastX = (int) ev.getX();
            mNestedOffsetY = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean rs = false;
        int action = MotionEventCompat.getActionMasked(ev);

        // The position is read before the offset is applied, so mLastX and mLastY follow the
        // finger itself while the ListView gets the corrected event.
        int y = (int) ev.getY();
        int x = (int) ev.getX();
        ev.offsetLocation(0, mNestedOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event keeps the rest of the gesture coming to this view.
                rs = true;
                mLastY = y;
                mLastX = x;
                break;
            // There is no break here: an up event also runs the cancel steps, so the ListView
            // still receives it, the tracking is reset and nested scrolling stops.
            case MotionEvent.ACTION_UP:
                mLastY = 0;
                mNestedOffsetY = 0;
            case MotionEvent.ACTION_CANCEL:
                rs = super.onTouchEvent(ev);
                mLastY = 0;
                mNestedOffsetY = 0;
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dy means the finger moved up, so the content should move toward later
                // rows.
                int dy = mLastY - y;
                int oldY = getScrollY();
                int dx = mLastX - x;
                // A mostly horizontal move goes straight to the ListView with no nested-scroll
                // dispatch.
                if (Math.abs(dx) > Math.abs(dy)) {
                    rs = super.onTouchEvent(ev);
                    break;
                }
                // Nested scrolling is started and stopped inside each move event rather than held
                // across the whole gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                // The parent may take part of dy first. What it took is subtracted, the event is
                // shifted by the reverse of the view's window shift, and that shift is added to
                // mNestedOffsetY.
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    dy -= mScrollConsumed[1];
                    ev.offsetLocation(0, -mScrollOffset[1]);
                    mNestedOffsetY += mScrollOffset[1];
                }
                rs = super.onTouchEvent(ev);

                // 更新位移
                mLastY = y - mScrollOffset[1];

                // 边界判断
                if (dy < 0) {
                    // After the ListView has moved, only downward finger motion (dy < 0) is passed
                    // on. The scroll value is clamped at 0, and whatever this view could not
                    // absorb is sent as unconsumed. With oldY 0 and dy -20, newScrollY is 0,
                    // nothing is consumed, and all -20 goes to the parent.
                    int newScrollY = Math.max(0, oldY + dy);
                    dy -= newScrollY - oldY;
                    if (dispatchNestedScroll(0, newScrollY - oldY, 0, dy, mScrollOffset)) {
                        // If the parent moved this view, the event, the running offset and the
                        // last Y are shifted to match, so the next move's delta leaves out the
                        // parent's shift.
                        ev.offsetLocation(0, mScrollOffset[1]);
                        mNestedOffsetY += mScrollOffset[1];
                        mLastY -= mScrollOffset[1];
                    }
                }
                stopNestedScroll();
                break;

        }

        return rs;
    }

    /**
     * Compares the current raw position with the gesture start. No movement returns true and a
     * mostly horizontal move returns false. A downward drag at the top edge, or an upward drag at
     * the bottom edge, resets the gesture origin and returns false. Any other vertical drag is
     * handled by the ListView, and its result is returned.
     */
    private boolean checkScrollEnable(MotionEvent ev) {
        boolean rs = false;
        if (ev != null) {
            float currentX = ev.getRawX();
            float currentY = ev.getRawY();
            float disX = currentX - startX;
            float disY = currentY - startY;
            if (disX != 0 || disY != 0) {
                if (Math.abs(disY) > Math.abs(disX)) {
                    if (currentY - startY > 0) {
                        if (isListViewReachTopEdge(this)) {
                            onUserInteraction(ev);
                            rs = false;
                        } else {
                            rs = super.onTouchEvent(ev);
                        }
                    } else {
                        if (isListViewReachBottomEdge(this)) {
                            onUserInteraction(ev);
                            rs = false;
                        } else {
                            rs = super.onTouchEvent(ev);
                        }
                    }
                }
            } else {
                rs = true;
            }
        }
        return rs;
    }

    /**
     * Measures the scroll from the first item's top. When item 0 is attached its top, 0 or
     * negative, is subtracted: scrollY 0 and top -30 give 30. When item 0 is not attached, only
     * getScrollY() is returned.
     */
    private int getScrollListY() {
        int scrollY = getScrollY();
        int topYChange = 0;
        int firstVisibleItem = getFirstVisiblePosition();
        if (firstVisibleItem == 0) {
            View topChildView = getChildAt(0);
            topYChange = topChildView.getTop();
        }
        return scrollY - topYChange;
    }

    /**
     * Clamps y to the range 0 to checkScrollHeight(), scrolls there, and returns false when it had
     * to clamp; y equal to 0 also counts as clamped. With 1000px of content and a 400px view, y
     * 700 scrolls to 600 and returns false.
     */
    private boolean checkToScrollYInView(int y) {
        boolean end = true;
        if (y <= 0) {
            y = 0;
            end = false;
        } else if (y > checkScrollHeight()) {
            y = checkScrollHeight();
            end = false;
        }
        scrollTo(getScrollX(), y);
        return end;
    }

    private int checkScrollHeight() {
        return getAllHeight() - getHeight();
    }

    /**
     * Only attached children add to the sum, because getChildAt returns null for indexes past the
     * child count.
     */
    private int getAllHeight() {
        int hRs = 0;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view != null) {
                hRs += view.getHeight();
            }
        }
        return hRs;
    }

    //判断是否滚到最左边
    public boolean isListViewReachLeftEdge(ListView listView) {
        boolean result = false;
        // True only when a child exists and the first child's left edge is at 0.
        if (listView.getFirstVisiblePosition() >= 0 && listView.getChildCount() > 0) {
            View leftChildView = listView.getChildAt(0);
            if (leftChildView.getLeft() == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    //判断是否滚到最右边
    public boolean isListViewReachRightEdge(ListView listView) {
        boolean result = false;
        // True when the first child's right edge lies within the list width; with no children it
        // is false.
        if (listView.getFirstVisiblePosition() >= 0 && listView.getChildCount() > 0) {
            View rightChildView = listView.getChildAt(0);
            if (listView.getWidth() >= rightChildView.getRight()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    //判断是否滚到最底部
    public boolean isListViewReachBottomEdge(ListView listView) {
        boolean result = false;
        // This holds only when the adapter's last item is on screen. Its child index is its
        // position minus the first visible position, so with positions 5 to 7 shown, item 7 is
        // child 2. That child's bottom must also lie within the list height.
        if (listView.getLastVisiblePosition() == (listView.getCount() - 1) && listView.getChildCount() > 0) {
            View bottomChildView = listView.getChildAt(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition());
            if (listView.getHeight() >= bottomChildView.getBottom()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断ListView是否滚动至它的顶部
     */
    public boolean isListViewReachTopEdge(ListView listView) {
        boolean result = false;
        if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
            View topChildView = listView.getChildAt(0);
            // Item 0 must sit flush at the top, and this view's own scrollY must be 0; it is this
            // view's scrollY that is read even when another list is passed in.
            if (topChildView.getTop() == 0 && getScrollY() == 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public int getScrollInY() {
        int rs = 0;
        // Estimates the scrolled distance by treating every item as being as tall as the first
        // attached child. For example, position 2 with height 500 and top -120 gives 120 + 1000 =
        // 1120. With no children it returns 0.
        View child = getChildAt(0);
        if (child != null) {
            int firstVisiblePostion = getFirstVisiblePosition();
            int chTop = child.getTop();
            rs = -chTop + (child.getHeight() * (firstVisiblePostion));
        }
        return rs;

    }

    public void resetCurrentScale(float currentScale) {
        // Expects the IFPageShowAdapter set in the constructor to still be in place, or the cast
        // throws.
        IFPageShowAdapter adapter = (IFPageShowAdapter) getAdapter();
        adapter.resetCurrentScale(currentScale);
    }

    @Override
    public boolean isScroll2Start() {
        return getScrollInY() == 0;
    }

    @Override
    public boolean isScroll2End() {
        // Always false, whatever the scroll position.
        return false;
    }

    public void addChartInPageView(JSONObject values) {
        IFPageShowAdapter adapter = (IFPageShowAdapter) getAdapter();
        adapter.addChartInPageView(values);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mNestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mNestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mNestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mNestedScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mNestedScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mNestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // Keeps the parent from pre-consuming unless the list cannot move further that way. An
        // upward finger drag (dy > 0) passes only at the bottom edge, and a downward or zero drag
        // passes only at the top edge; otherwise dy becomes 0.
        if(dy > 0){
            if(!isListViewReachBottomEdge(this)){
                dy = 0;
            }
        }else{
            if(!isListViewReachTopEdge(this)){
                dy = 0;
            }
        }
        return mNestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mNestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mNestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
