/*
 * Draws one bubble of a bubble chart as a shaded, highlighted circle and supplies its hit area.
 * draw picks a radius, center and color from the animation type and the progress factor, then
 * hands them to paintBubble, which also rewrites bounds to the box it drew. In the CHOSEN
 * animation, paintBack adds a ring once the pop has settled. lastShape links a bubble to an
 * earlier one so the DEFAULT animation can slide between centers, and isContains and
 * drawDragBorder share one lazily built border arc.
 */
package com.fr.android.chart.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.IFPoint2D;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.stable.IFHelper;

/**
 * Bubble图中气泡
 */
public class IFBubble extends IFSpecialGlyph implements IFShape, IFAnimationSetter {
	private static final int[] BACK_COLOR = {
		Color.argb(76, 106, 120, 131), Color.argb(255, 106, 120, 131)
	};

	private static final double BACK_GAP = 4.0;
	protected IFChartRect bounds;
	protected double centerX = 0;
	protected double centerY = 0;
	protected double radius = 0;
	protected IFColorInfo colorInfo = new IFColorInfo();
	protected IFChartArc2D borderArc = null;
	/**
	 * Animation progress, read by draw as running from 0 to 1; the default 1 shows the final
	 * state.
	 */
	protected float factor = 1.0f;
    /**
     * Earlier bubble to animate from in DEFAULT; draw sets it to this bubble while in CHOSEN.
     */
    protected IFBubble lastShape = null;

	private IFAnimationType type = IFAnimationType.DEFAULT;

    public IFBubble(double centerX, double centerY, double radius){
        this.centerX = centerX;
        this.centerY = centerY;
        // Only the stored radius is converted to pixels, after truncation to int; the bounds below
        // use the raw argument until paintBubble overwrites them.
        this.radius = IFHelper.dip2px4Chart((int) radius);
        setBounds(new IFChartRect(centerX - radius, centerY - radius, radius * 2, radius * 2));
    }

    public IFBubble(){
        this(0,0,0);
    }

	public void setCenterX(double centerX) {
		this.centerX = centerX;
	}

	public double getCenterX() {
		return this.centerX;
	}

	public void setCenterY(double centerY) {
		this.centerY = centerY;
	}

	public double getCenterY() {
		return this.centerY;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return this.radius;
	}

