/*
 * Declares the callbacks a chart touch handler implements: tap, drag start and end, long-press
 * drag, move and rotation. Each receives the IFChartGlyph involved and one or two IFPoint2D
 * positions. It also declares isDragEnable and two methods that take the drag target glyph.
 */
package com.fr.android.base;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;

public interface IFChartHandler {
    public void onClick(IFPoint2D point, IFChartGlyph glyph);

    public boolean isDragEnable();

    public void findDragTargetGlyph(IFChartGlyph glyph);

    public void findLongPressDragTargetGlyph(IFChartGlyph glyph);

    public void onDragStart(IFPoint2D point, IFChartGlyph glyph);

    public void onDragEnd(IFPoint2D x1, IFPoint2D x2, IFChartGlyph glyph);

    public void longDragStart(IFPoint2D point, IFChartGlyph glyph);

    public void doOnMove(IFPoint2D x1,IFPoint2D x2, IFChartGlyph glyph);

    public void onRotateStart(IFPoint2D x1, IFChartGlyph glyph);

    public void onRotateEnd(IFPoint2D x1, IFPoint2D x2, IFChartGlyph glyph);
}
