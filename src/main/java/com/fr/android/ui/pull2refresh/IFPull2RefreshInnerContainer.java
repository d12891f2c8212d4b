/*
 * Turns vertical drags into a pull-to-refresh gesture by scrolling this container's own content to
 * a negative scrollY, exposing the hint strip that IFPull2RefreshLayout places beneath it and also
 * passes to setTopHint. A small state machine (NORMAL, PULLING, REFRESHING, REFRESHED, FAILED)
 * decides which hint to show. Plain touches reach onTouchEvent through dispatchTouchEvent after
 * children have seen them, while nested-scrolling children drive the same states through
 * onNestedPreScroll and onStopNestedScroll. Crossing the threshold calls the listener's doRefresh.
 * The owner then calls exitRefresh or exitRefreshImmediate, and ScrollToNormalRunnable animates
 * the content back to zero.
 */
package com.fr.android.ui.pull2refresh;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.fr.android.app.model.IFAppConfig;
import com.fr.android.report.IFVerticalScrollStatusListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFMotionEventHelper;

public class IFPull2RefreshInnerContainer extends FrameLayout implements NestedScrollingParent {

    public static final float THOU_F = 1000f;
    /**
     * Length of the spring-back animation in milliseconds; ScrollToNormalRunnable maps elapsed
     * time onto 0..1000 using this value and THOU_F.
     */
    public static final int ANI_DALAY = 250;
    public static final float TWO_F = 2f;
    /**
     * The Timer waits 1000ms after exitRefresh before springing back; its 500ms ticks do nothing.
     */
    public static final  int MILLIS_IN_FUTURE = 1000, COUNT_DOWN_INTERVAL = 500;
    /**
     * About one frame between animation steps.
     */
    public static final int DELAY_MILLIS = 16;
    /**
     * Finger distance pulled downward since the last ACTION_DOWN, kept negative because each
     * downward move subtracts from it; the content scrolls to half of it.
     */
    private float deltaY;
    private float lastMotionY;

    /**
     * Cleared by pull once deltaY passes minus twice 75dp, so further drags stop moving the
     * content.
     */
    private boolean canScroll = true;
    /**
     * Read only by isOnTouchEnable.
     */
    private boolean enabled = true;
    private State currentState = State.NORMAL;

    private IFPull2RefreshHintLayout innerLayout;
    private IFPull2RefreshListener refreshListener;
    private ScrollToNormalRunnable scrollToNormalRunnable;

    private IFVerticalScrollStatusListener verticalScrollStatusListener;

    // 用于 Nested Scroll 事件分发
    private NestedScrollingParentHelper mNestedScrollingParentHelper;

    public IFPull2RefreshInnerContainer(Context context) {
        super(context);
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    }

    /**
     * Only flips the local flag; super.setEnabled is not called, so the view's own enabled state
     * stays as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTopHint(IFPull2RefreshHintLayout linearLayout) {
        this.innerLayout = linearLayout;
    }

    public void setRefreshListener(IFPull2RefreshListener listener) {
        this.refreshListener = listener;
    }


    /**
     * Shows the blank success hint or the failure hint, then leaves the content pulled down for
     * the Timer's 1000ms before smoothScrollTo returns it to zero.
     */
    public void exitRefresh(boolean isSuccess) {
        if (isSuccess) {
            currentState = State.REFRESHED;
        } else {
            currentState = State.FAILED;
        }
        changeHintStatus(currentState);
        Timer timer = new Timer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        timer.start();
    }


    /**
     * Same as a successful exitRefresh, but animates back at once with no pause.
     */
    public void exitRefreshImmediate() {
        currentState = State.REFRESHED;
        changeHintStatus(currentState);
        smoothScrollTo();
    }

    /**
     * NORMAL has no case, so entering NORMAL leaves the last hint in place; the OK hint is set
     * directly by onTouchEvent instead.
     */
    private void changeHintStatus(State state) {
        if(innerLayout != null) {
            switch (state) {
                case PULLING:
                    innerLayout.setHintType(IFPull2RefreshHintLayout.HintType.NORMAL);
                    break;
                case REFRESHING:
                    innerLayout.setHintType(IFPull2RefreshHintLayout.HintType.WAITING);
                    break;
                case REFRESHED:
                    innerLayout.setHintType(IFPull2RefreshHintLayout.HintType.SUCCESS);
                    break;
                case FAILED:
                    innerLayout.setHintType(IFPull2RefreshHintLayout.HintType.FAILED);
                    break;
            }
        }
    }