	public void setColorInfo(IFColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	public IFColorInfo getColorInfo() {
		return this.colorInfo;
	}

	protected void setBounds(IFChartRect bounds) {
		this.bounds = bounds;
	}

	public void draw(Canvas canvas, Paint paint) {
		// 半径不大于1的就不绘制了, 也不绘制范围
		if (radius <= 1) {
			return;
		}
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		int seriesColor = colorInfo.getSeriesAttrColor().getSeriesColor();
		double actionRadius = radius;
		double currX = centerX;
		double currY = centerY;
		// Example for DEFAULT with lastShape centered at x 10, this bubble at 50 and factor 0.5:
		// currX = 10 + 40 * 0.5 = 30 while the radius stays full. Without lastShape, the center
		// stays put and only the radius grows, as r * factor.
		switch (this.type) {
		case DEFAULT:
			if (lastShape == null) {
				actionRadius = radius * factor;
			} else {
				currX = lastShape.centerX + (centerX - lastShape.centerX) * factor;
				currY = lastShape.centerY + (centerY - lastShape.centerY) * factor;
			}
			paintBubble(canvas, paint, actionRadius, currX, currY, seriesColor);
			break;
		case CHOSEN:
			// Pop curve: at factor 0.2 the radius is r, it peaks at 1.5r when factor is 0.3, falls
			// back through 1.25r at 0.4 to r at 0.5, and stays r after that.
			if (factor <= 0.3) {
				actionRadius = radius * factor * 5;
			} else if (factor <= 0.5) {
				actionRadius = (1.5 - (factor - 0.3) * 2.5) * radius;
			} else {
				actionRadius = radius;
			}

			// Any later DEFAULT pass then interpolates from this bubble to itself, so the center
			// does not move.
			lastShape = this;
			float[] hsv = new float[3];
			Color.colorToHSV(seriesColor, hsv);
			// Lowering saturation and raising value by 0.1 lightens the series color for the
			// chosen bubble.
			hsv[1] = (float) (hsv[1] - 0.1);
			hsv[2] = (float) (hsv[2] + 0.1);
			seriesColor = Color.HSVToColor(hsv);

			paintBubble(canvas, paint, actionRadius, currX, currY,
					seriesColor);

			// A second step lightens the color again for the ring, which only appears once factor
			// passes 0.5, after the pop has settled.
			hsv[1] = (float) (hsv[1] - 0.1);
			hsv[2] = (float) (hsv[2] + 0.1);
			if (factor > 0.5) {
				seriesColor = Color.HSVToColor(hsv);
				paintBack(canvas, paint, seriesColor);
			}
			break;
		default:
			// Any other animation type draws the bubble at rest size and position with no
			// animation.
			paintBubble(canvas, paint, radius, centerX, centerY, seriesColor);
		}
	}

	private void paintBubble(Canvas canvas, Paint paint, double actionRadius,
			double currX, double currY, int seriesColor) {
		paint.setAntiAlias(true);
		// 画气泡
		// 外围气泡
		// 内部阴影
		BlurMaskFilter filter = new BlurMaskFilter(2, BlurMaskFilter.Blur.INNER);
		paint.setMaskFilter(filter);
		int R = Color.red(seriesColor);
		int G = Color.green(seriesColor);
		int B = Color.blue(seriesColor);
		// 内阴影
		int colors[] = {
				Color.argb(0, R, G, B),
				Color.argb(25, R, G, B),
				Color.argb(76, R, G, B),
				Color.argb(127, R, G, B),
				Color.argb(178, R, G, B),
				Color.argb(229, R, G, B) };

		float[] stops = { 0.0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f };
		// The gradient never shrinks below the rest radius, so a growing bubble shows only the
		// lighter inner stops. With REPEAT, a popped bubble larger than radius restarts the
		// gradient in its outer band.
		double maxRadius = actionRadius > radius ? actionRadius : radius;

		RadialGradient radialGradient = new RadialGradient(
				(float) currX, (float) currY,
				(float) maxRadius,
				colors, stops, Shader.TileMode.REPEAT);
		paint.setColor(seriesColor);
		paint.setShader(radialGradient);

		// bounds is reused and changed here, so getBounds2D reports the box of the last drawn
		// frame.
		bounds.setRect(currX - actionRadius, currY - actionRadius,
				actionRadius * 2, actionRadius * 2);
		IFChartArc2D arc = new IFChartArc2D(bounds, 0, 360, false);
		// 画出气泡
		arc.paint(canvas, paint);

		// 画气泡的高光区域
		double x = arc.getCenterX();
		double y = arc.getCenterY();
		double r = arc.getWidth() / 2;
		// A quadratic curve runs from the left edge, through a control point one radius below the
		// center, to the right edge, and is filled with a white fade.
		IFChartGeneralPath path = new IFChartGeneralPath();
		float startX = (float) (x - r);
		float startY = (float) (y);

		float controlX = (float) (x);
		float controlY = (float) (y + r);

		float endX = (float) (x + r);
		float endY = (float) (y);
		path.moveTo(startX, startY);
		path.quadTo(controlX, controlY, endX, endY);

		int[] colors2 = { Color.argb(102, 255,
				255, 255), Color.argb(0, 255, 255, 255) };
		float[] stops2 = { 0, 1.0f };
		RadialGradient radialGradient2 = new RadialGradient(
				(float) currX, (float) currY,
				(float) maxRadius, colors2, stops2,
				Shader.TileMode.REPEAT);

		paint.setShader(radialGradient2);
		path.paint(canvas, paint);

		// 画气泡的高光区域
		IFChartArc2D highLight = new IFChartArc2D(x, y, r, 0, 180, false);
		highLight.paint(canvas, paint);

		// 画气泡上方倾斜的椭圆高光
		paint.reset();

		// The reset just before drops the blur filter and shaders set above, so this ellipse is a
		// plain translucent white.
		paint.setColor(Color.argb(178, 255, 255, 255));
		// The rotation is undone right after the ellipse, so later drawing on the canvas is not
		// tilted.
		canvas.rotate(-45, (float) currX, (float) currY);
		IFChartArc2D shape = new IFChartArc2D(currX - 0.2 * actionRadius, currY
				- 0.8 * actionRadius,
				actionRadius * 0.2, actionRadius * 0.1, 0, 360, false);

		shape.paint(canvas, paint);
		canvas.rotate(45, (float) currX, (float) currY);
	}

	private void paintBack(Canvas canvas, Paint paint, int seriesColor) {
		paint.reset();
		// 绘制气泡 背板 也是用的圆环
		BlurMaskFilter filter = new BlurMaskFilter(1, BlurMaskFilter.Blur.NORMAL);
		paint.setMaskFilter(filter);

		Path path = new Path();
		// Opposite directions for the two circles make the inner one a hole under the default
		// winding fill rule. This leaves a ring from radius - 1 to 1.2 times radius around the
		// rest-size bubble.
		path.addCircle((float) centerX, (float) centerY, (float) radius - 1,
				Path.Direction.CW);
		path.addCircle((float) centerX, (float) centerY,
				(float) (radius * 1.2), Path.Direction.CCW);
		paint.setColor(seriesColor);
		// Alpha is set after setColor because setColor replaces the alpha as well.
		paint.setAlpha(102);
		canvas.drawPath(path, paint);
	}

	public void paint(Canvas canvas, Paint paint) {
		draw(canvas, paint);
	}

	public boolean isContains(IFPoint2D point2D) {
		// The hit circle is 3 pixels wider than the bubble. It is built once, from the center and
		// radius at first use, then reused here and by drawDragBorder.
		if (borderArc == null) {
			borderArc = new IFChartArc2D(centerX, centerY, radius + 3.0, 0, 360, true);
		}
		return borderArc.isContains(point2D);
	}

	public IFChartRect getBounds2D() {
		return this.bounds;
	}

	public void drawDragBorder(Canvas canvas, Paint paint) {
		if (borderArc == null) {
			borderArc = new IFChartArc2D(centerX, centerY, radius + 3.0, 0, 360, true);
		}
		borderArc.drawDragBorder(canvas, paint);
	}

	public void setAnimationType(IFAnimationType type) {
		this.type = type;
	}

	public IFAnimationType getAnimationType() {
        return type;
    }

    public IFAnimationSetter getAnimationObject() {
        return this;
    }

    public IFShape getShape() {
        return this;
    }

	public void setFactor(float factor) {
		this.factor = factor;
	}

    public void setLastShape(IFBubble pie) {
        this.lastShape = pie;
    }

    public IFBubble getLastShape() {
        return lastShape;
    }

	@Override
	public int getBackgroundColor() {
		return colorInfo.getSeriesAttrColor().getSeriesColor();
	}

}
