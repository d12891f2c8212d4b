package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

/**
 * Base of the glyphs drawn inside a plot (axes, series, points, 3D shapes). Drawing with an alpha
 * draws normally with that alpha on the paint; the main color is 0 unless a subclass has one.
 */
public abstract class IFSpecialGlyph implements IFGlyph {

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        paint.setAlpha(alpha);
        draw(canvas, paint);
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }
}
