/*
 * Draws a cached string with its glyph tops at the top-left of a chart rectangle. Nothing is drawn
 * if the rectangle is missing or the text is empty. Subclasses change the placement by overriding
 * drawNormal.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;

public class IFCacheTextStyle4Draw {

    protected String text = "";
    protected IFChartRect textRect;

    public IFCacheTextStyle4Draw(String text, IFChartRect textRect) {
        this.text = text;
        this.textRect = textRect;
    }

    public void draw(Canvas canvas, Paint paint) {
        if (textRect == null || IFStringUtils.isEmpty(text)) {
            return;
        }
        drawNormal(canvas, paint);
    }

    protected void drawNormal(Canvas canvas, Paint paint) {
        // The rectangle coordinates are truncated to whole pixels.
        int m_textX = (int) textRect.getX();
        int m_textY = (int) textRect.getY();
        // Adding |ascent| to y moves the baseline down, so the glyph tops rather than the baseline
        // meet the rectangle top.
        float m = Math.abs(paint.ascent());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        canvas.drawText(text, 0, text.length(), m_textX, m_textY + m, paint);
    }

}
