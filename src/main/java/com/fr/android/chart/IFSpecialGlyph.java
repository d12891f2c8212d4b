package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;

/**
 * Base of the glyphs drawn inside a plot (axes, series, points, 3D shapes). Drawing with an alpha
 * draws normally into a layer of that alpha; the main color is 0 unless a subclass has one.
 */
public abstract class IFSpecialGlyph implements IFGlyph {

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        canvas.saveLayerAlpha(null, alpha);
        draw(canvas, paint);
        canvas.restore();
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }
}
