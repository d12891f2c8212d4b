package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartRect;

/**
 * A closed figure of the chart: draw strokes its outline and paint fills it. Its animation type
 * and factor (0 to 1, see IFAnimationSetter) tell how far into its animation it is drawn.
 */
public interface IFShape extends IFAnimationSetter {

    public void draw(Canvas canvas, Paint paint);

    public void paint(Canvas canvas, Paint paint);

    public boolean isContains(IFPoint2D point);

    public IFChartRect getBounds2D();

    public void drawDragBorder(Canvas canvas, Paint paint);

    public void setAnimationType(IFAnimationType type);

    public IFAnimationType getAnimationType();
}
