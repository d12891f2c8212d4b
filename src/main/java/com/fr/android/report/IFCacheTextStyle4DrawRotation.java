package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * Draws a single line rotated by the cell's angle (degrees, counterclockwise) around the centre
 * of the rect, which is the bounding box of the rotated text.
 */
public class IFCacheTextStyle4DrawRotation extends IFCacheTextStyle4Draw {

    private int rotation;

    public IFCacheTextStyle4DrawRotation(String text, IFChartRect textRect, int rotation) {
        super(text, textRect);
        this.rotation = rotation;
    }

    @Override
    protected void drawNormal(Canvas canvas, Paint paint) {
        float cx = (float) textRect.getCenterX();
        float cy = (float) textRect.getCenterY();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        // The baseline is moved down by half the text height so the text is centred on (cx, cy).
        float baseline = cy - (paint.ascent() + paint.descent()) / 2;
        canvas.save();
        canvas.rotate(-rotation, cx, cy);
        canvas.drawText(text, 0, text.length(), cx, baseline, paint);
        canvas.restore();
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
