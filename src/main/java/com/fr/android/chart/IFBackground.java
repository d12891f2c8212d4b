package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/**
 * A background fills (paint) or strokes (draw) a shape.
 */
public interface IFBackground {

    /**
     * 填充形状
     */
    public void paint(Canvas canvas, Paint paint, IFShape shape);

    /**
     * 描边形状
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape);

    /**
     * The main color of the background, 0 for none.
     */
    public int getColor();

    /**
     * Sets the paint for the border drawn while the shape is dragged.
     */
    public void change4DragBorder(Paint paint);
}
