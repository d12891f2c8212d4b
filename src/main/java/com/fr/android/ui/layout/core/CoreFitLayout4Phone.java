/*
 * Lays out IFWidget children as a vertically scrolling column on a phone screen, where one
 * selectable child can be chosen and grown taller while the others keep their own layout height.
 * onMeasure sizes the children and rebuilds the map from child index to selectable ordinal.
 * onLayout restores a saved choice once, then stacks the children through either the chosen path
 * or the default path. Touches pass through dispatchTouchEvent into the GestureDetector, whose
 * callbacks scroll with the shared Scroller, choose or release widgets, and run a left-edge
 * swipe-back. The choice lives in chosenState and chosenID and is copied to IFFormActivity's index
 * as a selectable ordinal.
 */
package com.fr.android.ui.layout.core;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.fr.android.form.IFFormActivity;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFDeviceUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.LayoutScrollListener;
import com.fr.android.utils.IFMotionEventHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机端Container项目
 */
public class CoreFitLayout4Phone extends CoreFitLayoutAbstract implements CoreFitInterface<IFWidget> {
    /**
     * Told the scroll direction by touchMove; when it is null, no callbacks are made.
     */
    private LayoutScrollListener scrollListener;
    /**
     * width is the screen width minus one gap on each side, set in onMeasure. height is scratch
     * space, reloaded from each child's layout params during layout and kept from the previous
     * child when a child has none. gap is 5dp, used both as side margin and as row spacing.
     */
    private int width, height , gap;
    /**
     * screenHeight is the display height minus 80dp and serves as the visible viewport height in
     * every scroll limit; both sizes are read only in the constructor.
     */
    private int screenHeight, screenWidth;
    /**
     * After onMeasure this is at least screenHeight; layoutWhenDefault and layoutWhenChosen
     * recompute it as the last row's end plus 30dp, and all scroll clamps use it.
     */
    private int totalHeight;// 总高度
    private boolean needAnimation = false; // 是否需要在onLayout中执行动画
    private boolean chosenState = false; // 是否有选择某个控件
    /**
     * A child index, not a selectable ordinal; -1 means none, and ViewGroup.getChildAt(-1) returns
     * null, so lookups with it find no widget.
     */
    private int chosenID = -1;// 当前选择的id
    /**
     * Cleared once a chosen layout runs; while it is true, a chosen state whose widget is not
     * selectable leaves the children where they are.
     */
    private boolean isDefault = true;// 是否仍处于默认布局
    private boolean needSetIndex = true;// 是否需要根据历史index设置选中项
    /**
     * Height reserved below a lone child when it fills the viewport.
     */
    private int extraHeight;
    private boolean backTriggered = false;// 本次手势是否已触发侧滑返回
    /**
     * Rebuilt on every onMeasure. With children 0 and 2 selectable and child 1 not, it holds {0→0,
     * 2→1}.
     */
    private Map<Integer, Integer> index4Select = new HashMap<Integer, Integer>();// 记录可选择控件的index

