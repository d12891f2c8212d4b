/*
 * Page dots. setPage stores the page count and current index and then requests a redraw. onMeasure
 * fixes the height to the 20 dp strip height while the width follows the parent's spec. onDraw
 * centres the row of dots horizontally and vertically and draws the current one darker.
 */
package com.fr.android.bi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fr.android.bi.utils.FineBIUtils;

/**
 * 翻页指示: 一排小圆点, 当前页实心深色, 其他页浅色.
 */
public class FRPagerIndicator extends View {

    private static final int BALL_HEIGHT_DP = 20;
    private static final int RADIUS_DP = 3;
    private static final int GAP_DP = 12;

    private int pageCount;
    private int currentPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FRPagerIndicator(Context context) {
        super(context);
    }

    public FRPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 指示条的高度(像素), 图表按屏幕高度减去它来定大小.
     */
    public static int getPageChangeBallHeight() {
        return FineBIUtils.convertDip2Px(BALL_HEIGHT_DP);
    }

    public void setPage(int pageCount, int currentPage) {
        this.pageCount = pageCount;
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores heightMeasureSpec, so the strip is always exactly
        // getPageChangeBallHeight() pixels tall.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getPageChangeBallHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = FineBIUtils.convertDip2Px(RADIUS_DP);
        float gap = FineBIUtils.convertDip2Px(GAP_DP);
        // This centres the span from the first dot centre to the last. With width 300 px, gap 12
        // px and 5 pages the span is 48, so the first centre sits at 126.
        float left = (getWidth() - gap * (pageCount - 1)) / 2;
        for (int i = 0; i < pageCount; i++) {
            // A currentPage outside 0..pageCount-1 simply leaves every dot light; a pageCount of 0
            // draws nothing.
            paint.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(left + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
