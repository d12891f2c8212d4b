/*
 * Draws a small button of two offset rounded squares and, when tapped, opens the 3D gallery screen
 * for the current chart. Only draw renders it, in stroke style; paint is empty. Hit testing and
 * bounds use a fixed 20 by 20 box starting at the button's origin. That box matches the drawn
 * extent, since the second square ends at RECT_LENGTH + RECT_GAP = 20. The drag, rotate and
 * animation callbacks do nothing.
 */
package com.fr.android.chart.shape;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFChartHandler;
import com.fr.android.base.IFShape;
import com.fr.android.chart.Gallery3DActivity;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPainterManager;
import com.fr.android.chart.IFPoint2D;

public class IFChangeChartButton implements IFShape, IFChartHandler {

	private float startX;
	private float startY;
	public static final int WIDTH = 20;
	public static final int HEIGHT = 20;

	private static final int LINE_COLOR = Color.rgb(0x6a, 0x78, 0x83);

	private static final int RECT_LENGTH = 15;
	private static final int RECT_GAP = 5;

	public IFChangeChartButton(int x, int y) {
		// Adding 0.5 puts the 1-pixel strokes on pixel centers.
		startX = x + 0.5f;
		startY = y + 0.5f;
	}

	public IFChangeChartButton(double x, double y) {
		// The double form truncates first, so x = 3.7 gives 3.5, the same as the int constructor
		// called with 3.
		startX = (int) x + 0.5f;
		startY = (int) y + 0.5f;
	}

	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		drawButton(canvas, paint);
	}

	private void drawButton(Canvas canvas, Paint paint) {
		paint.setStrokeWidth(1.0f);
		paint.setColor(LINE_COLOR);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// The second square is the first shifted 5 pixels right and down, so the two overlap.
		RectF firstRect = new RectF(startX, startY, startX + RECT_LENGTH, startY
				+ RECT_LENGTH);
		RectF secondRect = new RectF(startX + RECT_GAP, startY + RECT_GAP, startX
				+ RECT_LENGTH + RECT_GAP, startY + RECT_LENGTH + RECT_GAP);
		
		canvas.drawRoundRect(firstRect, 3, 3, paint);
		canvas.drawRoundRect(secondRect, 3, 3, paint);
	}

	public void paint(Canvas canvas, Paint paint) {

	}

	@Override
	public boolean isContains(IFPoint2D point2D) {
		IFChartRect r = new IFChartRect(startX, startY, WIDTH, HEIGHT);
        return r.isContains(point2D);
	}

	@Override
	public IFChartRect getBounds2D() {
		return new IFChartRect(startX, startY, WIDTH, HEIGHT);
	}

	public void findOnMoveGlyph(IFPoint2D mousePosition, IFChartGlyph glyph) {
		if (isContains(mousePosition)) {
			// Reports itself to the glyph only when the point falls strictly inside the 20 by 20
			// box, since IFChartRect.isContains excludes the border.
			glyph.findWithGlyph(this);
		}
	}

	public void drawDragBorder(Canvas canvas, Paint paint) {

	}

	public void setAnimationType(IFAnimationType type) {
		return;
	}

	public IFAnimationType getAnimationType() {
		return IFAnimationType.NONE;
	}

	public void onClick(IFPoint2D mousePosition, IFChartGlyph glyph) {
		// The chart's painter ID is stored in the shared manager before the activity is started
		// from the glyph's context.
		IFChartPainterManager.setCurrentChartPainterID(glyph.getChartPainterID());
		Intent intent = new Intent();  
		intent.setClass(glyph.getContext(), Gallery3DActivity.class);
	    glyph.getContext().startActivity(intent);  
	}

	public void onDragStart(IFPoint2D mousePosition, IFChartGlyph glyph) {

	}

	public void doOnMove(IFPoint2D mouseStart, IFPoint2D mouseMove,
			IFChartGlyph glyph) {

	}

	public void longDragStart(IFPoint2D mousePosition, IFChartGlyph glyph) {

	}

	public void onDragEnd(IFPoint2D mouseStart, IFPoint2D mouseNow,
			IFChartGlyph glyph) {

	}

	public void findLongPressDragTargetGlyph(IFChartGlyph glyph) {

	}

	public void findDragTargetGlyph(IFChartGlyph glyph) {

	}

	public boolean isDragEnable() {
		return false;
	}

	public void onRotateStart(IFPoint2D mousePosition, IFChartGlyph glyph) {
		
	}

	public void onRotateEnd(IFPoint2D mouseStart, IFPoint2D mouseMove, IFChartGlyph glyph) {
		
	}

	@Override
	public void setFactor(float factor) {
		
	}

}
