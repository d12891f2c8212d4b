package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;

/**
 * Something the plot draws for a series or a data point: it has a shape to hit test, an
 * animation state and a main color.
 */
public interface IFGlyph {

    public void draw(Canvas canvas, Paint paint);

    /**
     * Draws with the given alpha (0-255), e.g. the copy shown while a series is dragged.
     */
    public void draw(Canvas canvas, Paint paint, int alpha);

    public IFShape getShape();

    public void setAnimationType(IFAnimationType type);

    public IFAnimationType getAnimationType();

    public IFAnimationSetter getAnimationObject();

    public int getBackgroundColor();
}
