/*
 * Chart background that fills every other band of a shape's bounds in one color, with the band
 * length read from JSON or set by setIntervalLength. paint clips to the bounds; for LEFT or RIGHT
 * it draws horizontal bands upward from the bottom edge, otherwise vertical bands rightward from
 * the left edge, leaving the first interval empty. draw strokes the shape outline in the same
 * color, and both keep the alpha already on the paint.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFBackground;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Bands of one color, every other interval of the plot: along the bottom (BOTTOM, vertical bands
 * from the left edge) or along the left (LEFT, horizontal bands from the bottom edge). The first
 * interval is left empty, the second painted, and so on.
 */
public class IFIntervalColorBackground implements IFBackground {
    /**
     * A color of 0 makes both paint and draw return without drawing.
     */
    private int color = 0;
    private IFPosition position = IFPosition.BOTTOM;
    /**
     * Zero by default, so paint draws nothing until a positive length comes from JSON or the
     * setter.
     */
    private double intervalLength = 0;

    public IFIntervalColorBackground(int color, IFPosition position) {
        this.color = color;
        this.position = position;
    }

    public IFIntervalColorBackground(JSONObject json) {
        if (json != null) {
            this.color = IFHelper.rgb2Color(json.optString("color"));
            this.position = IFPosition.parse(json.optInt("position", IFPosition.BOTTOM.toInt()));
            this.intervalLength = json.optDouble("intervalLength", 0);
        }
    }

    public void setIntervalLength(double intervalLength) {
        this.intervalLength = intervalLength;
    }

    public double getIntervalLength() {
        return intervalLength;
    }

    @Override
    public void paint(Canvas canvas, Paint paint, IFShape shape) {
        if (color == 0 || shape == null || shape.getBounds2D() == null || intervalLength <= 0) {
            return;
        }
        IFChartRect rect = shape.getBounds2D();
        canvas.save();
        canvas.clipRect(rect.getRectF());
        paint.setStyle(Paint.Style.FILL);
        // setColor replaces the paint's alpha with the color's own, so the caller's alpha is saved
        // and put back; for example a paint at alpha 128 with an opaque color draws half
        // transparent.
        int alpha = paint.getAlpha();
        paint.setColor(color);
        if (alpha != 255) {
            paint.setAlpha(alpha);
        }
        if (position == IFPosition.LEFT || position == IFPosition.RIGHT) {
            double bottom = rect.getY() + rect.getHeight();
            // Example: bounds y from 0 to 100 with interval 20 give y = 80 (band 60 to 80) and y =
            // 40 (band 20 to 40), then y = 0 stops the loop; the bottom band 80 to 100 stays
            // empty.
            for (double y = bottom - intervalLength; y > rect.getY(); y -= intervalLength * 2) {
                // The top is clamped to the bounds when the last band is cut off by the top edge.
                float top = (float) Math.max(rect.getY(), y - intervalLength);
                canvas.drawRect((float) rect.getX(), top, (float) (rect.getX() + rect.getWidth()), (float) y, paint);
            }
        } else {
            double right = rect.getX() + rect.getWidth();
            // Example: bounds x from 0 to 100 with interval 30 give a band from 30 to 60 and one
            // from 90 clamped to 100.
            for (double x = rect.getX() + intervalLength; x < right; x += intervalLength * 2) {
                float end = (float) Math.min(right, x + intervalLength);
                canvas.drawRect((float) x, (float) rect.getY(), end, (float) (rect.getY() + rect.getHeight()), paint);
            }
        }
        canvas.restore();
    }

    /**
     * Strokes the shape in the band color.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (color == 0 || shape == null) {
            return;
        }
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        shape.draw(canvas, paint);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void change4DragBorder(Paint paint) {
        // The drag border takes the band color.
        paint.setColor(color);
    }
}