    /**
     * The context must be an Activity, because changeChosenID and onScroll cast it to one.
     */
    public CoreFitLayout4Phone(Context context, LayoutScrollListener scrollListener) {
        super(context);
        this.scrollListener = scrollListener;
        extraHeight = IFHelper.dip2px(getContext(), 30);
        gap = IFHelper.dip2px(getContext(), 5);
        // 屏幕大小
        if(getContext() != null) {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int formHPadding = IFHelper.dip2px(getContext(), 80);
            screenHeight = dm.heightPixels - formHPadding;
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * Every child gets the full row width. Its height is the viewport minus extraHeight and two
     * gaps when it is the only child, the active show height when it is chosen, or its layout
     * params height otherwise, and each height plus one gap is added onto a 30dp start. Example:
     * screenHeight 1680, extraHeight 90 and gap 15 give a lone child 1680-90-30 = 1560 and a total
     * of 90+1560+15 = 1665, which is raised to 1680 and turns scrolling off.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite its name, this is the width size; it becomes the measured width, and the
        // measured height is totalHeight.
        int parentHeightSize = MeasureSpec.getSize(widthMeasureSpec);
        width = screenWidth - gap*2;
        totalHeight = IFHelper.dip2px(getContext(), 30);
        int supportChoseCount = 0; // 可选择控件的总数
        index4Select.clear();
        int count = getChildCount();// 孩子总个数
        for (int i = 0; i < getChildCount(); i++) {
            IFWidget child = (IFWidget) getChildAt(i);// 找到孩子
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams != null) {
                    if(count == 1) { // unique choose, 如果只有一个孩子，那么高度就为屏幕最大可显示高度
                        int eachHeight= screenHeight - extraHeight - gap * 2;
                        child.setDimension(width, eachHeight, false, count == 1);
                        measureChild(child, width, eachHeight);// 把宽高传进去，让孩子自己进行测量
                        totalHeight = totalHeight + eachHeight + gap;
                    } else if(child.isChosenState()){
                        int eachHeight = getActiveShowHeight();
                        child.setDimension(width, eachHeight, false, count == 1);
                        measureChild(child, width, eachHeight);// 把宽高传进去，让孩子自己进行测量
                        totalHeight = totalHeight + eachHeight + gap;
                    } else {
                        child.setDimension(width, layoutParams.height, false, count == 1);
                        measureChild(child, width, layoutParams.height);
                        totalHeight = totalHeight + layoutParams.height + gap;
                    }
                }

                // 判断是否是可选择微件,即有 ChosenState的微件，并记录，作为之后微件点击index判断的反参
                if (child.isSupportChosenState()) {
                    index4Select.put(new Integer(i), new Integer(supportChoseCount));
                    supportChoseCount++;
                }
            }
        }

