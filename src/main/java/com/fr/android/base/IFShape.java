package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartRect;

/**
 * A closed figure of the chart: draw strokes its outline and paint fills it.
 */
public interface IFShape {

    public void draw(Canvas canvas, Paint paint);

    public void paint(Canvas canvas, Paint paint);

    public boolean isContains(IFPoint2D point);

    public IFChartRect getBounds2D();

    public void drawDragBorder(Canvas canvas, Paint paint);
}
