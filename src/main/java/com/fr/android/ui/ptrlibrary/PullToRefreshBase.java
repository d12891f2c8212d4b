package com.fr.android.ui.ptrlibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.pull2refresh.IFPull2RefreshHintLayout;

/**
 * A view that the user pulls down to refresh. It holds a refreshable view (made by the subclass)
 * over a hint. When the refreshable view is at its start, a downward pull moves it down and shows
 * the hint; released past the hint's height it stays there while the listener refreshes, until
 * onRefreshComplete moves it back. Views added to this one go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Whether the user may pull: DISABLED, or PULL_FROM_START (from the top).
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;
    private static final int HEADER_HEIGHT = 75;
    private static final int DURATION = 250;

    private final T refreshableView;
    private final IFPull2RefreshHintLayout header;
    private final int headerHeight;
    private final int touchSlop;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing = false;
    private boolean beingDragged = false;
    private boolean pastHeader = false;
    private float initialX;
    private float initialY;
    private float pullDistance;

    public PullToRefreshBase(Context context) {
        super(context);
        headerHeight = IFHelper.dip2px(context, HEADER_HEIGHT);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        header = new IFPull2RefreshHintLayout(context);
        header.setUseSmallHeight();
        header.setVisibility(INVISIBLE);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP));

        refreshableView = createRefreshableView(context);
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Makes the view that scrolls the content and is pulled.
     */
    protected abstract T createRefreshableView(Context context);

    /**
     * Whether the refreshable view shows its start, so a downward move pulls instead of scrolling.
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /**
     * Ends a refresh: the refreshable view moves back up over the hint.
     */
    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            moveBack();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && !refreshing;
    }

    /**
     * Starts a pull when the move goes down more than the touch slop, more down than sideways,
     * and the refreshable view is at its start.
     */
    private void checkPullStart(MotionEvent event) {
        float dy = event.getY() - initialY;
        float dx = event.getX() - initialX;
        if (dy > touchSlop && dy > Math.abs(dx) && isReadyForPull()) {
            beingDragged = true;
            pastHeader = false;
            initialY = event.getY();
            refreshableView.animate().cancel();
            header.setHintType(IFPull2RefreshHintLayout.HintType.NORMAL);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = event.getX();
                initialY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canPull()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // No child took the press; follow it only if a pull can start.
                initialX = event.getX();
                initialY = event.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkPullStart(event);
                }
                if (beingDragged) {
                    // The content follows half the finger's travel, at most twice the hint's height.
                    pullDistance = Math.max(0, Math.min((event.getY() - initialY) / FRICTION, headerHeight * 2));
                    refreshableView.setTranslationY(pullDistance);
                    boolean past = pullDistance >= headerHeight;
                    if (past != pastHeader) {
                        pastHeader = past;
                        header.setHintType(past ? IFPull2RefreshHintLayout.HintType.OK : IFPull2RefreshHintLayout.HintType.NORMAL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (pullDistance >= headerHeight) {
                        startRefreshing();
                    } else {
                        moveBack();
                    }
                    return true;
                }
                return false;
            default:
                return beingDragged;
        }
    }

    private void startRefreshing() {
        refreshing = true;
        header.setHintType(IFPull2RefreshHintLayout.HintType.WAITING);
        pullDistance = headerHeight;
        refreshableView.animate().translationY(headerHeight).setDuration(DURATION);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        }
    }

    private void moveBack() {
        pullDistance = 0;
        refreshableView.animate().translationY(0).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                header.setVisibility(INVISIBLE);
            }
        });
    }
}
