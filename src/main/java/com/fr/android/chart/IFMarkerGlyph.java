/*
 * Holds the marker drawn at one data point, together with its color, its alpha and the rectangle
 * whose center places it. dealCondition4Line builds the marker from the point's conditions,
 * setShape supplies the rectangle, and draw paints the marker at that rectangle's center. If
 * either the marker or the shape is missing, nothing is drawn. Animation calls are passed on to
 * the marker.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFMarkerType;
import com.fr.android.chart.legend.marker.IFTypeMarker;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

/**
 * The marker of a data point of a line, area, radar or gantt plot: drawn in the middle of its
 * shape (the rectangle used for hit tests and labels). Without a marker ("NullMarker") only the
 * shape is kept.
 */
public class IFMarkerGlyph implements IFGlyph {
    /**
     * Null when the marker type is NULL; the shape is still kept for hit tests.
     */
    private IFMarker marker;
    private IFChartRect shape;
    private int color = 0;
    private int alpha = IFChartConstants.ALPHA_MAX;

    public IFMarkerGlyph() {
    }

    public IFMarkerGlyph(IFMarker marker, int color) {
        this.marker = marker;
        // This color is used only if no color attribute replaces it in dealCondition4Line.
        this.color = color;
    }

    /**
     * Marker type, color (the line color of the series) and alpha from the conditions that
     * apply to the data point; colors give the default series colors.
     */
    public void dealCondition4Line(IFConditionCollection cc, IFDataPoint dataPoint, int[] colors) {
        // Without conditions, the marker, color and alpha stay as they are.
        if (cc == null) {
            return;
        }
        // The color is resolved before the marker is built because the marker's background uses
        // it. Without a color attribute, the earlier color stays.
        IFChartAttrColor attrColor = (IFChartAttrColor) cc.getDataSeriesCondition(new IFChartAttrColor(), dataPoint, colors);
        if (attrColor != null) {
            this.color = attrColor.getSeriesColor();
        }
        IFChartAttrAlpha attrAlpha = (IFChartAttrAlpha) cc.getDataSeriesCondition(new IFChartAttrAlpha(), dataPoint, null);
        if (attrAlpha != null) {
            this.alpha = attrAlpha.getAlpha();
        }
        IFChartAttrMarkerType attrMarker = (IFChartAttrMarkerType) cc.getDataSeriesCondition(new IFChartAttrMarkerType(), dataPoint, null);
        // No marker-type attribute means a filled circle.
        IFMarkerType type = attrMarker == null ? IFMarkerType.CIRCLE_FILLED : IFMarkerType.parse(attrMarker.getMarkerType());
        if (type == IFMarkerType.NULL) {
            this.marker = null;
        } else {
            this.marker = new IFTypeMarker(type);
            this.marker.setBackground(IFColorBackground.getInstance(color));
        }
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setShape(IFChartRect shape) {
        this.shape = shape;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public IFShape getShape() {
        return shape;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Uses the alpha from the conditions or from setAlpha.
        draw(canvas, paint, alpha);
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int alpha) {
        if (marker == null || shape == null) {
            return;
        }
        // At full alpha, a plain save avoids an offscreen layer; the restore below undoes either
        // one.
        if (alpha != IFChartConstants.ALPHA_MAX) {
            canvas.saveLayerAlpha(null, alpha);
        } else {
            canvas.save();
        }
        marker.paint(canvas, paint, shape.getCenterX(), shape.getCenterY());
        canvas.restore();
    }

    @Override
    public void setAnimationType(IFAnimationType type) {
        if (marker != null) {
            marker.setAnimationType(type);
        }
    }

    @Override
    public IFAnimationType getAnimationType() {
        // Returns NONE without a marker, while getAnimationObject then returns null.
        return marker == null ? IFAnimationType.NONE : marker.getAnimationType();
    }

    @Override
    public IFAnimationSetter getAnimationObject() {
        return marker;
    }

    @Override
    public int getBackgroundColor() {
        // Returns the series color, which also fills the marker.
        return color;
    }
}
