/*
 * Draws a gauge dial on an Android canvas: coloured interval bands on an outer ring, major and
 * minor ticks with labels inside that ring, the value and units text, and a triangular pointer
 * with a round hub. draw shifts the canvas to the bounds origin, renders these parts in that order
 * so the pointer lands on top, then shifts back. Every length is a fraction of the inherited
 * radius around meterMiddleX/meterMiddleY. Angles from valueToAngle are treated as degrees
 * counterclockwise from the positive x axis, so points use x = cx + r·cos and y = cy − r·sin. The
 * arcWidth field carries the band width from the band drawing to the tick drawing.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.fr.android.chart.IFChartTextAttr;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.base.IFBoundsManager;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartLine2D;
import com.fr.android.chart.shape.IFChartRect;

import java.math.BigDecimal;

public class IFMeterNormal extends IFMeter {
	/**
	 * Sizes, gaps and radii below are fractions of radius; for radius 100 a long tick is 18 units,
	 * a short one 10, with a 2 unit gap past the band's inner edge.
	 */
	private static final double LONG_TICK_LEN = 0.18;
	private static final double SHORT_TICK_LEN = 0.1;
	private static final double TICK_GAP = 0.02;
	private static final double ARROW_LENGTH = 0.74;
	private static final double ARROW_INNER_R = 0.04;
	private static final double ARROW_OUTER_R = 0.06;
	private static final double INNER_RADIUS = 0.14;
	/**
	 * Thickness of each interval band as a fraction of radius, so the band spans from radius down
	 * to 0.76·radius.
	 */
	private static final double ARC_WIDTH = 0.24;
	private static final int NINGHTY = 90;
	/**
	 * Set by draw and drawArcForInterval and read by drawTickLine. It is set before any interval
	 * or tick is drawn.
	 */
	private transient double arcWidth = 0d;

    public IFMeterNormal(IFChartTextGlyph titleGlyph, double value,
			IFMeterStyle meterStyle) {
		super(titleGlyph, value, meterStyle);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		resetBeforeDraw();
		super.draw(canvas, paint);
		// All coordinates after this are relative to the bounds origin; the reverse translate at
		// the end keeps later drawing on this canvas from being shifted.
		canvas.translate((float)bounds.getX(), (float)bounds.getY());
		// Set before the interval loop so drawTickLine has the band width even when the style has
		// no intervals.
		arcWidth = radius * ARC_WIDTH;
		int iCount = meterStyle.getIntervalCount();
		for (int i = 0; i < iCount; i++) {
			drawArcForInterval(canvas, paint, meterStyle.getInterval(i), i);
		}
		// Ticks come after the bands so they paint over them, and the pointer comes last so it
		// sits above the value text.
		drawTicks(canvas, paint);
		drawDisplay(canvas, paint);
		drawArrow(canvas, paint);
		canvas.translate((float)-bounds.getX(), (float)-bounds.getY());
	}


	/**
	 * Draws the pointer only when the value lies within the style's start and end values,
	 * inclusive; outside that range nothing is drawn. The white hub is 0.04·radius, smaller than
	 * the 0.06·radius disc added in getPointerPath, so a ring of the pointer colour shows around
	 * it.
	 */
	private void drawArrow(Canvas canvas, Paint paint) {
		int colorTemp = paint.getColor();
		IFChartArc2D arcEllipse = new IFChartArc2D(meterMiddleX, meterMiddleY, radius
				* ARROW_INNER_R, 0, 360, false);
		if (getValue() >= meterStyle.getStartValueResult()
				&& getValue() <= meterStyle.getEndValueFormula()) {
			drawArrowAngle(canvas, paint, arcEllipse);
		}
		paint.setColor(colorTemp);
	}
	
	/**
	 * Builds a triangle whose tip c lies 0.74·radius out along the value angle and whose base
	 * corners a and b sit 0.06·radius from the centre at the value angle ±90°, then adds a full
	 * circle of that base radius to the same path. Example: valueAngle 90 gives c = (mx, my −
	 * 0.74r), a = (mx − 0.06r, my), b = (mx + 0.06r, my).
	 */
	private IFChartGeneralPath getPointerPath() {
		// This is −90° in radians; subtracting or adding it turns the value direction by ±90° for
		// the base corners.
		double angle = Math.toRadians(0 - NINGHTY);
		// The raw value is scaled by the inherited factor before it is mapped to an angle.
		double actionValue = value * factor;
		double valueAngle = valueToAngle(actionValue, meterStyle.getMaxArrowAngle());
		double aX =  meterMiddleX + radius * ARROW_OUTER_R * Math.cos(Math.PI * (valueAngle / 180) - angle);
		double aY =  meterMiddleY - radius * ARROW_OUTER_R * Math.sin(Math.PI * (valueAngle / 180) - angle);
		double bX =  meterMiddleX + radius * ARROW_OUTER_R * Math.cos(Math.PI * (valueAngle / 180) + angle);
		double bY =  meterMiddleY - radius * ARROW_OUTER_R * Math.sin(Math.PI * (valueAngle / 180) + angle);
		double cX =  meterMiddleX + ARROW_LENGTH * radius * Math.cos(Math.PI * valueAngle / 180);
		double cY =  meterMiddleY - ARROW_LENGTH * radius * Math.sin(Math.PI * valueAngle / 180);
		
		// For a 180-degree meter, past these thresholds one base corner moves to the centre and
		// the other to 0.14·radius pointing opposite the value direction.
		if(meterStyle.getMeterAngle() == 180){
			if((180 - 360 * angle) < valueAngle) {
				aX =  meterMiddleX + radius * INNER_RADIUS * Math.cos(Math.PI * (valueAngle / 180) - 2 * angle);
				aY =  meterMiddleY - radius * INNER_RADIUS * Math.sin(Math.PI * (valueAngle / 180) - 2 * angle);
				bX =  meterMiddleX;
				bY =  meterMiddleY;
			}
			
			if((180 * angle) > valueAngle) {
				aX =  meterMiddleX;
				aY =  meterMiddleY;
				bX =  meterMiddleX + radius * INNER_RADIUS * Math.cos(Math.PI * (valueAngle / 180) + 2 * angle);
				bY =  meterMiddleY - radius * INNER_RADIUS * Math.sin(Math.PI * (valueAngle / 180) + 2 * angle);
			}
		}
		IFChartGeneralPath pathArrow = new IFChartGeneralPath();
		pathArrow.moveTo((float)cX, (float)cY);
		pathArrow.lineTo((float)aX, (float)aY);
		pathArrow.lineTo((float)bX, (float)bY);
		pathArrow.closePath();
		float pathRadius = (float)(radius * ARROW_OUTER_R);
		Path path = pathArrow.getPath();
		// The circle is added to the Path held inside pathArrow, so painting pathArrow draws the
		// triangle and the hub disc together.
		path.addCircle((float)meterMiddleX, (float)meterMiddleY, pathRadius, Path.Direction.CCW);
		return pathArrow;
	}

	private void drawArrowAngle(Canvas canvas, Paint paint, IFChartArc2D arcEllipse) {
		IFChartGeneralPath pathArrow = getPointerPath();
		paint.setColor(chosenColor);
		pathArrow.paint(canvas, paint);
		paint.setColor(Color.WHITE);
		arcEllipse.paint(canvas, paint);
	}

	/**
	 * Builds one band segment between the begin and end values from deal4Begin/deal4End and paints
	 * it in the interval's background colour; an interval whose begin exceeds its end is skipped.
	 * The path runs along the outer circle of radius, across to the inner circle at radius −
	 * arcWidth, back along it, and closes.
	 */
	private void drawArcForInterval(Canvas canvas, Paint paint, IFMeterInterval interval, int index) {
		int colorTemp = paint.getColor();
		float strokeTemp = paint.getStrokeWidth();
		paint.setColor(interval.getBackgroundColor());
		double start = deal4Begin(index, interval);
		double end = deal4End(index, interval);
		if (start > end) {
			return;
		}
		double anglePercent = 0d;
		double startAngle = valueToAngle(start, this.getMeterStyle().getMaxArrowAngle());
		double endAngle = valueToAngle(end, this.getMeterStyle().getMaxArrowAngle());
		double swipe = endAngle - startAngle;
		// Converts counterclockwise angles into the clockwise, y-down angles that Path.arcTo uses:
		// a span of 30°..90° becomes start 270° with sweep 60°, ending at 330°.
		startAngle = (360 - endAngle) % 360;
		endAngle = startAngle + swipe;
		// anglePercent is 0 at this point, so this yields radius itself, the outer edge.
		anglePercent = radius * (1 - anglePercent);
		arcWidth = radius * ARC_WIDTH;
		// maxRadius holds the inner edge and minRadius the outer one.
		float maxRadius = (float) (anglePercent - arcWidth);
		float minRadius = (float) anglePercent;
		paint.setStrokeWidth(3f);
		IFChartGeneralPath pathForInnerRing = new IFChartGeneralPath();
		pathForInnerRing.moveTo((float)(meterMiddleX + minRadius
				* Math.cos(Math.toRadians(startAngle))),
				(float)(meterMiddleY + minRadius
						* Math.sin(Math.toRadians(startAngle))));
		
		IFChartRect r = new IFChartRect(meterMiddleX - minRadius,meterMiddleY - minRadius, minRadius * 2, minRadius * 2);
		// Outer arc, swept clockwise by swipe from the start point placed by moveTo.
		pathForInnerRing.getPath().arcTo(r.getRectF(), (float)startAngle, (float)swipe);
		pathForInnerRing.lineTo((float)(meterMiddleX + maxRadius
				* Math.cos(Math.toRadians(endAngle))),
				(float)(meterMiddleY + maxRadius
						* Math.sin(Math.toRadians(endAngle))));
		
		r = new IFChartRect(meterMiddleX - maxRadius,meterMiddleY - maxRadius, maxRadius * 2, maxRadius * 2);	
		// The negative sweep walks the inner arc from the end angle back to the start angle, so
		// closePath joins it to the outer start point.
		pathForInnerRing.getPath().arcTo(r.getRectF(), (float)endAngle, (float)-swipe);
		pathForInnerRing.closePath();
		pathForInnerRing.paint(canvas, paint);
		paint.setStrokeWidth(strokeTemp);
		paint.setColor(colorTemp);
	}

	/**
	 * Draws nothing when the tick size is not positive or start exceeds end. Values are divided by
	 * getOrder for stepping and multiplied back when positioned, so labels show the scaled
	 * numbers.
	 */
	private void drawTicks(Canvas canvas, Paint paint) {
		double majorUnit = dealWithDoubleValue(meterStyle.getTickSizeFormula());
		double order = getOrder();
		if (majorUnit > 0) {
			double start = meterStyle.getStartValueResult() / order;
			double end = meterStyle.getEndValueFormula() / order;
			if (start > end) {
				return;
			}
			int tempColor = paint.getColor();

			paint.setColor(Color.BLACK);
			IFBoundsManager labelPath = new IFBoundsManager();
			// number starts one step before start and is advanced at the top of each pass, so it
			// equals idx when the label is drawn; BigDecimal keeps decimal steps exact, e.g. 0.1
			// added three times gives 0.3 rather than 0.30000000000000004.
			BigDecimal number = new BigDecimal(
					Double.toString(start)).subtract(new BigDecimal(
					Double.toString(majorUnit)));
			for (double idx = start; idx <= end; idx = BigDecimal
					.valueOf(idx).add(BigDecimal.valueOf(majorUnit))
					.doubleValue()) {
				number = number.add(new BigDecimal(
						Double.toString(majorUnit)));
				// The first and last ticks are flagged major, but because tick is true here every
				// tick in this loop gets the long length.
				if (idx == start || idx == end) {
					drawTickLine(canvas, paint, idx * order, true, true);
				} else {
					drawTickLine(canvas, paint, idx * order, false, true);
				}
				// With a 360° maximum arrow angle the end label is not drawn, though its tick line
				// still is.
				if(meterStyle.getMaxArrowAngle() == 360 && idx == end) {
					continue;
				}
				drawTickLabel(canvas, paint, number.doubleValue(), labelPath);
			}
			// Minor ticks fall at a fifth of the major step, skipping offsets from start that are
			// exact multiples of the major step; with step 10 from 0 they land at 2, 4, 6, 8, 12
			// and so on.
			double minorUnit = majorUnit / 5;
			for (double idx = start; idx <= end; idx = idx + minorUnit) {
				if ((idx - start) % majorUnit != 0) {
					drawTickLine(canvas, paint, idx * order, false, false);
				}
			}
			paint.setColor(tempColor);
		}
	}

	/**
	 * Measures each label text across the major steps with the paint's current settings and
	 * returns the widest bounds width, or 0 when start exceeds end.
	 */
	private double getMaxLabelWidth(Paint paint) {
		double order = getOrder();
		double start = meterStyle.getStartValueResult() / order;
		double end = meterStyle.getEndValueFormula() / order;
		double majorUnit = meterStyle.getTickSizeFormula();
		double w = 0;
		for (double idx = start; idx <= end; idx = idx + majorUnit) {
			String text = null;
			if (meterStyle.getUnitFormat() != null) {
				text = meterStyle.getUnitFormat().format(idx);
			} else {
				text = dealWithDisplayValue(value);
			}
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			if (bounds.width() > w) {
				w = bounds.width();
			}
		}
		return w;
	}
	/**
	 * Draws a white radial line starting 0.02·radius outside the band's inner edge and extending
	 * outward by 0.18·radius, or 0.1·radius when both flags are false. For radius 100 that spans
	 * 78..96 for long ticks and 78..88 for short ones. Stroke is 2 above radius 100, otherwise 1;
	 * colour and stroke are restored afterwards but anti-aliasing stays on.
	 */
	private void drawTickLine(Canvas g2d, Paint paint, double value,
			boolean major, boolean tick) {
		int colorTemp = paint.getColor();
		float strokeTemp = paint.getStrokeWidth();
		double angle = valueToAngle(value, this.getMeterStyle()
				.getMaxArrowAngle());
		double r = radius - arcWidth + radius * TICK_GAP;
		double h = radius * LONG_TICK_LEN;
		if (!major && !tick) {
			h = radius * SHORT_TICK_LEN;
		}
		double x1 =  meterMiddleX + Math.cos(Math.PI * (angle / 180)) * r;
		double y1 =  meterMiddleY - Math.sin(Math.PI * (angle / 180)) * r;
		double x2 =  meterMiddleX + (r + h) * Math.cos(Math.PI * (angle / 180));
		double y2 =  meterMiddleY - (r + h) * Math.sin(Math.PI * (angle / 180));
		

		if (radius > 100) {
			paint.setStrokeWidth(2f);
		} else {
			paint.setStrokeWidth(1f);
		}
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		IFChartLine2D line = new IFChartLine2D(x2, y2, x1, y1);
		line.draw(g2d, paint);
		paint.setStrokeWidth(strokeTemp);
		paint.setColor(colorTemp);
	}

	/**
	 * The paint is reset first, so the size and colour saved and restored are the reset values.
	 * The anchor sits 0.74·radius out along the value's angle; on the right half (angle below 90
	 * or above 270) the text moves left by its width so it extends toward the centre, and the
	 * baseline is offset by the text height. A label whose rectangle meets one already in
	 * labelPath is dropped.
	 */
	private void drawTickLabel(Canvas g2d, Paint paint, double value,
			IFBoundsManager labelPath) {
		paint.reset();
		paint.setAntiAlias(true);
		float tempTextSize = paint.getTextSize();
		int tempColor = paint.getColor();
		if (meterStyle.isTickLabelsVisible()) {
			double order = getOrder();
			double angle = valueToAngle(value * order, this.getMeterStyle()
					.getMaxArrowAngle());
			String text = null;
			if (meterStyle.getUnitFormat() != null) {
				text = meterStyle.getUnitFormat().format(value);
			} else {
				text = dealWithDisplayValue(value);
			}

			paint.setColor(Color.rgb(51, 51, 51));
			IFChartTextAttr unitStyle = new IFChartTextAttr();
			paint.setTextSize(unitStyle.getFont().getSize());
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			double r1 = radius * 0.74;
			double x1 =  meterMiddleX + Math.cos(Math.PI * (angle / 180)) * r1;
			double y1 =  meterMiddleY - Math.sin(Math.PI * (angle / 180)) * r1;
			if (angle < NINGHTY || angle > 270) {
				x1 = x1 - bounds.width();
			}
			IFChartRect r = new IFChartRect(x1, y1, bounds.width(), bounds.height());
			if (labelPath.isInteract(r)) {
				return;
			}
			labelPath.addBounds(r);
			g2d.drawText(text, (float)x1,(float)(y1 + bounds.height()), paint);
		}
		paint.setTextSize(tempTextSize);
		paint.setColor(tempColor);
	}

	/**
	 * Draws the value, divided by getOrder and formatted by dealWithDisplayValue, centred
	 * horizontally in chosenColor with its baseline 0.06·radius plus the text height below the
	 * centre. The units text follows in grey, centred above the centre at a third of 0.74·radius.
	 * Sizes come from the style's value and unit text attributes, and only the text size is
	 * restored afterwards.
	 */
	private void drawDisplay(Canvas g2d, Paint paint) {
		paint.reset();
		paint.setAntiAlias(true);
		float fontSize = paint.getTextSize();
		double tempValue = dealWithDoubleValue(getValue() / getOrder());
		String text = dealWithDisplayValue(tempValue);
		IFChartTextAttr valueTA = meterStyle.getValueTextAttr();
		paint.setTextSize(valueTA.getFont().getSize());
		IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, valueTA);
		IFChartTextAttr unitStyle = meterStyle.getUnitTextAttr();
		
		double x = meterMiddleX - textDim.getWidth() / 2;
		double y = meterMiddleY + radius * 0.06 + textDim.getHeight();
		paint.setColor(chosenColor);
		g2d.drawText(text, (int)x, (int)y, paint);
		
		paint.setColor(Color.rgb(96, 96, 96));
		paint.setTextSize(unitStyle.getFont().getSize());
		text = meterStyle.getUnits();
		textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, unitStyle);
		x = meterMiddleX - textDim.getWidth() / 2;
		y = meterMiddleY - (radius * 0.74) / 3;
		g2d.drawText(text, (float)x, (float)y, paint);
		paint.setTextSize(fontSize);
	}
}
