/*
 * Wraps one widget in a rounded-background frame that the auto layout can resize, and remembers
 * its starting size so it can shrink back. Size changes go through setLayoutParams, which hands
 * the same params to the wrapped widget. onLayout then reads them back to place the widget inside
 * fixed gaps and tells it its inner size and chosen state. The index and animator are only stored
 * here for the owning layout to use.
 */
package com.fr.android.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;

public class IFBoxView extends ViewGroup {
    private IFWidget widget;
    /**
     * Inset in pixels on the widget's left, top and bottom; WIDTH_GAP is taken off its right edge
     * instead.
     */
    private static final int HEIGHT_GAP = 5;
    private static final int WIDTH_GAP = 30;
    private int index;
    private ValueAnimator animator;
    private boolean onChosenState;
    /**
     * Size given at construction, restored by revert.
     */
    private int heightOnStart;
    private int widthOnStart;

    public IFBoxView(Context context, IFWidget widget, int width, int height) {
        super(context);
        widthOnStart = width;
        heightOnStart = height;
        setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "corners_bg"));
        if (widget != null) {
            this.widget = widget;
            widget.setBackgroundColor(Color.GREEN);
            addView(widget, new ViewGroup.LayoutParams(widthOnStart, heightOnStart));
        }
    }

    public int getHeightOnStart(){
        return heightOnStart;
    }

    public boolean isOnChosenState(){
        return onChosenState;
    }

    public void setOnChosenState(boolean state){
        this.onChosenState = state;
    }

    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }

    public void setAnimator(ValueAnimator animator){
        this.animator = animator;
    }

     public ValueAnimator getAnimator(){
        return animator;
    }

    /**
     * Collapses the box by clearing the chosen state and restoring the construction size, which
     * setLayoutParams also applies to the widget.
     */
    public void revert(){
        setOnChosenState(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(widthOnStart, heightOnStart);
        setLayoutParams(lp);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (widget != null) {
            widget.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is exactly the size the parent's specs carry, whatever the child asks
        // for.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
// 此处面板的调节主要是根据自适应布局其他布局方式，对padding的处理
// 以外部设置面板的尺寸为标准，内部手动设置出padding值，然后统一调整子面板的大小使总尺寸不变
        if (widget != null) {
            ViewGroup.LayoutParams layoutParams = widget.getLayoutParams();
            // Params of 1080 by 200 place the widget from (5,5) to (1050,195) and pass it the size
            // 1050 by 195.
            widget.layout(HEIGHT_GAP, HEIGHT_GAP, layoutParams.width - WIDTH_GAP, layoutParams.height - HEIGHT_GAP);
            widget.setDimension(layoutParams.width - WIDTH_GAP, layoutParams.height - HEIGHT_GAP , onChosenState,false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
