/*
 * Map chart return button that, when tapped, calls returnBackToLayer on the chart's plot glyph and
 * asks the chart glyph for a refresh without animation. Drag, rotation and long-press callbacks do
 * nothing, and isDragEnable reports false.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFChartHandler;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 地图图形，返回按钮
 */
public class IFMapReturnButton implements IFChartHandler {
    /**
     * When null, containsPoint is always false, so the button catches no touches.
     */
    private IFChartRect bounds = null;//按钮的响应区域

    public IFMapReturnButton(IFChartRect b) {
        bounds = b;
    }

    @Override
    public void onClick(IFPoint2D p, IFChartGlyph glyph) {
        glyph.getPlotGlyph().returnBackToLayer();
        glyph.setNeedRefreshNoAnimate(true);
    }

    @Override
    public void doOnMove(IFPoint2D p1, IFPoint2D p2, IFChartGlyph glyph) {

    }

    @Override
    public boolean isDragEnable() {
        return false;
    }

    @Override
    public void onDragStart(IFPoint2D p, IFChartGlyph glyph) {

    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph glyph) {

    }

    @Override
    public void longDragStart(IFPoint2D p, IFChartGlyph glyph) {

    }

    @Override
    public void onRotateStart(IFPoint2D p, IFChartGlyph glyph) {

    }

    @Override
    public void onRotateEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph glyph) {

    }

    @Override
    public void onDragEnd(IFPoint2D p1, IFPoint2D p2, IFChartGlyph glyph) {

    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph glyph) {

    }

    /**
     * Lets the caller test a touch point against the button's area before routing a click here.
     */
    public boolean containsPoint(IFPoint2D p) {
        return  bounds != null && bounds.isContains(p);
    }
}
