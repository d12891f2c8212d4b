package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * A glyph laid out in a rectangle (its bounds): legend, title, plot. paint fills the bounds with
 * the background and border of "generalInfo"; "visible" (default true) hides it.
 */
public abstract class IFRectangleGlyph extends IFGeneralGlyph {
    protected IFChartRect bounds;
    protected boolean visible = true;

    public IFRectangleGlyph() {
    }

    public IFRectangleGlyph(JSONObject options) {
        if (options != null) {
            this.generalInfo = new IFGeneralInfo(options.optJSONObject("generalInfo"));
            this.visible = options.optBoolean("visible", true);
        }
    }

    public IFChartRect getBounds() {
        return bounds;
    }

    public void setBounds(IFChartRect bounds) {
        this.bounds = bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The area that backgrounds fill: the bounds.
     */
    public IFShape getOutline4Fill() {
        return bounds;
    }

    @Override
    public IFShape getShape() {
        return bounds;
    }

    /**
     * Draws the background and border in the bounds; subclasses draw their content over it.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        drawBackground(canvas, paint);
    }

    /**
     * Fills the bounds with the background and draws the border.
     */
    public void paint(Canvas canvas, Paint paint) {
        drawBackground(canvas, paint);
    }

    protected void drawBackground(Canvas canvas, Paint paint) {
        if (generalInfo != null && bounds != null) {
            paint.reset();
            paint.setAntiAlias(true);
            generalInfo.draw(canvas, paint, getOutline4Fill());
        }
    }
}
