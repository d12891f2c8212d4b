package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.ifbase.IFStringUtils;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * A text in a rectangle (titles, data labels, units). JSON: "text", "textAttr", "position"
 * (how the text is aligned in its bounds: LEFT, RIGHT, otherwise centred) and those of
 * IFRectangleGlyph. Without bounds nothing is drawn.
 */
public class IFChartTextGlyph extends IFRectangleGlyph {
    protected String text = "";
    protected IFChartTextAttr textAttr;
    protected IFPosition position = IFPosition.CENTER;

    public IFChartTextGlyph() {
        this.textAttr = new IFChartTextAttr();
    }

    public IFChartTextGlyph(String text, IFChartTextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    public IFChartTextGlyph(JSONObject options) {
        super(options);
        if (options == null) {
            this.textAttr = new IFChartTextAttr();
            return;
        }
        this.text = options.optString("text");
        this.textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
        this.position = IFPosition.parse(options.optInt("position", IFPosition.CENTER.toInt()));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public IFPosition getPosition() {
        return position;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    /**
     * The size of the text as drawn (with its rotation).
     */
    public IFChartDimension preferredDimension() {
        return IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);
    }

    /**
     * The size of the text, at most w by h.
     */
    public IFChartDimension preferredDimension(double w, double h) {
        IFChartDimension dim = preferredDimension();
        return new IFChartDimension(Math.min(dim.getWidth(), w), Math.min(dim.getHeight(), h));
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (getBounds() != null && isVisible()) {
            drawBackground(canvas, paint);
            drawText(canvas, paint);
        }
    }

    /**
     * Draws the text in the bounds, aligned by position.
     */
    protected void drawText(Canvas canvas, Paint paint) {
        if (IFStringUtils.isEmpty(text)) {
            return;
        }
        IFChartDimension dim = preferredDimension();
        double x = bounds.getX() + getHorizontalLabelX(bounds, dim);
        double y = bounds.getY() + Math.max(0, (bounds.getHeight() - dim.getHeight()) / 2);
        IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, new IFChartRect(x, y, dim.getWidth(), dim.getHeight()));
    }

    /**
     * Where the text starts, measured from the left of the bound: 0 for LEFT, flush right for
     * RIGHT, otherwise centred.
     */
    protected double getHorizontalLabelX(IFChartRect bound, IFChartDimension rectText) {
        if (position == IFPosition.LEFT) {
            return 0;
        }
        if (position == IFPosition.RIGHT) {
            return bound.getWidth() - rectText.getWidth();
        }
        return (bound.getWidth() - rectText.getWidth()) / 2;
    }
}
