/*
 * Fills a shape with one solid ARGB color, taken either from an int or from the "color" string of
 * a JSON object, with white used when the object is null. paint and draw put that color on the
 * caller's Paint but keep the Paint's existing alpha, then hand the Paint to the shape to render
 * itself. A color value of 0 makes both return without drawing.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFBackground;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * 纯色背景
 */
public class IFColorBackground implements IFBackground {
    
    /**
     * Packed ARGB int; the value 0 (transparent black) is treated as "no background" by paint and
     * draw.
     */
    private int color = 0;

    public IFColorBackground(int color) {
        super();
        this.color = color;
    }

    public IFColorBackground(JSONObject bgObject) {
        if(bgObject == null){
            this.color = IFHelper.rgb2Color("rgb(255,255,255)");
            return;
        }
        this.color = IFHelper.rgb2Color(bgObject.optString("color"));
    }

    public static IFColorBackground getInstance(int color) {
        return new IFColorBackground(color);
    }

	@Override
	public int getColor() {
		return color;
	}
	
    public void setColor(int color) {
        this.color = color;
    }

    /* (non-Javadoc)
     * @see com.fr.android.chart.IFBackground#paint(android.graphics.Canvas, android.graphics.Paint, com.fr.android.base.IFShape)
     */
    @Override
    public void paint(Canvas g2d, Paint g2, IFShape shape) {
        if (color == 0) {
            return;
        }
        // Paint.setColor also overwrites alpha with the color's own alpha, so the current alpha is
        // read first and put back; for example, a Paint at alpha 128 with opaque red ends up
        // drawing half-transparent red.
        int alpha = g2.getAlpha();
        g2.setColor(color);
        // Alpha is restored only when it is not already 255, so an opaque Paint keeps whatever
        // alpha the color carries; draw below restores it unconditionally.
        if (alpha != 255) {
            g2.setAlpha(alpha);
        }
        shape.paint(g2d, g2);
    }
    
    /* (non-Javadoc)
     * @see com.fr.android.chart.IFBackground#draw(android.graphics.Canvas, android.graphics.Paint, com.fr.android.base.IFShape)
     */
    @Override
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        if (color == 0) {
            return;
        }
        int alpha = paint.getAlpha();
        paint.setColor(color);
        paint.setAlpha(alpha);
        shape.draw(canvas, paint);
    }

	@Override
	public void change4DragBorder(Paint paint) {
		// Unlike paint and draw, this applies the color even when it is 0 and keeps the color's
		// own alpha.
		paint.setColor(color);
	}

}
