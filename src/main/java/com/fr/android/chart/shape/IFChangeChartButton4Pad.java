/*
 * Paints a row of dots, one per chart, centered on a given point. The dot at showIndex is drawn in
 * the selected color and the rest in the normal color. The caller's paint color and style are put
 * back afterwards.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Pad上切换图表的指示器: 每个图表一个圆点, 当前显示的那个实心高亮
 */
public class IFChangeChartButton4Pad {
    private static final int HEIGHT = 24;
    private static final float RADIUS = 4f;
    private static final float GAP = 14f;
    private static final int SELECTED_COLOR = Color.rgb(0x3b, 0x8e, 0xe0);
    private static final int NORMAL_COLOR = Color.rgb(0xc4, 0xcb, 0xd1);

    private int showIndex;
    private int count;
    private int centerX;
    private int centerY;

    public IFChangeChartButton4Pad(int showIndex, int count, int centerX, int centerY) {
        this.showIndex = showIndex;
        this.count = count;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * 指示器占的高度
     */
    public static double getHeight() {
        return HEIGHT;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void paint(Canvas canvas, Paint paint) {
        // Color and style are saved so they can be restored at the end; anti-aliasing is left
        // switched on.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // Centers the row: with count 3 and GAP 14, startX is centerX - 14, so the dots fall at
        // centerX - 14, centerX and centerX + 14.
        float startX = centerX - (count - 1) * GAP / 2;
        for (int i = 0; i < count; i++) {
            // A showIndex outside 0..count-1 leaves every dot in the normal color.
            paint.setColor(i == showIndex ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(startX + i * GAP, centerY, RADIUS, paint);
        }
        paint.setStyle(style);
        paint.setColor(color);
    }
}