    /**
     * Children see each event first through super. This method then sends MOVE to onTouchEvent
     * only when no child consumed it, always sends UP so a pull can finish, and springs back on
     * CANCEL in mid-pull; ACTION_DOWN only records the start point.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IFMotionEventHelper.logOut(ev, "dis  refreshcontainer  -- > ");
        boolean ret =  super.dispatchTouchEvent(ev);
        IFMotionEventHelper.logOut(ev, "dis  refreshcontainer -- > ", ret);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction(ev);
        }
        if(ev.getAction() == MotionEvent.ACTION_MOVE && !ret) {
            // 子View没有拦截，自己处理touch事件
            ret = onTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_UP) {
            ret = onTouchEvent(ev);
        }else if(ev.getAction() == MotionEvent.ACTION_CANCEL && currentState == State.PULLING) {
            smoothScrollTo();
        }
        return ret;
    }

    /**
     * Resets the gesture baseline so that deltaY counts from this touch.
     */
    private void onUserInteraction (MotionEvent event) {
        lastMotionY = event.getY();
        deltaY = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (isOnTouchEnable(ev)) {
            final int action = ev.getAction();

            switch (action) {
                case MotionEvent.ACTION_UP:
                    // up时下拉超过阈值则刷新，否则回弹
                    if (currentState == State.PULLING && deltaY + IFHelper.dip2px(getContext(), 75) * TWO_F <= 0) {
                        currentState = State.REFRESHING;
                        if (refreshListener != null) {
                            IFContextManager.setDoingRefresh(true);
                            refreshListener.doRefresh();
                        }
                        changeHintStatus(currentState);
                        // Parks the content at -75dp so the hint stays visible during the refresh;
                        // returning here skips super.onTouchEvent.
                        scrollTo(0, -IFHelper.dip2px(getContext(), 75));
                        return true;
                    }
                    // 未下拉时直接消费事件
                    if(currentState == State.NORMAL){
                        return true;
                    }
                    // A short pull springs back and hides the hint; the next setHintType call
                    // makes it visible again.
                    smoothScrollTo();
                    innerLayout.setVisibility(GONE);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Only downward moves of more than 1px grow deltaY, so moving back up doesn't
                    // shrink the pull, while lastMotionY still follows the finger.
                    final float innerDeltaY = ev.getY() - lastMotionY;
                    if (innerDeltaY > 1) {
                        // 拉升事件小于1可以宽容一点位移的精度，避免用户的误操作触发事件
                        currentState = State.PULLING;
                        changeHintStatus(currentState);
                        deltaY -= innerDeltaY;
                        pull(deltaY);
                    }
                    // Checked on every move, so the release hint appears as soon as the threshold
                    // is crossed and stays for the rest of the gesture.
                    if (innerLayout != null && deltaY + IFHelper.dip2px(getContext(), 75) * TWO_F <= 0) {
                        innerLayout.setHintType(IFPull2RefreshHintLayout.HintType.OK);
                    }
                    lastMotionY = ev.getY();
                    break;
                default:
                    break;

            }
            IFMotionEventHelper.logOut(ev, "onTouch  refreshcontainer -- > ");
            ret = super.onTouchEvent(ev);
            IFMotionEventHelper.logOut(ev, "onTouch  refreshcontainer -- > ", ret);
        }

        return ret;
    }

    /**
     * Touch pulls are ignored for events within 60dp of the screen's left edge, during a refresh,
     * offline, on a temp page, when the listener says the content isn't scrolled to its start, or
     * when disabled through setEnabled.
     */
    private boolean isOnTouchEnable(MotionEvent event){
        return !(event.getRawX() < IFHelper.dip2px(getContext(),60))
                &&
                currentState != State.REFRESHING
                &&
                !IFAppConfig.isOffLine
                &&
                !IFContextManager.isFromTempPage()
                &&
                (verticalScrollStatusListener == null || verticalScrollStatusListener.isScroll2Start())
                &&
                enabled;
    }

