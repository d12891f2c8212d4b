package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Auto layout: children stacked in one column, each as high as its layout params say, with a gap
 * around them. The height of a child can change (when it expands), and the offset of a child is
 * what the scroll view scrolls to.
 */
public class CoreAutoLayout extends ViewGroup {
    private int horizontalGap;
    private int verticalGap;
    /**
     * The layout that holds this core; its width bounds the children.
     */
    private View container;

    public CoreAutoLayout(Context context, int horizontalGap, int verticalGap) {
        super(context);
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
    }

    public void setContainer(View container) {
        this.container = container;
    }

    /**
     * Sets the height of the child at index; the next layout pass uses it.
     */
    public void setHeightAt(int index, int height) {
        View child = getChildAt(index);
        if (child != null && child.getLayoutParams() != null) {
            child.getLayoutParams().height = height;
        }
    }

    /**
     * The offset of the top of the child at index, e.g. heights 200 and 300 with gap 10 give 10,
     * 220 and 530 for the first three children.
     */
    public int getScrollY(int index) {
        int top = verticalGap;
        for (int i = 0; i < index && i < getChildCount(); i++) {
            top += childHeight(getChildAt(i)) + verticalGap;
        }
        return top;
    }

    private int childWidth(int width) {
        int max = width - horizontalGap * 2;
        if (container != null && container.getWidth() > 0) {
            max = Math.min(max, container.getWidth() - horizontalGap * 2);
        }
        return Math.max(0, max);
    }

    private static int childHeight(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        return params == null || params.height < 0 ? child.getMeasuredHeight() : params.height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childWidth = childWidth(width);
        int total = verticalGap;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = Math.max(0, childHeight(child));
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            total += height + verticalGap;
        }
        setMeasuredDimension(width, Math.max(total, MeasureSpec.getSize(heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = verticalGap;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(horizontalGap, top, horizontalGap + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            top += child.getMeasuredHeight() + verticalGap;
        }
    }
}
