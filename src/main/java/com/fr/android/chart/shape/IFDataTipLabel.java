/*
 * Base class for tip labels. Every gesture callback does nothing, and isContains and isDragEnable
 * both return false, so by default the label is never picked as the glyph under a moving pointer
 * and cannot be dragged. A subclass makes it hit-testable by overriding isContains, which
 * findOnMoveGlyph relies on.
 */
package com.fr.android.chart.shape;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;

/**
 * 气泡提示标签
 */

public abstract class IFDataTipLabel implements IFChartHandler {
    public IFDataTipLabel() {
    }

    public void onClick(IFPoint2D p, IFChartGlyph event) {
    }

    public void doOnMove(IFPoint2D start, IFPoint2D now, IFChartGlyph event) {
    }

    public void onDragEnd(IFPoint2D start, IFPoint2D now, IFChartGlyph event) {
    }

    public void onDragStart(IFPoint2D p, IFChartGlyph event) {
    }

    public void longDragStart(IFPoint2D p, IFChartGlyph event) {
    }

    public void onRotateStart(IFPoint2D initRotate, IFChartGlyph event) {
    }

    public void onRotateEnd(IFPoint2D initRotate, IFPoint2D now, IFChartGlyph event) {
    }

    public boolean isContains(IFPoint2D pos) {
        return false;
    }

    public boolean isDragEnable() {
        return false;
    }

    /**
     * Registers this label with the event only when the point lies inside it. The base isContains
     * always returns false, so this never matches unless a subclass overrides that test.
     */
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        if (this.isContains(mousePos)) {
            event.findWithGlyph(this);
        }

    }

    public void findDragTargetGlyph(IFChartGlyph event) {
    }

    public void findLongPressDragTargetGlyph(IFChartGlyph event) {
    }
}
