/*
 * Draws a bitmap button on a chart canvas and, when it is clicked, asks the chart glyph to restore
 * itself. The constructor loads the bitmap and anchors it by its top-right corner, and paint draws
 * it there. isContains and findOnMoveGlyph test the same rectangle, so hover and click tests match
 * what is drawn. The drag, rotate and animation hooks do nothing, bounds are null and dragging is
 * reported as disabled.
 */
package com.fr.android.chart.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;

public class IFChartRestoreButton implements IFChartHandler, IFShape {

    /**
     * Bitmap loaded from the drawable resource named chart_init; its width and height size both
     * the drawn image and the hit rectangle.
     */
    private Bitmap useImage;

    private int posx;

    private int posy;

    public IFChartRestoreButton(int posx, int posy) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) IFResourceUtil.getDrawableById(IFContextManager.getDeviceContext(), "chart_init");
        if (bitmapDrawable != null) {
            useImage = bitmapDrawable.getBitmap();
        }
        // The passed x is treated as the right edge, so the image is shifted left by its own
        // width; with x 500 and a 48 pixel wide bitmap the image spans 452 to 500.
        this.posx = posx - useImage.getWidth();
        this.posy = posy;
    }

    @Override
    public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public void onClick(IFPoint2D p2, IFChartGlyph event) {
        // A click only delegates to the glyph's restore; the tap position is not used.
        event.restore();
    }

    @Override
    public void findLongPressDragTargetGlyph(IFChartGlyph event) {

    }

    @Override
    public void findDragTargetGlyph(IFChartGlyph event) {

    }

    @Override
    public void onDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void longDragStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public void onRotateStart(IFPoint2D mousePos, IFChartGlyph event) {

    }

    @Override
    public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseNow, IFChartGlyph event) {

    }

    @Override
    public boolean isDragEnable() {
        return false;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

    }

    @Override
    public void paint(Canvas canvas, Paint paint) {
        canvas.drawBitmap(useImage, posx, posy, paint);
    }

    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        if (isContains(mousePos)) {
            event.findWithGlyph(this);
        }
    }

    @Override
    public boolean isContains(IFPoint2D p2) {
        // Strict comparisons make the rectangle open, so a point exactly on the image border
        // counts as outside; a null point gives false.
        return p2 != null && posx < p2.getX() && posy < p2.getY() && p2.getX() < posx + useImage.getWidth() && p2.getY() < posy + useImage.getHeight();
    }

    @Override
    public IFChartRect getBounds2D() {
        return null;
    }

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {

    }

    @Override
    public void setAnimationType(IFAnimationType animationType) {

    }

    @Override
    public IFAnimationType getAnimationType() {
        return null;
    }

    @Override
    public void setFactor(float factor) {

    }

}
