/*
 * Stores a glyph's fill background, border style, border color, round-border flag and alpha, built
 * from JSON or overwritten by series conditions. draw paints a shape with this state.
 * dealCondition replaces each part only when a matching condition attribute is found, so earlier
 * values survive where no condition applies.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * Background, border and alpha of a glyph. JSON: "background" (see IFBackgroundFactory),
 * "borderStyle" (IFLine code), "borderColor" ("rgb(r,g,b)"), "isRoundBorder" and "alpha" (0 to 1).
 * Without JSON there is no background and no border.
 */
public class IFGeneralInfo {
    private IFBackground background;
    private IFLine borderStyle = IFLine.NONE;
    private int borderColor = 0;
    private boolean isRoundBorder = false;
    /**
     * Kept in the range 0 to ALPHA_MAX; the JSON gives it as a fraction of that maximum.
     */
    private int alpha = IFChartConstants.ALPHA_MAX;

    public IFGeneralInfo() {
    }

    public IFGeneralInfo(JSONObject options) {
        if (options == null) {
            return;
        }
        JSONObject bg = options.optJSONObject("background");
        if (bg != null) {
            this.background = IFBackgroundFactory.createBackground(bg);
        }
        // A missing borderStyle reads as code 0 for IFLine.parse.
        this.borderStyle = IFLine.parse(options.optInt("borderStyle"));
        this.borderColor = IFHelper.rgb2Color(options.optString("borderColor"));
        this.isRoundBorder = options.optBoolean("isRoundBorder");
        // Scales the 0 to 1 fraction. A missing key gives 1, which is full ALPHA_MAX; 0.5 gives
        // half of ALPHA_MAX, rounded to the nearest integer.
        this.alpha = (int) Math.round(options.optDouble("alpha", 1) * IFChartConstants.ALPHA_MAX);
    }

    /**
     * Fills the shape with the background at this alpha, then strokes its border.
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape) {
        // A null shape draws nothing and leaves the paint untouched.
        if (shape == null) {
            return;
        }
        if (background != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(alpha);
            background.paint(canvas, paint, shape);
        }
        // A border color of 0 counts as no border, the same as IFLine.NONE.
        if (borderStyle != IFLine.NONE && borderColor != 0) {
            paint.setColor(borderColor);
            // Must come after setColor, since setColor replaces the paint's alpha with the color's
            // own alpha.
            paint.setAlpha(alpha);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(borderStyle));
            shape.draw(canvas, paint);
        }
        // Restores full opacity because the Paint is shared with whatever draws next.
        paint.setAlpha(IFChartConstants.ALPHA_MAX);
    }

    /**
     * Takes background, border and alpha from the conditions that apply to the target (a series
     * or a data point); colors give the default series colors.
     */
    public void dealCondition(IFConditionCollection cc, Object target, int[] colors) {
        // Without a condition collection, every field keeps its value.
        if (cc == null) {
            return;
        }
        // Only the background lookup gets the default colors; the border and alpha lookups are
        // made without them.
        dealBackground((IFChartAttrBackground) cc.getDataSeriesCondition(new IFChartAttrBackground(), target, colors));
        dealBorder((IFChartAttrBorder) cc.getDataSeriesCondition(new IFChartAttrBorder(), target, null));
        dealAlpha((IFChartAttrAlpha) cc.getDataSeriesCondition(new IFChartAttrAlpha(), target, null));
    }

    private void dealBackground(IFChartAttrBackground attr) {
        // A condition without a background leaves the current background in place.
        if (attr != null && attr.getSeriesBackground() != null) {
            this.background = attr.getSeriesBackground();
        }
    }

    private void dealBorder(IFChartAttrBorder attr) {
        if (attr != null) {
            // All three border fields are taken from the one attribute.
            this.borderStyle = attr.getBorderStyle();
            this.borderColor = attr.getBorderColor();
            this.isRoundBorder = attr.isRoundBorder();
        }
    }

    private void dealAlpha(IFChartAttrAlpha attr) {
        if (attr != null) {
            this.alpha = attr.getAlpha();
        }
    }

    public IFBackground getBackground() {
        return background;
    }

    public void setBackground(IFBackground background) {
        this.background = background;
    }

    /**
     * The background's color, 0 without a background.
     */
    public int getBackgroundColor() {
        return background == null ? 0 : background.getColor();
    }

    public IFLine getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(IFLine borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public boolean isRoundBorder() {
        return isRoundBorder;
    }

    public void setRoundBorder(boolean isRoundBorder) {
        this.isRoundBorder = isRoundBorder;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
