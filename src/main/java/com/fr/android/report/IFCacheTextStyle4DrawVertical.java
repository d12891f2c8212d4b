package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * Draws one column of vertical text: characters stacked downward from the rect's top-left
 * corner, each taking one line height plus the line spacing.
 */
public class IFCacheTextStyle4DrawVertical extends IFCacheTextStyle4Draw {

    private int lineSpacing;
    private double lineHeight;

    public IFCacheTextStyle4DrawVertical(String text, IFChartRect textRect, int lineSpacing, double lineHeight) {
        super(text, textRect);
        this.lineSpacing = lineSpacing;
        this.lineHeight = lineHeight;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint) {
        float x = (float) textRect.getX();
        float y = (float) textRect.getY();
        float m = Math.abs(paint.ascent());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
        for (int i = 0, length = text.length(); i < length; i++) {
            String c = String.valueOf(text.charAt(i));
            // Each character is centred in the column, which is one line height wide.
            float cx = x + (float) ((lineHeight - paint.measureText(c)) / 2);
            canvas.drawText(c, cx, (float) (y + m + i * (lineHeight + lineSpacing)), paint);
        }
    }
}