    /**
     * The content follows half the finger distance, so deltaY -200 gives scrollY -100. canScroll
     * is updated after scrolling, so the move that crosses the threshold still scrolls and later
     * moves don't.
     */
    private void pull(float deltaY) {
        if (canScroll) {
            float temp = deltaY / 2;
            int result = Math.round(temp);
            scrollTo(0, result);
        }
        canScroll = IFHelper.dip2px(getContext(), 75) * TWO_F + deltaY > 0;
    }

    private void smoothScrollTo() {
        // Starts from the current scroll position, so the animation begins where the content is.
        final int destHeight = getScrollY();
        scrollToNormalRunnable = new ScrollToNormalRunnable(destHeight, 0);
        // The state becomes NORMAL as soon as the animation is queued, not when it ends, so a new
        // touch can start a pull during the spring-back.
        currentState = State.NORMAL;
        changeHintStatus(currentState);
        post(scrollToNormalRunnable);
    }

    /**
     * Delays the spring-back after exitRefresh; only onFinish acts.
     */
    class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            smoothScrollTo();
        }
    }

    /**
     * Animates scrollY from its start value to target in steps reposted every DELAY_MILLIS until
     * they meet.
     */
    final class ScrollToNormalRunnable implements Runnable {
        private final Interpolator interpolator;
        private long startTime = -1L;
        private int target;
        private int current;

        public ScrollToNormalRunnable(int startScrollY, int endScrollY) {
            target = endScrollY;
            current = startScrollY;
            interpolator = new DecelerateInterpolator();
        }

        @Override
        public void run() {
            // The first run only stamps the start time, so movement begins on the second frame.
            if (startTime == -1){
                startTime = System.currentTimeMillis();
            }
            else {
                // Elapsed time is scaled to 0..1000 over ANI_DALAY ms and clamped to that range.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANI_DALAY;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                // Each step moves by the interpolated fraction of the remaining distance. For
                // example, with current -150, target 0 and t 0.5, the decelerate curve gives 0.75,
                // the step is round(-112.5) = -112, and current becomes -38. At t 1 the fraction
                // is 1, so the step covers what remains and current equals target.
                final int deltaY = Math.round((current - target) * interpolator.getInterpolation(normalizedTime / THOU_F));
                current -= deltaY;
                scrollTo(0, current);
            }

            if (current != target){
                IFPull2RefreshInnerContainer.this.postDelayed(this, DELAY_MILLIS);
            } else {
                currentState = State.NORMAL;
            }
        }
    }

    public void setVerticalScrollStatusListener(IFVerticalScrollStatusListener verticalScrollStatusListener) {
        this.verticalScrollStatusListener = verticalScrollStatusListener;
    }

    private enum State {
        REFRESHING,
        REFRESHED,
        FAILED,
        PULLING,
        NORMAL
    }

    // Nested Scroll 事件分发
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts every nested scroll from any child on any axis.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
    }

    /**
     * Ends a nested drag. If the pull reached the -75dp limit enforced by onNestedPreScroll, the
     * content already sits where a touch-started refresh parks it, so only the state, listener and
     * hint change; a shorter pull springs back.
     */
    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);
        // 下拉超过阈值时触发刷新
        if (currentState == State.PULLING && getScrollY() <= -IFHelper.dip2px(getContext(), 75)) {
            currentState = State.REFRESHING;
            if (refreshListener != null) {
                IFContextManager.setDoingRefresh(true);
                refreshListener.doRefresh();
            }
            changeHintStatus(currentState);
        } else if (currentState == State.PULLING) {
            smoothScrollTo();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        IFLogger.error("parent on nestedscroll");
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Takes all of the child's vertical scroll, so the child never scrolls vertically itself.
        // scrollY is clamped to -75dp..0: scrollY -60 with dy -30 lands at -75.
        consumed[1] = dy;
        int dest = getScrollY() + dy;
        if (dest < -IFHelper.dip2px(getContext(), 75)) {
            dest = -IFHelper.dip2px(getContext(), 75);
        }

        if (dest > 0) {
            dest = 0;
        }

        // Keeps REFRESHING while a refresh runs; otherwise marks PULLING without updating the
        // hint.
        if (currentState != State.REFRESHING) {
            currentState = State.PULLING;
        }
        scrollTo(getScrollX(), dest);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        IFLogger.error("parent onNestedFling");
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        IFLogger.error("parent onNestedPreFling");
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }

}
