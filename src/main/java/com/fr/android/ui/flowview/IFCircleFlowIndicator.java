/*
 * Draws count dots in a row, each 2·radius wide with spacing between them, and fills the dot at
 * index current with the active colour. setCount triggers a new layout because the row's width
 * depends on count. onSwitched only redraws, since the size stays the same.
 */
package com.fr.android.ui.flowview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * A row of small circles, one per page of an IFFlowView; the circle of the page shown is blue,
 * the others grey.
 */
public class IFCircleFlowIndicator extends View {

    private static final int RADIUS = 3;
    private static final int SPACING = 6;

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * radius and spacing are in pixels, converted from dp once in the constructor.
     */
    private final int radius;
    private final int spacing;

    private int count;
    /**
     * This index is not checked against count; any value outside 0 to count-1 leaves every dot
     * grey.
     */
    private int current;

    public IFCircleFlowIndicator(Context context) {
        super(context);
        activePaint.setColor(IFUIConstants.TEXT_COLOR_BLUE);
        inactivePaint.setColor(IFUIConstants.GESTURE_POINT_LINE_LTGRAY);
        radius = IFHelper.dip2px(context, RADIUS);
        spacing = IFHelper.dip2px(context, SPACING);
    }

    /**
     * Sets how many pages there are.
     */
    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    /**
     * Marks the page at position as the one shown.
     */
    public void onSwitched(int position) {
        this.current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots with a 6px radius and 12px spacing give 3·12 + 2·12 = 60px, and zero
        // dots give 0.
        int width = count <= 0 ? 0 : count * 2 * radius + (count - 1) * spacing;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(2 * radius + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre steps by one diameter plus the spacing from the left padding; the dots
            // are not centred if the view is wider than needed.
            float cx = getPaddingLeft() + radius + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius, i == current ? activePaint : inactivePaint);
        }
    }
}
