/*
 * Spreads a string across the width of a cell by drawing each character separately. Each step
 * advances by the rectangle's average character width plus an equal share of the extra space
 * between the rectangle and cellWidth.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

public class IFCacheTextStyle4DrawJustify extends IFCacheTextStyle4Draw {


    private float cellWidth;//单元格宽

    public IFCacheTextStyle4DrawJustify(String text, IFChartRect textRect, float width) {
        super(text, textRect);
        cellWidth = width;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint) {
        int m_textX = (int) textRect.getX();
        int m_textY = (int) textRect.getY();
        float m = Math.abs(paint.ascent());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        float m_perSize = m_textY + m;
        // Empty text returns here before any character is drawn.
        int length = text.length();
        if (length == 0) {
            return;
        }
        float s = (int) (0f);//每个字符横向间隔
        // A single character gets no gap, which also avoids dividing by zero.
        if (length - 1 != 0) {
            // Example: cellWidth 100, rectangle width 40, 5 characters: s = 60/4 = 15 and f = 40/5
            // = 8, so characters land at x, x+23, x+46, x+69, x+92. A cell narrower than the text
            // makes s negative.
            s = (int) ((cellWidth - textRect.getWidth()) / (length - 1));
        }
        float f = (int) (textRect.getWidth() / length);//每个字符的宽度
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            canvas.drawText(c + "", m_textX + i * (s + f), m_perSize, paint);
        }
    }
}