        // Scrolling is only switched off here; layoutWhenChosen is what switches it back on.
        if (totalHeight <= screenHeight) { // 如果子控件的高度没有超过屏幕的高度，则不需要滚动
            totalHeight = screenHeight;
            canScroll = false;
        }
        setMeasuredDimension(parentHeightSize, totalHeight);
    }

    /**
     * 获得可选择微件的index，由全部微件的index算出
     */
    private int getSupportChooseIndex(int allIndex) {
        // A child that is not selectable yields -1, and changeChosenID stores that value as the
        // form index.
        return (index4Select.containsKey(allIndex)) ? index4Select.get(allIndex) : -1;
    }

    /**
     * 可选择控件中返回当前所选控件的历史index
     */
    private int getSupportChooseValue(int value) {
        // Reverse lookup of index4Select: it returns the child index whose selectable ordinal
        // equals value, or -1. With {0→0, 2→1}, a value of 1 gives 2.
        if (index4Select.containsValue(value)) {
            for (int item : index4Select.keySet()) {
                if (value == index4Select.get(item)) {
                    return item;
                }
            }
        }
        return -1;
    }

    /**
     * Rows are inset by gap on both sides, and the first row starts one gap plus 15dp below t.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 如果处于历史记录访问状态
        if (needSetIndex && getSupportChooseValue(IFFormActivity.getIndex()) >= 0) {
            // The saved index is applied only on the first layout where it names a selectable
            // child. changeChosenID requests another layout, so the restored choice shows on a
            // later pass.
            changeChosenID(getSupportChooseValue(IFFormActivity.getIndex()));
            needSetIndex = false;
        }

        int left = l + gap;
        int right = r - gap;
        int top = t + gap + IFHelper.dip2px(getContext(), 30) / 2;
        int bottom = top;

        // The chosen path runs only for a child that supports the chosen state. Otherwise, after a
        // chosen layout, the default path puts the rows back.
        if (chosenState) {
            IFWidget currentWidget = (IFWidget) getChildAt(chosenID);
            if (currentWidget != null && currentWidget.isSupportChosenState()) { // 如果选中的微件可以变动
                layoutWhenChosen(left, top, right, bottom);
                isDefault = false;
            } else if (!isDefault) {
                layoutWhenDefault(left, top, right, bottom);
            }
        } else {
            layoutWhenDefault(left, top, right, bottom);
        }
    }

    /**
     * 单击后布局
     */
    private void layoutWhenChosen(int left, int top, int right, int bottom) {
        // Acts only while needAnimation is set, which changeChosenIDWithXY and WidgetSetter raise.
        // A choice made through changeChosenID alone, such as a history restore, does not pass
        // this check. Rows stack in order, and the chosen row reserves its expanded height, so
        // every row after it moves down.
        if (needAnimation) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                IFWidget child = (IFWidget) this.getChildAt(i);
                if (child != null) {
                    CoreFitLayoutParams layoutParams = ((CoreFitLayoutParams) child.getLayoutParams());
                    if (layoutParams != null) {
                        /* 每行的高度,如果没有自定义的话，就是wrap_content(-2)
                         * 或者match_parent(-1)，也可能是自定义的高度 */
                        height = layoutParams.height;
                    }

                    // A child without layout params reuses the previous child's height.
                    bottom = top + height;
                    if (i == chosenID) {
                        if(count == 1) { // unique choose
                            // A lone child reaches down to the viewport height minus two gaps;
                            // when there are several children, the chosen row is the active show
                            // height tall.
                            bottom = screenHeight - gap*2;
                        } else {
                            bottom = top + getActiveShowHeight();
                        }

                        child.makeChosenState();
                        if (needAnimation) {
                            // Cleared before the animation starts, so later layout passes skip
                            // this method until WidgetSetter or a new tap raises it again.
                            needAnimation = false;
                            startWidgetAnimation(child, left, top, right, bottom, count);
                        }
                        scrollBy(0, 1); // 重绘一次
                    } else {
                        // Rows other than the chosen one get their default box here; the chosen
                        // row is placed only by WidgetSetter during the animation.
                        child.setAnimation(null);
                        // 暂时设为默认位置，为缩放做准备
                        child.layout(left, top, right, bottom);
                    }
                    top = bottom + gap;
                }
            }

            // Only turns scrolling on, never off, when the stacked rows reach the viewport height.
            totalHeight = top + IFHelper.dip2px(getContext(), 30);
            if (totalHeight >= screenHeight) {
                canScroll = true;
            }
        }
    }


    /**
     * 选中微件时的显示高度
     */
    private int getActiveShowHeight() {
        return IFUIHelper.getActiveShowHeight(getContext());
    }

    /**
     * Grows the chosen child from its layout params height to bottom - top over 1000 ms at a
     * linear rate. ObjectAnimator drives the "factor" property from 0 to 100, calling
     * WidgetSetter.setFactor on each frame.
     */
    private void startWidgetAnimation(IFWidget child, int left, int top, int right,
                                        int bottom, int count) {
        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        final WidgetSetter isSetter = new WidgetSetter(child, left, top, right, bottom, layoutParams.height, count);
        final ObjectAnimator isAnimator = ObjectAnimator.ofFloat(isSetter, "factor", 0, 100);
        isAnimator.setDuration(1000);
        isAnimator.setInterpolator(new LinearInterpolator());
        isAnimator.setTarget(isSetter);
        isAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
            }
        });
        isAnimator.start();
    }

    /**
     * 非单击后的布局
     */
    private void layoutWhenDefault(int left, int top, int right, int bottom) {
        // Stacks every child at its layout params height with gap spacing. The row named by
        // chosenID is first reset to that height and chosenID is cleared, so the reset happens
        // once per released choice.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            IFWidget child = (IFWidget) getChildAt(i);
            if (child != null) {
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams != null) {
                    height = layoutParams.height;
                }
                bottom = top + height;

                if (chosenID != -1 && chosenID == i) {
                    child.setDimension(width, bottom - top, false, count == 1);
                    chosenID = -1;
                    scrollBy(0, 1);
                }

                child.layout(left, top, right, bottom);
                top = bottom + gap;
            }
        }

        totalHeight = top + IFHelper.dip2px(getContext(), 30);// 底部额外留出的高度
        // Switches scrolling off when the content fits, and then returns to the top. This path
        // never switches scrolling on.
        if (totalHeight <= screenHeight) {
            canScroll = false;
        }

        if (!canScroll) { // 根据控件绘制是否超过了屏幕高度
            scrollTo(0, 0);
        }
    }

    /**
     * super.dispatchTouchEvent runs first, so onInterceptTouchEvent and the children see the event
     * before this view's own handling. DOWN records the start point used for drag distances, and
     * UP removes any horizontal offset left by an edge swipe. Every event then goes to the
     * GestureDetector, whose return value is not used. A MOVE that nothing consumed goes to
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        IFMotionEventHelper.logOut(ev, "dis   corefitphone ---> ");
        boolean consumed = super.dispatchTouchEvent(ev);
        IFMotionEventHelper.logOut(ev, "dis   corefitphone ---> ", consumed);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction(ev);
        }

        if(ev.getAction() == MotionEvent.ACTION_UP){
            restoreLayoutScrollX(ev);
        }
        gestureDetector.onTouchEvent(ev);

        // 移动时若子控件未消费touch事件，交由onTouchEvent处理滚动
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !consumed) {
            consumed = onTouchEvent(ev);
        }
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean consumed = false;

        IFMotionEventHelper.logOut(ev, "onInter --  corefit ---> ", !chosenState);
        // do not intercept DOWN action so that clickable widget gets it.
        // here intercept MOVE event only to swipe the screen scroll.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Intercepting a MOVE sends the rest of the gesture to this view. While a widget is
            // chosen, moves stay with the children instead.
            if (chosenState) {
                consumed = false;
            }else{
                consumed = true;
            }
        }

        return consumed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean consumed = super.onTouchEvent(ev);
        IFMotionEventHelper.logOut(ev, "onTouch   corefitphone ---> ", consumed);
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Half the distance from the down point, positive when the finger has moved up. A down
            // at raw y 800 and a current y of 600 give (800-600)/2 = 100.
            int dy = (int) (startY - ev.getRawY()) / 2;
            consumed = touchMove(ev, dy);
        }
        return consumed;
    }

    /*
     * 根据事件坐标获取对应的控件
     */
    private IFWidget getEventWidget(MotionEvent ev) {
        // Returns the first child, in child order, whose area contains the event in scrolled
        // content coordinates, or null.
        for (int i = 0; i < getChildCount(); i++) {
            IFWidget child = (IFWidget) getChildAt(i);
            if (child != null) {
                if (widgetContainsEvent(child, ev)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * 判断事件类型
     */
    private boolean isNeedToTopView(MotionEvent ev) {
        final int action = ev.getAction();
        // ACTION_MASK strips the pointer-index bits, so down and up actions of secondary pointers
        // match too.
        return (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ||
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP ||
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN ||
                (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN;
    }


    private boolean widgetContainsEvent(IFWidget widget, MotionEvent ev) {
        // Adding scrollY turns view-relative y into the content coordinates that isContains
        // expects; a null widget gives false.
        return widget != null ? widget.isContains((int) ev.getX(), (int) ev.getY() + getScrollY()) : false;
    }

    /*
     * 计算scrollView的惯性滑行时间和速度
     */
    private void smoothScrollWhenTouchUp(MotionEvent ev, int velocity) {
        // velocity is a pixel distance. It is divided by the gesture's duration in ms and scaled
        // by 1.5, projected over 1500 ms, clamped to the scroll range, and the duration is scaled
        // by the same fraction. For example, 20 px over 200 ms gives 0.15 px/ms and 225 px; if the
        // range allows only 100 px, the scroll covers 100 px in 100/225*1500 ≈ 667 ms.
        if (ev == null || velocity == 0) {
            return;
        }

        double scrollTime = ev.getEventTime() - ev.getDownTime();
        double scrollVelocity = velocity / scrollTime * SCALE_VELOCITY;

        int y = (int) (scrollVelocity * SCROLL_END_TIME);
        double totalHeight = y;

        int curHeight = getScrollY();
        // The limits allow 100 px of overshoot above the view's top position and past the content
        // end, and the last clamp keeps the target offset at or above 0.
        if (curHeight + totalHeight < getTop() - HEIGHT_SHIFT) {
            totalHeight = getTop() - curHeight - HEIGHT_SHIFT;
        }

        if (curHeight + totalHeight + screenHeight > CoreFitLayout4Phone.this.totalHeight + HEIGHT_SHIFT) {
            totalHeight = CoreFitLayout4Phone.this.totalHeight - screenHeight - curHeight + HEIGHT_SHIFT;
        }

        if (curHeight + totalHeight < 0.0) {
            totalHeight = -curHeight;
        }

        double newTotalTime = totalHeight / y * SCROLL_END_TIME;

        scroller.startScroll(0, getScrollY(), 0, (int) totalHeight, (int) newTotalTime);
        CoreFitLayout4Phone.this.postInvalidate();
    }


    /**
     * 移动距离为dy
     */
    protected boolean touchMove(MotionEvent ev, int dy) {

        // Returns true only when scrolling is enabled and the move is allowed. At offset 0, a
        // negative dy (pulling content down) is ignored. Positive dy reports onScrollUp and
        // negative dy onScrollDown, and the step itself becomes a smooth scroll through
        // checkScrollRange.
        boolean curCouldScroll = false;
        int curPostion = getScrollY();// 当前的scrollView的滚动距离
        if (curPostion > 0 || dy >= 0) {// 达到禁止向下滑(dy<0)的效果
            if (canScroll) {
                if (scrollListener != null) {// 可滚动状态中
                    if (dy > 0) {
                        scrollListener.onScrollUp();
                    } else if (dy < 0) {
                        scrollListener.onScrollDown();
                    }
                }
                checkScrollRange(ev, dy);
                curCouldScroll = true;
            }
        }

        return curCouldScroll;
    }

    /**
     * Touch事件的结束
     */
    private void touchEnd(MotionEvent ev) {
        // A tap inside the chosen widget keeps it, and a tap on another selectable widget switches
        // to it through changeChosenIDWithXY. Any other tap releases the choice.
        int x = (int) ev.getX();
        int y = (int) ev.getY() + getScrollY();

        // 判断已选控件能不能继续选择
        if (!isChosenWidgetContains(x, y) && !changeChosenIDWithXY(x, y)) {
            cancelChosenState();
        }
    }


    private boolean isChosenWidgetContains(int x, int y) {
        // True only when a widget is chosen and its area contains the content-space point.
        if (chosenState) {
            IFWidget chosenWidget = (IFWidget) getChildAt(chosenID);
            if (chosenWidget != null && chosenWidget.isContains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // With dy 0, nothing moves unless the offset is already outside the allowed range, in
        // which case it is pulled back.
        checkScrollRange(e, 0);
        return false;
    }

    /**
     * 检查scrollView的滚动距离，防止滚出边界 ，当微件可以进行滚动的时候才可进行下一步操作。
     */
    private void checkScrollRange(MotionEvent ev, int dy) {
        // Applies the same limits as smoothScrollWhenTouchUp. At offset 300 with totalHeight 2000
        // and screenHeight 1680, a dy of 200 becomes 2000-1680-300+100 = 120. A result of 0 starts
        // nothing.
        if (canScroll) {
            int curHeight = this.getScrollY();

            if (curHeight + dy < getTop() - 100) {
                dy = getTop() - curHeight - 100;
            }

            if (curHeight + dy + screenHeight > totalHeight + 100) {
                dy = totalHeight - screenHeight - curHeight + 100;
            }

            if (curHeight + dy < 0) {
                dy = -curHeight;
            }

            if (dy != 0) {
                smoothScrollWhenTouchUp(ev, dy);
            }
        }
    }

    @Override
    public void computeScroll() {

        // Each frame moves to the Scroller's current y and asks for another frame until the scroll
        // ends.
        if (scroller.computeScrollOffset()) {
            this.scrollTo(0, scroller.getCurrY());

            postInvalidate();
        }

        super.computeScroll();
    }


    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Selects the selectable widget under the point. Repeat calls during the same double tap
        // do nothing more, because chosenID already matches.
        int x = (int) e.getX();
        int y = (int) e.getY() + getScrollY();
        changeChosenIDWithXY(x, y);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // 如果scrollview还没有滚动完成，则停止滚动
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        boolean consume = false;
        // Resetting backTriggered on each down lets every new gesture trigger back once.
        isLongPress = false;
        backTriggered = false;
        // While scrolled away from the top, every down is reported as consumed; at the top, downs
        // within the top 25dp are not.
        if (getScrollY() != 0) return true;
        consume = !(e.getY() < IFHelper.dip2px(getContext(), 25)); // 顶部25dp范围内的按下不消费
        return consume;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        touchEnd(e);
        return  false;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        boolean consume = false;
        isLongPress = false;

        // Horizontal drag measured from the raw x recorded on DOWN; startX stays -1 before any
        // down, which fails the edge check.
        float diffX = e2.getRawX() - startX;
        if (startX >= 0 && startX <= IFHelper.dip2px(getContext(), 50)) {// 侧滑返回事件，必须从X在50范围内的才有效
            // The content follows the finger sideways through a negative x scroll, and
            // dispatchTouchEvent resets x to 0 on UP.
            scrollTo(-(int) e2.getRawX(), getScrollY());

            // Back fires at most once per gesture, after a rightward drag of more than half the
            // screen width, for example beyond 540 px on a 1080 px wide screen.
            if (!backTriggered && diffX > IFDeviceUtils.getScreenWidth(getContext()) >> 1) {
                backTriggered = true;
                ((Activity) getContext()).onBackPressed();
            }

            consume = true;
        } else {
            // 已处于选择状态时，只有手势不在已选微件区域内才滚动
            if (chosenState) {
                // distanceY is the movement since the previous onScroll, positive when the finger
                // goes up, so scrolling proceeds in small steps.
                IFWidget chosenWidget = (IFWidget) getChildAt(chosenID);
                if (!widgetContainsEvent(chosenWidget, e2)) {
                    touchMove(e2, (int) distanceY);
                }
            } else {
                touchMove(e2, (int) distanceY);
            }
        }
        return consume;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling only rechecks the bounds with a zero step, pulling an overshot offset back; the
        // fling velocities are not used.
        touchMove(e2, 0);
        return true;
    }

    /**
     * 取消选择某一微件后的重绘状态
     */
    private void cancelChosenState() {
        // With fewer than two children the choice is never released, so a lone child stays chosen.
        // The layout request lets layoutWhenDefault reset the released row.
        if (getChildCount() >= 2) {
            chosenState = false;
            IFWidget chosenWidget = (IFWidget) getChildAt(chosenID);
            if (chosenWidget != null) {
                chosenWidget.cancelChosenState();
            }
            this.requestLayout();
        }
    }


    @Override
    public void changeChosenID(final int id) {
        // Negative ids are ignored. The old widget is released before chosenID changes, and the
        // selectable ordinal, or -1, is saved as the form index. requestLayout goes through
        // runOnUiThread, which runs at once on the UI thread and posts otherwise.
        if (id >= 0) {
            chosenState = true;
            IFWidget chosenWidget = (IFWidget) getChildAt(chosenID);
            if (chosenWidget != null) {
                chosenWidget.cancelChosenState();
            }
            chosenID = id;
            IFFormActivity.setIndex(getSupportChooseIndex(id));
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CoreFitLayout4Phone.this.requestLayout();
                }
            });
        }
    }

    /**
     * 通过点击位置计算点击的是哪个微件
     */
    public boolean changeChosenIDWithXY(int x, int y) {
        // Returns true when the point lies in any selectable child, even one already chosen. Only
        // a different child raises needAnimation and becomes chosen, and the first match in child
        // order wins.
        boolean changed = true;
        for (int i = 0; i < getChildCount(); i++) {
            IFWidget child = (IFWidget) getChildAt(i);
            if (child != null && child.isContains(x, y) && child.isSupportChosenState()) {
                if (chosenID != i) {
                    needAnimation = true;
                    changeChosenID(i);
                }
                return changed;
            }
        }
        return false;
    }

    @Override
    public void refreshDatas(String componentName) {
    }

    @Override
    public void setScrollListener(LayoutScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void addFitWidget(IFWidget widget) {
        // Each child must be an IFWidget, because the measuring, layout and touch code cast every
        // child.
        this.addView(widget);
    }

    /**
     * Holds the chosen row's target box and its starting height while the animator drives
     * setFactor.
     */
    private class WidgetSetter {

        private float factor = 0;
        private IFWidget widget;
        private int startHeight, left, top, right, bottom, count;

        /**
         * WidgetSetter用于动画处理微件的拉伸收缩，
         * startHeight是微件在默认显示时的高度
         */
        public WidgetSetter(IFWidget widget, int left, int top, int right, int bottom, int startHeight, int count) {
            this.startHeight = startHeight;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.count = count;
            this.widget = widget;
        }

        public void setFactor(float factor) {
            this.factor = factor;
            // A factor of exactly 1 raises needAnimation again, so a later layout pass can run
            // layoutWhenChosen.
            if (this.factor == 1) {
                needAnimation = true;
            }

            if (null != widget) {
                double targetHeight = bottom - top;
                // Interpolates linearly with the top edge fixed. A startHeight of 300, a target of
                // 900 and a factor of 50 give 300 + 0.5*600 = 600.
                int actorValue = (int) (startHeight + factor / 100.0 * (targetHeight - startHeight));
                widget.setDimension(width, actorValue, true, count == 1);
                widget.layout(left, top, right, top + actorValue);
            }
        }

        public float getFactor() {
            return factor;
        }

    }
}
